/*
 * Uploads images to the file server and reports the server's path or paths through
 * OnUploadCompleteListener. Bitmap encoding and resizing run on a static two-thread pool; the HTTP
 * request is then started on the activity's UI thread through runOnUiThread. A single bitmap uses
 * the singleimg endpoint and gets back "path". A list of URIs gets back a "paths" map whose values
 * are joined with ';'. Set the listener before calling start, because the callbacks read it only
 * when they fire.
 */
package com.cylafen.cdoctor.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cylafen.cdoctor.CommonJsonHttpResponseHandler;
import com.cylafen.common.FileUtils;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.ImageTools;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.MyApplication;
import com.cylafen.common.NetResponseListener;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgTask {	
	/**
	 * Used both for runOnUiThread and as Picasso's context, so it must outlive the upload.
	 */
	private Activity mContext;
	/**
	 * Tags the request so SyncResponseListener knows which response shape to parse.
	 */
	private final int TAG_UPLOAD_IMG = 201;
	private final int TAG_UPLOAD_SINGLE_IMG = 202;
	/**
	 * Shared by every instance: at most two encode jobs run at once, and later ones wait in the
	 * queue.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(2);
	private OnUploadCompleteListener mOnUploadCompleteListener;
	
	public UploadImgTask(Activity context) {
		this.mContext = context;
	}
	
	/**
	 * The bitmap is encoded on the pool; only the request is started on the UI thread.
	 */
	public void start(final Bitmap bitmap){
		executorService.submit(new Runnable() {
			public void run() {
				final RequestParams requestParams = new RequestParams();						
				requestParams.put("file", FileUtils.Bitmap2InputStream(bitmap));
				
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						CommonJsonHttpResponseHandler uploadResponseHandler = new CommonJsonHttpResponseHandler(MyApplication.getInstance(), TAG_UPLOAD_SINGLE_IMG, new SyncNetResponseListener());
						uploadResponseHandler.setResponseListener(new SyncResponseListener());
						HttpUtil.postAbsolute("http://203.0.113.10:8180/fileserver/upload/singleimg", requestParams, uploadResponseHandler);						
					}
				});									
			}
		});
		
	}
	
	public void start(final List<String> paths){
		executorService.submit(new Runnable() {
			public void run() {
				final RequestParams requestParams = new RequestParams();															
				
				// An empty list sends a request with no files.
				for (int i = 0; i < paths.size(); i++) {
					ImageTools.CompressOptions options = new ImageTools.CompressOptions();
					options.uri = Uri.parse(paths.get(i));
					
					Log.d("CompressImg", "file:" + i);
					
					Bitmap bitmap = null;
					
					try {
						// Scales the image down to fit 800x800 without enlarging it; files[i] and
						// origPaths[i] share the index so the server can pair them.
						bitmap = Picasso.with(mContext).load(options.uri).resize(800,800).centerInside().onlyScaleDown().get();
						requestParams.put("files[" + i + "]", FileUtils.Bitmap2InputStream(bitmap));
						requestParams.put("origPaths[" + i + "]", options.uri.toString());
					} catch (IOException e) {
						e.printStackTrace();
						mContext.runOnUiThread(new Runnable() {
							public void run() {
								MyToast.showShort("图片上传失败");
								notifyFail();
							}
						});
						// A single failing image cancels the whole batch; the toast and notifyFail
						// run on the UI thread, and returning here prevents the request.
						return;
					}
				}	
				
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						CommonJsonHttpResponseHandler uploadResponseHandler = new CommonJsonHttpResponseHandler(MyApplication.getInstance(), TAG_UPLOAD_IMG, new SyncNetResponseListener());
						uploadResponseHandler.setResponseListener(new SyncResponseListener());
						HttpUtil.postAbsolute("http://203.0.113.10:8180/fileserver/upload/img", requestParams, uploadResponseHandler);						
					}
				});									
			}
		});
	}
	
	/**
	 * Only errors and failures are reported; start and finish do nothing.
	 */
	class SyncNetResponseListener extends NetResponseListener {

		@Override
		public void onError(JSONObject response) {
			notifyFail();
		}

		@Override
		public void onFail(int code) {
			notifyFail();
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}
	}

	
	class SyncResponseListener implements CommonJsonHttpResponseHandler.OnResponseListener {
		@Override
		public void onResponse(JSONObject response, int what) throws JSONException {
			switch (what) {
			case TAG_UPLOAD_IMG:		
				int errCode = response.getInt("errCode");
				if (errCode == 10000) {
					//do upload success
					Map<String , Object> paths = JsonHelper.getMap(response.getJSONObject("paths").toString());
					
					// Joins the server paths with ';' in the order the returned map iterates its
					// values.
					String imgContents = TextUtils.join(";", paths.values());
					if (mOnUploadCompleteListener != null) {
						mOnUploadCompleteListener.onComplete(imgContents);
					}
				}else {
					MyToast.showShort("图片上传失败");
					notifyFail();
				}					
				

				break;
			case TAG_UPLOAD_SINGLE_IMG:				
				errCode = response.getInt("errCode");
				// The single-image response carries one "path" string instead of a map.
				if (errCode == 10000) {
					//do upload success
					String pathString = response.getString("path");


					if (mOnUploadCompleteListener != null) {
						mOnUploadCompleteListener.onComplete(pathString);
					}
				}else {
					MyToast.showShort("图片上传失败");
					notifyFail();
				}					
				

				break;
			default:
				break;
			}
		
		}
	}
	
	/**
	 * onComplete receives either one path or ';'-joined paths, depending on which start was
	 * called.
	 */
	public interface OnUploadCompleteListener{
		void onComplete(String result);
		
		void onFail();
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	private void notifyFail() {
		if (mOnUploadCompleteListener != null) {
			mOnUploadCompleteListener.onFail();
		}
	}

	public void setOnUploadCompleteListener (OnUploadCompleteListener listener){
		this.mOnUploadCompleteListener = listener;
	}

}

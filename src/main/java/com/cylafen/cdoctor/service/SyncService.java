/*
 * Syncs locally stored medical records to the server when a local broadcast lists their ids. Each
 * new id is queued on a private handler thread, which loads the record and uploads its local
 * images, resized to fit 800x800, to a file server. It then rewrites the record's image paths with
 * the server paths, posts the record data, and stores the record the server returns.
 * syncMedicalIds is shared by the broadcast entry point and the response listeners; once it
 * empties, a SyncResponseEvent with STATUS_DONE is posted. onCreate must run before any broadcast
 * arrives, because it creates mHandler.
 */
package com.cylafen.cdoctor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylafen.cdoctor.CommonJsonHttpResponseHandler;
import com.cylafen.cdoctor.event.SyncEvent;
import com.cylafen.cdoctor.event.SyncResponseEvent;
import com.cylafen.cdoctor.greenrobot.Medical;
import com.cylafen.cdoctor.greenrobot.MedicalCourse;
import com.cylafen.common.DeviceUtil;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.ImageTools;
import com.cylafen.common.JsonHelper;
import com.cylafen.common.NetResponseListener;
import com.cylafen.common.Utils;
import com.cylafen.util.FileUtils;
import com.cylafen.widget.MyToast;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {
	public final static String ACTION = "com.cylafen.cdoctor.service.SyncService";
	/**
	 * Passed as the request tag to CommonJsonHttpResponseHandler, so
	 * SyncResponseListener.onResponse can tell a data post (TAG_SYNC) from an image upload
	 * (TAG_UPLOAD_IMG).
	 */
	private static final int TAG_SYNC = 100;
	private static final int TAG_UPLOAD_IMG = 101 ;
	/**
	 * Ids whose sync has started and not yet ended; syncByMid uses it to drop duplicates, and
	 * endSync removes from it.
	 */
	private List<String> syncMedicalIds;
	LocalBroadcastManager localBroadcastManager;
	SyncDataBroadcastReceiver syncDataBroadcastReceiver;
	private MyHandlerThread handlerThread;
	private Handler mHandler;
	/**
	 * Message codes handled by MyHandlerThread: MSG_SYNC starts a record, MSG_SYNC_ONLY_DATA posts
	 * data after images are uploaded, MSG_SYNC_SUCC stores the server's copy.
	 */
	private final int MSG_SYNC_SUCC = 1;
	private final int MSG_SYNC = 2;
	private final int MSG_SYNC_ONLY_DATA = 3;
	
	/**
	 * The list and receiver are built here so they already exist when onCreate registers the
	 * receiver.
	 */
	public SyncService() {
		syncMedicalIds = new ArrayList<String>();
		syncDataBroadcastReceiver =  new SyncDataBroadcastReceiver();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SyncDataBroadcastReceiver.ACTION_SYNC);
		localBroadcastManager.registerReceiver(syncDataBroadcastReceiver, intentFilter);
		
		handlerThread = new MyHandlerThread("my_handlethread");
		handlerThread.start();
		// The handler runs on handlerThread's looper with handlerThread as its Callback, so every
		// message is handled by MyHandlerThread.handleMessage off the main thread.
		mHandler =new Handler(handlerThread.getLooper(), handlerThread);
	}
	
	@Override
	public void onDestroy() {
		localBroadcastManager.unregisterReceiver(syncDataBroadcastReceiver);
		// Quitting the looper drops messages still queued, so unstarted syncs are lost on destroy.
		handlerThread.quit();
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	
	/**
	* 网络状态检查
	* @return Boolean（true：网络正常，false：网络异常）
	*/
	private Boolean checkNetWork() {
		if (!DeviceUtil.isNetworkAvailable()) {
			return false;
		}

		return true;
	}
	
	/**
	 * Does nothing when offline or when mids is null or empty. The caller's list is modified: for
	 * example, with syncMedicalIds [a] and mids [a, b], mids becomes [b], syncMedicalIds becomes
	 * [a, b], and only b is queued.
	 */
	public void syncByMid(List<String> mids) {
		if (!checkNetWork()) {
			return;
		}
		
		if (mids == null || mids.size() == 0) {
			return;
		}
		
		mids.removeAll(syncMedicalIds);
		syncMedicalIds.addAll(mids);
		for (String mid : mids) {
			sync(mid);
		}
	}
	
	/**
	 * The record lookup is deferred to the handler thread; this only posts the id as MSG_SYNC.
	 */
	private void sync(String mid) {
		if (!checkNetWork()) {
			return;
		}
		if (mid == null) {
			return;
		}
		
		Message msg = new Message();
		msg.what = MSG_SYNC;
		msg.obj = mid;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Ends a sync that fails before its request is sent, as SyncNetResponseListener's onFail and
	 * onFinish would.
	 */
	private void abortSync(Medical task) {
		// Keeps only the 0x10 bit and sets 8, as onFail does; for example, flag 0x13 becomes 0x18.
		task.setFlag((task.getFlag() & 0x10) | 8);
		endSync(task);
	}

	/**
	 * The done event fires only when the last tracked id is removed, so a batch of several ids
	 * produces one event.
	 */
	private void endSync(Medical task) {
		syncMedicalIds.remove(task.getId());
		if (syncMedicalIds.size() == 0) {
			EventBus.getDefault().post(new SyncResponseEvent("sync response event", SyncEvent.STATUS_DONE));
		}
	}
	
	/**
	 * Sends the record as XML in "data", plus type=1 when the 0x10 bit is set. Both listeners
	 * share this Medical object, so their flag changes apply to the same record.
	 */
	private void syncData(Medical medical) {
		Log.i("syncservice-thread", Thread.currentThread().getName());
		RequestParams requestParams = new RequestParams();
		requestParams.add("data", Utils.obj2Xml(medical));
		// For example, flag 0x18 sends type=1, while flag 0x08 sends no type.
		if ((medical.getFlag() & 0x10) != 0) {
			requestParams.add("type", "1");
		}
		
		CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(getApplicationContext(), TAG_SYNC, new SyncNetResponseListener(medical));
		responseHandler.setResponseListener(new SyncResponseListener(medical));
		HttpUtil.post("/mb/phone/i/post_medical", requestParams, responseHandler);
	}
	
	class MyHandlerThread extends HandlerThread implements Handler.Callback {
		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			System.out.println("thread---->" + Thread.currentThread().getName());
			switch (msg.what) {
			// Runs on the handler thread, so the database write stays off the main thread; the
			// event carries both the stored record and the local original.
			case MSG_SYNC_SUCC:
					Bundle bundle = msg.getData();
					Medical medicalData = (Medical) bundle.getSerializable("data");
					Medical medicalOrigData = (Medical) bundle.getSerializable("origData");
					medicalData.addToDb();
					EventBus.getDefault().post(new SyncEvent("sync medical", medicalData, SyncEvent.STATUS_DONE).setOrigData(medicalOrigData));
				break;
			case MSG_SYNC:
				Medical task = Medical.getRecordByMid((String)msg.obj);
				// Skips missing records, records with flag 0, and records with bit 2 or 4 set. For
				// example, 0x18 & 6 = 0, so it proceeds; 0x12 has bit 2 set, which onStart sets,
				// so it is skipped.
				if (task != null && (task.getFlag() & 6) == 0 && task.getFlag() != 0) {
					List<String> paths = new ArrayList<String>();
					
					// The record's own contents count only when its flag is neither 0 nor exactly
					// 0x10, and they are not checked for a local file path here.
					if(task.getFlag() != 0 && task.getFlag() != 0x10 && !TextUtils.isEmpty(task.getContents())) 
						paths.addAll(Arrays.asList(task.getContents().split(";")));
					if(task.getCourses() != null && task.getCourses().size() > 0) {
						for (MedicalCourse course : task.getCourses()) {
							// Course contents are kept only if the URI resolves to a local
							// absolute path.
							if(course.getFlag() != 0 && !TextUtils.isEmpty(course.getContents())) {
								String[] courseContents = course.getContents().split(";");
								for (int i = 0; i < courseContents.length; i++) {
									Uri uri = Uri.parse(courseContents[i]);
									if (uri != null) {
										String fileAbsolutePath = FileUtils.getFileAbsolutePath(SyncService.this, uri);
										if (!TextUtils.isEmpty(fileAbsolutePath)) {		
											paths.add(courseContents[i]);						
										}									
									}
								}
							}
						}
					}
					if (paths.size() > 0) {
						RequestParams requestParams = new RequestParams();
						for (int i = 0; i < paths.size(); i++) {
							ImageTools.CompressOptions options = new ImageTools.CompressOptions();
							options.uri = Uri.parse(paths.get(i));
							
							String filePath = FileUtils.getFileAbsolutePath(SyncService.this, options.uri);
							if (TextUtils.isEmpty(filePath)) {
								// Falls back to the URI's own path when no absolute path can be
								// resolved.
								filePath = Uri.parse(paths.get(i)).getPath();
							}
							File file = new File(filePath);
							// One missing file aborts the whole record; returning true marks the
							// message handled without any request being sent.
							if (!file.exists()) {
								MyToast.showLong(String.format("病例：%s\n图片:%s被删除，同步失败", task.getTitle(), file.getAbsolutePath()));
								abortSync(task);
								return true;
							}
							
							Log.d("CompressImg", "file:" + i);
							
							Bitmap bitmap = null;
							
							try {
								// Picasso's get() loads synchronously, which is possible because
								// this runs on the handler thread. It scales the image down to fit
								// within 800x800 and never enlarges it. files[i] and origPaths[i]
								// share the index, so the server can pair each upload with its
								// original path.
								bitmap = Picasso.with(SyncService.this).load(options.uri).resize(800,800).centerInside().onlyScaleDown().get();
								requestParams.put("files[" + i + "]", com.cylafen.common.FileUtils.Bitmap2InputStream(bitmap));
								requestParams.put("origPaths[" + i + "]", options.uri.toString());
							} catch (IOException e) {
								e.printStackTrace();
								abortSync(task);
								return true;
							}
						}					
						EventBus.getDefault().post(new SyncEvent("sync medical", task, SyncEvent.STATUS_ING));
						CommonJsonHttpResponseHandler uploadResponseHandler = new CommonJsonHttpResponseHandler(getApplicationContext(), TAG_UPLOAD_IMG, new SyncNetResponseListener(task));
						uploadResponseHandler.setResponseListener(new SyncResponseListener(task));
						// The response arrives in SyncResponseListener under TAG_UPLOAD_IMG, which
						// rewrites the paths and queues MSG_SYNC_ONLY_DATA for the data post.
						HttpUtil.postAbsolute("http://203.0.113.10:8180/fileserver/upload/img", requestParams, uploadResponseHandler);
					} else {
						// With no images to upload, the data is posted directly.
						EventBus.getDefault().post(new SyncEvent("sync medical", task, SyncEvent.STATUS_ING));
						syncData(task);
					}
				}
				
				break;
			case MSG_SYNC_ONLY_DATA:
				// obj holds the same Medical whose contents were rewritten with server paths.
				Medical medicalRecord = (Medical) msg.obj;
				syncData(medicalRecord);
				break;
			default:
				break;
			}
			return true;
		}
	}
		
	/**
	 * Tracks request state on the record's flag, always preserving the 0x10 bit: onStart sets 2,
	 * while onError and onFail set 8. Each request, whether an upload or a data post, calls
	 * endSync when it finishes.
	 */
	class SyncNetResponseListener extends NetResponseListener {
		 Medical task;
		 
		 SyncNetResponseListener(Medical medical) {
			task = medical;
		}

		@Override
		public void onError(JSONObject response) {
			task.setFlag((task.getFlag() & 0x10) | 8);
		}

		@Override
		public void onFail(int code) {
			task.setFlag((task.getFlag() & 0x10) | 8);
		}

		@Override
		public void onStart() {
			task.setFlag((task.getFlag() & 0x10) | 2);
		}
		@Override
		public void onFinish() {
			endSync(task);
		}
	}
	
	class SyncResponseListener implements CommonJsonHttpResponseHandler.OnResponseListener {
		 Medical task;
		 
		 SyncResponseListener(Medical medical) {
			task = medical;
		}
		@Override
		public void onResponse(JSONObject response, int what) throws JSONException {
			switch (what) {
					case TAG_SYNC:
						// On errCode 10000, deletes the local record and parses the returned
						// "record" with flags cleared on it and on its courses. Old and new
						// records go in a Bundle, which is why both must be Serializable. Other
						// codes read errMessage and change nothing.
						int errCode = response.getInt("errCode");
						if (errCode == 10000) {
							task.deleteSelfInDb();
							Medical medicalData = JsonHelper.getObject(response.getJSONObject("record"), Medical.class);
							medicalData.setFlag(0);
							
							if(medicalData.getCourses() != null && medicalData.getCourses().size() > 0) {
								for (MedicalCourse course : medicalData.getCourses()) {
									course.setFlag(0);
								}
							}
							
							Message msg = new Message();
							msg.what = MSG_SYNC_SUCC;
							Bundle bundle  = new Bundle();
							bundle.putSerializable("origData", task);
							bundle.putSerializable("data", medicalData);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						} else {
							String errMessage = response.getString("errMessage");
						}
					break;
				
				case TAG_UPLOAD_IMG:
					// "paths" maps each original path string to its server path. Only matching
					// entries are replaced; for example, contents "a;b" with paths {a: x} becomes
					// "x;b".
					errCode = response.getInt("errCode");
					if (errCode == 10000) {
						//do upload success
						Map<String , Object> paths = JsonHelper.getMap(response.getJSONObject("paths").toString());
						
						// Unlike the collection step, this also rewrites a record whose flag is
						// exactly 0x10.
						if (!(task.getFlag() == 0) && !TextUtils.isEmpty(task.getContents())) {
							String[] contents = task.getContents().split(";");
							for (int i = 0; i < contents.length; i++) {
								if(paths.containsKey(contents[i]))
									contents[i] = (String) paths.get(contents[i]);
							}
							String medicalContents = TextUtils.join(";", contents);
							task.setContents(medicalContents);
						}
						
						if (task.getCourses() != null && task.getCourses().size() > 0) {
							for (MedicalCourse course : task.getCourses()) {
								if (course.getFlag() != 0 && !TextUtils.isEmpty(course.getContents())) {
									String[] courseContents = course.getContents().split(";");
									for (int i = 0; i < courseContents.length; i++) {
										if(paths.containsKey(courseContents[i]))
											courseContents[i] = (String) paths.get(courseContents[i]);
									}
									String medicalcourseContents = TextUtils.join(";", courseContents);
									course.setContents(medicalcourseContents);
								}
							}
						}						
						
						// The data post is handed back to the handler thread rather than sent from
						// this callback.
						Message msg = new Message();
						msg.what = MSG_SYNC_ONLY_DATA;
						msg.obj = task;
						mHandler.sendMessage(msg);						
					}
					
					break;
				default:
					break;
				}
		}
	}
	
	/**
	 * Expects a String ArrayList extra named "data" that holds record ids.
	 */
	public class SyncDataBroadcastReceiver extends BroadcastReceiver {

		/**
		* 上传事件
		*/
		public static final String ACTION_SYNC = "com.cylafen.SyncService.ACTION_SYNC";

		public SyncDataBroadcastReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so syncByMid and its list updates
			// run there.
			if (intent.getAction().equals(ACTION_SYNC)) {
				ArrayList<String> stringArrayListExtra = intent.getStringArrayListExtra("data");
				syncByMid(stringArrayListExtra);
			}
			
		}
	}
}

/*
 * Doctor certification screen. It first asks the server for the user's certification status and
 * lays out the form to match. On submit it uploads the chosen images before sending the profile.
 * The submit path is a fixed relay: the click signals a background HandlerThread, which shrinks
 * each selected image with Picasso into one RequestParams and hands it to a main-looper Handler;
 * that Handler posts it to the file server, and the upload response stores the joined image paths
 * in mImgContents before the text fields are sent with them. The background looper lives from
 * initView until onDestroy quits it.
 */
package com.cylafen.cdoctor;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cylafen.cdoctor.adapter.GridImgAdapter;
import com.cylafen.cdoctor.greenrobot.UserAuthentication;
import com.cylafen.common.FileUtils;
import com.cylafen.common.HttpUtil;
import com.cylafen.common.ImageTools;
import com.cylafen.common.JsonHelper;
import com.cylafen.widget.ImageSelView;
import com.cylafen.widget.MyToast;
import com.cylafen.widget.NoScrollGridView;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//医生认证页面
public class ActivityDoctorTest extends BaseActivity
{
    private NoScrollGridView mImgGridView;//GridView
    private ImageSelView mImgSelView;//选择图片View
    private EditText nameText,hospitalText,departmentText,levelText,qualitText;//名称、所属医院、科室、职称、资格证
    private Button commitBtn;//提交按钮

    /**
     * Semicolon-joined server paths of the uploaded images; it stays empty until the upload
     * response sets it, and postAuthProfile sends whatever it holds.
     */
    private String mImgContents="";
    /**
     * Message code for both the background and the main-thread handler; its value 1 equals
     * POST_AUTHENTICATE, but the two are matched in different switches (Handler messages versus
     * response tags), so they never meet.
     */
    private final int MSG_UPLOAD_IMG=0x0001;
    private final int POST_AUTHENTICATE=0x1;//提交认证
    private final int GET_AUTHENTICATE_STATUS=0x02;//获取认证的状态
    /**
     * Given to the upload response handler and matched in SyncResponseListener; onDataBinding has
     * no case for it.
     */
    private final int TAG_UPLOAD_IMG=0x3;//上传图片到文件服务器
    
	/**
	 * Holds the two status badges; the LayoutTransition set in initView animates them appearing
	 * and disappearing.
	 */
	ViewGroup mStatusLayout;
	private TextView mHintTextView;
	private View mStatusTrueView, mStatusFalseView;
	
    @SuppressLint("NewApi")
	@Override
    protected void initView()
    {
        setContentView(R.layout.activity_doctor_test);
        
        mHintTextView = ((TextView)findViewById(R.id.hint_text));
        mStatusLayout = (ViewGroup)findViewById(R.id.status_layout);
        mStatusTrueView = findViewById(R.id.status_true);
        mStatusFalseView = findViewById(R.id.status_false);
        
        nameText = (EditText) findViewById(R.id.name_text);//姓名
        hospitalText = (EditText) findViewById(R.id.hospital_text);//医院
        departmentText = (EditText) findViewById(R.id.department_text);//科室
        levelText = (EditText) findViewById(R.id.level_text);//职称
        qualitText = (EditText) findViewById(R.id.qualit_text);//执业编码
        commitBtn = (Button) findViewById(R.id.commit_btn);//提交

        mImgSelView = (ImageSelView) findViewById(R.id.img_sel_view);
        // Both image areas start hidden; the status response decides which one, if any, to show.
        mImgSelView.setVisibility(View.GONE);
        mImgGridView = (NoScrollGridView) findViewById(R.id.img_list);
        mImgGridView.setVisibility(View.GONE);
        
        // LayoutTransition exists only from API 11, so older devices change the badges without
        // animation.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){//只有SDK版本大于2.3才有
        	LayoutTransition mTransition = new LayoutTransition();
        	mStatusLayout.setLayoutTransition(mTransition);
        	// Reassigns the CHANGE_APPEARING animator to itself; the following setDuration(500)
        	// makes every change animation of this layout last half a second.
        	mTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, mTransition.getAnimator(LayoutTransition.CHANGE_APPEARING));
        	mTransition.setDuration(500);
        }
        
        //启动上传线程
        UploadHanldeThread handleThread = new UploadHanldeThread("upload thread");
        // start() must come before getLooper(), which returns null for a thread that was never
        // started.
        handleThread.start();
        
        // The thread object is also the Callback, so messages sent to uploadHandle run its
        // handleMessage on the background thread.
        uploadHandle = new Handler(handleThread.getLooper(),handleThread);
        
        //此Handle在UI线程中处理
        mainThreadHandle = new Handler(Looper.getMainLooper()){
        	@Override
        	public void handleMessage(Message msg) {
        		switch (msg.what) {
        		case MSG_UPLOAD_IMG:
        			// Counts the upload as pending; SyncResponseListener decrements it when the
        			// response arrives.
        			incrementHttpRequestNum();
        			RequestParams params = (RequestParams) msg.obj;
        			CommonJsonHttpResponseHandler uploadResponseHandler = new CommonJsonHttpResponseHandler(getApplicationContext(), TAG_UPLOAD_IMG, null);
        	 		uploadResponseHandler.setResponseListener(new SyncResponseListener());
        	 		// Uses an absolute file-server URL instead of the relative paths given to post
        	 		// and request; the reply reaches SyncResponseListener with TAG_UPLOAD_IMG.
        	 		HttpUtil.postAbsolute("http://203.0.113.10:8180/fileserver/upload/img", params, uploadResponseHandler);
        			break;

        		default:
        			break;
        		}
        	}
        };
    }
    
    @Override
    protected void initEvent()
    {
        commitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Fields are checked in screen order and only the first empty one gets a toast,
                // e.g. with name filled and hospital empty the user sees only the hospital prompt.
                if (TextUtils.isEmpty(nameText.getText()))
                {
                    MyToast.showShort("请输入您的姓名！");
                }
                else if (TextUtils.isEmpty(hospitalText.getText()))
                {
                    MyToast.showShort("请输入您的在职医院！");
                }
                else if (TextUtils.isEmpty(departmentText.getText()))
                {
                    MyToast.showShort("请输入您所在科室！");
                }
                else if (TextUtils.isEmpty(levelText.getText()))
                {
                    MyToast.showShort("请输入您的职称，如主任医师、副主任医师、护士等！");
                }
                else if (TextUtils.isEmpty(qualitText.getText()))
                {
                    MyToast.showShort("请输入您的医师执业证书编号！");
                }
                else//检测至少有一个图片，否则不能提交
                {
                    // At least one selected image is required; the text fields go out only after
                    // the images upload, from SyncResponseListener.
                    ArrayList<String> uris = mImgSelView.getImgUris();
                    if (uris != null && uris.size() != 0)
                    {//表示有上传的图片
                    	uploadImgs();
                    }
                    else
                    {
                        MyToast.showShort("请至少上传一张图片");
                    }
                }
            }
        });
    }
    
    /**
     * 提交认证资料
     */
    private void postAuthProfile()
    {
    	// Called only from the upload response, so mImgContents already holds the joined server
    	// paths; the department field is sent under the key officer, the same key the status
    	// record returns through getOfficer.
    	RequestParams params = new RequestParams();
        params.put("name", nameText.getText());
        params.put("hospital", hospitalText.getText());
        params.put("officer", departmentText.getText());
        params.put("title", levelText.getText());
        params.put("certificateNum", qualitText.getText());
        params.put("imgs", mImgContents);
        // The POST_AUTHENTICATE reply is handled in onDataBinding.
        post("/mb/phone/i/authenticate", params, POST_AUTHENTICATE, null);
    }
    /**
     * uploadHandle runs on the upload thread and mainThreadHandle on the main looper; both are set
     * in initView, so no upload can start before it.
     */
    Handler uploadHandle,mainThreadHandle;
    //上传图片
    private void uploadImgs(){
    	// Only a signal; the background thread reads the image list from mImgSelView itself.
    	uploadHandle.sendEmptyMessage(MSG_UPLOAD_IMG);
    }
 
    @Override
    protected void initData()
    {
        // The form layout depends on this reply; until it arrives both image areas stay hidden.
        request("/mb/phone/i/authenticate/status", GET_AUTHENTICATE_STATUS, null);//获取认证的状态
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Quits the upload looper so its thread ends with the activity; any message still queued
        // there is dropped.
        uploadHandle.getLooper().quit();//结束上传线程
    }

    @Override
    protected void onDataBinding(JSONObject response, int tag) throws JSONException
    {
    	switch (tag) {
		case POST_AUTHENTICATE://提交认证资料
			// optInt defaults to 0, so a missing or non-numeric result counts as failure.
			int result = response.optInt("result", 0);
			if(result > 0){
				MyToast.showLong("您的认证已提交,我们会尽快审核您的资料。请您耐心等待");
				finish();
			}else{
				MyToast.showLong("抱歉,提交认证失败。请您稍后重新提交资料！");
			}
			break;
		case GET_AUTHENTICATE_STATUS://认证状态
			try {
				// getJSONObject throws when data is missing or not an object, which lands in the
				// catch below and shows the blank form.
				UserAuthentication mUserAuthentication = JsonHelper.getObject(response.getJSONObject("data"), UserAuthentication.class);
				if(mUserAuthentication != null){
					// -1 reopens the form with the previous answers for editing, 0 shows them
					// locked while under review, 1 shows them locked as certified; any other
					// status leaves the layout as initView set it.
					switch (mUserAuthentication.getStatus()) {
						case -1:
							mStatusTrueView.setVisibility(View.GONE);
							mStatusFalseView.setVisibility(View.VISIBLE);
							
							nameText.setText(mUserAuthentication.getName());
							nameText.setEnabled(true);
							hospitalText.setText(mUserAuthentication.getHospital());
							hospitalText.setEnabled(true);
							departmentText.setText(mUserAuthentication.getOfficer());
							departmentText.setEnabled(true);
							levelText.setText(mUserAuthentication.getTitle());
							levelText.setEnabled(true);
							qualitText.setText(mUserAuthentication.getCertificateNum());
							qualitText.setEnabled(true);
							commitBtn.setVisibility(View.VISIBLE);
							
							mImgSelView.setVisibility(View.VISIBLE);
							mImgGridView.setVisibility(View.GONE);
							break;
						// Under review: neither status badge is touched here, and the button stays
						// visible but disabled with a pending label.
						case 0:
							nameText.setText(mUserAuthentication.getName());
							nameText.setEnabled(false);
							hospitalText.setText(mUserAuthentication.getHospital());
							hospitalText.setEnabled(false);
							departmentText.setText(mUserAuthentication.getOfficer());
							departmentText.setEnabled(false);
							levelText.setText(mUserAuthentication.getTitle());
							levelText.setEnabled(false);
							qualitText.setText(mUserAuthentication.getCertificateNum());
							qualitText.setEnabled(false);
							commitBtn.setVisibility(View.VISIBLE);
							commitBtn.setEnabled(false);
							commitBtn.setText("资料审核中...");
							
							mImgSelView.setVisibility(View.GONE);
							
							mImgGridView.setVisibility(View.VISIBLE);
							if(!TextUtils.isEmpty(mUserAuthentication.getImgs())){
								// Stored images come as one semicolon-joined string, e.g.
								// "a.jpg;b.jpg" gives two grid cells; an empty local list is
								// passed alongside.
								String[] imgs = mUserAuthentication.getImgs().split(";");
								String[] localImgs = new String[]{};
								GridImgAdapter adapter = new GridImgAdapter(ActivityDoctorTest.this, Arrays.asList(imgs), Arrays.asList(localImgs));
								mImgGridView.setAdapter(adapter);
							}else{
								// With no stored images the grid is hidden rather than shown
								// empty.
								mImgGridView.setVisibility(View.GONE);
							}
							break;
						case 1:	
							// Certified: the true badge replaces the false one and the submit
							// button is removed entirely.
							mStatusFalseView.setVisibility(View.GONE);
							mStatusTrueView.setVisibility(View.VISIBLE);
							nameText.setText(mUserAuthentication.getName());
							nameText.setEnabled(false);
							hospitalText.setText(mUserAuthentication.getHospital());
							hospitalText.setEnabled(false);
							departmentText.setText(mUserAuthentication.getOfficer());
							departmentText.setEnabled(false);
							levelText.setText(mUserAuthentication.getTitle());
							levelText.setEnabled(false);
							qualitText.setText(mUserAuthentication.getCertificateNum());
							qualitText.setEnabled(false);
							commitBtn.setVisibility(View.GONE);
							
							mImgSelView.setVisibility(View.GONE);
							
							mImgGridView.setVisibility(View.VISIBLE);
							if(!TextUtils.isEmpty(mUserAuthentication.getImgs())){
								String[] imgs = mUserAuthentication.getImgs().split(";");
								String[] localImgs = new String[]{};
								GridImgAdapter adapter = new GridImgAdapter(ActivityDoctorTest.this, Arrays.asList(imgs), Arrays.asList(localImgs));
								mImgGridView.setAdapter(adapter);
							}else{
								mImgGridView.setVisibility(View.GONE);
							}
							break;
						default:
							break;
					}
				}else{
					// No record yet: a blank editable form with both badges hidden and the image
					// picker shown.
					mStatusTrueView.setVisibility(View.GONE);
					mStatusFalseView.setVisibility(View.GONE);
					
					nameText.setEnabled(true);
					hospitalText.setEnabled(true);
					departmentText.setEnabled(true);
					levelText.setEnabled(true);
					qualitText.setEnabled(true);
					commitBtn.setVisibility(View.VISIBLE);
					
					mImgSelView.setVisibility(View.VISIBLE);
					mImgGridView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any parse failure falls back to the same blank editable form as a missing
				// record.
				mStatusTrueView.setVisibility(View.GONE);
				mStatusFalseView.setVisibility(View.GONE);
				
				nameText.setEnabled(true);
				hospitalText.setEnabled(true);
				departmentText.setEnabled(true);
				levelText.setEnabled(true);
				qualitText.setEnabled(true);
				commitBtn.setVisibility(View.VISIBLE);
				
				mImgSelView.setVisibility(View.VISIBLE);
				mImgGridView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 0 and 2 are passed on to mImgSelView, 0 only on RESULT_OK and 2 whatever the
        // result; code 1 carries the picked paths in the select_result extra.
        switch (requestCode)
        {
        case 0 :
            if (resultCode == Activity.RESULT_OK)
            {
                mImgSelView.onActivityResult(requestCode, resultCode, intent);
            }
            break;
        case 1://选择的图片路径 Extra:ArrayList<String>
            if (resultCode == Activity.RESULT_OK)
            {
                List<String> paths = intent.getStringArrayListExtra("select_result");
                mImgSelView.addImgs(paths);
            }
            break;
        case 2:
            mImgSelView.onActivityResult(requestCode, resultCode, intent);
            break;
        }
    }
    
    /**
     * 异步图片上传完成回调
     */
    class SyncResponseListener implements CommonJsonHttpResponseHandler.OnResponseListener
	{
		/**
		 * Receives the image upload reply; getInt throws JSONException when errCode is absent, and
		 * any errCode other than 10000 ends the chain here without a toast or profile post.
		 */
		@Override
		public void onResponse(JSONObject responseBody, int tag) throws JSONException
		{
			switch (tag)
			{
				case TAG_UPLOAD_IMG:
					// Balances the increment made when the upload was posted, whatever the reply
					// says.
					decrementHttpRequestNum();
					Log.i("ActivityDoctorTest:thread->", Thread.currentThread().getName());
					if(responseBody.getInt("errCode")==10000){
						// The values of the paths object are the stored paths; joining them gives
						// e.g. "p1;p2" for two images, the format the status reply is split by.
						Map<String,Object> imgPaths = JsonHelper.getMap(responseBody.getJSONObject("paths").toString());
						mImgContents = TextUtils.join(";", imgPaths.values());
						postAuthProfile();
					}
					break;
				default : 
					break;
			}
		}
	}
    
    /**
     * Background thread whose Callback builds the upload request, so the blocking image loads stay
     * off the main thread.
     */
    class UploadHanldeThread extends HandlerThread implements Handler.Callback{
    	public UploadHanldeThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			System.out.println("thread---->" + Thread.currentThread().getName());
    		switch (msg.what) {
    		case MSG_UPLOAD_IMG:
    			// Keys are indexed as files[i] and origPaths[i], so three images give files[0] to
    			// files[2], each paired with its source URI.
    			final RequestParams params = new RequestParams();
    			ArrayList<String> uris = mImgSelView.getImgUris();
    			for(int i=0; i< uris.size();i++){
    				ImageTools.CompressOptions options = new ImageTools.CompressOptions();
    				options.uri = Uri.parse(uris.get(i));
    				String path = Uri.parse(uris.get(i)).getPath();
    				File file = new File(path);
    				Log.d("CompressImg", "file:"+i);
    				try {
    					// Scales each image to fit within 800x800 keeping its aspect ratio,
    					// leaving smaller images at their size; get() blocks until the bitmap is
    					// ready.
    					Bitmap bmp = Picasso.with(ActivityDoctorTest.this)
    							.load(options.uri)
    							.resize(800, 800).centerInside().onlyScaleDown().get();
						params.put("files[" +i + "]", com.cylafen.common.FileUtils.Bitmap2InputStream(bmp));
						params.put("origPaths["+i+"]", options.uri.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
    			}
    			// The filled params go back to the main thread, which performs the HTTP post.
    			Message mainMsg = new Message();
    			mainMsg.what = MSG_UPLOAD_IMG;
    			mainMsg.obj = params;
    			mainThreadHandle.sendMessage(mainMsg);
    			break;

    		default:
    			break;
    		}
			// Returning true marks each message as handled, so the Handler's own handleMessage is
			// not called as well.
			return true;
		}
    	
    }
}

/*
 * Uploads locally created medical records and their images to a server through a two-step chain.
 * Clients bind to the service, set listeners and pass record ids to syncByMid. Each record is
 * loaded and sent as MSG_SYNC_IMG to a background HandlerThread. That thread compresses and
 * uploads the images of the record and its courses; on a success reply the image entries are
 * rewritten to server paths and MSG_SYNC posts the record itself. On a successful post the local
 * record is replaced by the server's copy with its flags cleared, and listener events are relayed
 * to the main thread through MainThreadHandle.
 */
package com.cylafen.cdoctor.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cylafen.cdoctor.CommonJsonHttpResponseHandler;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMedicalService extends Service {
    /**
     * Action string equal to this class's full name, for building an Intent that targets the
     * service.
     */
    public static final String ACTION = "com.cylafen.cdoctor.service.SyncMedicalService";

    /**
     * Background thread whose looper runs the uploads, image compression and database writes; it
     * also serves as the Handler.Callback for mHandler.
     */
    private MyHandlerThread handlerThread;
    /**
     * Feeds work to the background thread. It is created in onCreate, so it is null until the
     * service has been created.
     */
    private Handler mHandler;
    /**
     * Moves listener callbacks onto the main thread so UI code can run them directly.
     */
    private MainThreadHandle mainThreadHandle;

    /**
     * Each listener is optional; an event is queued to the main thread only when its matching
     * listener is non-null at send time.
     */
    private OnSyncSuccessListener mOnSyncSuccessListener;
    private OnSyncFailListener mOnSyncFailListener;
    private OnSyncStartListener mOnSyncStartListener;
    private OnSyncFinishListener mOnSyncFinishListener;
    private OnSyncErrorListener mOnSyncErrorListener;

    /**
     * What-codes for MainThreadHandle. They share numbers with the MSG_ codes below without
     * clashing, because each set goes to a different handler.
     */
    private final int MAIN_MSG_ERR = 1;
    private final int MAIN_MSG_FAIL = 2;
    private final int MAIN_MSG_START = 3;
    private final int MAIN_MSG_FINISH = 4;

    private final int MAIN_MSG_SYNC_SUCC = 5;
    private final int MAIN_MSG_SYNC_FAIL = 6;

    /**
     * What-codes for the background thread: MSG_SYNC_IMG uploads images, MSG_SYNC posts the record
     * and MSG_SYNC_SUCC stores the server's copy.
     */
    private final int MSG_SYNC_SUCC = 1;
    private final int MSG_SYNC = 2;
    private final int MSG_SYNC_IMG = 3;

    /**
     * Passed to CommonJsonHttpResponseHandler and handed back to SyncResponseListener.onResponse,
     * which uses the tag to choose how to read the reply.
     */
    private static final int TAG_SYNC = 100;
    private static final int TAG_UPLOAD_IMG = 101;

    /**
     * Ids whose sync has been requested and has not yet finished. syncByMid uses it to drop
     * duplicate requests, and onFinish uses it to detect when every tracked id is done.
     */
    private List<String> syncMedicalIds = new ArrayList<>();

    private SyncBinder binder = new SyncBinder();

    /**
     * Returned from onBind so a client in the same process can reach the service instance and call
     * its setters and syncByMid.
     */
    public class SyncBinder extends Binder {
        public SyncMedicalService getService() {
            return SyncMedicalService.this;
        }
    }

    public SyncMedicalService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The thread must be started before the Handler is built; getLooper() blocks until the
        // started thread has prepared its looper.
        handlerThread = new MyHandlerThread("sync_handlethread");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), handlerThread);

        Looper mainLooper = Looper.getMainLooper();
        mainThreadHandle = new MainThreadHandle(mainLooper);
    }

    @Override
    public void onDestroy() {
        // Stops the background looper; any messages still queued on it are discarded.
        handlerThread.quit();
        super.onDestroy();
    }

    class MyHandlerThread extends HandlerThread implements Handler.Callback {

        public MyHandlerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            System.out.println("thread---->" + Thread.currentThread().getName());
            switch (msg.what) {
                case MSG_SYNC_SUCC:
                    // Stores the record built from the server reply; only the TAG_SYNC success
                    // branch sends this message.
                    Medical record = (Medical) msg.obj;
                    record.addToDb();
                    break;
                case MSG_SYNC:
                    record = (Medical) msg.obj;
                    Log.i("cdoctor-thread2", Thread.currentThread().getName());
                    // Sends the record, serialized to XML, as the data field. Two listeners split
                    // the reply: SyncNetResponseListener tracks start, error, failure and finish,
                    // while SyncResponseListener reads the JSON body.
                    RequestParams params = new RequestParams();
                    params.add("data", Utils.obj2Xml(record));

                    // Bit 0x10 of the flag survives every state change in SyncNetResponseListener;
                    // when it is set, the request carries type=1.
                    if ((record.getFlag() & 0x10) != 0)
                        params.add("type", "1");

                    CommonJsonHttpResponseHandler responseHandler = new CommonJsonHttpResponseHandler(getApplicationContext(), TAG_SYNC, new SyncNetResponseListener(record));
                    responseHandler.setResponseListener(new SyncResponseListener(record));
                    HttpUtil.post("/mb/phone/i/post_medical", params, responseHandler);
                    break;
                case MSG_SYNC_IMG:
                    Medical task = (Medical) msg.obj;
                    if (task != null) {
                        // Skips a record whose flag is 0 or has the 2 or 4 bit set, the same gate
                        // that sync(Medical) applies; for example, flag 16 passes and flag 18 is
                        // skipped.
                        if ((task.getFlag() & 6) != 0 || task.getFlag() == 0)//如果是不用同步的数据直接返回
                            break;

                        List<String> fileContents = new ArrayList<>();

                        // The record's own semicolon-separated entries are queued unless its flag
                        // is exactly 16. They are added without resolving their paths, so an entry
                        // that does not resolve fails the existence check below.
                        if (task.getFlag() != 0 && task.getFlag() != 16 && !TextUtils.isEmpty(task.getContents())) {
                            fileContents.addAll(Arrays.asList(task.getContents().split(";")));
                        }

                        if (task.getCourses() != null && task.getCourses().size() > 0) {
                            //筛选有用的病例
                            for (MedicalCourse course : task.getCourses()) {
                                // A course entry is kept only if its URI resolves to a non-empty
                                // local path; unresolvable course entries are never uploaded and
                                // are left unchanged.
                                if (course.getFlag() != 0 && !TextUtils.isEmpty(course.getContents())) {
                                    String[] contents = course.getContents().split(";");
                                    for (int i = 0; i < contents.length; i++) {
                                        Uri uri = Uri.parse(contents[i]);//转换文件
                                        if (uri == null) {
                                            continue;
                                        }
                                        String path = FileUtils.getFileAbsolutePath(SyncMedicalService.this, uri);
                                        if (!TextUtils.isEmpty(path)) {
                                            fileContents.add(contents[i]);
                                        }
                                    }
                                }
                            }
                        }

                        if (fileContents.size() > 0) {
                            RequestParams filesParams = new RequestParams();
                            for (int i = 0; i < fileContents.size(); i++) {
                                ImageTools.CompressOptions options = new ImageTools.CompressOptions();
                                options.uri = Uri.parse(fileContents.get(i));
                                String path = FileUtils.getFileAbsolutePath(SyncMedicalService.this, options.uri);
                                // An unresolved path becomes File(""), which does not exist, so it
                                // takes the failure branch.
                                File file = new File(TextUtils.isEmpty(path) ? "" : path);
                                // A single missing file aborts the whole record: the user sees a
                                // toast, the fail listener is notified and nothing is uploaded.
                                if (!file.exists()) {
                                    //文件不存在 或有可能已经被删除了
                                    MyToast.showLong(String.format("病例：%s\n图片:%s被删除，同步失败", task.getTitle(), file.getAbsolutePath()));
                                    postSyncFail(task);
                                    return true;
                                }
                                Log.d("CompressImg", "file:" + i);
                                try {
                                    // Picasso's blocking get() can be used here because this code
                                    // runs off the main thread. The image keeps its aspect ratio
                                    // and is only shrunk to fit within 800x800, so 1600x1200
                                    // becomes 800x600 while 400x300 stays as it is.
                                    Bitmap bmp = Picasso.with(SyncMedicalService.this).load(options.uri).resize(800, 800).centerInside().onlyScaleDown().get();
                                    filesParams.put("files[" + i + "]", com.cylafen.common.FileUtils.Bitmap2InputStream(bmp));
                                    // origPaths[i] pairs with files[i], so the reply can map each
                                    // original URI string to its stored path; onResponse uses that
                                    // map to rewrite contents.
                                    filesParams.put("origPaths[" + i + "]", options.uri.toString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    postSyncFail(task);
                                    return true;
                                }
                            }
                            // The reply arrives in SyncResponseListener under TAG_UPLOAD_IMG,
                            // which moves on to MSG_SYNC on success.
                            CommonJsonHttpResponseHandler uploadResponseHandler = new CommonJsonHttpResponseHandler(getApplicationContext(), TAG_UPLOAD_IMG, new SyncNetResponseListener(task));
                            uploadResponseHandler.setResponseListener(new SyncResponseListener(task));
                            HttpUtil.postAbsolute("http://203.0.113.10:8180/fileserver/upload/img", filesParams, uploadResponseHandler);
                        } else {
                            // With nothing to upload, goes straight to posting the record.
                            Message noImgmsg = new Message();
                            noImgmsg.what = MSG_SYNC;
                            noImgmsg.obj = task;
                            mHandler.sendMessage(noImgmsg);
                        }
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Loads the record when only an id is given, then hands it to the background thread for the
     * image step.
     */
    class SyncRunnable implements Runnable {
        Medical task;

        public SyncRunnable(Medical task) {
            this.task = task;
        }

        public SyncRunnable(String medicalId) {
            this.medicalId = medicalId;
        }

        String medicalId;

        @Override
        public void run() {
            // The lookup runs on the thread of the Handler that posted this runnable; if no record
            // is found, nothing is sent.
            if (task == null)
                task = Medical.getRecordByMid(medicalId);
            if (task != null) {
                Message noImgmsg = new Message();
                noImgmsg.what = MSG_SYNC_IMG;
                noImgmsg.obj = task;
                mHandler.sendMessage(noImgmsg);
            }
        }
    }

    /**
     * Entry point for clients. The caller's list is modified: ids already in flight are removed
     * from it before the rest are tracked and synced. For example, with a in flight, passing [a,
     * b] leaves [b], syncs only b and tracks [a, b]. Returns early when there is no network or the
     * list is null or empty.
     */
    public void syncByMid(List<String> medicalIds) {
        if (!checkNetWork())
            return;
        if (medicalIds == null || medicalIds.size() == 0)
            return;

        medicalIds.removeAll(syncMedicalIds);
        syncMedicalIds.addAll(medicalIds);
        for (String medicalId : medicalIds) {
            sync(medicalId);
        }
    }

    /**
     * Every sync entry point calls this first and returns early when DeviceUtil reports no
     * network.
     */
    private Boolean checkNetWork() {
        if (!DeviceUtil.isNetworkAvailable())
            return false;

        return true;
    }

    private void sync(String medicalId) {
        if (!checkNetWork())
            return;

        if (medicalId != null) {
            // Handler() binds to the calling thread's Looper, so the caller's thread must have
            // one, such as the main thread; the runnable then runs on that thread.
            Handler h = new Handler();
            h.post(new SyncRunnable(medicalId));
        }
    }

    private void sync(Medical task) {
        if (!checkNetWork())
            return;
        //只有本地的数据 才能 同步,出错的病例 无效的病例 不能再同步
        if (task != null && (task.getFlag() & 6) == 0 && task.getFlag() != 0) {

            Handler h = new Handler();
            h.post(new SyncRunnable(task));
        }
    }

    /**
     * Receives the local record as it was before the sync, followed by the server's copy that
     * replaced it.
     */
    public interface OnSyncSuccessListener {
        void onSuccess(Medical orig, Medical task);
    }

    public interface OnSyncFailListener {
        void onFail(Medical task);
    }

    public interface OnSyncStartListener {
        void onStart(Medical task);
    }

    public interface OnSyncFinishListener {
        void onFinish();
    }

    public interface OnSyncErrorListener {
        void onError();
    }

    /** Tells the fail listener, if any, on the main thread. */
    private void postSyncFail(Medical task) {
        // Called from the background thread during the image step and from SyncResponseListener;
        // queuing the event keeps the callback on the main thread in both cases.
        if (mOnSyncFailListener != null) {
            Message mainMsg = new Message();
            mainMsg.what = MAIN_MSG_SYNC_FAIL;
            mainMsg.obj = task;
            mainThreadHandle.sendMessage(mainMsg);
        }
    }

    /**
     * The setters only store the reference, so listeners must be set before syncByMid is called or
     * early events are not delivered.
     */
    public void setOnSyncSuccessListener(OnSyncSuccessListener syncSuccessListener) {
        this.mOnSyncSuccessListener = syncSuccessListener;
    }

    public void setOnSyncFailListener(OnSyncFailListener listener) {
        this.mOnSyncFailListener = listener;
    }

    public void setOnSyncStartListener(OnSyncStartListener listener) {
        this.mOnSyncStartListener = listener;
    }

    public void setOnSyncFinishListener(OnSyncFinishListener listener) {
        this.mOnSyncFinishListener = listener;
    }

    public void setOnSyncErrorListener(OnSyncErrorListener listener) {
        this.mOnSyncErrorListener = listener;
    }

    /**
     * SyncResponseListener
     * Sync处理完成后的响应函数
     */
    class SyncResponseListener implements CommonJsonHttpResponseHandler.OnResponseListener {
        /**
         * The record whose request produced this reply. The image branch changes it in place and
         * then re-sends it.
         */
        Medical task;

        SyncResponseListener(Medical task) {
            this.task = task;
        }

        @Override
        public void onResponse(JSONObject responseBody, int tag) throws JSONException {
            switch (tag) {
                case TAG_SYNC:
                    // 10000 is the only errCode treated as success; any other value ends this
                    // record with a fail notification.
                    int errCode = responseBody.getInt("errCode");
                    if (errCode == 10000) {
                        // The local copy is deleted here, and the server's copy is added later on
                        // the background thread through MSG_SYNC_SUCC.
                        task.deleteSelfInDb();

                        //转换正常的病例对象
                        Medical record = JsonHelper.getObject(responseBody.getJSONObject("record"), Medical.class);

                        //设置同步成功的标志
                        //赋上0给他
                        record.setFlag(0);

                        // Flag 0 makes the MSG_SYNC_IMG gate skip the stored record, and flag 0 on
                        // a course excludes its entries from upload, so a synced record is not
                        // uploaded again.
                        if (record.getCourses() != null && record.getCourses().size() > 0) {
                            for (MedicalCourse course : record.getCourses()) {
                                //赋上0给他
                                course.setFlag(0);
                            }
                        }

                        Message msg = new Message();
                        msg.what = MSG_SYNC_SUCC;
                        msg.obj = record;
                        mHandler.sendMessage(msg);

                        if (mOnSyncSuccessListener != null) {
                            Message mainMsg = new Message();
                            mainMsg.what = MAIN_MSG_SYNC_SUCC;

                            // Both records travel in a Bundle rather than msg.obj, which holds
                            // only one object; putSerializable requires Medical to be
                            // Serializable.
                            Bundle data = new Bundle();
                            data.putSerializable("orig", task);
                            data.putSerializable("record", record);
                            mainMsg.setData(data);
                            mainThreadHandle.sendMessage(mainMsg);
                        }
                    } else {//接口处理出错
                        String errMessage = responseBody.getString("errMessage");
                        postSyncFail(task);
                    }
                    break;
                case TAG_UPLOAD_IMG:
                    if (responseBody.getInt("errCode") == 10000) {
                        JSONObject paths = responseBody.getJSONObject("paths");
                        Map<String, Object> tPath = JsonHelper.getMap(paths.toString());

                        if (task.getFlag() != 0 && !TextUtils.isEmpty(task.getContents())) {
                            String[] contents = task.getContents().split(";");
                            for (int i = 0; i < contents.length; i++) {
                                if (tPath.containsKey(contents[i])) {
                                    contents[i] = (String) tPath.get(contents[i]);//获取服务器路径
                                }
                            }
                            String medicalContents = TextUtils.join(";", contents);
                            task.setContents(medicalContents);
                        }
                        if (task.getCourses() != null && task.getCourses().size() > 0) {
                            for (MedicalCourse course : task.getCourses()) {
                                if (course.getFlag() != 0 && !TextUtils.isEmpty(course.getContents())) {
                                    String[] contents = course.getContents().split(";");
                                    for (int i = 0; i < contents.length; i++) {
                                        if (tPath.containsKey(contents[i])) {
                                            contents[i] = (String) tPath.get(contents[i]);//获取服务器路径
                                        }
                                    }
                                    String medicalcourseContents = TextUtils.join(";", contents);
                                    course.setContents(medicalcourseContents);
                                }
                            }
                        }

                        // Continues the chain with the rewritten record, so the post carries
                        // server paths instead of local URIs.
                        Message msg = new Message();
                        msg.what = MSG_SYNC;
                        msg.obj = task;
                        mHandler.sendMessage(msg);
                    } else {
                        if (mOnSyncFailListener != null)
                            mOnSyncFailListener.onFail(task);
                    }
                    break;
            }
        }
    }

    /**
     * Tracks the request lifecycle for one record. Each state change keeps bit 0x10 and replaces
     * the other bits: flag 17 becomes 17 & 0x10 | 8 = 24 on error or failure, and 18 on start.
     */
    class SyncNetResponseListener extends NetResponseListener {
        Medical task;

        SyncNetResponseListener(Medical task) {
            this.task = task;
        }

        @Override
        public void onError(JSONObject response) {
            task.setFlag(task.getFlag() & 0x10 | 8);
            if (mOnSyncErrorListener != null) {
                Message message = new Message();
                message.what = MAIN_MSG_ERR;
                mainThreadHandle.sendMessage(message);
            }
        }

        @Override
        public void onFail(int statusCode) {
            //标记为出错
            task.setFlag(task.getFlag() & 0x10 | 8);
        }

        @Override
        public void onStart() {
            // Setting the 2 bit makes the flag gates in MSG_SYNC_IMG and sync(Medical) reject this
            // same object afterwards.
            task.setFlag(task.getFlag() & 0x10 | 2);
            if (mOnSyncStartListener != null) {
                Message message = new Message();
                message.what = MAIN_MSG_START;
                message.obj = task;
                mainThreadHandle.sendMessage(message);
            }
        }

        @Override
        public void onFinish() {
            // The finish event is queued only when this removal leaves no tracked id and a finish
            // listener is set.
            syncMedicalIds.remove(task.getId());
            if (syncMedicalIds.size() == 0 && mOnSyncFinishListener != null) {
                Message message = new Message();
                message.what = MAIN_MSG_FINISH;
                mainThreadHandle.sendMessage(message);
            }
        }
    }

    /**
     * Runs listener callbacks on the main looper, taking the record from msg.obj or, for a
     * success, from the Bundle.
     */
    class MainThreadHandle extends Handler {

        public MainThreadHandle(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAIN_MSG_ERR:
                    mOnSyncErrorListener.onError();
                    break;
                case MAIN_MSG_FAIL:
                    break;
                case MAIN_MSG_START:
                    Medical record = (Medical) msg.obj;
                    mOnSyncStartListener.onStart(record);
                    break;
                case MAIN_MSG_FINISH:
                    mOnSyncFinishListener.onFinish();
                    break;
                case MAIN_MSG_SYNC_SUCC:
                    Bundle data = msg.getData();
                    Medical task = (Medical) data.getSerializable("orig");
                    record = (Medical) data.getSerializable("record");
                    mOnSyncSuccessListener.onSuccess(task, record);
                    break;
                case MAIN_MSG_SYNC_FAIL:
                    task = (Medical) msg.obj;
                    mOnSyncFailListener.onFail(task);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}

package com.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.push.msg.MsgType;
import com.baidu.push.msg.PushMsg;
import com.cylafen.cdoctor.event.SysMsgEvent;
import com.cylafen.common.JsonHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * Starts the push service. Each message is a JSON object with its msgType; a system message
	 * is posted as a SysMsgEvent (the user centre then shows its badge).
	 */
	public static void initBaiduPush(Context context) {
		PushManager.startWork(context, new PushMessageReceiver() {
			@Override
			public void onMessage(Context context, String message) {
				try {
					PushMsg msg = JsonHelper.getObject(new JSONObject(message), PushMsg.class);
					if (msg.getMsgType() == MsgType.SYS_MSG) {
						EventBus.getDefault().post(new SysMsgEvent());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

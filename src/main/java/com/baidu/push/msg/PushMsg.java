package com.baidu.push.msg;

/**
 * Base of the push messages; msgType is one of the MsgType codes.
 */
public class PushMsg {
	protected int msgType;

	public int getMsgType() {
		return msgType;
	}
}

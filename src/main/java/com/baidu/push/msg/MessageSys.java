/*
 * Push message whose type is set to the system-message code when constructed.
 */
package com.baidu.push.msg;

public class MessageSys extends PushMsg {
	
	public MessageSys() {
		msgType = MsgType.SYS_MSG;
	}

}

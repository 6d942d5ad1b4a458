/*
 * Holds integer message-type codes; SYS_MSG is the only one defined.
 */
package com.baidu.push.msg;

public class MsgType {
	public static final int SYS_MSG = 1;
}

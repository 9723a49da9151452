/*
 * Holds the result code and reply delay of one ping, printed as two labelled lines.
 */
package com.lorvavia.prop.vos.result;

import java.io.Serializable;

public class PingItemResult implements Serializable {
	public int result;
	public int replyDelay;

	@Override
	public String toString() {
		return "Result:\t" + result + "\nReply delay(ms):\t" + replyDelay;
	}
}

/*
 * One-method listener whose message arrives as a java.nio ByteBuffer.
 */
package z.com.systemutils.Thread;

import java.nio.ByteBuffer;

/**
 * 收到 socket 字节消息的回调（socketgetdata=byte）。
 */
public interface CompleteSocketFuncGetByte {
	void note(ByteBuffer buf);
}

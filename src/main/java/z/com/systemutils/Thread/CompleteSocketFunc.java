package z.com.systemutils.Thread;

/**
 * 收到 socket 文字消息的回调。
 */
public interface CompleteSocketFunc {
	/**
	 * Text form of CompleteSocketFuncGetByte.note, for messages read as strings.
	 */
	void note(String msg);
}

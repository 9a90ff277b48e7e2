package z.com.systemutils.Thread;

/**
 * 请求完成的回调，result 为服务器返回的内容（AsynPost 里 "2" 为无网络，"3" 为未取到数据）。
 */
public interface CompleteFuncData {
	/**
	 * Check for the status codes "2" and "3" before treating result as server data.
	 */
	void success(String result);
}

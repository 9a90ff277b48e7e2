/*
 * One-method listener handed the server's reply as a String.
 */
package z.com.systemutils.Thread;

/**
 * 文件上传（AsynPostFiles）完成的回调，result 为服务器返回的内容。
 */
public interface UploadImageListener {
	void uploadImageSuccess(String result);
}

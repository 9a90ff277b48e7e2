/*
 * Four void hooks; error and completion each get a String, progress an int.
 */
package z.com.systemutils.Thread;

/**
 * 图片下载（AsynTaskpic）的回调：开始、进度（百分比）、完成和出错。
 */
public interface CompleteFunc {
	void requestError(String error);

	void requestComplete(String json);

	void prerequest();

	void everyupdate(int percent);
}

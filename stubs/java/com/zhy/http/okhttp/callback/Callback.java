// Stand-in for okhttputils' Callback (com.zhy:okhttputils, not served by any Maven registry):
// the callbacks of a request, all called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调：onBefore 在发出前，之后 onResponse 或 onError 二者之一。
 */
public abstract class Callback<T> {

	public void onBefore(Request request, int id) {
	}

	/** 在后台线程把响应转成结果 */
	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}

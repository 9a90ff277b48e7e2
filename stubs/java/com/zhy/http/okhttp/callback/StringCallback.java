// Stand-in for okhttputils' StringCallback (com.zhy:okhttputils, not served by any Maven registry):
// hands the response body as text.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串形式返回响应体。
 */
public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response, int id) throws IOException {
		return response.body().string();
	}
}

// Stand-in for okhttputils (com.zhy:okhttputils, not served by any Maven registry): the builder
// entry point RegisterActivity uses to upload the licence photo; the request itself is made by the
// served okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

/**
 * OkHttp 请求入口（只有表单/文件 POST）。
 */
public class OkHttpUtils {

	/**
	 * POST 表单，加了文件时按 multipart/form-data 提交
	 */
	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}

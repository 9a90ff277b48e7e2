// Stand-in for okhttputils' RequestCall (com.zhy:okhttputils, not served by any Maven registry):
// runs the built request on the served okhttp3 client and hands every callback to the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次待执行的请求；execute 异步执行，回调都在主线程。
 */
public class RequestCall {
	private static OkHttpClient client;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** 请求 id，原样传给回调 */
	private final int id = 0;
	private final Request request;

	public RequestCall(Request request) {
		this.request = request;
	}

	private static synchronized OkHttpClient client() {
		if (client == null) {
			client = new OkHttpClient();
		}
		return client;
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			MAIN.post(r);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void execute(final Callback callback) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callback.onBefore(request, id);
			}
		});
		client().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				onMain(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, e, id);
					}
				});
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						throw new IOException("request failed, response's code is: " + response.code());
					}
					final Object result = callback.parseNetworkResponse(response, id);
					onMain(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
						}
					});
				} catch (final Exception e) {
					onMain(new Runnable() {
						@Override
						public void run() {
							callback.onError(call, e, id);
						}
					});
				} finally {
					response.close();
				}
			}
		});
	}
}

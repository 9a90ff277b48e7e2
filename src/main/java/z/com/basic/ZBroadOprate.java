/*
 * Sends a text message as a broadcast through the application context, so no Activity is needed; a
 * receiver registered for this action reads it under "result".
 */
package z.com.basic;

import android.content.Intent;

import z.com.systemutils.InitMainApplication;

/**
 * 页面消息广播：以 "z.com.systemutils.webOfsocketBoard" 发出，内容放在 "result"
 * （BroadWebSocketReceiver 接收）
 */
public class ZBroadOprate {

	public static void sendBroadMessage(String message) {
		Intent intent = new Intent();
		intent.setAction("z.com.systemutils.webOfsocketBoard");
		intent.putExtra("result", message);
		InitMainApplication.getContext().sendBroadcast(intent);
	}
}

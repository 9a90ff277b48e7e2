/*
 * Handles socket broadcasts by passing the data to listeners and the page, and may show a
 * notification. When the "socketgetdata" setting is "byte", it passes a ByteBuffer from
 * InitMainApplication's temp map to the byte listener. Otherwise it reads the "result" string
 * extra, sends it to the page and the string listener, parses it as JSON and, 620 ms later, starts
 * NotifyService with its notify fields unless a Z_IS_RIGHT_SOCKET_USER_PAGE marker exists.
 * Listeners are static, so the process holds one of each and setting a new one replaces the old.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyService;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

/**
 * 接收socket广播，把消息发送给页面，并在需要时弹出通知栏通知。
 *
 */
public class BroadSocketReceiver extends BroadcastReceiver {

	/**
	 * One listener of each kind; null means no callback is made.
	 */
	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;
	@Override
	public void onReceive(Context context, Intent intent) {

		/**配置为byte时交给字节监听处理，否则按JSON字符串处理*/
		if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata")) && InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte")){
			HelpUtils.p("接收到的字节自行处理，请使用BroadSocketReceiver.setSocketListenergetByte(this);");
			// The bytes come from the shared temp map, not the intent, so the sender must store
			// them there before broadcasting.
			ByteBuffer buffer = (ByteBuffer) InitMainApplication.getTmpMap("Z_S_G_DFSWITH_BYTE");
			if(completeSocketFuncbyte != null){
				completeSocketFuncbyte.note(buffer);
			}
			
		}else{
		/***************************下面是socket start*/
			String result = intent.getStringExtra("result");
			InitMainApplication.getNowclass();
			// A null or empty result is ignored.
			if(result != null && !result.equals("")){
				/**解析消息JSON*/
				JSONObject paduanjson = null;
				try {
					 paduanjson = new JSONObject(result.trim());	 			
				} catch (JSONException e1) {
					// A parse failure still sends the raw text to the page and the listener, but
					// the return below then skips the notification.
					System.out.println("转换成ＪＳＯＮ错误了－－－－－－－－－－－－－");
					e1.printStackTrace();
				}
				/**将socket消息发送给页面*/
				FunJavaScriptfunction.sendSocketMsgtoPage(result);
				if(completeSocketFunc != null){
					completeSocketFunc.note(result);
				}
				if(paduanjson == null){
					return;
				}
				String btitlet ="";
				try {
					// A missing key makes get throw, so the field stays empty; values that are not
					// strings are turned into text by the concatenation.
					btitlet = ""+paduanjson.get("notify_title");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String contentt ="";
				try {
					contentt = ""+paduanjson.get("notify_content");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// Example: a 20-character title is cut to its first 12 characters, a 15-character
				// one is kept whole; content over 25 characters is cut to 21.
				if(btitlet.length() >18){
					btitlet = btitlet.substring(0, 12);
				}
				if(contentt.length()>25){
					contentt = contentt.substring(0, 21);
				}
				final String btitle = btitlet ;
				final String content = contentt;
				int notifyid = 0 ;
				try {
					// The sender id becomes the notification id; a missing or non-numeric value
					// leaves 0.
					notifyid = Integer.parseInt(""+paduanjson.get("from"));
				} catch (Exception e1) {
					e1.printStackTrace();
					HelpUtils.p("notifyid 转化错误");
				}
				
				final int notifyidis = notifyid;
				String pict ="";
				try {
					pict = ""+paduanjson.get("notify_pic");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				final String pic = pict ;
				String paramst ="";
				try {
					paramst = ""+paduanjson.get("notify_url");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				final String params = paramst;
				// The Handler uses the Looper of the thread running onReceive, so the Runnable
				// runs on that thread.
				Handler delayed = new Handler();
				/**0.62秒后运行*/
				delayed.postDelayed(new Runnable() {
					@Override
					public void run() {
						/**代表是正确的用户的页面,继续收听*/
						Object zrightpage = InitMainApplication.getTmpMap("Z_IS_RIGHT_SOCKET_USER_PAGE");
						HelpUtils.p("调用关部通知栏通知"+zrightpage);
						/**不是正确用户的页面时才通过通知栏通知*/
						if(zrightpage == null){
							try {
								/**设置通知（消息内容传给notify）*/
								/**startservice传给notific调用*/
								Intent nofityintent = new Intent(InitMainApplication.getContext(),NotifyService.class);
								nofityintent.putExtra("title", btitle);
								nofityintent.putExtra("message", content);
								nofityintent.putExtra("notification_id", ""+notifyidis);
								// The target is the running context's package name plus
								// ".MainActivity"; a null RUNNINGContext throws here and is caught
								// below.
								String classpackage = InitMainApplication.RUNNINGContext.getPackageName()+".MainActivity";
								nofityintent.putExtra("classpackage", classpackage);
								/**通知图片url*/
								nofityintent.putExtra("picurl", pic);
								/**通知参数*/
								nofityintent.putExtra("params", params);
								InitMainApplication.startServers(nofityintent);
							}catch (Exception ex){
								ex.printStackTrace();
							}	
						}
					}
				}, 620);
				
			}
		}
	}
	

	/**
	 * 设置socket消息监听
	 * 
	 * @param completeSocketFunc
	 *            消息回调
	 */
	public static void setSocketListener(CompleteSocketFunc completeSocketFunc) {
		// Replaces any previous string listener; passing null stops string callbacks.
		BroadSocketReceiver.completeSocketFunc = completeSocketFunc;
	}
	
	/**
	 * 设置socket字节消息监听
	 * 
	 * @param completeSocketFuncbyte
	 *            字节消息回调
	 */
	public static void setSocketListenergetByte(CompleteSocketFuncGetByte completeSocketFuncbyte) {
		// Replaces any previous byte listener; passing null stops byte callbacks.
		BroadSocketReceiver.completeSocketFuncbyte = completeSocketFuncbyte;
	}
	
}

/*
 * Routes each socket broadcast to one of three places: a registered byte listener, a registered
 * string listener, or a notification service. When the "socketgetdata" setting is "byte", the
 * intent is ignored, and a ByteBuffer is read from a shared temp map and passed to the byte
 * listener. Otherwise the intent's "result" extra is parsed as JSON. A "RESULT_TYPE" of
 * "bofangvideo" starts the class named in the payload. Any other message goes to the string
 * listener only when it targets the current screen and key; if not, it is shortened and sent to
 * NotifyService. Both listeners are static, so one registration serves every receiver instance
 * until it is replaced.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyService;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

public class BroadSocketReceiver_back6_19 extends BroadcastReceiver {

	/**
	 * Set through setSocketListener; it receives the raw JSON text only when a message matches the
	 * current screen and key.
	 */
	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(HelpUtils.isnotNull(InitMainApplication.getValbyKey("socketgetdata"))&&InitMainApplication.getValbyKey("socketgetdata").trim().equals("byte")){
			HelpUtils.p("接收到的字节自行处理，请使用BroadSocketReceiver.setSocketListenergetByte(this);");
			// The bytes come from the shared temp map under this key, not from the intent.
			ByteBuffer buffer=(ByteBuffer) InitMainApplication.getTmpMap("Z_S_G_DFSWITH_BYTE");
			if(completeSocketFuncbyte!=null){
				completeSocketFuncbyte.note(buffer);
			}
			return;
		}
		String result = intent.getStringExtra("result");
		// Stays 0 if any JSON field read below is missing, because the exception skips the id
		// step.
		int notifyid=0;
		String noactivity=InitMainApplication.getNowclass();
		//1:新消息通知
		if(result!=null&&!result.equals("")){
			JSONObject paduanjson=null;
			try {
				paduanjson=new JSONObject(result.trim());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Text that is not valid JSON is logged and dropped.
			if(paduanjson==null){
				return;
			}
			try {
				if(paduanjson.has("RESULT_TYPE")){
					if(paduanjson.getString("RESULT_TYPE").trim().equals("bofangvideo")){
						Class classobj;
						try {
							// The target class is named by the payload; if the class is not found,
							// this is only logged.
							classobj = Class.forName(paduanjson.getString("classpackagename")+"");
							Intent gointent = new Intent(InitMainApplication.getContext(), classobj);
							gointent.putExtra("params", paduanjson.getString("params")+"");
							InitMainApplication.startServers(gointent);

						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}else{
					try {
						String btitle="";
						String content="";
						String pic="";
						String whichfunc="";
						String onlyKey="";
						String params="";
						JSONObject jo = null;
						try {
							// The fields are read in order, so a missing field leaves it and every
							// later field at "", and the routing below still runs.
							jo = new JSONObject(result.trim());
							btitle=jo.getString("title");
							content=jo.getString("content");
							pic=jo.getString("pic");
							params=jo.getString("params");
							whichfunc=jo.getString("whichfunc").trim();
							onlyKey=jo.get("onlykey")+"";
							// The id is HelpUtils.getSfromI applied to whichfunc followed by
							// onlyKey.
							notifyid=HelpUtils.getSfromI(new StringBuilder().append(whichfunc).append(onlyKey).toString());
						} catch (JSONException e) {
							SysUtils.p("接收到的SOCKET数据不是JSON,转换失败！");
							e.printStackTrace();
						}
						//判断消息类型 2:回调 3:通知，或是及时回调
						String NOWONLYKEY="default";
						if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_SOCKET_ONLY_OF_KEY_IS_WHAT"))){
							NOWONLYKEY=InitMainApplication.STATICMAP.get("Z_SOCKET_ONLY_OF_KEY_IS_WHAT")+"";
						}
						// The listener is called only when all three match. For example, if the
						// current class and whichfunc are both "a.Chat" but onlykey is "5" while
						// NOWONLYKEY is "default", a notification is built instead.
						if((!HelpUtils.isnotNull(noactivity))||(!whichfunc.equals(noactivity.trim()))||!onlyKey.trim().equals(NOWONLYKEY.trim())){//不存在则放到通知栏
							Intent nofityintent = new Intent(InitMainApplication.getContext(), NotifyService.class);
							// A title longer than 18 characters is cut to its first 12. A
							// 20-character title becomes 12 characters, while a 15-character title
							// is kept whole.
							if(btitle.length()>18){
								btitle=btitle.substring(0,12);
							}
							// Content longer than 25 characters is cut to its first 21.
							if(content.length()>25){
								content=content.substring(0,21);//截取长度
							}
							nofityintent.putExtra("title", btitle);
							nofityintent.putExtra("message", content);
							nofityintent.putExtra("notification_id", notifyid+"");
							nofityintent.putExtra("classpackage", whichfunc);
							nofityintent.putExtra("picurl", pic);
							nofityintent.putExtra("params", params);
							InitMainApplication.startServers(nofityintent);
						}else{
							//其他就是存在则直接回调
							if(completeSocketFunc!=null){
								completeSocketFunc.note(result);
							}else{
								HelpUtils.p("对应的实现类没有实现监听！");
							}
						}
					}catch (Exception e) {
						SysUtils.p("这是接收到数据后的广播出现错误！");
						e.printStackTrace();
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public static void setSocketListener(CompleteSocketFunc completeSocketFunc) {
		BroadSocketReceiver_back6_19.completeSocketFunc = completeSocketFunc;
	}
	public static void setSocketListenergetByte(CompleteSocketFuncGetByte completeSocketFuncbyte) {
		BroadSocketReceiver_back6_19.completeSocketFuncbyte = completeSocketFuncbyte;
	}

	
}

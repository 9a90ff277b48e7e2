/*
 * Sends the login, team-lookup and arrival-confirmation form posts to the URLs in Constant through
 * AsynPost, showing a loading indicator while each one runs. Each callback first checks the raw
 * reply: "3" shows a request-specific error and "2" shows the no-network tip. Any other reply is
 * parsed as JSON with a boolean success field and a message. Login saves the leader id, name,
 * destination and user type in SpFile, and the other two requests read leaderId and userType back
 * from there. Confirmation also sends the last position stored by HelpMaps.
 */
package com.dravevel.android.pzhcoupon.common;

import com.dravevel.android.pzhcoupon.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 项目数据请求类
 *
 */
public class RequestData {
	/**
	 * returnData receives "success", "false" or the team data string, depending on the request.
	 */
	public interface RequestInterface {
		public void returnData(String data);

		public void returnFailer(int errorId);
	}

	public static void commitLogin(String username, String password, final RequestInterface iterface) {
		Map<String,String> paramsmap=new HashMap<String,String>();
		paramsmap.put("account",username);
		paramsmap.put("pwd",password);
		// Opened before execute and closed at the start of the callback.
		HelpLoadingUtils.openLoading(0,0);
		AsynPost asyn=new AsynPost(Constant.LOGINURL, paramsmap, 0L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				HelpLoadingUtils.closeLoading();
				// The raw reply is checked before any JSON parsing; "3" shows the login error and
				// "2" the no-network tip.
				if("3".equals(result)){
					ShowToast.showText(R.string.tip_for_login_error);
				}else
				if("2".equals(result)){
					ShowToast.showText(R.string.tip_for_no_network);
				}else{
					try {
						JSONObject obj=new JSONObject(result);
						// Every data field is saved to SpFile before returnData runs, so callers
						// can read them inside the callback.
						if(obj!=null&&obj.getBoolean("success")){
							JSONObject dataobj=obj.getJSONObject("data");
							SpFile.putString("leaderId", dataobj.getString("id"));//领队ID存入临时文件夹
							SpFile.putString("leaderName", dataobj.getString("uname"));//领队姓名
							SpFile.putString("teamDestination", dataobj.getString("name"));//团队目的地
							SpFile.putString("userType", dataobj.getString("okey"));//判断用户类型
							iterface.returnData("success");
						}else{
							// On failure the server message is shown and the caller is not
							// notified.
							ShowToast.showText(obj.getString("message"));
						}
					} catch (Exception e) {
						// Malformed JSON or missing keys end here, and the caller gets no
						// callback.
						e.printStackTrace();
					}
				}
			}
		});
		asyn.execute();
	}
	public static void getTeamNum(String teamNum,final RequestInterface iterface){
		Map<String,String> paramsmap=new HashMap<String,String>();
		paramsmap.put("team",teamNum);
		// The leader id comes from a successful commitLogin.
		paramsmap.put("lid",SpFile.getString("leaderId"));
		HelpLoadingUtils.openLoading(0,0);
		AsynPost asyn=new AsynPost(Constant.GETTEAMINFO, paramsmap, 0L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				HelpLoadingUtils.closeLoading();
				if("3".equals(result)){
					ShowToast.showText(R.string.tip_for_getTeamInfo_error);
				}else
				if("2".equals(result)){
					ShowToast.showText(R.string.tip_for_no_network);
				}else{
					try {
						JSONObject obj=new JSONObject(result);
						if(obj!=null&&obj.getBoolean("success")){
							// The data field is passed on as a raw string for the caller to parse.
							iterface.returnData(obj.getString("data"));
						}else{
							ShowToast.showText(obj.getString("message"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		asyn.execute();
	}
	public static void commitTeamInfo(String teamNum,String strRealNum,String strSpecial,String strHotelTime,String strToday,final RequestInterface iterface){
		Map<String,String> paramsmap=new HashMap<String,String>();
		paramsmap.put("team",teamNum);
		paramsmap.put("lid",SpFile.getString("leaderId"));
		// userType holds the "okey" value saved at login; "hotel" users send strHotelTime as
		// qdate, everyone else sends strToday.
		if(SpFile.getString("userType").equals("hotel")){//判断登陆用户的类型，处理传送的时间的值。
			paramsmap.put("qdate",strHotelTime);
		}else{
			paramsmap.put("qdate",strToday);
		}
		// Gives "lat,lng", or "0.0,0.0" with no stored fix; for "26.5,101.7", index 1 sends
		// lng=101.7 and index 0 sends lat=26.5.
		String latlng=HelpMaps.getLastlatlng();
		Log.e(latlng);
		paramsmap.put("lng",latlng.split(",")[1]);
		paramsmap.put("lat",latlng.split(",")[0]);
		paramsmap.put("sjrs",strRealNum);
		paramsmap.put("bz",strSpecial);
		HelpLoadingUtils.openLoading(0,0);
		AsynPost asyn=new AsynPost(Constant.CONFIRMURL, paramsmap, 0L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				HelpLoadingUtils.closeLoading();
				if("3".equals(result)){
					ShowToast.showText(R.string.tip_for_commitTeamInfo_error);
				}else
				if("2".equals(result)){
					ShowToast.showText(R.string.tip_for_no_network);
				}else{
					try {
						JSONObject obj=new JSONObject(result);
						if(obj!=null&&obj.getBoolean("success")){
							ShowToast.showText(obj.getString("message"));
							iterface.returnData("success");
						}else{
							ShowToast.showText(obj.getString("message"));
							// Unlike the other two requests, a failed confirmation also reaches
							// the caller, with "false".
							iterface.returnData("false");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		asyn.execute();
	}


}

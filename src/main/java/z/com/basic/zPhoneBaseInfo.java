/*
 * Static helpers that read device and locale facts, drive the soft keyboard, check Wi-Fi, upload a
 * saved error log and cut the path out of a URL. Most reach system services through the
 * application context held by InitMainApplication; isWifi uses the context passed in instead.
 * uploadErrorLog joins StoreHelper's storage root with server and app-id settings read from
 * InitMainApplication and starts an AsynPostFiles task.
 */
package z.com.basic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.Locale;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.AsynPostFiles;
import z.com.systemutils.Thread.UploadImageListener;

public class zPhoneBaseInfo {
	/**
	 * 设备号
	 * 
	 * @return
	 */
	public static String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) InitMainApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without a telephony service, the result is an empty string instead of a device id.
		return tm != null ? tm.getDeviceId() : "";
	}
	/**是否繁体字*/
	public static boolean isFanti_zi(){
		boolean fanti_zi=false;
		Locale locale = Locale.getDefault();
		if (locale != null) {
			// True only for Chinese with country TW; zh_CN and zh_HK both give false, as does any
			// other language.
			if (locale.getLanguage().equals("zh")) { 
				String country = locale.getCountry();
				if (country.equals("TW")) { 
					fanti_zi = true;
				} else {
					fanti_zi = false;
				}
			}
		}
		return fanti_zi;
	}
	/**显示或隐藏输入法*/
    public static void showOrHideInputMethod(){
    	InputMethodManager  imm = ( InputMethodManager ) InitMainApplication.getContext().getSystemService(
	            Context.INPUT_METHOD_SERVICE);
    	// toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown, so two
    	// calls restore the first state.
    	imm.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS); 
    }
    public static boolean isShowInputMethod() {
		// 如果有输入法，是否被隐藏
		InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no argument, isActive reports whether any view is active in the input method, not
		// whether the keyboard is visible.
		return imm.isActive();

	}
    /**显示输入法*/
   public static void showInputMethod(View v){
	   InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	     imm.showSoftInput(v, InputMethodManager.HIDE_NOT_ALWAYS);
   }
   /**隐藏键盘*/
   public static void hideInputMethod(View v){
       InputMethodManager imm = (InputMethodManager) InitMainApplication.getContext()
  				.getSystemService(Context.INPUT_METHOD_SERVICE);
       // The window token of v picks which window's keyboard is hidden, so v must be attached to a
       // window.
       imm.hideSoftInputFromWindow(v.getWindowToken(),0);
   }
   /** 判断WIFI网络是否可用 */
   public static boolean isWifi(Context context) {
   	// context是操作Activity的上下文，用来让Activity执行操作
   	ConnectivityManager connectivityManager = (ConnectivityManager) context
   			.getSystemService(Context.CONNECTIVITY_SERVICE);
   	NetworkInfo wifiNetInfo = connectivityManager
   			.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
   	return wifiNetInfo.isConnected();
   }
   /**
    * 上传BUG日志
    */
   public static void uploadErrorLog(){
   	try{
   		// With no mounted storage, getSDDir gives an empty string and the path becomes
   		// /errorLog/error.txt from the file-system root.
   		File file=new File(StoreHelper.getSDDir()+"/errorLog/error.txt");
   		if(file!=null){
   			// The app id falls back to a fixed placeholder when HelpUtils.isnotNull rejects the
   			// versionappid setting.
   			String appId=HelpUtils.isnotNull(InitMainApplication.getValbyKey("versionappid"))?InitMainApplication.getValbyKey("versionappid"):"YOUR_APP_ID";
   			// 异步上传 
   			new AsynPostFiles(
   					InitMainApplication.getValbyKey("versionserver")+"appserives/Services.aspx",
   					file, new UploadImageListener() {
   						@Override
   						public void uploadImageSuccess(String result) {Log.e(result);
   						}
   					}, 11, InitMainApplication.getContext(), null, "content","Method=UploadBug&AppId="+appId,"").execute();
   		}
   		
   	}catch(Exception e){
   		// Any exception while building or starting the upload is printed and not passed to the
   		// caller.
   		e.printStackTrace();
   	}
   }
   /**
    * 解析url得到获取的方法
    * @param url 请求的地址
    * @return 获取的方法
    */
   public static String getUrlMethod(String url) {
   	int webSplit=url.indexOf("/", url.indexOf("//")+2);
   	String content=webSplit<0?"":url.substring(webSplit);     		
   	Log.e(HelpUtils.isnotNull(content)? content.split("\\?")[0]:"");
   	// No such slash gives an empty result; otherwise the part before any ? is returned, here
   	// /api/get.
   	return HelpUtils.isnotNull(content)?content.split("\\?")[0]:"";
   }

}

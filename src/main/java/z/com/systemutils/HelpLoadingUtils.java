/*
 * Shows and hides a countdown dialog through ShowCountdownDialog, casting the current running
 * context to an Activity; openLoading does nothing while that context is null.
 */
package z.com.systemutils;

import android.app.Activity;

import z.com.basic.ShowCountdownDialog;

public class HelpLoadingUtils {
	
	public static void openLoading(int picico,int wandheight){
		if (InitMainApplication.RUNNINGContext!=null) {
			ShowCountdownDialog.showDialogNoBg((Activity)InitMainApplication.RUNNINGContext, "", "数据加载失败，请稍后再试...",25);
		}
	}
	public static void closeLoading(){
		ShowCountdownDialog.hideDialog();
	}
}

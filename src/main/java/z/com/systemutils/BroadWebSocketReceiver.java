/*
 * Turns a JSON payload from the "result" extra into a request that starts NotifyWebService,
 * running the work 20 ms later on a Handler. The target class is the app package name plus
 * ".MainActivity", and the type tag is "liaotian". Every other field is copied from the JSON as a
 * string.
 */
package z.com.systemutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import z.activity.commons.NotifyWebService;
import z.com.systemutils.Thread.CompleteSocketFunc;
import z.com.systemutils.Thread.CompleteSocketFuncGetByte;

public class BroadWebSocketReceiver extends BroadcastReceiver {

	private static CompleteSocketFunc completeSocketFunc;
	private static CompleteSocketFuncGetByte completeSocketFuncbyte;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra("result");
		JSONObject jsond=null;
		try {
			jsond = new JSONObject(data.trim());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A final copy lets the Runnable capture the parsed object. It stays null when parsing
		// fails, and the failure then surfaces inside run's try.
		final JSONObject json=jsond;
		Handler delayed = new Handler();
		delayed.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Intent nofityintent = new Intent(InitMainApplication.getContext(), NotifyWebService.class);
					System.out.println(json.get("title"));
					// JSONObject.get throws for a missing key, so that key is logged and no
					// service is started. The ""+ prefix turns numbers into text.
					nofityintent.putExtra("title", ""+json.get("title"));
					nofityintent.putExtra("message", ""+json.get("message"));
					nofityintent.putExtra("notification_id", ""+json.get("notification_id"));
					String classpackage=InitMainApplication.RUNNINGContext.getPackageName() + ".MainActivity";
					nofityintent.putExtra("classpackage", classpackage);
					nofityintent.putExtra("picurl", ""+json.get("picurl"));
					nofityintent.putExtra("params", ""+json.get("params"));
					nofityintent.putExtra("msgoftype", "liaotian");
					InitMainApplication.startServers(nofityintent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 20);
	}
	
}

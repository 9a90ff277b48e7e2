package cn.dravevel.ylh.broad;

import android.content.Context;
import android.content.Intent;

/**
 * The action strings must exactly match the receivers' filters. The search text travels in the
 * "key" extra.
 */
public class SendBroad 
{
	public static void sendClosePage(Context context)
    {
    	Intent intent = new Intent();
    	intent.setAction("com.dravevel.android.closepage");
		context.sendBroadcast(intent);
    }
    public static void sendDoSearch(Context context,String key)
    {
    	Intent intent = new Intent();
    	intent.setAction("com.dravevel.android.doSearch");
		intent.putExtra("key", key);
		context.sendBroadcast(intent);
    }
}

package cn.dravevel.ylh.broad;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the actions that DravevelBroad receives (NetBroad.initBroad's filter). The search text
 * travels in the "key" extra.
 */
public class SendBroad 
{
	public static void sendClosePage(Context context)
    {
    	Intent intent = new Intent();
    	intent.setAction(DravevelBroad.ACTION_CLOSE_PAGE);
		context.sendBroadcast(intent);
    }
    public static void sendDoSearch(Context context,String key)
    {
    	Intent intent = new Intent();
    	intent.setAction(DravevelBroad.ACTION_DO_SEARCH);
		intent.putExtra("key", key);
		context.sendBroadcast(intent);
    }
}

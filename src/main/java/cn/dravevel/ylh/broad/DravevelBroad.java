package cn.dravevel.ylh.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SendBroad actions and hands them to the page: closepage to closePage(), doSearch
 * to doSearch() with the "key" extra. Registered through NetBroad.initBroad.
 */
public class DravevelBroad extends BroadcastReceiver {
	public static final String ACTION_CLOSE_PAGE = "com.dravevel.android.closepage";
	public static final String ACTION_DO_SEARCH = "com.dravevel.android.doSearch";

	private final BroadInterface broadInterface;

	public DravevelBroad(BroadInterface broadInterface) {
		this.broadInterface = broadInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Any other action is ignored. The search key is null when the intent has no "key" extra.
		if (ACTION_CLOSE_PAGE.equals(action)) {
			broadInterface.closePage();
		} else if (ACTION_DO_SEARCH.equals(action)) {
			broadInterface.doSearch(intent.getStringExtra("key"));
		}
	}
}

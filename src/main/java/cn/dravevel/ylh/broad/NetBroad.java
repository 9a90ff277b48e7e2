package cn.dravevel.ylh.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;

import z.com.systemutils.InitMainApplication;

/**
 * Network-state receiver. One instance is registered on the application context the first time
 * registerNetReceiver is called; each change refreshes InitMainApplication's network flag and
 * shows the latest screen's "no network" button while the connection is down.
 */
public class NetBroad extends BroadcastReceiver {
	/**
	 * One receiver for the whole process. It is registered once, and nothing here unregisters it.
	 */
	private static NetBroad receiver = null;
	private static Button btnNetworkState = null;

	public static void registerNetReceiver(Button btnNetworkState) {
		// The stored button is replaced even by null, so a null call detaches the previous
		// screen's button before returning.
		NetBroad.btnNetworkState = btnNetworkState;
		if (btnNetworkState == null) {
			return;
		}
		if (receiver == null) {
			receiver = new NetBroad();
			// It is registered on the application context so it outlives the activity that owns
			// the button.
			btnNetworkState.getContext().getApplicationContext().registerReceiver(receiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
		// Refresh at once so the button matches the current state without waiting for a broadcast.
		refresh();
	}

	/**
	 * Registers r on context for the SendBroad actions (close page, search). The caller
	 * unregisters it from the same context.
	 */
	public static void initBroad(Context context, BroadcastReceiver r) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DravevelBroad.ACTION_CLOSE_PAGE);
		filter.addAction(DravevelBroad.ACTION_DO_SEARCH);
		context.registerReceiver(r, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		refresh();
	}

	private static void refresh() {
		InitMainApplication.setNetBroad();
		if (btnNetworkState != null) {
			btnNetworkState.setVisibility(InitMainApplication.gethaveNet() ? View.GONE : View.VISIBLE);
		}
	}
}

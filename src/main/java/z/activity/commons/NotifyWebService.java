/*
 * Shows one status-bar notification per message type, built from the title, message, picture URL,
 * params, msgoftype and target class name sent in each start. onStartCommand stores the extras in
 * fields and, unlike an id-keyed scheme, checks the static InitMainApplication.STATICMAP by
 * msgtype to see whether that type already has a notification. createNotification obtains the
 * NotificationManager, and setAllMessages2 builds or reuses the notification, raises the per-type
 * count and posts it. Posting uses the int from HelpUtils.getSfromI(msgtype) as both request code
 * and notification id. A "STOPOFSERVERNOTIFY" receiver is registered once, tracked by the static
 * ISREGISTSOCKETBOARD flag.
 */
package z.activity.commons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.SetImage;

/**
 * <pre>
 * 功能说明:通知
 * </pre>
 */
public class NotifyWebService extends Service {
	SocketCloseReceiver cmdReceiver;
	RemoteViews contentView;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	boolean flag = true;
	String title = "";
	String message = "";
	String picurl = "";
	String params = "";
	/**
	 * Used for every STATICMAP key in this service; if the extra is absent it is null, and string
	 * concatenation turns the keys into "null", "nullNotify" and so on.
	 */
	String msgtype = "";
	Class classobj = null;
	/**
	 * Read and parsed on each start, but posting and request codes use the msgtype-derived int
	 * instead.
	 */
	private int notification_id = 1;
	boolean isNewNotification = true;
	/**
	 * FLAG_UPDATE_CURRENT makes a pending intent with the same request code take the new extras,
	 * so the newest params for a type win.
	 */
	int fagis = PendingIntent.FLAG_UPDATE_CURRENT;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Errors from unregistering are caught so super.onDestroy always runs.
		try {
			if (InitMainApplication.ISREGISTSOCKETBOARD) {
				InitMainApplication.ISREGISTSOCKETBOARD = false;
				unregisterReceiver(cmdReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			message = intent.getStringExtra("message");
			title = intent.getStringExtra("title");
			picurl = intent.getStringExtra("picurl");
			params = intent.getStringExtra("params");
			msgtype = intent.getStringExtra("msgoftype");
			// A bad id still throws here and ends the start in the outer catch, before msgtype is
			// used.
			notification_id = Integer.parseInt(intent.getStringExtra("notification_id"));
			String classofnamepackage = intent.getStringExtra("classpackage").trim();
			try {
				// When the class is missing, classobj keeps the class from an earlier start, or
				// null on the first.
				classobj = Class.forName(classofnamepackage);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Merging is keyed by msgtype, not notification_id: the first message of a type (or one
			// whose notification was never stored) stores the class name and builds a new
			// notification; later ones reuse it and raise its count.
			if (InitMainApplication.STATICMAP.get("" + msgtype) == null || InitMainApplication.STATICMAP.get("" + msgtype).equals("") || InitMainApplication.STATICMAP.get(msgtype + "Notify") == null) {
				// 存入map
				InitMainApplication.STATICMAP.put("" + msgtype, classofnamepackage);
				isNewNotification = true;
			} else {
				// 已经存在该类了,需要更新，已经存在的值并且累加
				isNewNotification = false;
			}
			// Build errors are only logged, so receiver registration still runs.
			try {
				createNotification();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!InitMainApplication.ISREGISTSOCKETBOARD) {
				SysUtils.p("注册服务通知");
				cmdReceiver = new SocketCloseReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("STOPOFSERVERNOTIFY");
				// On API 33+ the receiver must be declared not exported, so only this app's
				// broadcasts reach it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(cmdReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(cmdReceiver, intentFilter);
				}
				InitMainApplication.ISREGISTSOCKETBOARD = true;
			}
		} catch (Exception e) {
			// Unlike an id failure in a stop-on-error design, errors here are only logged and the
			// service keeps running.
			e.printStackTrace();

		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Needs the fields set by onStartCommand; if getSystemService throws, the earlier manager
	 * value is kept.
	 */
	public void createNotification() {
		try {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 通知管理器
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAllMessages2();
	}

	// 先设定RemoteViews，通知按消息类型归并
	public void setAllMessages2() {
		System.out.print("$$$$$$$$$$$$$aaa$$$$");
		// For example, the first "chat" message stores "chatNotify" and sets
		// "chatNotify_of_ID_count" to 1; a second "chat" message reuses it and shows 2.
		if (isNewNotification) {
			notification = new Notification();

			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);// 图布局

			// 指定内容意图 跳转到意图
			updateIntent = new Intent(this, classobj);
			updateIntent.putExtra("params", params);
			pendingIntent = PendingIntent.getActivity(this, HelpUtils.getSfromI(msgtype), updateIntent, fagis);

			// 指定个性化视图
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			// Saved before posting so the next message of this type reuses it.
			InitMainApplication.STATICMAP.put(msgtype + "Notify", notification);
			// 累加
			contentView.setTextViewText(R.id.z_notificationMessage_count, "1");

			InitMainApplication.STATICMAP.put(msgtype + "Notify_of_ID_count", 1);
		} else {
			// A fresh RemoteViews replaces the old one on each update, so all text is rewritten.
			notification = (Notification) InitMainApplication.STATICMAP.get(msgtype + "Notify");
			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);// 图布局
			// 指定个性化视图
			notification.contentView = contentView;

			// 指定内容意图 跳转到意图
			updateIntent = new Intent(this, classobj);
			updateIntent.putExtra("params", params);
			pendingIntent = PendingIntent.getActivity(this, HelpUtils.getSfromI(msgtype), updateIntent, fagis);

			notification.contentIntent = pendingIntent;
			// The boxed Integer count is parsed back from its string form before it is
			// incremented.
			int oldcount = Integer.parseInt(InitMainApplication.STATICMAP.get(msgtype + "Notify_of_ID_count").toString());
			int nowhowcount = oldcount + 1;
			InitMainApplication.STATICMAP.put(msgtype + "Notify_of_ID_count", nowhowcount);
			// 累加
			contentView.setTextViewText(R.id.z_notificationMessage_count, nowhowcount + "");
		}

		// Set on both branches, so every update plays the default sound and is cleared on tap.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = InitMainApplication.getDefaultofpic();
		notification.tickerText = title;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		contentView.setTextViewText(R.id.z_notificationMessage, title);
		contentView.setTextViewText(R.id.z_notificationMessagecontent, message);
		String time = DateUtils.shortFormatDate01(System.currentTimeMillis());
		contentView.setTextViewText(R.id.z_notificationtime, time);

		// A non-blank URL passes posting to SetImage.setRemote with the msgtype-derived id.
		// Otherwise the default bitmap is shown and the notification is posted under that same id.
		if (picurl != null && !picurl.trim().equals("")) {
			SetImage.setRemote(contentView, R.id.z_notificationImage, picurl, 10L, notificationManager, HelpUtils.getSfromI(msgtype), notification);
		} else {
			contentView.setImageViewBitmap(R.id.z_notificationImage, InitMainApplication.getDefaultbitmap());
			notificationManager.notify(HelpUtils.getSfromI(msgtype), notification);
		}
	}

	// 关闭通知接收器
	private class SocketCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception, including a missing "cmd" extra, is caught and logged. Only a trimmed
			// "close" stops the service.
			try {
				String cmd = intent.getStringExtra("cmd");
				if (cmd.trim().equals("close")) {
					flag = false;
					stopSelf();
					Log.e("注销服务成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

/*
 * Shows or refreshes one status-bar notification per numeric id each time the service is started
 * with title, message, picture URL, params, id and a target activity class name. onStartCommand
 * loads the extras into fields and decides, from the static InitMainApplication.STATICMAP, whether
 * a notification for that id already exists. createNotification gets the NotificationManager, and
 * setAllMessages builds or reuses the notification, increments a stored counter and posts it. On
 * the first start a receiver for "STOPOFSERVERNOTIFY" is registered, tracked by the static
 * ISREGISTSOCKETBOARD flag that onDestroy resets when it unregisters.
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

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.DateUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.SetImage;

/**
 * <pre>
 * 功能说明:通知备份12.2
 * </pre>
 */
public class NotifyService_back12_2 extends Service {
	/**
	 * Built and registered only when ISREGISTSOCKETBOARD is false; onDestroy unregisters it under
	 * the same check.
	 */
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
	Class classobj = null;
	/**
	 * Keys the map entries, the PendingIntent request code and the id passed to notify; it is
	 * replaced on every start.
	 */
	private int notification_id = 1;
	boolean isNewNotification = true;
	/**
	 * FLAG_UPDATE_CURRENT lets a later getActivity call with the same request code replace the
	 * extras, so a tap carries the latest params.
	 */
	int fagis = PendingIntent.FLAG_UPDATE_CURRENT;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Resetting the shared static flag lets a later start register a receiver again.
		if (InitMainApplication.ISREGISTSOCKETBOARD) {
			InitMainApplication.ISREGISTSOCKETBOARD = false;
			unregisterReceiver(cmdReceiver);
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
			// A null or non-numeric id throws, the outer catch takes over and no notification is
			// shown.
			notification_id = Integer.parseInt(intent.getStringExtra("notification_id"));
			String classofnamepackage = intent.getStringExtra("classpackage").trim();
			try {
				// If the class is not found, classobj stays as an earlier start left it, or null
				// on the first start.
				classobj = Class.forName(classofnamepackage);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// First start for an id (or one whose notification was never stored) stores its class
			// name and builds a new notification; later starts for that id reuse the stored
			// notification and raise its count.
			if (InitMainApplication.STATICMAP.get("" + notification_id) == null || InitMainApplication.STATICMAP.get("" + notification_id).equals("") || InitMainApplication.STATICMAP.get(notification_id + "Notify") == null) {
				// 存入map
				InitMainApplication.STATICMAP.put("" + notification_id, classofnamepackage);
				isNewNotification = true;
			} else {
				// 已经存在该类了,需要更新，已经存在的值并且累加
				isNewNotification = false;
			}
			// Errors while building are logged and swallowed, so registration below still happens.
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
				// API 33 and above require an exported flag on runtime receivers;
				// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					registerReceiver(cmdReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
				} else {
					registerReceiver(cmdReceiver, intentFilter);
				}
				InitMainApplication.ISREGISTSOCKETBOARD = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Stopping happens only if a receiver had been registered; otherwise a failed start
			// leaves the service alive.
			if (InitMainApplication.ISREGISTSOCKETBOARD) {
				InitMainApplication.ISREGISTSOCKETBOARD = false;
				stopSelf();
				flag = false;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Expects onStartCommand to have set the fields; if getSystemService fails, the previous
	 * manager value is used.
	 */
	public void createNotification() {
		try {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);// 通知管理器
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAllMessages();
	}

	// 先设定RemoteViews
	public void setAllMessages() {
		// For example, id 7 on its first start stores the notification as "7Notify" and starts
		// "7Notify_of_ID_count" at 1.
		if (isNewNotification) {
			notification = new Notification();

			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);// 图布局

			// 指定内容意图 跳转到意图
			updateIntent = new Intent(this, classobj);
			updateIntent.putExtra("params", params);
			pendingIntent = PendingIntent.getActivity(this, notification_id, updateIntent, fagis);

			// 指定个性化视图
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			// Saved before posting so the next start with id 7 takes the reuse branch.
			InitMainApplication.STATICMAP.put(notification_id + "Notify", notification);
			// 累加
			contentView.setTextViewText(R.id.z_notificationMessage_count, "1");

			InitMainApplication.STATICMAP.put(notification_id + "Notify_of_ID_count", 1);
		} else {
			// Each update attaches a new RemoteViews, so every text field is rewritten from the
			// current fields.
			notification = (Notification) InitMainApplication.STATICMAP.get(notification_id + "Notify");
			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);// 图布局
			// 指定个性化视图
			notification.contentView = contentView;

			// 指定内容意图 跳转到意图
			updateIntent = new Intent(this, classobj);
			updateIntent.putExtra("params", params);
			pendingIntent = PendingIntent.getActivity(this, notification_id, updateIntent, fagis);

			notification.contentIntent = pendingIntent;
			// The count is stored as a boxed Integer and parsed back from its string; for example,
			// 4 becomes 5 and "5" is displayed.
			int oldcount = Integer.parseInt(InitMainApplication.STATICMAP.get(notification_id + "Notify_of_ID_count").toString());
			int nowhowcount = oldcount + 1;
			InitMainApplication.STATICMAP.put(notification_id + "Notify_of_ID_count", nowhowcount);
			// 累加
			contentView.setTextViewText(R.id.z_notificationMessage_count, nowhowcount + "");
		}

		// Applied on both branches, so each update plays the default sound and tapping removes the
		// notification.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.icon = InitMainApplication.getDefaultofpic();
		notification.tickerText = title;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		contentView.setTextViewText(R.id.z_notificationMessage, title);
		contentView.setTextViewText(R.id.z_notificationMessagecontent, message);
		String time = DateUtils.shortFormatDate01(System.currentTimeMillis());
		contentView.setTextViewText(R.id.z_notificationtime, time);

		// A non-blank URL hands posting to SetImage.setRemote with the manager, id and
		// notification; a blank or null URL shows the default bitmap and posts immediately.
		if (picurl != null && !picurl.trim().equals("")) {
			SetImage.setRemote(contentView, R.id.z_notificationImage, picurl, 10L, notificationManager, notification_id, notification);
		} else {
			contentView.setImageViewBitmap(R.id.z_notificationImage, InitMainApplication.getDefaultbitmap());
			notificationManager.notify(notification_id, notification);
		}
	}

	// 关闭通知接收器
	private class SocketCloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String cmd = intent.getStringExtra("cmd");
			// Only a trimmed "cmd" value of "close" stops the service and calls
			// PhoneUtils.clearactivity; other values are ignored.
			if (cmd.trim().equals("close")) {
				flag = false;
				stopSelf();
				SysUtils.p("注销服务成功");
				PhoneUtils.clearactivity();
			}
		}
	}

}

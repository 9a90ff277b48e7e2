/*
 * Drives push messages end to end on Robolectric: a local PushServer, started before each test,
 * accepts SocketClient links, passes what one link sends on to the others, and also pushes its own
 * text or bytes to them. The socket receivers then start NotifyService or NotifyWebService, and
 * the tests read the posted notifications back from their RemoteViews. link() opens a client and
 * waits until the server counts it, runNextStart() advances the main looper until a service start
 * is queued and then runs it, and shown() reads a notification's title, content and count. State
 * is shared through InitMainApplication's static fields and properties, so stopAll() clears them,
 * stops the server before the links, and waits before the next test.
 */
package com.dravevel.android.ganzicoupon;

import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.PushServer;
import z.activity.commons.NotifyService;
import z.activity.commons.NotifyWebService;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.systemutils.BroadSocketReceiver;
import z.com.systemutils.BroadSocketReceiver_back6_19;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.SocketClient;

/** Push notifications: SocketClient, the socket receivers and the notification services. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own server and port.
	 */
	private final PushServer push = new PushServer();
	/**
	 * Every client a test opens, plus any app-wide client found at teardown, so that stopAll()
	 * stops all of them.
	 */
	private final List<SocketClient> links = new ArrayList<SocketClient>();
	private final Context ctx = InitMainApplication.getContext();

	@Before
	public void startPushServer() throws Exception {
		// The server must be listening before link() connects to push.port().
		push.start();
	}

	@After
	public void stopAll() throws Exception {
		// The app may keep its own client in this static field; it is moved into links so that it
		// is stopped as well, and it is cleared so the next test starts without one.
		if (InitMainApplication.socketclient != null) {
			links.add(InitMainApplication.socketclient);
			InitMainApplication.socketclient = null;
		}
		// Left set, the static page would get the next test's javascript calls.
		InitMainApplication.NOWWebView = null;
		// The hang-up ends each link's sender loop; then the readers are stopped.
		InitMainApplication.getProperties().put("socketgetdata", "text");
		push.stop();
		for (SocketClient c : links) {
			c.stop();
		}
		// the links' reader threads end while the storage is mounted
		Thread.sleep(500);
	}

	/**
	 * The message is what the new client sends once connected; the server passes it to the other
	 * links, which is how a sender link posts a notification on the receiving one.
	 */
	private SocketClient link(String message) throws Exception {
		SocketClient c = new SocketClient("127.0.0.1", push.port(), ctx, message);
		links.add(c);
		int n = links.size();
		// This waits for as many server-side clients as there are entries in links, so it expects
		// every earlier link still to be connected: with two links open the wait ends at 2.
		waitFor(() -> push.clients() >= n);
		return c;
	}

	/** Lets the receivers run (with their delays) until one starts a service, and runs that start. */
	private <T extends Service> void runNextStart(ServiceController<T> service) throws Exception {
		// Each poll moves the main looper's clock on one second, which runs the receivers' delayed
		// posts, until a service start is recorded.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
		});
		// getNextStartedService takes the intent off the queue, so a later call waits for a fresh
		// start.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The start must target the same service class as the controller that will run it.
		assertEquals(service.get().getClass().getName(), started.getComponent().getClassName());
		// Robolectric only records the start, so onStartCommand is run here with the app's own
		// intent.
		service.withIntent(started).startCommand(0, 1);
	}

	/** Title, content and count as the notification's RemoteViews show them. */
	private String[] shown(int id) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(id);
		// Applying the RemoteViews inflates them into a real view tree under a throwaway parent,
		// so their TextViews can be read.
		View v = n.contentView.apply(ctx, new FrameLayout(ctx));
		return new String[] { text(v, R.id.z_notificationMessage), text(v, R.id.z_notificationMessagecontent),
				text(v, R.id.z_notificationMessage_count) };
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedMessageReachesThePageAndPostsANotification() throws Exception {
		WebView page = new WebView(ctx);
		// With a page set, the receiver also loads a javascript call into it, checked at the end.
		InitMainApplication.NOWWebView = page;
		// This empty-message link is the one the server pushes to.
		link("");
		push.push("{\"notify_title\":\"新团队到达\",\"notify_content\":\"成都一日游 32人\",\"from\":\"7\",\"notify_url\":\"team=5\"}");
		runNextStart(Robolectric.buildService(NotifyService.class).create());
		// The message's "from" value 7 is the id the notification is posted under, and the count
		// starts at 1.
		assertArrayEquals(new String[] { "新团队到达", "成都一日游 32人", "1" }, shown(7));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:z_get_socketmsg("));
	}

	@Test
	public void secondMessageFromTheSameSenderRaisesTheCount() throws Exception {
		// The first link receives; the second sends its constructor message on connecting.
		link("");
		SocketClient sender = link("{\"notify_title\":\"消息一\",\"notify_content\":\"第一条\",\"from\":\"9\"}");
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
		runNextStart(service);
		assertArrayEquals(new String[] { "消息一", "第一条", "1" }, shown(9));
		// Same "from" 9 again: the notification under id 9 shows the new texts, the count goes to
		// 2, and no second notification is posted.
		sender.sendMsgtoServer("{\"notify_title\":\"消息二\",\"notify_content\":\"第二条\",\"from\":\"9\"}");
		// Reusing the controller sends the second start to the same service instance.
		runNextStart(service);
		assertArrayEquals(new String[] { "消息二", "第二条", "2" }, shown(9));
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void aFirstStartThatFailsLeavesTheNextOneItsNotification() {
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create();
		// One intent is built once and copied for each start, so the two starts differ only in the
		// classpackage extra.
		Intent in = new Intent(ctx, NotifyService.class).putExtra("title", "团队").putExtra("message", "已到达")
				.putExtra("notification_id", "13").putExtra("picurl", "").putExtra("params", "");
		// a class name that is not found: the first start builds no notification
		service.withIntent(new Intent(in).putExtra("classpackage", "com.dravevel.android.pzhcoupon.NoSuchActivity")).startCommand(0, 1);
		// The final count of 1 for id 13 shows the failed first start counted nothing.
		service.withIntent(new Intent(in).putExtra("classpackage", "com.dravevel.android.pzhcoupon.MainActivity")).startCommand(0, 2);
		assertArrayEquals(new String[] { "团队", "已到达", "1" }, shown(13));
	}

	@Test
	public void afterTheServerHangsUpTheNextMessageReconnects() throws Exception {
		// These properties point the client's reconnect at this server's port.
		InitMainApplication.getProperties().put("socketip", "127.0.0.1");
		InitMainApplication.getProperties().put("socketport", "" + push.port());
		link("");
		SocketClient sender = link("");
		// Closes the server side of the most recent link, which is the sender.
		push.hangUp();
		Thread.sleep(1000); // the sender's link sees the hang-up
		// Sending on the dropped link has to reconnect before the message can reach the first link
		// and post id 11.
		sender.sendMsgtoServer("{\"notify_title\":\"重连\",\"notify_content\":\"服务器重启后\",\"from\":\"11\"}");
		runNextStart(Robolectric.buildService(NotifyService.class).create());
		assertArrayEquals(new String[] { "重连", "服务器重启后", "1" }, shown(11));
	}

	@Test
	public void pageBroadcastPostsAChatNotification() throws Exception {
		// No socket is involved: the page call itself leads to a NotifyWebService start.
		new FunJavaScript().sendBroad("{\"title\":\"导游小王\",\"message\":\"我们到门口了\",\"notification_id\":\"3\",\"picurl\":\"\",\"params\":\"\"}");
		runNextStart(Robolectric.buildService(NotifyWebService.class).create());
		// The id is the one HelpUtils.getSfromI returns for "liaotian", not the notification_id
		// given in the message.
		assertArrayEquals(new String[] { "导游小王", "我们到门口了", "1" }, shown(HelpUtils.getSfromI("liaotian")));
	}

	@Test
	public void byteSettingHandsTheBytesToTheListener() throws Exception {
		List<byte[]> got = new ArrayList<byte[]>();
		// The remaining bytes are copied out so the test can compare them after the callback has
		// returned.
		BroadSocketReceiver.setSocketListenergetByte((ByteBuffer b) -> {
			byte[] a = new byte[b.remaining()];
			b.get(a);
			got.add(a);
		});
		// The "byte" setting sends received data to the byte listener; stopAll() sets it back to
		// "text".
		InitMainApplication.getProperties().put("socketgetdata", "byte");
		link("");
		// Bytes such as 0 and -1 (0xFF, never valid in UTF-8) show that the data arrives raw, not
		// decoded as text.
		push.push(new byte[] { 1, 0, -1, 127 });
		waitFor(() -> !got.isEmpty());
		assertArrayEquals(new byte[] { 1, 0, -1, 127 }, got.get(0));
	}

	@Test
	public void textListenerGetsThePushedMessageAndReceiversTakeBytesOrPlainTextWithoutAListener() throws Exception {
		List<String> got = new ArrayList<String>();
		BroadSocketReceiver.setSocketListener(got::add);
		link("");
		push.push("{\"notify_title\":\"新团队到达\",\"from\":\"7\"}");
		waitFor(() -> !got.isEmpty());
		// The listener is static, so it is cleared here; the receiver calls below then take their
		// no-listener path.
		BroadSocketReceiver.setSocketListener(null);
		assertEquals("{\"notify_title\":\"新团队到达\",\"from\":\"7\"}", got.get(0));
		// The receivers are called directly, in text mode and then in byte mode with no listener;
		// the test passes if none of them throws.
		new BroadSocketReceiver_back6_19().onReceive(ctx, new Intent().putExtra("result", "您好"));
		InitMainApplication.getProperties().put("socketgetdata", "byte");
		BroadSocketReceiver.setSocketListenergetByte(null);
		new BroadSocketReceiver().onReceive(ctx, new Intent().putExtra("result", "null"));
		new BroadSocketReceiver_back6_19().onReceive(ctx, new Intent().putExtra("result", "null"));
	}

	/** The links' reader threads that are alive. */
	private static long readers() {
		// Counts every JVM thread whose stack has a frame from a nested TCPClientReadThread class,
		// so readers left over from earlier tests are counted too.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().endsWith("$TCPClientReadThread"))).count();
	}

	@Test
	public void hangUpAndStopEndTheReadersWithoutACrash() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on reader threads would otherwise go unseen; the old handler is put
		// back in finally.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			SocketClient first = link("");
			link("");
			// Gives both reader threads time to start before the baseline count n is taken.
			Thread.sleep(300);
			long n = readers();
			push.hangUp(); // on the last link
			// The hang-up ends one reader and stop() the other, so the count falls from n to n-1
			// to n-2.
			waitFor(() -> readers() == n - 1);
			first.stop();
			waitFor(() -> readers() == n - 2);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		// Comparing with an empty list makes a failure print the caught throwables.
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void largeMessageArrivesWhole() throws Exception {
		// The raw socket is a second client of the server and receives what the link sends.
		try (Socket other = new Socket("127.0.0.1", push.port())) {
			// 8 << 20 is 8,388,608 'a' chars; ASCII takes one byte each in UTF-8, so the expected
			// byte count equals big.length.
			char[] big = new char[8 << 20];
			Arrays.fill(big, 'a');
			link("").sendMsgtoServer(new String(big));
			// A short delivery ends in a read timeout after ten seconds instead of hanging.
			other.setSoTimeout(10000);
			byte[] buf = new byte[65536];
			long got = 0;
			for (int n; got < big.length && (n = other.getInputStream().read(buf)) > 0;) {
				got += n;
			}
			assertEquals(big.length, got);
		}
	}

	@Test
	public void characterCutOffAtTheEndOfAReadKeepsTheLinkReading() throws Exception {
		link("");
		// "团" is three bytes in UTF-8; only the first two are pushed, so a read ends partway
		// through a character.
		push.push(Arrays.copyOf("团".getBytes(StandardCharsets.UTF_8), 2));
		Thread.sleep(600); // read on its own
		// The link must still deliver this message and post notification 13.
		push.push("{\"notify_title\":\"断开之后\",\"notify_content\":\"下一条\",\"from\":\"13\"}");
		runNextStart(Robolectric.buildService(NotifyService.class).create());
		assertArrayEquals(new String[] { "断开之后", "下一条", "1" }, shown(13));
	}
}

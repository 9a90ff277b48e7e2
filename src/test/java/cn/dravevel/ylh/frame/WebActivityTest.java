/*
 * Exercises WebActivity under Robolectric through the ShadowWebView of its main WebView: the last
 * loaded URL stands for what the page shows, and the object registered as "js" is called directly,
 * as page script would call it. Replies to ajaxDo and to network loads are awaited with waitFor.
 * Started screens are only recorded, so a test opens the next screen itself from the recorded
 * intent. Some tests put entries into the process-wide maps of InitMainApplication and remove them
 * again in finally blocks.
 */
package cn.dravevel.ylh.frame;

import static com.dravevel.android.ganzicoupon.TestSupport.server;
import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravevel.android.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import z.activity.commons.ZpiclookGpics3DActivity;
import z.com.basic.ShowCountdownDialog;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.jsfun.JsMain;
import z.com.jsfun.JsMain_back;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.SysUtils;

/** The web page screen: its page, its "js" bridge as the page calls it, closeOthers. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	/**
	 * A bundled asset page, so opening the screen needs no network.
	 */
	private static final String PAGE = "file:///android_asset/web/zerrors/z_error_refrush.html";
	/**
	 * Request body the ajaxDo tests send to getInfo.do.
	 */
	private static final String TEAM = "{\"team\":\"T20261212001\",\"lid\":\"101\"}";

	/**
	 * setup() drives create, start and resume, so the page has been loaded and its bridges
	 * registered before the test looks.
	 */
	private static ActivityController<WebActivity> open(Intent intent) {
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

	/**
	 * tag labels the screen; closeOthers picks its target by this label, as
	 * closeOthersClosesTheTaggedPage shows.
	 */
	private static Intent page(String tag) {
		return new Intent().putExtra("htmlUrl", PAGE).putExtra("tag", tag);
	}

	private static ShadowWebView web(WebActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv_web_activity));
	}

	private static FunJavaScript js(WebActivity a) {
		return (FunJavaScript) web(a).getJavascriptInterface("js");
	}

	/** Waits for the page to be called with ajaxResultData("key") and reads the answer by that key, as the page does. */
	private static String answerOf(WebActivity a) throws Exception {
		String prefix = "javascript:ajaxResultData(\"";
		// The callback URL is the signal that the answer has been stored under its key.
		waitFor(() -> web(a).getLastLoadedUrl().startsWith(prefix));
		String url = web(a).getLastLoadedUrl();
		// Example: for javascript:ajaxResultData("k1") the prefix is cut and the last two
		// characters, the quote and the closing parenthesis, are dropped, leaving k1 for
		// getByKeyData.
		return js(a).getByKeyData(url.substring(prefix.length(), url.length() - 2));
	}

	@Test
	public void opensLocalPageWithItsTitleAndBridgesThatServeTheErrorPages() {
		WebActivity a = open(new Intent().putExtra("htmlUrl", PAGE).putExtra("title", "帮助")).get();
		assertEquals("帮助", ((TextView) a.findViewById(R.id.tv_ui_title_text)).getText().toString());
		assertEquals(PAGE, web(a).getLastLoadedUrl());
		assertTrue(web(a).getJavascriptInterface("phone") instanceof FunJavaScriptfunction);
		// The error page reads its texts through getDeviceData; error_no2 must yield the
		// network-unavailable message.
		assertTrue(js(a).getDeviceData("error_no2").contains("网络不可用"));
	}

	@Test
	public void bridgeOpensAnotherPageInANewWebActivity() {
		WebActivity a = open(page("home")).get();
		js(a).href2WebPage("file:///android_asset/web/list.html", "true", "false", "", "", "", "");
		// The bridge starts a new WebActivity rather than loading the page into this one.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric records started screens without opening them, so the test builds the next
		// one from its intent.
		WebActivity b = open(next).get();
		assertEquals("file:///android_asset/web/list.html", web(b).getLastLoadedUrl());
		assertEquals(View.VISIBLE, b.findViewById(R.id.ib_web_activity_totop).getVisibility());
	}

	@Test
	public void ajaxDoHandsTheServersAnswerToThePage() throws Exception {
		WebActivity a = open(page("team")).get();
		js(a).ajaxDo(Config.BASEURL + "getInfo.do", TEAM, "0", "showTeam");
		String answer = answerOf(a);
		// The answer itself is the assert message, so a failure prints what the server sent.
		assertTrue(answer, answer.contains("\"success\":true") && answer.contains("春秋旅行社"));
	}

	@Test
	public void afterTheOpenedPageClosesTheAnswerGoesToThePageShownAgain() throws Exception {
		ActivityController<WebActivity> first = open(page("first"));
		// first goes to the background, a second screen lives its whole life and is destroyed,
		// then first comes back; only after that is the request made.
		first.pause().stop();
		open(page("second")).pause().stop().destroy();
		first.restart().resume();
		js(first.get()).ajaxDo(Config.BASEURL + "getInfo.do", TEAM, "0", "showTeam");
		// The reply must reach the WebView of the screen shown again.
		assertTrue(answerOf(first.get()).contains("春秋旅行社"));
	}

	@Test
	public void noAnswerShowsTheNoDataDialogAndThePageGetsThree() throws Exception {
		WebActivity a = open(page("none")).get();
		// noSuch.do yields no data, so the page receives "3", the code AsynPost uses when no data
		// was retrieved.
		js(a).ajaxDo(Config.BASEURL + "noSuch.do", "{}", "0", "showTeam");
		assertEquals("3", answerOf(a));
		// The no-data dialog is the latest dialog shown, and its text reports a data loading
		// error.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("数据加载错误",
				((TextView) d.findViewById(R.id.z_tip_tv_dialog_description_notdata)).getText().toString());
		// The cancel button must be present and take a click.
		d.findViewById(R.id.z_tip_btn_dialog_cancel_notdata).performClick();
	}

	/**
	 * getNextStartedActivity removes what it returns, so each call reports the screen started
	 * since the previous check.
	 */
	private static String opened(WebActivity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bridgeOpensScreensWithoutOrWithBareParamsAndPicturesWithFewerTexts() {
		WebActivity a = open(page("home")).get();
		String web = WebActivity.class.getName();
		// A bare class name, and the same with an empty query after ?, both open that screen.
		FunJavaScript.hrefAndBundle(web);
		assertEquals(web, opened(a));
		FunJavaScript.hrefAndBundle(web + "?");
		assertEquals(web, opened(a));
		// href accepts a query without = and an empty query alike.
		FunJavaScript.href(web + "?tag");
		assertEquals(web, opened(a));
		FunJavaScript.href(web + "?");
		assertEquals(web, opened(a));
		// The query's fields are split on $#$, giving top, 99, false and true here; the fourth
		// field is what ends up as Z_ISCLOSE_NOWOPEND_PAGE.
		FunJavaScript.hrefPage("list.html?top$#$99$#$false$#$true");
		assertEquals("true", InitMainApplication.getTmpMap("Z_ISCLOSE_NOWOPEND_PAGE"));
		// An empty first field still leaves the other fields in place, so false arrives the same
		// way.
		FunJavaScript.hrefPage("list.html?$#$99$#$false$#$false");
		assertEquals("false", InitMainApplication.getTmpMap("Z_ISCLOSE_NOWOPEND_PAGE"));
		// Pictures are joined by # and followed by $-separated fields; one text for two pictures
		// must still open the 3D viewer.
		FunJavaScript.lookOfpics("a.png#b.png$b.png$前门");
		assertEquals(ZpiclookGpics3DActivity.class.getName(), opened(a));
	}

	/** JsMain's pages: https loads, outside links go to the browser, each page sets its own title. */
	@Test
	public void jsMainPagesKeepOutsideLinksInTheBrowserAndTakeEachPagesTitle() {
		WebActivity a = open(page("home")).get();
		WebView wv = new WebView(a);
		JsMain.loadPage(wv, "https://api.example/h_scenic/index.html", 100);
		assertEquals("https://api.example/h_scenic/index.html", shadowOf(wv).getLastLoadedUrl());
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// true means the client handled the link itself, starting a browser intent with that URL
		// as its data.
		assertTrue(client.shouldOverrideUrlLoading(wv, "http://www.example.com/news.html"));
		assertEquals(Uri.parse("http://www.example.com/news.html"), shadowOf(a).getNextStartedActivity().getData());
		// A local asset page returns false so the WebView loads it itself and no screen is
		// started.
		assertFalse(client.shouldOverrideUrlLoading(wv, "file:///android_asset/web/list.html"));
		assertNull(shadowOf(a).getNextStartedActivity());

		List<String> titles = new ArrayList<String>();
		// Titles are posted as messages to the handler stored under handlersetS; this one keeps
		// the contents of messages whose msg is 999991.
		InitMainApplication.STATICMAP.put("handlersetS", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if ("999991".equals(msg.getData().getString("msg"))) {
					titles.add(msg.getData().getString("contents"));
				}
			}
		});
		try {
			// The first page's title comes from its percent-encoded z_pagetitle parameter, which
			// must arrive decoded; the second page has an empty query and gets its title from
			// onReceivedTitle.
			client.onPageStarted(wv, "file:///android_asset/web/a.html?z_pagetitle=%E5%89%8D%E9%97%A8", null);
			client.onPageStarted(wv, "file:///android_asset/web/b.html?", null);
			shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "团队");
			// The messages wait on the main looper until it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// The handler is removed even if a step throws, so later tests post to no leftover
			// handler.
			InitMainApplication.STATICMAP.remove("handlersetS");
		}
		assertEquals("[前门, 团队]", titles.toString());
	}

	/** Pages that need no loading effect: matched by their name or host; a local page has no host. */
	@Test
	public void jsMainClosesTheLoadingOnlyForListedPagesOrHosts() {
		WebActivity a = open(page("home")).get();
		WebView wv = new WebView(a);
		JsMain.loadPage(wv, "index.html", 99);
		// Comma-separated page names and hosts that skip the loading effect.
		InitMainApplication.STATICMAP.put("Z_THIS_PAGE_NOTNEED_LOADING", "list.html,www.example.com");
		try {
			// Shows a loading dialog so each finishallover call can be seen closing it or not.
			HelpLoadingUtils.openLoading(0, 1);
			Dialog loading = ShadowDialog.getLatestDialog();
			// A file URL has no host and index.html is not listed, so the dialog stays.
			JsMain.finishallover(wv, wv, "file:///android_asset/web/index.html");
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(loading.isShowing());
			JsMain.finishallover(wv, wv, "http://www.example.com");
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(loading.isShowing());
		} finally {
			InitMainApplication.STATICMAP.remove("Z_THIS_PAGE_NOTNEED_LOADING");
			// hideDialog clears the loading dialog when an assertion stops the test first.
			ShowCountdownDialog.hideDialog();
		}
	}

	/** JsMain_back's pages: outside links go to the browser, only own pages get the position, a slow earlier load is dropped. */
	@Test
	public void jsMainBackKeepsOutsidePagesOutAndShowsOnlyTheLatestLoad() throws Exception {
		WebActivity a = open(page("home")).get();
		WebView wv = new WebView(a);
		JsMain_back.loadPage(wv, "index.html", 100);
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://www.example.com/news.html"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		List<Boolean> allowed = new ArrayList<Boolean>();
		// Records each allow answer in call order.
		GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed.add(allow);
		WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
		chrome.onGeolocationPermissionsShowPrompt("http://www.example.com/", answer);
		chrome.onGeolocationPermissionsShowPrompt("file://", answer);
		InitMainApplication.getProperties().put("serverpath", "http://127.0.0.1:84/h_scenic/");
		chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1:84/", answer);
		// serverpath goes back to empty before the assertion.
		InitMainApplication.getProperties().put("serverpath", "");
		assertEquals("[false, true, true]", allowed.toString());
		JsMain_back.setHeadandBackfun(wv, "file:///android_asset/web/b.html?");

		// Port 0 picks a free port; this server accepts the first request but answers only after
		// the second page is on screen, which makes the first load the slow one.
		try (ServerSocket slow = new ServerSocket(0)) {
			String first = "http://127.0.0.1:" + slow.getLocalPort() + "/first.html";
			JsMain_back.loadPage(wv, first);
			JsMain_back.loadPage(wv, server().url() + "second.html");
			// The second page is shown through loadDataWithBaseURL, so its data is kept for the
			// later comparison.
			waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
			String shown = shadowOf(wv).getLastLoadDataWithBaseURL().data;
			try (Socket s = slow.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				// Reads request lines up to the blank one that ends the headers before replying.
				while (!in.readLine().isEmpty()) {
				}
				// Content-Length 5 matches the five-byte body first.
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 5\r\n\r\nfirst".getBytes("UTF-8"));
			}
			// The late reply is written to the CACHES table under its URL; waiting for that row
			// proves it was received.
			waitFor(() -> SysUtils.dbdofind(InitMainApplication.getDB(), "select * from CACHES where curl=? ",
					new String[] { first }, new String[] { "ckey" }).size() > 0);
			// The screen still shows the second page: the stale reply was cached but not
			// displayed.
			assertEquals(shown, shadowOf(wv).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void closeOthersClosesTheTaggedPage() throws Exception {
		WebActivity list = open(page("list")).get();
		WebActivity other = open(page("other")).get();
		// closeOthers names the tag of the screen to be closed.
		ActivityController<WebActivity> detail = open(page("detail").putExtra("closeOthers", "list"));
		// Opening the detail screen does not finish it.
		assertFalse(detail.get().isFinishing());
		detail.pause().stop().destroy();
		// Once detail is destroyed, the list screen must finish; waitFor leaves time for this to
		// happen after the call.
		waitFor(() -> list.isFinishing());
		// other carries a different tag and stays open.
		assertFalse(other.isFinishing());
	}

	@Test
	public void linksToOtherSitesGoToTheBrowserAndTheServersPagesToANewScreen() {
		WebActivity a = open(page("home")).get();
		WebView view = (WebView) a.findViewById(R.id.wv_web_activity);
		WebViewClient client = web(a).getWebViewClient();
		// An https link to another site is handed to the browser as a view intent.
		client.shouldOverrideUrlLoading(view, "https://www.example.com/news.html");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.example.com/news.html", next.getDataString());
		// With serverpath set to this host, a link to it counts as the app's own page and opens in
		// a new WebActivity with the link as htmlUrl.
		InitMainApplication.getProperties().put("serverpath", "http://b.example");
		client.shouldOverrideUrlLoading(view, "http://b.example");
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://b.example", next.getStringExtra("htmlUrl"));
		// The same server page opened through the bridge also shows the to-top button.
		js(a).href2WebPage("http://b.example", "true", "false", "", "", "", "");
		WebActivity b = open(shadowOf(a).getNextStartedActivity()).get();
		assertEquals(View.VISIBLE, b.findViewById(R.id.ib_web_activity_totop).getVisibility());
	}

	@Test
	public void aPageOfAnotherSiteOpensInTheBrowserNotInTheScreen() {
		// An outside URL given at start goes straight to the browser; the screen finishes and its
		// WebView never loads a URL.
		WebActivity a = open(new Intent().putExtra("htmlUrl", "https://www.example.com/news.html")).get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.example.com/news.html", next.getDataString());
		assertTrue(a.isFinishing());
		assertNull(web(a).getLastLoadedUrl());
	}
}

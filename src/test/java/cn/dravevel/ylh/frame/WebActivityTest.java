package cn.dravevel.ylh.frame;

import static com.dravevel.android.ganzicoupon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravevel.android.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.FunJavaScript;
import z.com.jsfun.FunJavaScriptfunction;
import z.com.systemutils.InitMainApplication;

/** The web page screen: its page, its "js" bridge as the page calls it, closeOthers. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	private static final String PAGE = "file:///android_asset/web/zerrors/z_error_refrush.html";
	private static final String TEAM = "{\"team\":\"T20261212001\",\"lid\":\"101\"}";

	private static ActivityController<WebActivity> open(Intent intent) {
		return Robolectric.buildActivity(WebActivity.class, intent).setup();
	}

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
		waitFor(() -> web(a).getLastLoadedUrl().startsWith(prefix));
		String url = web(a).getLastLoadedUrl();
		return js(a).getByKeyData(url.substring(prefix.length(), url.length() - 2));
	}

	@Test
	public void opensLocalPageWithItsTitleAndBridgesThatServeTheErrorPages() {
		WebActivity a = open(new Intent().putExtra("htmlUrl", PAGE).putExtra("title", "帮助")).get();
		assertEquals("帮助", ((TextView) a.findViewById(R.id.tv_ui_title_text)).getText().toString());
		assertEquals(PAGE, web(a).getLastLoadedUrl());
		assertTrue(web(a).getJavascriptInterface("phone") instanceof FunJavaScriptfunction);
		assertTrue(js(a).getDeviceData("error_no2").contains("网络不可用"));
	}

	@Test
	public void bridgeOpensAnotherPageInANewWebActivity() {
		WebActivity a = open(page("home")).get();
		js(a).href2WebPage("file:///android_asset/web/list.html", "true", "false", "", "", "", "");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		WebActivity b = open(next).get();
		assertEquals("file:///android_asset/web/list.html", web(b).getLastLoadedUrl());
		assertEquals(View.VISIBLE, b.findViewById(R.id.ib_web_activity_totop).getVisibility());
	}

	@Test
	public void ajaxDoHandsTheServersAnswerToThePage() throws Exception {
		WebActivity a = open(page("team")).get();
		js(a).ajaxDo(Config.BASEURL + "getInfo.do", TEAM, "0", "showTeam");
		String answer = answerOf(a);
		assertTrue(answer, answer.contains("\"success\":true") && answer.contains("春秋旅行社"));
	}

	@Test
	public void afterTheOpenedPageClosesTheAnswerGoesToThePageShownAgain() throws Exception {
		ActivityController<WebActivity> first = open(page("first"));
		first.pause().stop();
		open(page("second")).pause().stop().destroy();
		first.restart().resume();
		js(first.get()).ajaxDo(Config.BASEURL + "getInfo.do", TEAM, "0", "showTeam");
		assertTrue(answerOf(first.get()).contains("春秋旅行社"));
	}

	@Test
	public void noAnswerShowsTheNoDataDialogAndThePageGetsThree() throws Exception {
		WebActivity a = open(page("none")).get();
		js(a).ajaxDo(Config.BASEURL + "noSuch.do", "{}", "0", "showTeam");
		assertEquals("3", answerOf(a));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("数据加载错误",
				((TextView) d.findViewById(R.id.z_tip_tv_dialog_description_notdata)).getText().toString());
		d.findViewById(R.id.z_tip_btn_dialog_cancel_notdata).performClick();
	}

	@Test
	public void closeOthersClosesTheTaggedPage() throws Exception {
		WebActivity list = open(page("list")).get();
		WebActivity other = open(page("other")).get();
		ActivityController<WebActivity> detail = open(page("detail").putExtra("closeOthers", "list"));
		assertFalse(detail.get().isFinishing());
		detail.pause().stop().destroy();
		waitFor(() -> list.isFinishing());
		assertFalse(other.isFinishing());
	}

	@Test
	public void linksToOtherSitesGoToTheBrowserAndTheServersPagesToANewScreen() {
		WebActivity a = open(page("home")).get();
		WebView view = (WebView) a.findViewById(R.id.wv_web_activity);
		WebViewClient client = web(a).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "https://www.example.com/news.html");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.example.com/news.html", next.getDataString());
		InitMainApplication.getProperties().put("serverpath", "http://b.example");
		client.shouldOverrideUrlLoading(view, "http://b.example");
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://b.example", next.getStringExtra("htmlUrl"));
		js(a).href2WebPage("http://b.example", "true", "false", "", "", "", "");
		WebActivity b = open(shadowOf(a).getNextStartedActivity()).get();
		assertEquals(View.VISIBLE, b.findViewById(R.id.ib_web_activity_totop).getVisibility());
	}

	@Test
	public void aPageOfAnotherSiteOpensInTheBrowserNotInTheScreen() {
		WebActivity a = open(new Intent().putExtra("htmlUrl", "https://www.example.com/news.html")).get();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://www.example.com/news.html", next.getDataString());
		assertTrue(a.isFinishing());
		assertNull(web(a).getLastLoadedUrl());
	}
}

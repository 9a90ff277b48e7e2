/*
 * A WebChromeClient that declares the older openFileChooser and onReachedMaxAppCacheSize methods,
 * so page subclasses can override them. On Android 5.0 and later the system calls
 * onShowFileChooser, which adapts its array callback to the single-Uri openFileChooser. Subclasses
 * therefore need to override only openFileChooser to serve both paths.
 */
package z.com.jsfun;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * 框架的 WebChromeClient：声明旧版的 openFileChooser 与 onReachedMaxAppCacheSize（新 SDK 已隐藏或删除）
 * 供页面的匿名子类覆写；Android 5.0 起系统只调用 onShowFileChooser，这里把它转给 openFileChooser。
 */
public class MWebChromeClient extends WebChromeClient {

	/**
	 * 网页选择文件（子类覆写后打开选择界面，选好后 uploadMsg.onReceiveValue(uri)）。默认取消选择。
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// The default answers null at once, which the page sees as a cancelled choice.
		uploadMsg.onReceiveValue(null);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		String[] types = fileChooserParams.getAcceptTypes();
		String acceptType = types == null ? "" : TextUtils.join(",", types);
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// A single Uri becomes a one-element array, and null passes through as null to
				// signal a cancelled choice.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		}, acceptType, fileChooserParams.isCaptureEnabled() ? "*" : "");
		// Returning true tells WebView that this client will answer filePathCallback.
		return true;
	}

	/**
	 * 应用缓存达到上限。默认保持原配额。
	 */
	public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
		// Passing back the current quota leaves the cache size unchanged.
		quotaUpdater.updateQuota(quota);
	}
}

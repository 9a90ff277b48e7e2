package z.ui.extend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.jsfun.JsMain;
import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * <p>
 * 通过 WebView 设置 图片圆角
 */
public class WebviewImage extends LinearLayout {

	/**
	 * This constructor does not inflate the layout. Content appears only after setSrc or
	 * loadassets_page adds a WebView.
	 */
	public WebviewImage(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates z_webviewimage. Both loaders later remove that content with
	 * removeAllViews.
	 */
	public WebviewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.z_webviewimage, this);
	}

	/**
	 * 设置 src 图片地址
	 * @param url_src  图片地址
	 * @param radius_top  四个角 ，上面两个的弧度  （例如  10px  或  四个角公共使用  属性：borderRadius=   则可写成  "10px"  或   "100%"  ）
	 * @param radius_bottom  四个角 ， 下面两个的弧度
	 * @param position 当前索引标记，多图片使用 通过标记po == getTag() 判断当前需要的图片索引
	 */
	public void setSrc(String url_src, String radius_top, String radius_bottom, int position) {
		// An animation time of 0 means the fade-in is skipped.
		setSrc(url_src, radius_top, radius_bottom, position, 0);
	}

	/**
	 * 加载本地自编html外部页面
	 * @param pageurl
	 */
	public void loadassets_page(String pageurl){
		// Each call drops the previous WebView and builds a new one, so the old content never
		// lingers.
		removeAllViews();
		WebViewOntouch newwv = new WebViewOntouch(InitMainApplication.getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		newwv.setLayoutParams(lp);
		// Color 0 is fully transparent, so the parent shows outside the rounded corners.
		newwv.setBackgroundColor(0);
		newwv.setPadding(0, 0, 0, 0);
		newwv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		newwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		newwv.setVerticalScrollBarEnabled(true);
		addView(newwv);

		JsMain.loadPageWebviewImage(newwv, pageurl);
	}

	/**
	 * 设置 src 图片地址， 并可执行淡入动画
	 * @param url_src  图片地址
	 * @param radius_top  四个角 ，上面两个的弧度  （例如  10px  或  四个角公共使用  属性：borderRadius=   则可写成  "10px"  或   "100%"  ）
	 * @param radius_bottom  四个角 ， 下面两个的弧度
	 * @param position 当前索引标记，多图片使用 通过标记po == getTag() 判断当前需要的图片索引
	 * @param animationtime 淡入动画的时间，大于 0 时执行
	 */
	@SuppressLint("NewApi")
	public void setSrc(String url_src, String radius_top, String radius_bottom, int position, int animationtime) {

		removeAllViews();
		WebViewOntouch newwv = new WebViewOntouch(InitMainApplication.getContext());
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.setMargins(0, 0, 0, 0);
		newwv.setLayoutParams(lp);
		newwv.setBackgroundColor(0);
		newwv.setPadding(0, 0, 0, 0);
		newwv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		newwv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		newwv.setVerticalScrollBarEnabled(true);
		addView(newwv);

		// The template page loads first. The picture's page replaces it only when the tag and URL
		// checks below pass.
		JsMain.loadPageWebviewImage(newwv, "zerrors/z_webviewImage.html");

		// The tag must be an Integer. Another type throws ClassCastException. With a null tag,
		// only the template is shown. Rendering only when the tag equals position keeps a reused
		// view from showing another position's image.
		boolean istoset = false;
		if (this.getTag() != null) {
			int imagetag = (Integer) this.getTag();
			if (position == imagetag) {
				istoset = true;
			}
		}

		if (istoset) {
			// Both top corners share radius_top and both bottom corners share radius_bottom.
			// Values are CSS lengths such as "10px" or "100%".
			String style1 = "border-top-left-radius:" + radius_top + ";";
			String style2 = "border-top-right-radius:" + radius_top + ";";
			String style3 = "border-bottom-right-radius:" + radius_bottom + ";";
			String style4 = "border-bottom-left-radius:" + radius_bottom + ";";
			String otherstyle = "" + InitMainApplication.getTmpMap("Z_TEMP_OTHER_STYLE");
			String imagetype = " img { max-width: 100%; display:block; vertical-align:top; height: auto; margin:0; padding:0;}  ";
			String styles = "width:100%;height:100%;margin:0px;padding:0px; display:block; vertical-align:top; " + style1 + style2 + style3 + style4;
			String divStyle = "";
			if (HelpUtils.isnotNull(otherstyle)) {
				divStyle = otherstyle;
			}

			// The onerror handler swaps in this image when src fails. A non-empty "errorpicurl"
			// value overrides it.
			String errorpicpath = "file:///android_asset/error.png";
			if (HelpUtils.isnotNull(InitMainApplication.getValbyKey("errorpicurl"))) {
				errorpicpath = InitMainApplication.getValbyKey("errorpicurl");
			}
			System.out.println("图片地址：" + url_src);
			// 仅处理 http、https 或 file 地址的图片
			if (HelpUtils.isnotNull(url_src) && (url_src.contains("http:") || url_src.contains("https:") || url_src.contains("file:")) && !InitMainApplication.getValbyKey("serverpath").equals(url_src)) {
				// Only URLs containing "http:", "https:" or "file:" are rendered. A URL equal to
				// "serverpath" counts as no image. htmlEncode keeps quotes in the URL from ending
				// the src attribute.
				String htmls = "<!DOCTYPE HTML><html><head><style>html"
				        + ", body"
				        + "{height:100%; margin:0; padding:0;} "
				        + imagetype
				        + " </style></head><body><div style=' width:100%;height:100%; "
				        + divStyle
				        + " '>"
				        + "<img style=\""
				        + "  "
				        + styles
				        + " \" onerror=\"this.src='"
				        + errorpicpath
				        + "'\""
				        + " "
				        + " alt=\"\" src=\""
				        + TextUtils.htmlEncode(url_src)
				        + "\"></div></body></html>";

				HelpUtils.p(styles);
				HelpUtils.p(htmls);

				newwv.getSettings().setBlockNetworkImage(false);// 开启网络图片
				newwv.setHorizontalScrollBarEnabled(false);// 不显示滚动条
				newwv.setVerticalScrollBarEnabled(false);
				// 以 file: 为基址载入，页面才能显示本地图片和 assets 里的出错图
				newwv.loadDataWithBaseURL("file:///android_asset/", htmls, "text/html", "utf-8", null);
				if (animationtime > 0) {
					try {
						// The fade runs from alpha 0 to 1 over animationtime. A failure is only
						// logged, and the image stays loaded.
						Animation scalegetAnim2 = HelpAnimationUtils.getAlphaAnimation(0.0f, 1.0f, animationtime, 4);
						HelpAnimationUtils.doanimationOne(this, scalegetAnim2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

}

/*
 * Shows a splash screen from the z_splash layout: onCreate inflates it, and doInit looks up the
 * background frame, the small icon and the vertical text view, which the public setters then
 * change. Each setter checks its view for null, so a call made before onCreate has run does
 * nothing; skipPage and preload are empty here.
 */
package z.com.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;

public class SplashOnePage extends BaseActivity {

	/** 页面最底层布局 */
	private FrameLayout flImage = null;
	/** 当前位置广告标识 */
	private ImageView ivIcon = null;
	/** 垂直文字 */
	private TextView tvWord;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_splash);
		doInit();
	}

	/** 初始化 */
	private void doInit() {
		this.flImage = (FrameLayout) findViewById(R.id.fl_splash_image);
		this.ivIcon = (ImageView) findViewById(R.id.iv_splash_icon);
		this.tvWord = (TextView) findViewById(R.id.tv_splash_word);
	}

	/**
	 * 跳转页面
	 */
	protected void skipPage() {

	}

	/**
	 * 设置页面图片
	 * 
	 * @param image
	 */
	public void setImage(Drawable image) {
		if (this.flImage != null) {
			this.flImage.setBackgroundDrawable(image);
		}
	}

	/**
	 * 设置页面图片
	 * 
	 * @param resId
	 */
	public void setImage(int resId) {
		if (this.flImage != null) {
			this.flImage.setBackgroundResource(resId);
		}
	}

	/**
	 * 设置宣传文字
	 * 
	 * @param word
	 */
	public void setWord(String word) {
		if (this.tvWord != null) {
			// The text is converted by HelpUtils.str2Vertical before it is set.
			this.tvWord.setText(HelpUtils.str2Vertical(word));
		}
	}

	/**
	 * 显示广告小图标
	 */
	public void showIcon() {
		if (this.ivIcon != null) {
			this.ivIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏广告小图标
	 */
	public void hideIcon() {
		if (this.ivIcon != null) {
			// GONE, unlike INVISIBLE, also frees the icon's space in the layout.
			this.ivIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * 预加载数据
	 */
	protected void preload() {

	}
}

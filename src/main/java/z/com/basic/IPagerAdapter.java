/*
 * Builds a self-advancing banner pager. The constructor inflates one page per non-null
 * ViewPagerInfo, loading a network image through Glide or else a local drawable, and adds a
 * matching dot when a dot container is given. The handler moves the pager one page every mTime
 * milliseconds and turns back at either end. The page-change listener updates the dots and re-arms
 * the handler, so every page change, automatic or by swipe, restarts the wait. Taps report an
 * index through IClickReturn.
 */
package z.com.basic;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;

public class IPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<ImageView> mDots = new ArrayList<ImageView>();
	private Activity mActivity;
	private ViewPager mViewPager;
	private ArrayList<ViewPagerInfo> mInfos = null;
	/**
	 * Delay in milliseconds between automatic moves; the constructor always replaces this default.
	 */
	private int mTime = 2000;
	private LinearLayout mDotView;
	private IClickReturn mIterface;
	LayoutInflater inflater = null;
	private RequestManager glideRequest;

	public IPagerAdapter(Activity activity, ViewPager viewPager, LinearLayout mdotView, ArrayList<ViewPagerInfo> infos, int time, IClickReturn ic) {
		this.mViewPager = viewPager;
		this.mActivity = activity;
		this.mInfos = infos;
		this.mTime = time;
		this.mDotView = mdotView;
		this.mIterface = ic;
		glideRequest = Glide.with(activity);
		// Without infos or a pager no pages are built and nothing auto-advances, so getCount
		// returns 0.
		if (mInfos == null || mViewPager == null) {
			return;
		}
		initView();
	}

	private void initView() {
		inflater = mActivity.getLayoutInflater();
		size = mInfos.size();
		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.item_viewpage_childview, null);
			view.setClickable(true);
			// The index passed is the position in mInfos, which also counts infos skipped for
			// being null.
			view.setOnClickListener(new IOnClickListener(i));
			ImageView iv = (ImageView) view.findViewById(R.id.item_net_viewpager_image);
			ImageView localImage = (ImageView) view.findViewById(R.id.item_local_viewpager_image);
			ViewPagerInfo info = mInfos.get(i);
			if (HelpUtils.isnotNull(info)) {
				if (HelpUtils.isnotNull(info.getImageUrl())) {
					glideRequest.load(info.getImageUrl()).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(iv);
				} else if (HelpUtils.isnotNull(info.getLocalImageId())) {
					localImage.setImageResource(info.getLocalImageId());
					localImage.setVisibility(View.VISIBLE);
				}
				TextView tv = (TextView) view.findViewById(R.id.item_net_viewpager_text);
				tv.setText(HelpUtils.isnotNull(info.getImageDesc()) ? info.getImageDesc() : "");
				mViews.add(view);
				if (mDotView != null) {
					ImageView ivDot = new ImageView(mActivity);
					// Only the first dot built starts out selected.
					ivDot.setImageResource(mDots.isEmpty() ? R.drawable.dot_select : R.drawable.dot_normal);
					mDotView.addView(ivDot);
					mDots.add(ivDot);
				}
			}
		}
		// From here on size counts the pages built (one dot each), not the infos.
		size = mViews.size();

		mViewPager.setOnPageChangeListener(new IOnPageChangeListener());
		mViewPager.setPageTransformer(true, new AccordionTransformer());
		mViewPager.setCurrentItem(0);
		handler.sendEmptyMessageDelayed(1, mTime);
	}

	class IOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			if (mDotView != null) {
				for (int i = 0; i < size; i++) {
					if (i == position)
						mDots.get(i).setImageResource(R.drawable.dot_select);
					else
						mDots.get(i).setImageResource(R.drawable.dot_normal);
				}
			}
			// Removing the pending tick first keeps a single timer running, so a manual swipe also
			// delays the next automatic move by a full mTime.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, mTime);
		}
	}

	class IOnClickListener implements View.OnClickListener {
		private int index = 0;

		public IOnClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			if (mIterface != null)
				mIterface.returnPosition(index);
		}
	}

	@Override
	public int getCount() {
		return mViews != null ? mViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page view itself is the key object, which is why isViewFromObject compares by
		// identity.
		container.addView(mViews.get(position), 0);
		return mViews.get(position);
	}

	/**
	 * Page before the last automatic move; it is -1 before any move, so the first tick from page 0
	 * goes forward.
	 */
	private int prePosition = -1;
	private int curPosition = 0;
	private int go = 0;
	private int size;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// A finished screen's pager moves no more, which ends the loop with onPageSelected.
					if (mActivity.isFinishing())
						break;
					// 自动轮播：到达两端后反向滚动
					curPosition = mViewPager.getCurrentItem();
					// Trace with three pages: 0→1 and 1→2 go forward; at the end 2→1; then 1→0
					// because prePosition is above curPosition; then from 0 the sequence goes
					// forward to 1 again.
					if (curPosition != 0 && (prePosition - curPosition) >= 0) {
						if (curPosition == size - 1 || (prePosition - curPosition) > 0) {
							prePosition = curPosition;
							go = curPosition = prePosition - 1;
						}
					} else if (curPosition < size - 1) {
						prePosition = curPosition;
						go = curPosition = curPosition + 1;
					} else {
						prePosition = curPosition;
						go = curPosition = curPosition - 1;
					}
					// The handler never reposts itself; the next tick comes from onPageSelected
					// reacting to this move.
					mViewPager.setCurrentItem(go);
					break;
			}
		}
	};

	public interface IClickReturn {
		public void returnPosition(int i);
	}
}

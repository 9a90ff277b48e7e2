/*
 * A ListView subclass that follows a pull-down drag from the top of the list through a four-state
 * machine and reports refresh, paging, picture and item-click events to one registered listener.
 * Touch events pass through onTouchEvent into doActionDown, doActionMove and doActionUp. These
 * measure the drag, switch states, and on a release past the threshold flag a refresh in the
 * shared InitMainApplication.STATICMAP before calling the listener. The footer's load-more row has
 * its own state, driven by clicks, by the scroll going idle, and by the caller's onRefreshComplete
 * and onLoadMoreComplete. onScroll records the visible range, and onScrollStateChanged walks that
 * range on idle.
 */
package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.DateUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 功能：自定义支持分页加载 可以显示加载中的listview（不带刷新头）
 */
public class BListViewNohead extends ListView implements 
AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	
	/**
	 * 刷新的回调,上拉刷新,下拉分页
	 */
	private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener;
	/**
	 * Footer that holds the load-more row; it is added to the list in initLoadMoreView.
	 */
	private View mFootView;
	private int mMoveY;
	private int mStartY;
	/**
	 * True once mStartY has been taken for the current gesture; doActionUp clears it so the next
	 * gesture records a fresh start.
	 */
	private boolean mIsRecord;
	/**
	 * Finger travel is divided by this, so a 100 px drag gives an offset of 50.
	 */
	private final static int RATIO = 2;
	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mHeadProgressBar;
	private TextView mLastUpdateTextView;
	private TextView mRefreshTextview;
	/**
	 * While this is LV_LOADING, doActionMove and doActionUp ignore the gesture until
	 * onRefreshComplete resets it.
	 */
	private DListViewState mlistViewState = DListViewState.LV_NORMAL;
	/**
	 * Only LV_NORMAL lets a click or an idle scroll start a new page load.
	 */
	private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;
	private Animation animation;
	private Animation reverseAnimation;
	/**
	 * Starts at -1 so a touch before the first onScroll callback cannot start recording a pull.
	 */
	private int mFirstItemIndex = -1;
	private int mHeadViewWidth;
	/**
	 * Pull threshold: an offset above this height moves the state to LV_RELEASE_REFRESH.
	 */
	private int mHeadViewHeight;
	/**
	 * 自动分页的变量
	 */
	private View mLoadMoreView;
	private View mLoadingView;
	private TextView mLoadMoreTextView;
	
	
	/**
	 * 判断listview滑动是滑动还是滑动刷新,防冲突操作
	 */
	private boolean mBack = false;
	/**
	 * When false, onTouchEvent stops handing events to ListView for the rest of the gesture;
	 * doActionUp sets it back to true.
	 */
	private boolean isScroller = true;
	/**
	 * Only stored and read back through isHeadView and setHeadView.
	 */
	private boolean isHeadView=false;
	private enum DListViewState {
		LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
	}
	
	/**
	 * 自动分页的状态,分别表示正常,正在加载,加载结束
	 */
	private enum DListViewLoadingMore {
		/**
		 * LV_OVER keeps the footer showing loadOverText and blocks further loads until
		 * onRefreshComplete or onLoadMoreComplete(false) returns it to LV_NORMAL.
		 */
		LV_NORMAL, LV_LOADING, LV_OVER
	}
	
	/**
	 * Every callback is guarded by a null check, so with no listener set, refreshes, loads and
	 * item clicks happen silently.
	 */
	public interface OnRefreshLoadingMoreListener {
		/**
		 * 上拉刷新重新加载数据
		 */
		void onRefresh();
		/**
		 * 上拉刷新设置标注内容
		 */
		void setRefresh(TextView textView);
		/**
		 * 下拉分页自动加载更多
		 */
		void onLoadMoreAuto(AbsListView view);
		/**
		 * 点击底部拉一个隐藏按钮加载更多数据
		 */
		void onLoadMore();
		/**
		 * 设置listview滑动的时候加载图片和加载图片后设置图片
		 * @param tagPosition
		 * @param itemPosition
		 */
		public void onsetPics(int tagPosition,int itemPosition);
		/**
		 * 点击item处理功能
		 */
		public void onItemClick(AdapterView<?> parent, View view,int position, long id);
	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void setOnRefreshListener(OnRefreshLoadingMoreListener onRefreshListener) {
		this.onRefreshLoadingMoreListener = onRefreshListener;
	}

	public BListViewNohead(Context context) {
		super(context, null);
		initDragListView(context);
	}

	public BListViewNohead(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDragListView(context);
	}
	String time = "";
	public void initDragListView(Context context) {
		time = DateUtils.shortFormatDate2(System.currentTimeMillis());
		initHeadView(context);
		initLoadMoreView(context);
		// The list registers itself as its own scroll and item-click listener, so a later
		// setOnScrollListener from outside replaces onScroll and onScrollStateChanged and disables
		// the range tracking and auto load.
		setOnScrollListener(this);
		setOnItemClickListener(this);
	}
	/**
	 * 头部处理
	 */
	public void initHeadView(Context context) {
		 // The head is inflated only to reach its views; this method does not add it to the list.
		 mHeadView = LayoutInflater.from(context).inflate(
				R.layout.z_head, null);
		 mArrowImageView = (ImageView) mHeadView.findViewById(R.id.z_head_arrowImageView);
		 mArrowImageView.setMinimumWidth(60);
		 mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.z_head_progressBar);
		 mRefreshTextview = (TextView) mHeadView.findViewById(R.id.z_head_tipsTextView);
		 mLastUpdateTextView = (TextView) mHeadView.findViewById(R.id.z_head_lastUpdatedTextView);
		 // 下拉超过头部高度（按 RATIO 折算）才算松开刷新
		 measureView(mHeadView);
		 // Measured once at construction and used as the pull threshold in doActionMove.
		 mHeadViewHeight = mHeadView.getMeasuredHeight();

		initAnimation();
	}
	/**
	 * 自动分页处理
	 * @param context
	 */
	private void initLoadMoreView(Context context) {
		// Inflated with a null root, so the layout_ attributes of the footer's root element are
		// not applied.
		mFootView = LayoutInflater.from(context)
				.inflate(R.layout.z_footer, null);
		mLoadMoreView = mFootView.findViewById(R.id.z_load_more_view);
		mLoadMoreTextView = (TextView) mFootView
				.findViewById(R.id.z_load_more_tv);
		mLoadingView = mFootView
				.findViewById(R.id.z_loading_layout);
		mLoadMoreView.setOnClickListener(this);
		// Called from the constructor, so the footer exists before any adapter is set.
		addFooterView(mFootView);
	}

	private void initAnimation() {
		// Turns the arrow half a turn around its own centre in 250 ms; fillAfter keeps the final
		// angle after the animation ends.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(250);
		reverseAnimation.setFillAfter(true);
	}
	

	/**
	 * With no layout params, the view is treated as full width and wrap-content height. A positive
	 * fixed height is measured exactly, and anything else is measured unbounded so the view
	 * reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * touch handle触摸处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stays true when super is skipped or throws, so the event is still consumed.
		boolean result = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			doActionDown(ev); // 按下listView
			break;
		case MotionEvent.ACTION_UP:
			doActionUp(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMove(ev);
			break;
		}
		if (isScroller) {
			try {
				// Exceptions from ListView's own handling are printed and swallowed, leaving
				// result as true.
				result = super.onTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 按下时记录起始位置
	 */
	void doActionDown(MotionEvent event) {

		// Recording starts only when the first visible item is index 0, that is, when the list is
		// at its top.
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			mIsRecord = true;
		}
	}

	void doActionMove(MotionEvent event) {
		mMoveY = (int) event.getY();
		// Also recording on move lets a drag that began mid-list start measuring once it reaches
		// the top.
		if (!mIsRecord && mFirstItemIndex == 0) {
			mStartY = (int) event.getY();
			mIsRecord = true;
		}
		if (mIsRecord && mlistViewState != DListViewState.LV_LOADING) {
			// Example: start 100, move 400 gives offset 150; with a head height of 120,
			// LV_PULL_REFRESH becomes LV_RELEASE_REFRESH.
			int offset = (mMoveY - mStartY) / RATIO;
			switch (mlistViewState) {
			case LV_NORMAL:
				if (offset > 0) {
					switchViewState(DListViewState.LV_PULL_REFRESH);
				}
				break;
			case LV_PULL_REFRESH:
				// Keeps the list pinned to its first row while the pull is being tracked.
				setSelection(0);
				if (offset < 0) {
					// Dragging back above the start point cancels the pull and stops ListView
					// scrolling for the rest of this touch.
					isScroller = false;
					switchViewState(DListViewState.LV_NORMAL);
					Log.e("jj","isScroller="+isScroller);
				} else if (offset > mHeadViewHeight) {
					switchViewState(DListViewState.LV_RELEASE_REFRESH);
				}
				break;

			case LV_RELEASE_REFRESH:
				setSelection(0);
				if (offset >= 0 && offset <= mHeadViewHeight) {
					// mBack notes that the drag came back under the threshold; doActionUp clears
					// it.
					mBack = true;
					switchViewState(DListViewState.LV_PULL_REFRESH);
				} else if (offset < 0) {
					switchViewState(DListViewState.LV_NORMAL);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 移动松开鼠标超过一定范围后松开响应操作
	 * 
	 * @param event
	 */
	public void doActionUp(MotionEvent event) {
		mIsRecord = false;
		isScroller = true;
		mBack = false;
		if (mlistViewState != DListViewState.LV_LOADING) {
			switch (mlistViewState) {
			case LV_PULL_REFRESH:
				// Released before the threshold, so no refresh happens.
				switchViewState(DListViewState.LV_NORMAL);
				break;
			case LV_RELEASE_REFRESH:
				// The "yes" flag makes onScrollStateChanged skip picture callbacks until
				// onRefreshComplete writes "no".
				InitMainApplication.STATICMAP
				.put("IS_LISTVIEW_DOING_OF_REFRESH_ING", "yes");
			InitMainApplication.STATICMAP
				.put("IS_LOADFIRST_OFPAGE_DATAS", true);
				switchViewState(DListViewState.LV_LOADING);
				// The listener first fills the last-updated text and then reloads.
				setRefresh();
				onRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切换状态
	 * 
	 * @param state
	 */
	private void switchViewState(DListViewState state) {
		switch (state) {
		case LV_NORMAL:
			mArrowImageView.clearAnimation();
			mArrowImageView.setImageResource(R.drawable.z_refresh_arrow);
			break;
		case LV_LOADING:
			Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");
			mHeadProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mRefreshTextview.setText("载入中...");
			break;
		default:
			// 下拉、松开刷新：没有显示刷新头，只记下状态
			break;
		}
		mlistViewState = state;
	}

	private void setRefresh() {

		if (onRefreshLoadingMoreListener != null) {
			onRefreshLoadingMoreListener.setRefresh(mLastUpdateTextView);
		}
	}
	
	/**
	 * 下拉刷新重新加载全部数据
	 */
	private void onRefresh() {
		if (onRefreshLoadingMoreListener != null) {
			onRefreshLoadingMoreListener.onRefresh();
		}
	}

	/**
	 * The caller must invoke this when a refresh ends, or the state stays LV_LOADING and later
	 * pulls are ignored. It also resets the footer to LV_NORMAL, even from LV_OVER.
	 */
	public void onRefreshComplete() {
		switchViewState(DListViewState.LV_NORMAL);
		InitMainApplication.STATICMAP
			.put("IS_LISTVIEW_DOING_OF_REFRESH_ING", "no");
		InitMainApplication.STATICMAP
			.put("IS_LOADFIRST_OFPAGE_DATAS", true);
		updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
	}
	
	/**
	 * 加载更多完成
	 * 
	 * @param loadOver
	 *            是否已全部加载完毕
	 */
	public void onLoadMoreComplete(boolean loadOver) {
		if (loadOver) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
		} else {
			updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
		}

	}
	/**
	 * 设置自动加载中
	 */
	public void setonautoLoadMoreLoading(){
		// Marks the footer as loading so clicks and idle scrolls start no further load until
		// onLoadMoreComplete.
		updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
	}
	
	/**
	 * 更新状态
	 * @param state
	 */
	private void updateLoadMoreViewState(DListViewLoadingMore state) {
		switch (state) {
		case LV_NORMAL:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText("查看更多");
			break;
		case LV_LOADING://加载更多
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setVisibility(View.GONE);
			// Both loading and over remove the first-page flag, so the flag set by a refresh lasts
			// only until the first page load.
			if(InitMainApplication.STATICMAP
					.get("IS_LOADFIRST_OFPAGE_DATAS") != null){
				InitMainApplication.STATICMAP
				.remove("IS_LOADFIRST_OFPAGE_DATAS");
			}
			break;
		case LV_OVER:
			mLoadingView.setVisibility(View.GONE);
			mLoadMoreTextView.setVisibility(View.VISIBLE);
			mLoadMoreTextView.setText(loadOverText);
			if(InitMainApplication.STATICMAP
					.get("IS_LOADFIRST_OFPAGE_DATAS") != null){
				InitMainApplication.STATICMAP
				.remove("IS_LOADFIRST_OFPAGE_DATAS");
			}
			break;
		}
		loadingMoreState = state;
	}
	/**
	 * Read only when LV_OVER is applied; changing it later does not update text already shown.
	 */
	String loadOverText = "加载完毕";
	/**
	 * 设置显示的加载完毕字数
	 */
	public void setLoadOverText(String text){
		loadOverText = text;
	}
	/**
	 * Set by onScroll as the first visible position and the position after the last visible one.
	 */
	int start_index = 0;//滑动控制的开始和结束位置
	int end_index = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//处理滑动过程自定义处理东东
		InitMainApplication.STATICMAP
			.put("IS_SCROLLING_DOINGS", true);
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Default offset subtracted from each visible position; a SCROLL_HOWCOUNT_OFFSET entry
			// in the map overrides it and must hold an Integer for the cast.
			int BEGINOFOFFSET = 1000;//开始和结束位置偏移量
			if(InitMainApplication.STATICMAP
					.get("SCROLL_HOWCOUNT_OFFSET") != null){
				BEGINOFOFFSET = (Integer) InitMainApplication.STATICMAP
						.get("SCROLL_HOWCOUNT_OFFSET");//从全局map中获取偏移量
			}
			if(start_index >= 0 && (InitMainApplication.STATICMAP
					.get("IS_LISTVIEW_DOING_OF_REFRESH_ING")== null ||
					!InitMainApplication.STATICMAP
					.get("IS_LISTVIEW_DOING_OF_REFRESH_ING").equals("yes"))){//未在刷新时才处理
				
				// Example: visible 5 to 9 with offset 2 calls onsetPics with 3 through 7; with the
				// default 1000, every result is negative and clamps to 0. start_index ends equal
				// to end_index, so a second idle without scrolling makes no calls.
				while (start_index < end_index) {			
					int tagposition = start_index - BEGINOFOFFSET;
					int itmeposition = start_index - BEGINOFOFFSET;
					if(tagposition < 0 || itmeposition < 0){
						tagposition = 0;
						itmeposition = 0;
					}
					if (onRefreshLoadingMoreListener != null) {
						onRefreshLoadingMoreListener.onsetPics(tagposition, itmeposition);
					}
					start_index ++;
				}
				InitMainApplication.STATICMAP
					.remove("IS_SCROLLING_DO_DATAING");//去除这个滑动过程中的判定
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL://触摸
			break;
		case SCROLL_STATE_FLING://惯性滑动
			break;
		default:
			break;
		}
		
		
		// Auto load is requested on every idle while the footer is LV_NORMAL, wherever the list
		// is; the listener receives the view to decide.
		if (onRefreshLoadingMoreListener != null) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				if (loadingMoreState == DListViewLoadingMore.LV_NORMAL) {
					if(InitMainApplication.STATICMAP
							.get("IS_LOADFIRST_OFPAGE_DATAS") != null){
						InitMainApplication.STATICMAP
						.remove("IS_LOADFIRST_OFPAGE_DATAS");
					}
					onRefreshLoadingMoreListener.onLoadMoreAuto(view);
				}
			}
		}
	}


	/**
	 * 记录当前可见项的范围
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Read by the touch handlers to tell whether the list is at its top.
		mFirstItemIndex = firstVisibleItem;	
		start_index = firstVisibleItem;//开始参数
		end_index = firstVisibleItem + visibleItemCount;//结束参数

	}
	/**
	 * 点击更多
	 */
	@Override
	public void onClick(View v) {
		// Clicks on the load-more row are ignored while a load is running or after LV_OVER.
		if (onRefreshLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL) {
			updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
			if(InitMainApplication.STATICMAP
					.get("IS_LOADFIRST_OFPAGE_DATAS") != null){
				InitMainApplication.STATICMAP
				.remove("IS_LOADFIRST_OFPAGE_DATAS");
			}
			onRefreshLoadingMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves a long press unconsumed.
		return false;
	}
	/**
	 * 点击item交给回调处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (onRefreshLoadingMoreListener != null) {
			// Item clicks are forwarded unchanged to the listener.
			onRefreshLoadingMoreListener.onItemClick(parent, view, position, id);
		}
		
	}
	public boolean isHeadView() {
		return isHeadView;
	}
	public void setHeadView(boolean isHeadView) {
		this.isHeadView = isHeadView;
	}

}

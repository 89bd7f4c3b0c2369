/*
 * A ListView with a pull-down refresh header and a load-more footer. The header is built in code,
 * measured, and hidden by a top padding equal to minus its height. Touch events drive a state
 * machine (NONE, PULL, RELEASE, REFRESHING): whenMove turns finger travel into header padding, and
 * refreshHeaderViewByState applies padding and text for each state. Stopping the scroll with the
 * last row visible calls onLoad. The host must then call onLoadComplete and setResultSize, and
 * after a refresh it must call onRefreshComplete, before the next load or refresh can start.
 */
package com.prirotra.ycm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirotra.ycm.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（下拉刷新提示）总在列表的第0行，所以条目点击的position比数据下标大1。
 * 尾部从getFooterLayoutRes()给出的布局生成，其中要有loadFull/noData/more/loading四个控件。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉刷新的状态
	private static final int NONE = 0;		// 正常
	private static final int PULL = 1;		// 下拉中，松开不刷新
	private static final int RELEASE = 2;	// 下拉够了，松开刷新
	private static final int REFRESHING = 3;	// 刷新中

	// 拉动距离与头部移动距离之比
	private static final int RATIO = 3;
	// 超过头部高度多少像素后松开才刷新
	private static final int SPACE = 20;

	// 每页条数：结果数小于它说明已全部加载
	private static final int PAGE_SIZE = 10;

	// 头部
	protected LinearLayout header;
	private TextView tip;
	private TextView lastUpdate;
	private ProgressBar refreshing;
	/**
	 * Height of the header's content row, measured unconstrained; a top padding of minus this
	 * value hides the header fully. onRefreshComplete measures it again.
	 */
	private int headerContentHeight;

	// 尾部
	protected View footer;
	protected TextView loadFull;
	protected TextView noData;
	protected TextView more;
	protected ProgressBar loading;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	/**
	 * Kept current by onScroll; 0 means the header row is the first visible row, the only position
	 * from which a pull is recorded.
	 */
	private int firstVisibleItem;
	private boolean isRecorded;	// 本次按下时列表在顶部，记录了起点
	private int startY;
	/**
	 * Only the touch handling, startLoading, setRefreshEnable and onRefreshComplete change this.
	 */
	private int state = NONE;

	/**
	 * While true, ifNeedLoad ignores scrolling, so onLoad is not called a second time before
	 * onLoadComplete.
	 */
	private boolean isLoading;			// 正在加载更多
	private boolean isLoadFull;			// 已全部加载
	protected boolean loadEnable = true;	// 是否允许加载更多
	private boolean refreshEnable = true;	// 是否允许下拉刷新

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 尾部布局，子类可换成自己的布局（控件id要相同）
	 */
	protected int getFooterLayoutRes() {
		return R.layout.auto_listview_footer;
	}

	private void initView(Context context) {
		header = createHeader(context);
		// The header is measured before it is attached because its height sets the hiding padding;
		// passing false as the last argument of addHeaderView makes the header row unselectable.
		measureView(header);
		headerContentHeight = header.getMeasuredHeight();
		topPadding(-headerContentHeight);
		addHeaderView(header, null, false);

		// A subclass layout must contain all four ids; a missing one leaves its field null, and
		// the setVisibility calls below then throw.
		footer = LayoutInflater.from(context).inflate(getFooterLayoutRes(), this, false);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);
		more = (TextView) footer.findViewById(R.id.more);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		loadFull.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		more.setVisibility(View.GONE);
		loading.setVisibility(View.GONE);
		// The footer starts with all four children hidden; setResultSize or ifNeedLoad later shows
		// one of them.
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	// 头部：进度圈 + 提示文字 + 最近更新时间
	private LinearLayout createHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// 10 dp in pixels, e.g. 20 px at density 2.0.
		int pad = (int) (10 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);

		refreshing = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		refreshing.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = pad;
		content.addView(refreshing, lp);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		tip = new TextView(context);
		tip.setTextColor(Color.GRAY);
		tip.setTextSize(14);
		tip.setText("下拉刷新");
		lastUpdate = new TextView(context);
		lastUpdate.setTextColor(Color.GRAY);
		lastUpdate.setTextSize(12);
		lastUpdate.setVisibility(View.GONE);
		texts.addView(tip);
		texts.addView(lastUpdate);
		content.addView(texts);

		layout.addView(content);
		return layout;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 是否允许上拉加载更多；不允许时去掉尾部
	 */
	public void setLoadEnable(boolean loadEnable) {
		this.loadEnable = loadEnable;
		// The footer is removed before it is added again, so a repeated call with true does not
		// add it twice.
		this.removeFooterView(footer);
		if (loadEnable) {
			addFooterView(footer, null, false);
		}
	}

	/**
	 * 是否允许下拉刷新。头部仍留在列表里（占第0行），只是不再被拉出。
	 */
	public void setRefreshEnable(boolean refreshEnable) {
		this.refreshEnable = refreshEnable;
		// Disabling refresh also collapses a header that was showing a refresh.
		if (!refreshEnable) {
			state = NONE;
			refreshHeaderViewByState();
		}
	}

	/**
	 * 代码发起的加载：显示刷新中的头部，但不回调onRefresh。以onRefreshComplete结束。
	 */
	public void startLoading() {
		if (!refreshEnable) {
			return;
		}
		// REFRESHING also makes ifNeedLoad return early, so load-more stays blocked until
		// onRefreshComplete.
		state = REFRESHING;
		refreshHeaderViewByState();
	}

	// 下拉刷新回调
	public void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	// 加载更多回调
	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	/**
	 * 刷新结束：收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		lastUpdate.setText("最近更新：" + time);
		lastUpdate.setVisibility(View.VISIBLE);
		// 显示了时间的头部更高，重新量过才能整个收起
		measureView(header.getChildAt(0));
		headerContentHeight = header.getChildAt(0).getMeasuredHeight();
		state = NONE;
		refreshHeaderViewByState();
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadComplete() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	/**
	 * 告诉列表本次得到的结果数，据此更新尾部：
	 * 0 —— 没有更多（列表为空时显示“暂无数据”，否则显示“已加载全部”）；
	 * 小于每页条数 —— 已加载全部；其它 —— 还可以加载更多。
	 */
	public void setResultSize(int resultSize) {
		loading.setVisibility(View.GONE);
		// This is set before the loadEnable check. Example: 7 results sets it to true, shows
		// loadFull and stops further onLoad calls; 10 results leaves it false and shows "more".
		isLoadFull = resultSize < PAGE_SIZE;
		if (!loadEnable) {
			// 不分页的列表，尾部不显示任何提示
			loadFull.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			return;
		}
		if (resultSize == 0) {
			more.setVisibility(View.GONE);
			// A result of 0 shows noData only when the list holds no data rows at all; otherwise
			// the earlier pages stay and loadFull is shown.
			if (getDataCount() == 0) {
				noData.setVisibility(View.VISIBLE);
				loadFull.setVisibility(View.GONE);
			} else {
				noData.setVisibility(View.GONE);
				loadFull.setVisibility(View.VISIBLE);
			}
		} else if (resultSize < PAGE_SIZE) {
			loadFull.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
		} else {
			loadFull.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
		}
	}

	// 数据条数（不含头部和尾部）
	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Once headers or footers are added, ListView wraps the adapter, and the wrapped count
		// includes them. E.g. 12 data rows plus header and footer gives 14 - 1 - 1 = 12.
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ifNeedLoad(view, scrollState);
	}

	// 滚到底部停下时加载更多
	private void ifNeedLoad(AbsListView view, int scrollState) {
		if (!loadEnable || isLoading || isLoadFull || state == REFRESHING) {
			return;
		}
		// getCount includes the footer, so the last position is the footer row: the load fires
		// only when the footer is on screen and scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			isLoading = true;
			more.setVisibility(View.GONE);
			loadFull.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the list is not at the top when the finger goes down, whenMove records the start
			// later, once the header row scrolls into view.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Letting go in PULL springs the header back. Letting go in RELEASE starts the refresh
			// and calls the listener once. NONE and REFRESHING are left as they are.
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		}
		// The event always reaches ListView as well, so the list still scrolls and items can still
		// be tapped during a pull.
		return super.onTouchEvent(ev);
	}

	// 拉动时根据距离切换状态并移动头部
	private void whenMove(MotionEvent ev) {
		if (!refreshEnable) {
			return;
		}
		if (!isRecorded) {
			// 按下时不在顶部，滑到顶部后从此处开始计算
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			return;
		}
		// Finger travel is divided by RATIO: dragging 300 px down gives space 100.
		int space = ((int) ev.getY() - startY) / RATIO;
		// With a 60 px header and space 100, padding is 40: the header is fully shown with 40 px
		// of gap above it.
		int padding = space - headerContentHeight;
		switch (state) {
		case NONE:
			// NONE only switches to PULL here; the padding follows on the next move event.
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(padding);
			// The release threshold is the header height plus SPACE, e.g. space above 80 for a 60
			// px header.
			if (space > headerContentHeight + SPACE) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(padding);
			// A space exactly equal to the threshold keeps RELEASE, so the state does not flicker
			// at the boundary.
			if (space > 0 && space < headerContentHeight + SPACE) {
				state = PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	// 根据当前状态更新头部
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			// Only NONE and REFRESHING set the padding here; during PULL and RELEASE whenMove sets
			// it from the finger.
			topPadding(-headerContentHeight);
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			break;
		case PULL:
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			break;
		case RELEASE:
			tip.setText("松开刷新");
			refreshing.setVisibility(View.GONE);
			break;
		case REFRESHING:
			topPadding(0);
			tip.setText("正在刷新...");
			refreshing.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		header.invalidate();
	}

	// 量出头部的高度
	private void measureView(View child) {
		// The inner content row has no layout params when it is measured, so MATCH_PARENT width
		// and WRAP_CONTENT height are assumed.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is unspecified with size 0, so the width is unconstrained. The height
		// is unconstrained too unless the params give a positive fixed height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 下拉刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 上拉加载更多
	 */
	public interface OnLoadListener {
		void onLoad();
	}
}

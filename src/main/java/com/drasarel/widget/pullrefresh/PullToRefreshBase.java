package com.drasarel.widget.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A refreshable view between a header and a footer that lie hidden outside the bounds. Pulling
 * the view down at its top (or, in Mode.BOTH, up at its bottom) scrolls the header (footer) in;
 * released past its height it stays shown and the listener is called, until
 * onRefreshComplete. While refreshing, getScrollY() is negative for a pull from the start and
 * positive for one from the end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Sets the label shown under the state text of both the header and the footer.
	 */
	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			showState(state);
		}
	}

	private static final String[] HEADER_TEXTS = { "下拉刷新", "松开刷新", "正在刷新..." };

	private static final String[] FOOTER_TEXTS = { "上拉加载更多", "松开加载", "正在加载..." };

	private static final int STATE_PULL = 0;

	private static final int STATE_RELEASE = 1;

	private static final int STATE_REFRESHING = 2;

	protected T refreshableView;

	private TextView header;

	private TextView footer;

	private int loadingHeight;

	private Mode mode = Mode.PULL_FROM_START;

	private OnRefreshListener<T> onRefreshListener;

	private LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy();

	private CharSequence lastUpdatedLabel;

	private int state = STATE_PULL;

	private int touchSlop;

	private float startY;

	private boolean dragging;

	private boolean pullFromStart;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = createLoadingView(context);
		footer = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		addViewInternal(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				loadingHeight));
		addViewInternal(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1f));
		addViewInternal(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				loadingHeight));
		// The negative padding puts header and footer just outside the bounds.
		setPadding(0, -loadingHeight, 0, -loadingHeight);
		showState(STATE_PULL);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	/**
	 * Adds to this layout itself, past a subclass's addView.
	 */
	private void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public void onRefreshComplete() {
		scrollTo(0, 0);
		showState(STATE_PULL);
	}

	private void showState(int state) {
		this.state = state;
		String label = lastUpdatedLabel == null ? "" : "\n" + lastUpdatedLabel;
		header.setText(HEADER_TEXTS[state] + label);
		footer.setText(FOOTER_TEXTS[state] + label);
	}

	/**
	 * Starts a drag when the finger has moved past the touch slop towards a side that the
	 * refreshable view cannot scroll any further and the mode allows.
	 */
	private boolean checkDragStart(float y) {
		float dy = y - startY;
		if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
			pullFromStart = true;
		} else if (dy < -touchSlop && mode == Mode.BOTH && !refreshableView.canScrollVertically(1)) {
			pullFromStart = false;
		} else {
			return false;
		}
		dragging = true;
		startY = y;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDragStart(event.getY());
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || checkDragStart(event.getY())) {
				int distance = (int) (event.getY() - startY) / 2;
				int scrollY = pullFromStart ? Math.min(0, -distance) : Math.max(0, -distance);
				scrollTo(0, scrollY);
				showState(Math.abs(scrollY) >= loadingHeight ? STATE_RELEASE : STATE_PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (Math.abs(getScrollY()) >= loadingHeight) {
					scrollTo(0, pullFromStart ? -loadingHeight : loadingHeight);
					showState(STATE_REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh(this);
					}
				} else {
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return false;
	}
}

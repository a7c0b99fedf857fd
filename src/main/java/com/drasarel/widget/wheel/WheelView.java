package com.drasarel.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.drasarel.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: the adapter's current item sits in the middle band, with its neighbours above
 * and below. Dragging or flinging moves through the items; the item nearest the middle becomes
 * the current one, and each change is reported to the changing listeners.
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter viewAdapter;

	private int visibleItems = 5;

	private int currentItem = 0;

	/**
	 * Pixels the items are moved up from the resting place of the current item, always within
	 * half an item.
	 */
	private int scrollOffset = 0;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Scroller scroller;

	private VelocityTracker velocityTracker;

	private float lastY;

	private int lastScrollY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		paint.setTextAlign(Paint.Align.CENTER);
		// A light face of its own, so its black and grey items read on any sheet.
		setBackgroundColor(Color.WHITE);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * A current item past the new adapter's end moves to its last item.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		viewAdapter = adapter;
		scroller.forceFinished(true);
		scrollOffset = 0;
		int count = getItemsCount();
		if (currentItem >= count) {
			changeItem(Math.max(0, count - 1));
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private float getTextSizePx() {
		int sp = viewAdapter == null ? 24 : viewAdapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
				.getDisplayMetrics());
	}

	private int getItemHeight() {
		return (int) (getTextSizePx() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(getTextSizePx());
		float width = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			CharSequence text = viewAdapter.getItemText(i);
			if (text != null) {
				width = Math.max(width, paint.measureText(text.toString()));
			}
		}
		int w = (int) width + getItemHeight() + getPaddingLeft() + getPaddingRight();
		int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setTextSize(getTextSizePx());

		// The middle band marks the current item.
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);

		float baseline = (paint.descent() + paint.ascent()) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			CharSequence text = index >= 0 && index < getItemsCount() ? viewAdapter
					.getItemText(index) : null;
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(text.toString(), x, centerY + i * itemHeight - scrollOffset
						- baseline, paint);
			}
		}
	}

	/**
	 * Moves the items up by dy pixels (down if negative), changing the current item whenever
	 * another one comes nearer to the middle. The first and the last item stop the wheel.
	 */
	private void scrollWheel(int dy) {
		int itemHeight = getItemHeight();
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollOffset += dy;
		int index = currentItem;
		while (scrollOffset > itemHeight / 2 && index < count - 1) {
			scrollOffset -= itemHeight;
			index++;
		}
		while (scrollOffset < -itemHeight / 2 && index > 0) {
			scrollOffset += itemHeight;
			index--;
		}
		if (index == 0 && scrollOffset < 0 || index == count - 1 && scrollOffset > 0) {
			scrollOffset = 0;
			scroller.forceFinished(true);
		}
		changeItem(index);
		invalidate();
	}

	/**
	 * Brings the current item back to rest in the middle.
	 */
	private void settle() {
		if (scrollOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollOffset, 200);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (lastY - event.getY());
			lastY -= dy;
			scrollWheel(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			ViewConfiguration config = ViewConfiguration.get(getContext());
			velocityTracker.computeCurrentVelocity(1000, config.getScaledMaximumFlingVelocity());
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > config.getScaledMinimumFlingVelocity()) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, -velocity, 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollWheel(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				settle();
			} else {
				invalidate();
			}
		}
	}
}

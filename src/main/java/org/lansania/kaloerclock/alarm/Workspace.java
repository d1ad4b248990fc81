/*
 * Children are measured at the workspace width and laid out side by side, so page i starts at i
 * times the width. A touch becomes a drag once it moves past the touch slop. While dragging, the
 * view scrolls with the finger, and on release it snaps to the nearest page, animated by the
 * Scroller that computeScroll steps through on each frame.
 */
package org.lansania.kaloerclock.alarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import org.lansania.kaloerclock.compat.MotionEventCompat;

/**
 * A horizontally paged view group: each child is one page as wide as the workspace. A sideways
 * swipe or scrollToNextPage() moves to another page, and the PageChangeListener hears of it.
 */
public class Workspace extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private PageChangeListener pageChangeListener;
	/**
	 * Index of the page snapped to last; onLayout scrolls back to it.
	 */
	private int currentPage;
	private int activePointerId;
	/**
	 * X of the previous event, used to turn finger movement into scroll deltas.
	 */
	private float lastX;
	private boolean dragging;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public int getPageCount() {
		return getChildCount();
	}

	public void setPageChangeListener(PageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** Moves to the next page, from the last one back to the first. */
	public void scrollToNextPage() {
		if (getPageCount() > 0)
			snapToPage((currentPage + 1) % getPageCount());
	}

	private void snapToPage(int page) {
		// The page is clamped, so with 3 pages a request for 5 goes to page 2; with no pages the
		// bound is -1, which is clamped to 0.
		page = Math.max(0, Math.min(page, getPageCount() - 1));
		int dx = page * getWidth() - getScrollX();
		// The duration in ms equals the distance in pixels, capped at 600. From scrollX 1000 to
		// page 1 of width 720, the view moves -280 px over 280 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 600));
		invalidate();
		if (page != currentPage) {
			currentPage = page;
			if (pageChangeListener != null)
				pageChangeListener.onPageChanged(page);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps frames coming until the animation ends.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The height is left free, so the tallest child sets the workspace height within the
			// parent's limits.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// An animation in flight is left alone; otherwise the current page is realigned after a
		// size change.
		if (scroller.isFinished())
			scrollTo(currentPage * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int index = MotionEventCompat.findPointerIndex(event, activePointerId);
			// A move past the slop in either direction turns on dragging, and from then on the
			// touch events go to onTouchEvent.
			if (index >= 0 && Math.abs(MotionEventCompat.getX(event, index) - lastX) > touchSlop) {
				dragging = true;
				lastX = MotionEventCompat.getX(event, index);
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = MotionEventCompat.findPointerIndex(event, activePointerId);
		// A lost pointer falls back to index 0.
		float x = MotionEventCompat.getX(event, index < 0 ? 0 : index);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left raises scrollX, showing the pages to the right.
			scrollBy((int) (lastX - x), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Rounds to the nearest page by the centre: width 720 and scrollX 1000 give
			// (1000+360)/720 = 1. A zero width keeps the current page.
			snapToPage(getWidth() == 0 ? currentPage : (getScrollX() + getWidth() / 2) / getWidth());
			break;
		}
		lastX = x;
		return true;
	}
}

// Stand-in for the SlidingMenu library view: child 0 is the menu behind, child 1 the content that slides aside to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

	/** A swipe opens the menu only from the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnClosedListener {
		void onClosed();
	}

	private final int touchSlop;
	private final int edgeWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private Drawable shadow;
	private int shadowWidth;
	private OnClosedListener onClosedListener;
	private ValueAnimator animator;
	private float downX, downY, startOffset;
	private boolean dragging;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setShadowWidth(int width) {
		shadowWidth = width;
		invalidate();
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	/** Opens the menu when the content is shown, else shows the content again. */
	public void toggle(boolean animate) {
		slideTo(!menuShowing, animate);
	}

	private View menu() {
		return getChildAt(0);
	}

	private View content() {
		return getChildAt(1);
	}

	/** The menu takes the width less a strip where the content stays in sight. */
	private int menuWidth() {
		// The strip of content left in sight is fixed here at a fifth of the width or 48 dp,
		// whichever is larger; the library's view takes it from setBehindOffset or its
		// behindOffset attribute.
		return getWidth() - Math.max(getWidth() / 5, edgeWidth);
	}

	private float offset() {
		return content() == null ? 0 : content().getTranslationX();
	}

	private void setOffset(float x) {
		if (content() == null)
			return;
		content().setTranslationX(Math.max(0, Math.min(menuWidth(), x)));
		menu().setVisibility(content().getTranslationX() > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	private void slideTo(boolean show, boolean animate) {
		if (animator != null)
			animator.cancel();
		menuShowing = show;
		if (!animate || content() == null) {
			setOffset(show ? menuWidth() : 0);
			settled();
			return;
		}
		animator = ValueAnimator.ofFloat(offset(), show ? menuWidth() : 0);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				if (!cancelled)
					settled();
			}
		});
		animator.start();
	}

	private void settled() {
		if (!menuShowing && onClosedListener != null)
			onClosedListener.onClosed();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int menuWidth = width - Math.max(width / 5, edgeWidth);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (menu() != null)
			menu().measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), exactHeight);
		if (content() != null)
			content().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
		if (animator == null && !dragging)
			setOffset(menuShowing ? menuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float x = offset();
		if (shadow != null && shadowWidth > 0 && x > 0) {
			shadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
			shadow.draw(canvas);
		}
	}

	/** Whether a swipe starting at x may open the hidden menu. */
	private boolean mayOpenFrom(float x) {
		return slidingEnabled && !menuShowing && (touchModeAbove == TOUCHMODE_FULLSCREEN || x < edgeWidth);
	}

	/** While the menu shows, a tap on the content closes it; a horizontal swipe moves the content. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = offset();
			dragging = false;
			return menuShowing && downX >= startOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (menuShowing ? slidingEnabled && dx < 0 : dx > 0 && mayOpenFrom(downX))) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return menuShowing ? downX >= startOffset : mayOpenFrom(downX);
		case MotionEvent.ACTION_MOVE:
			if (!dragging && slidingEnabled && Math.abs(dx) > touchSlop)
				dragging = true;
			if (dragging) {
				if (animator != null)
					animator.cancel();
				setOffset(startOffset + dx);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Only where the content stopped decides the result: past half the menu width the menu
			// opens, else it closes; the library's view also takes the swipe's speed into account.
			if (dragging)
				slideTo(offset() > menuWidth() / 2, true);
			else if (menuShowing && downX >= startOffset)
				slideTo(false, true);
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				slideTo(menuShowing, true);
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}

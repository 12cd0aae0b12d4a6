// Stand-in for ListViewAnimations' SwipeDismissListViewTouchListener (old com.haarman package): a row dragged sideways past a third of its width slides out and is reported dismissed.
package com.haarman.listviewanimations.itemmanipulation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Works on events from the list or from any view inside a row (rows that take their own touches
 * get this listener too), locating the row by screen position.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnBeforeStartSwipe {
		boolean shouldEnableSwipe(int position, View view);
	}

	private final AbsListView listView;
	private final OnDismissCallback callback;
	private final int slop;
	private final List<Integer> pendingDismisses = new ArrayList<Integer>();
	private final Set<Integer> editTextIds = new HashSet<Integer>();
	private OnBeforeStartSwipe beforeSwipeListener;
	protected boolean paused;
	private View row;
	private int position;
	private float downX, downY;
	private boolean swiping;

	public SwipeDismissListViewTouchListener(AbsListView listView, OnDismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		slop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
	}

	/** Edit fields in the rows: one that a swipe starts on gives up its focus. */
	public void addEditTextIds(int... ids) {
		for (int id : ids)
			editTextIds.add(id);
	}

	public void setBeforeSwipeListner(OnBeforeStartSwipe listener) {
		beforeSwipeListener = listener;
	}

	/** Positions that slide out now and are reported once the slide ends. */
	public List<Integer> getmPendingDismisses() {
		return pendingDismisses;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down passed up from a child to its row reaches this listener again: same result.
			swiping = false;
			row = paused || !pendingDismisses.isEmpty() ? null : rowAt((int) ev.getRawX(), (int) ev.getRawY());
			position = row == null ? AbsListView.INVALID_POSITION : listView.getPositionForView(row);
			downX = ev.getRawX();
			downY = ev.getRawY();
			return false;
		case MotionEvent.ACTION_MOVE:
			if (row == null || position == AbsListView.INVALID_POSITION)
				return false;
			float dx = ev.getRawX() - downX;
			if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getRawY() - downY)) {
				if (beforeSwipeListener != null && !beforeSwipeListener.shouldEnableSwipe(position, row)) {
					row = null;
					return false;
				}
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				if (editTextIds.contains(v.getId()))
					v.clearFocus();
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				v.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (!swiping)
				return false;
			row.setTranslationX(dx);
			row.setAlpha(Math.max(0f, 1f - Math.abs(dx) / row.getWidth()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				row = null;
				return false;
			}
			float distance = ev.getRawX() - downX;
			// Only distance decides here, so a short fast fling springs back; the library's
			// listener also dismisses on fling speed.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(distance) > row.getWidth() / 3)
				dismiss(row, position, distance > 0);
			else
				row.animate().translationX(0).alpha(1).setListener(null);
			swiping = false;
			row = null;
			return true;
		default:
			return false;
		}
	}

	private View rowAt(int rawX, int rawY) {
		Rect rect = new Rect();
		int[] location = new int[2];
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			child.getLocationOnScreen(location);
			rect.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
			if (rect.contains(rawX, rawY))
				return child;
		}
		return null;
	}

	private void dismiss(final View view, final int dismissPosition, boolean right) {
		pendingDismisses.add(dismissPosition);
		view.animate().translationX(right ? view.getWidth() : -view.getWidth()).alpha(0)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The row is put back in place and reported on its own; the library's
						// listener first shrinks the row's height and reports all pending
						// positions together.
						view.animate().setListener(null);
						view.setTranslationX(0);
						view.setAlpha(1);
						pendingDismisses.remove(Integer.valueOf(dismissPosition));
						callback.onDismiss(listView, new int[] { dismissPosition });
					}
				});
	}
}

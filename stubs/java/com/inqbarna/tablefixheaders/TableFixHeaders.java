// Stand-in for the TableFixHeaders view: shows the adapter's visible cells under a fixed header row and beside a fixed first column, and scrolls by dragging.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableFixHeaders extends ViewGroup {

	private BaseTableAdapter adapter;
	private int[] widths = new int[0];
	private int[] heights = new int[0];
	private int scrollX, scrollY;
	private final List<List<View>> recycled = new ArrayList<List<View>>();
	private final List<Integer> childTypes = new ArrayList<Integer>();
	private final int touchSlop;
	private float lastX, lastY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			readSizes();
			requestLayout();
		}
	};

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(BaseTableAdapter adapter) {
		if (this.adapter != null)
			this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		removeAllViews();
		childTypes.clear();
		recycled.clear();
		scrollX = scrollY = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			for (int i = 0; i < adapter.getViewTypeCount(); i++)
				recycled.add(new ArrayList<View>());
		}
		readSizes();
		requestLayout();
	}

	/** Sizes are kept one index up, so index 0 holds the header row and the first column. */
	private void readSizes() {
		int columns = adapter == null ? 0 : adapter.getColumnCount() + 1;
		int rows = adapter == null ? 0 : adapter.getRowCount() + 1;
		widths = new int[columns];
		heights = new int[rows];
		for (int c = 0; c < columns; c++)
			widths[c] = adapter.getWidth(c - 1);
		for (int r = 0; r < rows; r++)
			heights[r] = adapter.getHeight(r - 1);
	}

	private static int sum(int[] sizes) {
		int total = 0;
		for (int size : sizes)
			total += size;
		return total;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? sum(widths)
				: MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? sum(heights)
				: MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		fill();
	}

	/** Lays out the visible cells again: scrolled cells first, then the fixed ones over them. */
	private void fill() {
		for (int i = 0; i < getChildCount(); i++)
			recycled.get(childTypes.get(i)).add(getChildAt(i));
		removeAllViewsInLayout();
		childTypes.clear();
		if (adapter == null || widths.length == 0 || heights.length == 0)
			return;
		scrollX = Math.max(0, Math.min(scrollX, sum(widths) - getWidth()));
		scrollY = Math.max(0, Math.min(scrollY, sum(heights) - getHeight()));
		int y = heights[0] - scrollY;
		for (int row = 1; row < heights.length && y < getHeight(); y += heights[row++]) {
			if (y + heights[row] <= heights[0])
				continue;
			int x = widths[0] - scrollX;
			for (int col = 1; col < widths.length && x < getWidth(); x += widths[col++]) {
				if (x + widths[col] > widths[0])
					addCell(row, col, x, y);
			}
		}
		int x = widths[0] - scrollX;
		for (int col = 1; col < widths.length && x < getWidth(); x += widths[col++]) {
			if (x + widths[col] > widths[0])
				addCell(0, col, x, 0);
		}
		y = heights[0] - scrollY;
		for (int row = 1; row < heights.length && y < getHeight(); y += heights[row++]) {
			if (y + heights[row] > heights[0])
				addCell(row, 0, 0, y);
		}
		addCell(0, 0, 0, 0);
		invalidate();
	}

	private void addCell(int row, int col, int x, int y) {
		int type = adapter.getItemViewType(row - 1, col - 1);
		List<View> spare = recycled.get(type);
		View cell = adapter.getView(row - 1, col - 1, spare.isEmpty() ? null : spare.remove(spare.size() - 1), this);
		childTypes.add(type);
		addViewInLayout(cell, -1, new LayoutParams(widths[col], heights[row]), true);
		cell.measure(MeasureSpec.makeMeasureSpec(widths[col], MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heights[row], MeasureSpec.EXACTLY));
		cell.layout(x, y, x + widths[col], y + heights[row]);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging = Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastX - ev.getX());
			int dy = (int) (lastY - ev.getY());
			scrollX += dx;
			scrollY += dy;
			lastX -= dx;
			lastY -= dy;
			fill();
			return true;
		// Lifting the finger stops the scroll at once, with no fling, whereas the library's view
		// keeps scrolling at the finger's speed.
		default:
			dragging = false;
			return true;
		}
	}
}

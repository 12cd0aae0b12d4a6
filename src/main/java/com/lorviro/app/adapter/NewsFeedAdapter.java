/*
 * Lists news feeds as checkboxes, with an extra first row that switches all feeds at once.
 * Position 0 maps to no alert, and each later position p maps to alert p - 1. A click writes the
 * checked state into the shared NewsAlert objects, then calls notifyDataSetChanged so the header
 * and feed rows redraw from that state.
 */
package com.lorviro.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lorviro.app.R;
import com.lorviro.app.content.AlertDetail.NewsAlert;
import com.lorviro.app.ui.components.adapter.BaseBarchartAdapter;

import java.util.Vector;

public class NewsFeedAdapter extends BaseBarchartAdapter {

	Activity act;
	Vector<NewsAlert> newsAlert;

	public NewsFeedAdapter(Activity act, Vector<NewsAlert> newsAlert) {
		this.act = act;
		this.newsAlert = newsAlert;
	}

	public int getCount() {
		// One more than the feed count, to make room for the header row.
		return newsAlert.size() + 1;
	}

	public NewsAlert getItem(int position) {
		return position == 0 ? null : newsAlert.get(position - 1);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsAlert currAlert = getItem(position);
		if (convertView == null) {
			convertView = act.getLayoutInflater().inflate(
					R.layout.cell_alert_news_feed, null);
		}
		View layBalancer = convertView.findViewById(R.id.layBalancer);
		CheckBox chkCheckBox = (CheckBox) convertView
				.findViewById(R.id.chkCheckBox);
		if (position == 0) {
			layBalancer.setVisibility(View.GONE);
			chkCheckBox.setText("Receive news from all feeds");
			// The header is checked only when every feed is set. isAllChecked returns true for an
			// empty list.
			chkCheckBox.setChecked(isAllChecked());
		} else {
			layBalancer.setVisibility(View.INVISIBLE);
			chkCheckBox.setText(currAlert.getName());
			chkCheckBox.setChecked(currAlert.isSet());
		}
		// The click handler reads the position back from this tag because one view can be reused
		// for different positions.
		chkCheckBox.setTag(position);
		chkCheckBox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (position == 0) {
					for (NewsAlert currAlert : newsAlert) {
						// Copies the header's new state to every feed, so checking it sets all
						// feeds and unchecking it clears them all.
						currAlert.setSet(((CheckBox) v).isChecked());
					}
				} else {
					NewsAlert alert = getItem(position);
					alert.setSet(((CheckBox) v).isChecked());
				}
				notifyDataSetChanged();
			}
		});
		// This is null for the header row.
		convertView.setTag(R.string.TagData, currAlert);
		return convertView;
	}

	private boolean isAllChecked() {
		for (NewsAlert curralert : newsAlert) {
			if (!curralert.isSet()) {
				return false;
			}
		}
		return true;
	}

}

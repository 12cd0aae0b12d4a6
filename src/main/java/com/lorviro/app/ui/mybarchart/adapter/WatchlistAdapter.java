/*
 * Shows a list of Watchlist entries by name. getView inflates a row through newView only when no
 * recycled view is passed in. newView stores a ViewHolder as the row's tag, and bindView reads
 * that tag to set the name. updateData can replace the backing list at any time.
 */
package com.lorviro.app.ui.mybarchart.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.model.Watchlist;

import java.util.ArrayList;
import java.util.List;

public class WatchlistAdapter extends BaseAdapter {
    private List<Watchlist> watchlistData;

    public WatchlistAdapter(List<Watchlist> favorites) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.watchlistData = favorites == null ? new ArrayList<Watchlist>() : favorites;
    }

    /**
     * Same null rule as the constructor; notifyDataSetChanged then redraws the list with the new
     * entries.
     */
    public void updateData(List<Watchlist> favorites) {
        watchlistData = favorites == null ? new ArrayList<Watchlist>() : favorites;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return watchlistData.size();
    }

    @Override
    public Watchlist getItem(int position) {
        return watchlistData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses each watchlist's own id rather than its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(parent);
        }

        bindView(convertView, position);

        return convertView;

    }

    private static class ViewHolder {
        public TextView watchlistName;
    }

    protected View newView(ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        // Passing the parent with attach set to false gives the row the parent's layout params
        // without adding it to the parent.
        final View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_watchlist, parent, false);
        holder.watchlistName = (TextView) row.findViewById(R.id.watchlist_name);
        row.setTag(holder);
        return row;
    }

    protected void bindView(View row, int position) {
        Watchlist item = getItem(position);
        ViewHolder holder = (ViewHolder) row.getTag();
        holder.watchlistName.setText(item.getName());
    }

}

/*
 * Shows each watchlist as an editable name row with a drag handle and a delete toggle. The
 * constructor wraps every WatchTable in an EditableWatchTable. Renamed names are kept apart from
 * the tables in changedData, keyed by table id. The focus listener remembers which EditText the
 * user is editing, and the text watcher uses it to record only real typing. Delete clicks flip a
 * flag on the table and tell the hosting activity, if it implements IDataSetChange, that the data
 * changed.
 */
package com.lorviro.app.ui.components.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorviro.app.IDataSetChange;
import com.lorviro.app.R;
import com.lorviro.app.common.EditableWatchTable;
import com.lorviro.app.common.WatchTable;

import java.util.HashMap;
import java.util.Vector;

public class EditWatchlistsAdapter extends BaseAdapter {
	Vector<EditableWatchTable> data;
	/**
	 * Holds pending renames by table id, trimmed. For example, typing "  Tech " into the row for
	 * id 7 stores {7: "Tech"}, while the table's own name is left unchanged.
	 */
	HashMap<Long, String> changedData;
	Activity context;
	/**
	 * The EditText that most recently gained focus. It is shared by all rows and read by the text
	 * watcher and removeAllfocus.
	 */
	EditText editText;
	
	public EditWatchlistsAdapter(Activity context, Vector<WatchTable> data){
		this.context = context;
		// The list holds wrapper objects made here, so delete flags set on them do not touch the
		// caller's WatchTable objects.
		this.data = new Vector<EditableWatchTable>(data.size());
		for (WatchTable table : data)
			this.data.add(new EditableWatchTable(table));
		changedData = new HashMap<Long, String>(data.size());
	}
	
	public Vector<EditableWatchTable> getExtendedData() {
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EditableWatchTable getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EditableWatchTable table = getItem(position);
		viewHolder holder;
		//Spawn off a DisplayMetrics object to grab the width/height of
		// the screen at runtime
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.edit_watchlists_header, null);
 
			holder = new viewHolder(convertView);
		} else {
			holder = (viewHolder) convertView.getTag(R.string.TagView);
		}
 
		convertView.setTag(R.string.TagView, holder);
		holder.edWatchTable.setTag(R.string.TagData,table);
		// Clearing focus before setText makes the watcher's hasFocus check fail, so filling a
		// recycled row is not recorded as an edit under the newly tagged table.
		holder.edWatchTable.clearFocus();
		// A pending rename takes priority, so a row that scrolls out of view and back still shows
		// what the user typed.
		if (changedData.get(table.getId()) == null  ){
			holder.edWatchTable.setText(table.getName());
		}
		else{		
			holder.edWatchTable.setText(changedData.get(table.getId()));
		}
		holder.imgDrag.setTag(R.string.TagData, table);
		    
        holder.imgDelete.setTag(table);
        holder.imgDelete.setOnClickListener(deleteClick);
        // The icon reflects the toggled flag; deleteClick calls notifyDataSetChanged so this
        // branch runs again after each click.
        if (table.isSelectedForDelete()){
        	holder.imgDelete.setImageResource(R.drawable.del_red);
        }
        else{
        	holder.imgDelete.setImageResource(R.drawable.del_gray);
        }
		
       
		return convertView;
	}
	
	//Class for holding views
		private class viewHolder {
			EditText edWatchTable;
			ImageView imgDrag;
			ImageView imgDelete;
					
			/**
			 * Listeners are attached only once per inflated row; the row's current table comes
			 * from the tag that getView resets on each bind.
			 */
			public viewHolder(View convertView) {
				edWatchTable = (EditText)convertView.findViewById(R.id.edWatchTable);
				edWatchTable.addTextChangedListener(onTextchanged);
				edWatchTable.setOnFocusChangeListener(focusChangeListener);
				imgDrag = (ImageView)convertView.findViewById(R.id.drag_handle);
				imgDelete = (ImageView)convertView.findViewById(R.id.imgDelete);
			}
			
			
		}

		private View.OnClickListener deleteClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditableWatchTable table = (EditableWatchTable)v.getTag();
				// Repeated clicks alternate the flag, so a second click on the same row cancels
				// the delete mark.
				table.setSelectedForDelete(!table.isSelectedForDelete());
				notifyDataSetChanged();
				if (context instanceof IDataSetChange)
					((IDataSetChange)context).onDataChange();
			}
		};
		
		private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus){
					editText = (EditText)v;					
				}
				
			}
		};
		
		private TextWatcher onTextchanged = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The change is recorded only for the focused EditText whose own Editable is the
				// changed text; changes to other rows or from code while unfocused are ignored.
				if (editText != null && editText.hasFocus() && editText.getText() == s){
					if (context instanceof IDataSetChange)
						((IDataSetChange)context).onDataChange();
					WatchTable table  = (WatchTable)editText.getTag(R.string.TagData);
					changedData.put(table.getId(), s.toString().trim());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		/**
		 * Clearing focus here hides the cursor before the caller reads getChangedData; typed text
		 * is already stored, since each keystroke is recorded.
		 */
		public void removeAllfocus(){
			if (editText != null){
				editText.clearFocus();
			}
		}
		
		public HashMap<Long, String> getChangedData(){
			return changedData;
		}

}

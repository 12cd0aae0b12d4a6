/*
 * Lets the user choose which options of one checkbox-type stock screener criterion to keep, then
 * passes the selection on as JSON through sendBroadcast. initializeControls parses the criterion
 * from the screener_data extra and any earlier selection from SCREENER_SAVED_DATA. It inserts a
 * synthetic "Check/Uncheck all" entry at index 0 and builds checkedData in parallel with the
 * option list. The list click handler and isAllChecked keep index 0 in step with the other
 * entries, and saveClick writes out only indices from 1 up. Saving requires the screener upgrade;
 * otherwise PurchaseActivity opens.
 */
package com.lorviro.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.ui.components.adapter.CheckboxAdapter;
import com.lorviro.app.common.BCImageView;
import com.lorviro.app.common.ICommonIntent;
import com.lorviro.app.content.KeyValue;
import com.lorviro.app.content.StocksScreenerCheckbox;
import com.lorviro.app.content.StocksScreenerCheckboxInternal;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.services.BarchartServicesScreener;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenerCheckboxActivity extends BaseStocksScreenerActivity implements ICommonIntent{
ListView lstCheck;
StocksScreenerCheckbox screener;
StocksScreenerCheckboxInternal currSavedData;
Bundle data;
private CheckboxAdapter adapter;
ImageView imgCancel,imgSave,imgAdd;
/**
 * Parallel to screener.getCheckboxes(): slot i tells whether option i is checked, and slot 0
 * belongs to the check-all entry.
 */
boolean[] checkedData;
TextView txtName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screener_check);
		initializeControls();
		initializeFooter();
		refreshAds();
	}

	

	private void initializeControls() {
		data=getIntent().getExtras();
		try{
			if(data.containsKey("SCREENER_SAVED_DATA")){
				currSavedData=new StocksScreenerCheckboxInternal(new JSONObject(data.getString("SCREENER_SAVED_DATA")));
			}
			screener=new StocksScreenerCheckbox(new JSONObject(data.getString("screener_data")));
		}catch(Exception e){
			e.printStackTrace();
		}
		// Inserting at 0 shifts every real option up by one, which is why isAllChecked and
		// saveClick start counting at 1.
		screener.getCheckboxes().add(0,KeyValue.getInstance("tmp_chkall", "Check/Uncheck all"));
		
		
		imgCancel=(ImageView)findViewById(R.id.imgCancel);
		imgSave=(ImageView)findViewById(R.id.btn_save);
		imgCancel.setOnClickListener(cancelClick);
		imgSave.setOnClickListener(saveClick);
		imgAdd=(ImageView)findViewById(R.id.imgAdd);
		imgAdd.setOnClickListener(saveClick);
		setHeader("Screener Criteria",null);
		lstCheck=(ListView)findViewById(R.id.lstCheck);
		lstCheck.setOnItemClickListener(onitemClick);
		checkedData=new boolean[screener.getCheckboxes().size()];
		txtName =(TextView)findViewById(R.id.txtName);
		
		txtName.setText(screener.getName().toUpperCase(Locale.getDefault()));
		// When editing a saved selection, every slot starts unchecked and only saved keys are
		// checked; keys absent from the current list (position -1) are skipped. Example: options
		// [all, A, B] with only B saved gives [false, false, true].
		if(currSavedData!=null){
			imgCancel.setVisibility(View.GONE);
			imgAdd.setVisibility(View.GONE);
			((BCImageView)findViewById(R.id.btnBack)).setImageResource( R.drawable.cancel_top, R.drawable.cancel_top_pressed);
			for(int i=0;i<screener.getCheckboxes().size();i++){
				checkedData[i]=false;
			}
			for(KeyValue keyVal: currSavedData.getCheckboxes()){
				int pos =BarchartServicesScreener.getKeyPosition(screener.getCheckboxes(), keyVal.getKey());
				if(pos!=-1){
					checkedData[pos]=true;
				}
				if(isAllChecked()){
					checkedData[0]=true;
				}
			}
			
		}else{
			// A new criterion starts with every option checked, the check-all entry included.
			imgSave.setVisibility(View.GONE);
			for(int i=0;i<screener.getCheckboxes().size();i++){
				checkedData[i]=true;
			}
			if(isAllChecked()){
				checkedData[0]=true;
			}
		}
		
		adapter=new CheckboxAdapter(this,screener.getCheckboxes(),checkedData);
		lstCheck.setAdapter(adapter);
		
	}

	private View.OnClickListener cancelClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendBroadcast(null,false,0L);
			finish();
			
		}
	};
	
	/**
	 * Ignores slot 0, so it returns true when the list holds no real options.
	 */
	public boolean isAllChecked(){
		for(int i=1;i<checkedData.length;i++){
			if(!checkedData[i]){
				return false;
			}
		}
		return true;
	}
	
	public void setAllCheckboxes(boolean checked){
		for(int i=0;i<checkedData.length;i++){
		checkedData[i]=	checked;
		}
	}
	
	
	/**
	 * The id is kept when editing and taken from the current time for a new criterion; the boolean
	 * passed to sendBroadcast is true only when editing. A JSON error is printed and the screen
	 * stays open.
	 */
	private View.OnClickListener saveClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(BarchartServices.isBarChartStocksScreenerUpgrade()){
				try{
					JSONObject obj =new JSONObject();
			
					obj.put("name", screener.getName());
					obj.put("displayName", screener.getDisplayName());
					obj.put("field", screener.getField());
					obj.put("type", screener.getType());
					JSONArray array =new JSONArray();
					
					// index 0 is the "check/uncheck all" entry and is not saved
					for(int i=1;i<checkedData.length;i++){
						if(checkedData[i]){
							array.put(array.length(), screener.getCheckboxes().get(i).getJSONObject());
						}
					}
					
					obj.put("checkbox1", array);
					long screenerId=currSavedData==null?System.currentTimeMillis():currSavedData.getScreenerId();
					obj.put("id", screenerId);
					if(currSavedData!=null){
					sendBroadcast(obj,true,currSavedData.getScreenerId());
					}else{
						sendBroadcast(obj,false,screenerId);
							
					}
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				
			}else{
				Intent in =new Intent(ScreenerCheckboxActivity.this, PurchaseActivity.class);
				in.putExtra("isForScreener", true);
				startActivity(in);
			}
		}
	};
	
	/**
	 * Row 0 toggles and copies its new state to every slot; any other row updates its own slot and
	 * recomputes slot 0 from the rest. Example: with A checked and B unchecked, checking B also
	 * sets slot 0 to true.
	 */
	private AdapterView.OnItemClickListener onitemClick =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
			if(view instanceof CheckedTextView){
				if(pos==0){
					
					((CheckedTextView) view).toggle();
					setAllCheckboxes(((CheckedTextView) view).isChecked());
					adapter.notifyDataSetChanged();
					
				}else{
					((CheckedTextView) view).toggle();
					checkedData[pos]=((CheckedTextView) view).isChecked();
					if(isAllChecked()){
						checkedData[0]=true;
					}else{
						checkedData[0]=false;
						
					}
					adapter.notifyDataSetChanged();
				}
			}
			
		}
	};
}

/*
 * Shows a single tutorial page built from text and an image supplied through setData, or, when
 * either text is empty, a getting-started page. Its button opens the favorites screen and closes
 * the current activity. The fields are read only once, while the view is created, so setData must
 * be called before onCreateView for its values to appear.
 */
package com.lorviro.app.ui.stocks.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.ui.favorites.FavoritesActivity;
import com.lorviro.app.ui.fragment.BaseFragment;

public class TutorialsFragment extends BaseFragment{

	View mainView;
	
	ImageView imgImage;
	ImageView imgGettingStarted;
	TextView txtHeadLine;
	TextView txtDescription;
	
	View layTutorial;
	View layGettingStarted;
	
	String headlineText;
	String descriptionText;
	/**
	 * Drawable resource shown only when both the headline and the description are non-empty.
	 */
	int imageRes;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		mainView = inflater.inflate(R.layout.fragment_view_tutorial, null);
		InitializeControls();
		return mainView;

	}
	
	/**
	 * Only stores the values; they reach the views when InitializeControls runs during
	 * onCreateView, so a call made after that changes nothing on screen.
	 */
	public void setData(String headlineText, String descriptionText, int imageRes){
		this.headlineText = headlineText;
		this.descriptionText = descriptionText;
		this.imageRes = imageRes;
		
	}

	private void InitializeControls() {
		imgImage = (ImageView) mainView.findViewById(R.id.imgImage);
		imgGettingStarted = (ImageView) mainView.findViewById(R.id.imgGettingStarted);
		txtHeadLine = (TextView) mainView.findViewById(R.id.txtHeadline);
		txtDescription = (TextView) mainView.findViewById(R.id.txtDescription);
		layTutorial = mainView.findViewById(R.id.layTutorial);
		layGettingStarted = mainView.findViewById(R.id.layGettingStarted);
		
		imgGettingStarted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Starts the favorites screen and finishes the host activity, so pressing back
				// does not return to the tutorials.
				Intent myIntent = new Intent(getActivity(), FavoritesActivity.class);
				getActivity().startActivity(myIntent);
				getActivity().finish();
			}
		});
		
		// Without tutorial text, show the "getting started" page instead
		if(TextUtils.isEmpty(descriptionText) || TextUtils.isEmpty(headlineText)){
			layTutorial.setVisibility(View.GONE);
			layGettingStarted.setVisibility(View.VISIBLE);
		}
		else{
			layTutorial.setVisibility(View.VISIBLE);
			layGettingStarted.setVisibility(View.GONE);
			
			txtDescription.setText(descriptionText);
			txtHeadLine.setText(headlineText);
			imgImage.setImageResource(imageRes);
			
		}
	}
	
}

/*
 * Shows one tutorial page with a headline, description and image, or a getting-started page when
 * either text is missing. setData must be called before the view is created, because
 * InitializeControls reads the stored values only once, in onCreateView.
 */
package com.lorviro.app.stocks.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.MainActivity;
import com.lorviro.app.R;
import com.lorviro.app.futures.fragment.BaseFragment;

public class TutorialsFragment extends BaseFragment {
	View mainView;
	View layGettingStarted, layTutorial;
	ImageView imgGettingStarted, imgImage;
	TextView txtHeadLine, txtDescription;
	String headlineText, descriptionText;
	int imageRes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_view_tutorial, null);
		InitializeControls();
		return mainView;
	}

	/**
	 * Only stores the values; calling it after the view exists does not update what is shown.
	 */
	public void setData(String txtHead, String txtDesc, int resImg) {
		headlineText = txtHead;
		descriptionText = txtDesc;
		imageRes = resImg;

	}

	private void InitializeControls() {
		imgImage = (ImageView) mainView.findViewById(R.id.imgImage);
		imgGettingStarted = (ImageView) mainView
				.findViewById(R.id.imgGettingStarted);
		txtHeadLine = (TextView) mainView.findViewById(R.id.txtHeadline);
		txtDescription = (TextView) mainView.findViewById(R.id.txtDescription);
		layTutorial = mainView.findViewById(R.id.layTutorial);
		layGettingStarted = mainView.findViewById(R.id.layGettingStarted);

		imgGettingStarted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(getActivity(), MainActivity.class);
				getActivity().startActivity(in);
				// Finishing the current activity keeps the back button from returning to the
				// tutorial.
				getActivity().finish();
			}
		});
		// Without headline and description the "getting started" page is shown
		if (TextUtils.isEmpty(descriptionText)
				|| TextUtils.isEmpty(headlineText)) {
			// Either text being null or empty is enough; a headline with no description still
			// shows the getting-started page.
			layTutorial.setVisibility(View.GONE);
			layGettingStarted.setVisibility(View.VISIBLE);

		} else {
			layTutorial.setVisibility(View.VISIBLE);
			layGettingStarted.setVisibility(View.GONE);
			txtDescription.setText(descriptionText);
			txtHeadLine.setText(headlineText);
			imgImage.setImageResource(imageRes);
		}
	}
}

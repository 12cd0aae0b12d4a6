/*
 * Shows a login screen with username and password fields, login and signup tabs, and links that
 * open the registration and contact pages in the browser. onCreateView builds the views through
 * InitializeControls, which also creates the shared progress dialog. Tapping login runs
 * PostLoginApiCall asynchronously, and loginListner closes the dialog, then either loads the
 * portfolio screen or shows an error toast. Both text fields remove spaces as they are typed. The
 * progress dialog is shown by the login click, dismissed by the listener, and dismissed again in
 * onDestroyView if it is still showing.
 */
package com.lorviro.app.module.mybarchart.adapter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.activities.MyBarchartActivity;
import com.lorviro.app.module.mybarchart.fragment.BaseMyBarchatFragment;
import com.lorviro.app.module.mybarchart.fragment.PortfolioFragment;
import com.lorviro.app.service.apicall.PostLoginApiCall;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class LoginFragment extends BaseMyBarchatFragment {
	public static final String TAG = "LoginFragment";
	private View mainView;
	ImageView imgCreateAccount, imgLogin,imgLoginTab,imgSignupTab;
	EditText edUsername, edPassword;
	TextView txtLoginText;
	CheckBox chkLoggedin;
	ProgressDialog progress;
	/**
	 * Holds the tag text of the tab tapped last; it stays null until a tab is tapped.
	 */
	String currentView;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_view_barchartlogin, null);
		InitializeHeader(mainView, false);
		InitializeControls();
		// Logs the hash of the app's signing certificate
		try {
			// Each signature of the package is hashed, and the digest is logged as Base64. Both
			// checked exceptions are caught and ignored, so the view is still returned without the
			// log line.
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(
					"com.lorviro.app", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}

		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
		return mainView;
	}

	private void InitializeControls() {

		TextView txtContactUs = (TextView) mainView.findViewById(R.id.txtContactUs);
		txtContactUs.setPaintFlags(txtContactUs.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txtContactUs.setText("Contact Us");
		txtContactUs.setOnClickListener(contactUsClick);
		((MyBarchartActivity) getActivity()).disableSliding();
		imgCreateAccount = (ImageView) mainView
				.findViewById(R.id.imgCreateAccounts);
		imgLogin = (ImageView) mainView
				.findViewById(R.id.imgLogin);
		edUsername = (EditText) mainView.findViewById(R.id.edUsername);
		edUsername.addTextChangedListener(textWatcher);
		edPassword = (EditText) mainView.findViewById(R.id.edPassword);
		edPassword.addTextChangedListener(passWatcher);
		chkLoggedin = (CheckBox) mainView.findViewById(R.id.chkLoggedin);

		imgCreateAccount.setOnClickListener(createClick);
		imgLogin.setOnClickListener(loginClick);
		// The dialog only exists after this point. That is why showProgressDialog and
		// dismissProgressDialog check for null before using it.
		progress = new ProgressDialog(getActivity());
		progress.setMessage("Loading, please wait");
		progress.setCancelable(false);
		
		imgLoginTab = (ImageView) mainView.findViewById(R.id.imgLoginTab);
		imgSignupTab = (ImageView) mainView.findViewById(R.id.imgSignupTab);
		txtLoginText = (TextView) mainView.findViewById(R.id.txtLoginText);
		imgLoginTab.setOnClickListener(changeViewClick);
		imgSignupTab.setOnClickListener(changeViewClick);
	}
	
	private View.OnClickListener createClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadAndroidBrowser("http://www.chartdesk.example/appregister/");
		}
	};

	private View.OnClickListener loginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Login proceeds only when both fields are non-empty. The keyboard is hidden and the
			// dialog is shown before the asynchronous call, and the checkbox state is passed along
			// with the credentials.
			if (!TextUtils.isEmpty(edUsername.getText().toString())
					&& !TextUtils
							.isEmpty(edPassword.getText().toString())) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edPassword.getWindowToken(), 0);
				showProgressDialog();
				new PostLoginApiCall(edUsername.getText().toString(),
						edPassword.getText().toString(),
						chkLoggedin.isChecked(), getActivity())
						.runAsync(loginListner);
			} else {
				showToast("Please enter username and password.");
			}

		}
	};

	private Servicable.ServiceListener loginListner = new Servicable.ServiceListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onComplete(Servicable<?> service) {
			// The dialog is dismissed before the isActive check, so it is closed even when the
			// fragment is no longer active and the rest of the handling is skipped.
			dismissProgressDialog();
			if (!isActive())
				return;

			// A valid response still needs a valid current user from BarchartServices before the
			// portfolio fragment is loaded.
			if (service.getResponce().isValid()) {
				// After Login btn click
				if (BarchartServices.getUser().isValid()) {
					loadFragment(new PortfolioFragment(), true);
				} else {
					showToast("invalid username or password");
				}

			} else {
				// For an invalid response, a code of 96 gets the connection message and every
				// other code gets the wrong-credentials message.
				if (service.getResponce().getHttpCode() == 96) {
					showToast("There was a problem connecting to Chartdesk. Please check your internet connection and try again.");
				} else {
					showToast("The username or password you entered is incorrect. Please try again.");
				}

			}

		}
	};
	public void showProgressDialog() {
		if(progress != null) {
			progress.show();
		}
	}

	public void dismissProgressDialog() {
		if(progress != null) {
			progress.dismiss();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			// Setting the stripped text fires this watcher again, but the second pass finds no
			// spaces and makes no change. For example, "jo hn" becomes "john" and the cursor moves
			// to position 4.
			String result = s.toString().replaceAll(" ", "");

			if (!s.toString().equals(result)) {
				edUsername.setText(result);

				// Reset the cursor to be at the end of line
				edUsername.setSelection(result.length());

			}
		}
	};

	private TextWatcher passWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Applies the same space removal as the username watcher, here to the password field.
			String result = s.toString().replaceAll(" ", "");

			if (!s.toString().equals(result)) {
				edPassword.setText(result);

				// Reset the cursor to be at the end of line
				edPassword.setSelection(result.length());

			}
		}
	};

	@Override
	public void onCountryChange() {

	}
	
	@Override
	public void onDestroyView() {
		// A dialog still showing when the view is torn down is dismissed first, so it does not
		// outlive the view it was shown over.
		if(progress != null){
			if(progress.isShowing()){
				progress.dismiss();
			}
		}
		super.onDestroyView();
	}
	private View.OnClickListener contactUsClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadAndroidBrowser("http://www.chartdesk.example/app/contact.php");
		}
	};
	
	private View.OnClickListener changeViewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tapped tab's tag decides the mode. Both tabs are reset to inactive first, then
			// the tag "Login" activates the login tab, and any other tag activates the signup tab,
			// each with its own prompt text.
			currentView=v.getTag().toString();
			imgLoginTab.setImageResource(R.drawable.login_inactive);
			imgSignupTab.setImageResource(R.drawable.signup_inactive);
			if(currentView.equals("Login")) {
				imgLoginTab.setImageResource(R.drawable.login_active);
				txtLoginText.setText("Log in to My Chartdesk with:");
			} else {
				imgSignupTab.setImageResource(R.drawable.signup_active);
				txtLoginText.setText("Sign up for My Chartdesk with:");
			}
			onCountryChange();
		}
	};
	/**
	 * Collects the names of accounts whose type equals "com.google", ignoring case, and shows them
	 * in a single-choice dialog with the first entry preselected. Pressing Ok toasts the checked
	 * name.
	 */
	private View.OnClickListener googleLoginClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AccountManager accountManager = (AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE);
	        Account[] list = accountManager.getAccounts();
	        ArrayList<String> googleAccounts = new ArrayList<String>(list.length);
	        for (Account account : list) {
	            if (account.type.equalsIgnoreCase("com.google"))
	                googleAccounts.add(account.name);
	        }
	 
	        final String[] gAccounts = new String[googleAccounts.size()];
	        for (int i=0;i<googleAccounts.size();i++)
	        {
	            gAccounts[i] = googleAccounts.get(i);
	        }
	        
	 
	        new AlertDialog.Builder(getActivity()).setTitle("Please select an account").setSingleChoiceItems(gAccounts,0, null)
	            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int whichButton)
	                {
	                    dialog.dismiss();
	                    // The checked position is read from the dialog's list view after dismiss,
	                    // and it indexes the same array the dialog was built from.
	                    int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
 
	                    showToast("Selected account : "+ gAccounts[selectedPosition]);
	                }
	        }).show();
		}
	};
}

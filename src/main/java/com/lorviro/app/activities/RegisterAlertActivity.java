/*
 * Shows a combined sign-up and login screen that registers with an email, logs in with username
 * and password, or logs in through a social provider, and on success sets RESULT_OK and opens
 * MyBarchartActivity. initializeControls binds the views and listeners, then calls backClick to
 * show the register layout, and switches to the login layout through alreadyAccountClick when
 * BarchartServices.isLogininPastV14 is true. Password and social logins both end in the shared
 * loginListner callback. currProvider is set when a social flow starts and cleared when it ends,
 * so only one provider authorization runs at a time.
 */
package com.lorviro.app.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviro.app.R;
import com.lorviro.app.service.apicall.PostForgotPasswordApiCall;
import com.lorviro.app.service.apicall.PostLoginApiCall;
import com.lorviro.app.service.apicall.PostRegistrationApiCall;
import com.lorviro.app.service.library.Response;
import com.lorviro.app.service.library.Servicable;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.activities.BaseActivity;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class RegisterAlertActivity extends BaseActivity {

	TextView txtLoginText,txtNeedHelp,txtForgotPassword,txtAlreadyAccount,txtRegisterLoginText,txtDisclaimer;
	ImageView imgCreateAccount,imgLogin,imgBack;
	ImageView imgFacebook, imgGoogle, imgLinkedin;
	EditText	edUsername, edPassword,edSignupEmail;
	View layLogin, laySignup,layLoginOr, layRegisterOr, layRegisterTop,layLoginTop;
	/**
	 * Provider of the social authorization in progress; while it is non-null, shareClick ignores
	 * further provider clicks, and the ResponseListener and profile callbacks reset it to null.
	 */
	private SocialAuthAdapter.Provider currProvider;
	private SocialAuthAdapter socialAuthAdapter;
	String providerName;
	boolean blockBackPress;
	/**
	 * Registers with the trimmed signup email; an empty value only shows a toast and sends no
	 * request.
	 */
	private View.OnClickListener createClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final String email=edSignupEmail.getText().toString().trim();
			if(TextUtils.isEmpty(email)){
				showToast("Please enter email");
			}else{
				
			showDialog();
			final PostRegistrationApiCall req=new PostRegistrationApiCall(email,RegisterAlertActivity.this);
			req.runAsync(new Servicable.ServiceListener() {
				
				@Override
				public void onComplete(Servicable<?> servicable) {
					dismissDialog();
					// The result is set before finish so the caller receives RESULT_OK, and
					// MyBarchartActivity replaces this screen; on failure the request's own error
					// message is shown.
					if(servicable.getResponse().isValid()){
						showToast("Success");
						setResult(RESULT_OK);
						Intent in =new Intent(RegisterAlertActivity.this,MyBarchartActivity.class);
						startActivity(in);
						
						finish();
					}else{
						showToast(req.getErrorMessage());
					}
				}
			});
			}
		}
	};
	private View.OnClickListener loginClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The fields are checked without trimming, but the space-stripping watchers turn a
			// spaces-only entry into an empty one, so it is caught here too.
			if(TextUtils.isEmpty(edUsername.getText().toString())||TextUtils.isEmpty(edPassword.getText().toString())){
				showToast("Please enter username and password.");
				return;
			}
			
			// The keyboard is hidden before the progress dialog appears so it does not cover the
			// screen while the request runs.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			   imm.hideSoftInputFromWindow(edPassword.getWindowToken(), 0);

			showDialog();
			// Passes true in the third argument, where the social flow passes currProvider; both
			// kinds of request report to loginListner.
			new PostLoginApiCall(edUsername.getText().toString(),edPassword.getText().toString(),true,RegisterAlertActivity.this).runAsync(loginListner);
		}
	};
	
	/**
	 * Shared completion handler for password and social logins. A valid response is not enough:
	 * the user held by BarchartServices must also be valid before the screen is left. An invalid
	 * response is split by HTTP code into a no-connection message and a wrong-credentials message.
	 */
	private Servicable.ServiceListener loginListner = new Servicable.ServiceListener() {
		
		@Override
		public void onComplete(Servicable<?> servicable) {
			dismissDialog();
			
			if(servicable.getResponse().isValid()){
				if(BarchartServices.getUser().isValid()){
					 
					showToast("Success");
					setResult(RESULT_OK);
					Intent in =new Intent(RegisterAlertActivity.this,MyBarchartActivity.class);
					startActivity(in);
				
					finish();
				}else{
					showToast("invalid username or password");
				}
			}else if(servicable.getResponse().getHttpCode()==Response.NO_CONNECTION){
				showToast("There was a problem connecting to MarketHub. Please check your internet connection and try again.");
			}else{
				showToast("The username or password you entered is incorrect. Please try again.");
			}
			
		}
	};
	
	/**
	 * Removes every space character from the username as it is typed. setText re-enters
	 * afterTextChanged, but that second pass finds no spaces and changes nothing, so the recursion
	 * stops after one extra call. Example: typing "a b" leaves "ab" with the cursor at index 2.
	 */
	private TextWatcher textWatcher =new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String result =s.toString().replaceAll(" ", "");

	           if (!s.toString().equals(result)) {
	        	   edUsername.setText(result);

	            // keep the cursor at the end after stripping spaces
	            edUsername.setSelection(result.length());
	        }
			
		}
	};
	
	/**
	 * Hides the soft keyboard for the given field; any exception, such as a NullPointerException
	 * from a null field, is caught and ignored.
	 */
	void dismisskeyboard(EditText myEditText) {		
		try {
			InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		}
		catch(Exception e) {}
	}
	
	/**
	 * Applies the same space stripping as textWatcher to the password field.
	 */
	private TextWatcher passWatcher =new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String result =s.toString().replaceAll(" ", "");

	           if (!s.toString().equals(result)) {
	        	   edPassword.setText(result);

	            // keep the cursor at the end after stripping spaces
	            edPassword.setSelection(result.length());
	        }
			
		}
	};
	
	/**
	 * Builds a reset dialog around a fresh email field. edWatchlist is reassigned each time the
	 * dialog is built, before either button can be pressed, so the button callbacks read the field
	 * of the dialog currently shown.
	 */
	private View.OnClickListener forgotPasswordClick =new View.OnClickListener() {
		 private EditText edWatchlist;
		@Override
		public void onClick(View v) {
			
			AlertDialog.Builder alert=new AlertDialog.Builder(RegisterAlertActivity.this);

			
		    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		    	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismisskeyboard(edWatchlist);
					
					
				}
			});
			
			  alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String watchName= edWatchlist.getText().toString().trim();
					// On an empty email only a toast is shown; the dialog still closes, because
					// AlertDialog buttons dismiss it by default.
					if(TextUtils.isEmpty(watchName)){
						
						showToast("email address should not be empty");
						
					}else{
					
					dismisskeyboard(edWatchlist);
						showDialog();
						// The outcome is reported only as success or a generic error; no detail
						// from the response reaches the user.
						PostForgotPasswordApiCall postForgotPasswordApiCall =new PostForgotPasswordApiCall(edWatchlist.getText().toString().trim());
						postForgotPasswordApiCall.runAsync(new Servicable.ServiceListener() {
							@Override
							public void onComplete(Servicable<?> servicable) {
								dismissDialog();
								if(servicable.getResponse().isValid()){
									showToast("Please check your mail");
								}else{
									showToast("Error!");
								}
								
							}
						});
					}
				}
			});
			  
			  alert.setTitle("Reset Password");
			  // Back presses and outside taps do not close the dialog, so it ends only through
			  // Cancel or Send.
			  alert.setCancelable(false);
			  
				View watchview = getLayoutInflater().inflate(R.layout.alert_forgot_password, null);				
				
				 edWatchlist = (EditText) watchview.findViewById(R.id.edEmail);
				alert.setView(watchview);
				 alert.create().show();
				edWatchlist.requestFocus();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED opens the keyboard right away for the focused email field.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			
			
		}
	};

	/**
	 * Receives the outcome of socialAuthAdapter.authorize. On success it fetches the profile, then
	 * logs in with the profile email and the access-grant key of the current provider, sending the
	 * result to loginListner. Each error, cancel and back path resets currProvider so another
	 * provider can be tried.
	 */
	public class ResponseListener implements DialogListener 
    { 
           

          @Override 
          public void onComplete(Bundle values) { 
                 // Handle a successful login 
        	  providerName = values.getString("provider");
                 // This dialog is dismissed either by loginListner or by the profile onError
                 // below.
                 showDialog();
                 socialAuthAdapter.getUserProfileAsync(new SocialAuthListener<Profile>() {

					
					@Override
					public void onExecute(String providerName, Profile t) {
						// currProvider is read before it is cleared, so the login request carries
						// the provider that started this flow.
						new PostLoginApiCall(t.getEmail(),socialAuthAdapter.getCurrentProvider().getAccessGrant().getKey(),currProvider,RegisterAlertActivity.this).runAsync(loginListner);
						currProvider=null;
						 
						 
					}
					
					@Override
					public void onError(SocialAuthError e) {
						currProvider=null;
						dismissDialog();
						showToast("Error occured during getting user information");
					}
				});
                 
          } 

          @Override 
          public void onError(SocialAuthError e) { 
        	  currProvider=null;
          } 

          @Override 
          public void onCancel() { 
        	   currProvider=null;
          } 

          @Override
          public void onBack() {
           currProvider=null;
          }
    } 
	/**
	 * Starts social authorization for the provider stored in the clicked view's tag. The adapter
	 * is created on first use and reused for later providers.
	 */
	private View.OnClickListener shareClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(currProvider ==null){
			
				SocialAuthAdapter.Provider provider =(SocialAuthAdapter.Provider)v.getTag();
			currProvider=provider;
			if(socialAuthAdapter==null)
               {
                    socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
             }
             socialAuthAdapter.authorize(RegisterAlertActivity.this, provider);
			}
		}
	};
	
	/**
	 * Switches to the login layout and texts. The back arrow is hidden when isLogininPastV14 is
	 * true, which leaves no way back to the register layout.
	 */
	private View.OnClickListener alreadyAccountClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			layLogin.setVisibility(View.VISIBLE);
			layLoginOr.setVisibility(View.VISIBLE);
			layLoginTop.setVisibility(View.VISIBLE);
			
			laySignup.setVisibility(View.GONE);
			layRegisterTop.setVisibility(View.GONE);
			
			
			imgBack.setVisibility(View.VISIBLE);
			if(BarchartServices.isLogininPastV14()){
				imgBack.setVisibility(View.GONE);
			}
			txtLoginText.setText("Log in with:");
			txtRegisterLoginText.setText("Login with your email address:");
			txtDisclaimer.setText(R.string.disclaimerLogin);
		}
	};
	/**
	 * Restores the register layout; it never reads its view argument, which lets
	 * initializeControls call it with null to set the starting state.
	 */
	private View.OnClickListener backClick =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			layLogin.setVisibility(View.GONE);
			layLoginTop.setVisibility(View.GONE);
			laySignup.setVisibility(View.VISIBLE);
			layRegisterTop.setVisibility(View.VISIBLE);
			txtLoginText.setText("Register with:");
			txtRegisterLoginText.setText("Register with your email address:");
			txtDisclaimer.setText(R.string.disclaimerRegister);
			imgBack.setVisibility(View.GONE);
		}
	};
	
	private View.OnClickListener needHelpClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseFragment.supportThisApp(RegisterAlertActivity.this);
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registeralert);
		initializeControls();
		
	}

	private void initializeControls() {
		layLogin=findViewById(R.id.layLogin);
		laySignup=findViewById(R.id.laySignup);
		
		layLoginTop=findViewById(R.id.layLoginTop);
		layRegisterTop=findViewById(R.id.layRegisterTop);
		
		
		layLoginOr=findViewById(R.id.layLoginOr);
		layRegisterOr=findViewById(R.id.layRegisterOr);
		
		
		txtDisclaimer=(TextView)findViewById(R.id.txtDisclaimer);
		txtAlreadyAccount=(TextView)findViewById(R.id.txtAlreadyAccount);
		txtRegisterLoginText=(TextView)findViewById(R.id.txtRegisterLoginText);
		
		
		txtDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
		
		txtAlreadyAccount.setOnClickListener(alreadyAccountClick);
		txtAlreadyAccount.setVisibility(View.VISIBLE);
		
		
		txtNeedHelp=(TextView)findViewById(R.id.txtNeedHelp);
		txtForgotPassword=(TextView)findViewById(R.id.txtForgotPassword);
		txtForgotPassword.setOnClickListener(forgotPasswordClick);
		
		
		imgBack=(ImageView)findViewById(R.id.imgBack);
		imgBack.setOnClickListener(backClick);
		
		
		txtNeedHelp.setOnClickListener(needHelpClick);
		
		imgCreateAccount=(ImageView)findViewById(R.id.imgCreateAccount);
		imgLogin=(ImageView)findViewById(R.id.imgLogin);
		
		edUsername=(EditText)findViewById(R.id.edUsername);
		edUsername.addTextChangedListener(textWatcher);
		
		edPassword=(EditText)findViewById(R.id.edPassword);
		edPassword.addTextChangedListener(passWatcher);
		
		edSignupEmail=(EditText)findViewById(R.id.edSignupEmail);
		
		
		imgCreateAccount.setOnClickListener(createClick);
		imgLogin.setOnClickListener(loginClick);
		
		txtLoginText=(TextView)findViewById(R.id.txtLoginText);
		txtLoginText.setText("Register with:");
		
		imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        imgLinkedin = (ImageView) findViewById(R.id.imgLinkedin);
        imgGoogle= (ImageView) findViewById(R.id.imgGoogle);

        // Each social icon carries its provider as the view tag, which shareClick casts back to
        // SocialAuthAdapter.Provider.
        imgFacebook.setTag(SocialAuthAdapter.Provider.FACEBOOK);
        imgLinkedin.setTag(SocialAuthAdapter.Provider.LINKEDIN);
        // The Google provider gets its callback URI set on the enum constant before the constant
        // is stored as the tag.
        SocialAuthAdapter.Provider gProvider =SocialAuthAdapter.Provider.GOOGLEPLUS;
        gProvider.setCallBackUri("http://www.markets.example/social_media/google/success.php");
        imgGoogle.setTag(gProvider);

        imgFacebook.setOnClickListener(shareClick);
        imgLinkedin.setOnClickListener(shareClick);
        imgGoogle.setOnClickListener(shareClick);
		// The register state is applied first; the login state then overrides it when
		// isLogininPastV14 is true.
		backClick.onClick(null);
		if(BarchartServices.isLogininPastV14()){
			imgBack.setVisibility(View.GONE);
			alreadyAccountClick.onClick(txtAlreadyAccount);
		}
		
		Bundle bund =getIntent().getExtras();
		if(bund!=null && bund.containsKey("shouldBlockBackpress")){
			blockBackPress =bund.getBoolean("shouldBlockBackpress");

		}
		blockBackPress=false;

	}

	/**
	 * super is not called, so a back press closes the screen only when
	 * getAppInstallDaysFromCurrV14 is 7 or less and blockBackPress is false. Example: a value of 8
	 * leaves the screen open and the press does nothing.
	 */
	@Override
	public void onBackPressed() {
		if(BarchartServices.getAppInstallDaysFromCurrV14()<=7 && !blockBackPress){
			finish();
		}
	}
}

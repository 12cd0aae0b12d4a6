/*
 * Runs the log-in and sign-up screen: two tabs switch between a password login panel and an email
 * sign-up panel, and password reset happens in a dialog. Every login path (password, Facebook or
 * LinkedIn through SocialAuthAdapter, and Google through GoogleApiClient) ends in a Retrofit call
 * whose answer goes to the shared loginCallback, which stores the tokens with saveSession and
 * shows the watchlists. The Google path keeps its state across callbacks in mSignInClicked,
 * mIntentInProgress and mConnectionResult, and it depends on the host activity passing its results
 * to handleRequest. One progress dialog, created with the view, covers the login requests.
 */
package com.lorviro.app.ui.mybarchart.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorviro.app.R;
import com.lorviro.app.model.login.ApiError;
import com.lorviro.app.model.login.ErrorResponse;
import com.lorviro.app.model.login.LoginData;
import com.lorviro.app.model.login.LoginRequestData;
import com.lorviro.app.model.login.RegistrationData;
import com.lorviro.app.model.login.RegistrationResponse;
import com.lorviro.app.model.login.ResetPassword;
import com.lorviro.app.network.BarchartApiService;
import com.lorviro.app.services.BarchartServices;
import com.lorviro.app.ui.fragment.BaseFragment;
import com.lorviro.app.ui.menu.MyBarchartMenu;
import com.lorviro.app.ui.mybarchart.MyBarchartActivity;
import com.lorviro.app.util.ErrorUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.Plus.PlusOptions;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthAdapter.Provider;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the connection-failure listener so that mGoogleApiClient reports failed connects to
 * onConnectionFailed.
 */
public class LoginFragment extends BaseMyBarchatFragment implements
		OnConnectionFailedListener {
    public static final String TAG = "LoginFragment";

	/**
	 * Root of the inflated layout; every control is looked up in it.
	 */
	private View mainView;
	EditText edUsername, edPassword, edSignupEmail;
	ImageView imgCreateAccount, imgLogin, imgLinkedin, imgFacebook, imgGoogle;
	ImageView imgSignupTab, imgLoginTab;
	TextView txtLoginText, txtNeedHelp, txtForgotPassword, txtNeedHelp1;
	View layLogin, laySignup;
	/**
	 * Tag text of the last tab tapped; only changeViewClick sets it.
	 */
	String currentView;
	/**
	 * Created in InitializeControls; the request callbacks dismiss it.
	 */
	ProgressDialog progress;
	/**
	 * RC_SIGN_IN and AUTH_CODE_REQUEST_CODE must stay distinct, because handleRequest tells the
	 * two results apart by these values.
	 */
	private static final int RC_SIGN_IN = 0;
	private static final int PROFILE_PIC_SIZE = 400;
	private static final int AUTH_CODE_REQUEST_CODE = 110;
	/* Client used to interact with Google APIs. */
	public GoogleApiClient mGoogleApiClient;
	CheckBox chkPrivacy;
	/* A flag indicating that a PendingIntent is in progress and prevents
	 * us from starting further intents.
	 */
	public boolean mIntentInProgress;

	/* Store the connection result from onConnectionFailed callbacks so that we can
	 * resolve them when the user clicks sign-in.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Created on the first Facebook or LinkedIn tap and kept, with its ResponseListener, for later
	 * taps.
	 */
	private SocialAuthAdapter socialAuthAdapter;
	/**
	 * Non-null while a Facebook or LinkedIn authorization runs; it also decides which provider the
	 * later doLogin reports.
	 */
	Provider currProvider;
	String providerName;
	/**
	 * Account of the last Google sign-in; handleRequest reuses it when the consent screen returns
	 * a token, so getProfileInformation or handleSignInResult must have set it first.
	 */
	String googleEmail;

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the view.
		mainView = inflater.inflate(R.layout.fragment_view_barchartlogin_,null);
		InitializeHeaderLogin(mainView);
		InitializeControls();
		return mainView;
	}

    /**
     * Shared by the social and Google paths: shows the dialog that loginCallback dismisses and
     * sends the provider with the user id and token.
     */
    private void doLogin(String userId, String accessToken, LoginRequestData.Provider provider) {
        showProgressDialog();
        BarchartApiService.getInstance()
                .login(new LoginRequestData(provider, userId, accessToken))
                .enqueue(loginCallback);
    }

	private void InitializeHeaderLogin(View view) {
		// Added at index 0 so the header sits above the rest of layoutContent.
		View headerView = getActivity().getLayoutInflater()
				.inflate(R.layout.layout_header_login, null);
		((LinearLayout) view.findViewById(R.id.layoutContent)).addView(headerView, 0);
	}

    /**
     * Needs mainView already inflated and a host that is a MyBarchartActivity, whose sliding menu
     * stays off until showLoggedIn turns it back on after a login.
     */
    private void InitializeControls() {
		chkPrivacy = (CheckBox) mainView.findViewById(R.id.chkPrivacy);
		TextView txtPrivacy = (TextView) mainView.findViewById(R.id.txtPrivacy);
		txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
		txtNeedHelp = (TextView)mainView.findViewById(R.id.txtNeedHelp);
		txtNeedHelp1 = (TextView)mainView.findViewById(R.id.txtNeedHelp1);
		txtForgotPassword = (TextView)mainView.findViewById(R.id.txtForgotPassword);
		txtForgotPassword.setOnClickListener(forgotPasswordClick);
		txtNeedHelp.setOnClickListener(needHelpClick);
		txtNeedHelp1.setOnClickListener(needHelpClick);
		layLogin = mainView.findViewById(R.id.layLogin);
		laySignup = mainView.findViewById(R.id.laySignup);
		((MyBarchartActivity) getActivity()).disableSliding();
		imgCreateAccount = (ImageView) mainView
				.findViewById(R.id.imgCreateAccount);
		imgLogin = (ImageView) mainView.findViewById(R.id.imgLogin);
		edUsername = (EditText) mainView.findViewById(R.id.edUsername);
		edUsername.addTextChangedListener(textWatcher);
		edSignupEmail = (EditText) mainView.findViewById(R.id.edSignupEmail);
		edPassword = (EditText) mainView.findViewById(R.id.edPassword);
		edPassword.addTextChangedListener(passWatcher);
		imgCreateAccount.setOnClickListener(createClick);
		imgLogin.setOnClickListener(loginClick);
		// Not cancelable, so the back key can't hide it while a request runs.
		progress = new ProgressDialog(getActivity());
		progress.setMessage("Loading, please wait");
		progress.setCancelable(false);

		imgLoginTab = (ImageView) mainView.findViewById(R.id.imgLoginTab);
		imgSignupTab = (ImageView) mainView.findViewById(R.id.imgSignupTab);
		txtLoginText = (TextView) mainView.findViewById(R.id.txtLoginText);
		// Both tabs share one listener, which tells them apart by their tags.
		imgLoginTab.setOnClickListener(changeViewClick);
		imgSignupTab.setOnClickListener(changeViewClick);

		imgFacebook = (ImageView) mainView.findViewById(R.id.imgFacebook);
		imgLinkedin = (ImageView) mainView.findViewById(R.id.imgLinkedin);
		imgGoogle = (ImageView) mainView.findViewById(R.id.imgGoogle);

		// shareClick reads the Provider from the tag of the tapped view.
		imgFacebook.setTag(Provider.FACEBOOK);
		imgLinkedin.setTag(Provider.LINKEDIN);
		Provider gProvider = Provider.GOOGLEPLUS;
		gProvider.setCallBackUri("http://www.brand.example/social_media/google/success.php");
		// The tag is set, but imgGoogle gets its own listener below, so Google sign-in goes
		// through GoogleApiClient and not through shareClick.
		imgGoogle.setTag(gProvider);
		imgFacebook.setOnClickListener(shareClick);
		imgLinkedin.setOnClickListener(shareClick);


		// The Plus API is added with default options.
		PlusOptions.Builder pl=PlusOptions.builder();
		PlusOptions options=pl.build();

		// Built here but connected only on a Google tap; success goes to callback and failure to
		// onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(callback)
				.addOnConnectionFailedListener(this).addApi(Plus.API, options)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
        imgGoogle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before connect(), so that a failed connection is resolved at
                // once instead of only being stored.
                mSignInClicked = true;
                // When the client is already connected the profile is read at once; otherwise
                // connect() leads to onConnected or onConnectionFailed.
                if (mGoogleApiClient.isConnected())
                    getProfileInformation();
                else
                    mGoogleApiClient.connect();
            }
        });

	}

	/**
	 * Used by both buttons of the reset-password dialog.
	 */
	void dismisskeyboard(EditText myEditText) {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Hiding the keyboard is best effort, and any failure is ignored.
			imm.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
	/**
	 * Receives the end of SocialAuthAdapter.authorize; every path clears currProvider so that
	 * shareClick accepts the next tap.
	 */
	public class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			providerName = values.getString("provider");
			// The dialog covers the profile fetch; onError dismisses it, otherwise doLogin shows
			// it again and loginCallback dismisses it.
			showProgressDialog();
			socialAuthAdapter
					.getUserProfileAsync(new SocialAuthListener<Profile>() {
						@Override
						public void onExecute(String providerName, Profile t) {
							// Logs in with the profile's email and the current provider's access
							// grant key; any provider other than FACEBOOK is sent as LINKEDIN.
							doLogin(t.getEmail(), socialAuthAdapter
									.getCurrentProvider().getAccessGrant()
									.getKey(), currProvider == Provider.FACEBOOK
									? LoginRequestData.Provider.FACEBOOK
									: LoginRequestData.Provider.LINKEDIN);
							// Cleared only after doLogin has read it; while it is set, shareClick
							// ignores further taps.
							currProvider = null;
						}
						@Override
						public void onError(SocialAuthError e) {
							dismissProgressDialog();
							currProvider = null;
							showToast("Error occured during getting user information");
						}
					});
		}

		/**
		 * A failed authorization shows nothing and only frees the flag, as do cancel and back.
		 */
		@Override
		public void onError(SocialAuthError e) {
			currProvider = null;
		}

		@Override
		public void onCancel() {
			currProvider = null;
		}

		@Override
		public void onBack() {
			currProvider = null;
		}
	}

	/**
	 * progress is null until InitializeControls has run, so both helpers check it.
	 */
	public void showProgressDialog() {
		if (progress != null) {
			progress.show();
		}
	}

	public void dismissProgressDialog() {
		if (progress != null) {
			progress.dismiss();
		}
	}

	/**
	 * Strips only the space character, not tabs or other white space: typing or pasting "a b"
	 * leaves "ab".
	 */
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
			// setText calls this watcher again, but the second pass finds no spaces, so it stops
			// there; the cursor is moved to the end.
			String result = s.toString().replaceAll(" ", "");
			if (!s.toString().equals(result)) {
				edUsername.setText(result);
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
			// Same as the username watcher: spaces are removed as they are typed, and the cursor
			// is put at the end.
			String result = s.toString().replaceAll(" ", "");
			if (!s.toString().equals(result)) {
				edPassword.setText(result);
				edPassword.setSelection(result.length());
			}
		}
	};

	private OnClickListener loginClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both watchers strip spaces, so a field holding only spaces is already empty here.
			if (!TextUtils.isEmpty(edUsername.getText().toString())
					&& !TextUtils
							.isEmpty(edPassword.getText()
									.toString())) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Hides the keyboard from the password field before the progress dialog is shown.
				imm.hideSoftInputFromWindow(edPassword.getWindowToken(), 0);
				showProgressDialog();
				// The two-argument LoginRequestData carries user name and password; its answer
				// goes to the same loginCallback as the social logins.
				BarchartApiService.getInstance().login(new LoginRequestData(
						edUsername.getText().toString(), edPassword.getText().toString()))
						.enqueue(loginCallback);

			} else {
				showToast("Please enter username and password.");
			}
		}
	};

	/**
	 * Shared by every login path. Retrofit calls onResponse for any HTTP answer and onFailure when
	 * none arrived or it couldn't be converted, so a login ends in one of four ways: tokens saved,
	 * a 2xx with no token, a refusal, or the connection message.
	 */
	private Callback<LoginData> loginCallback = new Callback<LoginData>() {

		@Override
		public void onResponse(Call<LoginData> call, Response<LoginData> response) {
			dismissProgressDialog();
			// The dialog is dismissed first so it never stays up, but the result is ignored once
			// the fragment is no longer active.
			if (isActive())
				if (response.isSuccessful()) {
					// A successful response can still carry no token, which is reported as a bad
					// login.
					if (response.body() != null && response.body().getAccessToken() != null) {
						saveSession(response.body());
						showLoggedIn();
					} else {
						showToast("invalid username or password");
					}
				} else {
					// Any non-2xx status is reported as a wrong user name or password.
					showToast("The username or password you entered is incorrect. Please try again.");
				}
		}

		@Override
		public void onFailure(Call<LoginData> call, Throwable t) {
			dismissProgressDialog();
			// No answer from the server gets the connection message.
			if (isActive())
				showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
		}
	};

	/**
	 * Shared by login and by a registration that returns tokens; the three values are saved before
	 * checkUserSubscriptionType is called.
	 */
	private void saveSession(LoginData data) {
		BarchartServices.saveLaravelSession(data.getAccessToken());
		BarchartServices.saveExpirationTime(data.getExpiresIn());
		BarchartServices.saveRefreshToken(data.getRefreshToken());
		BarchartServices.checkUserSubscriptionType();
	}

	/**
	 * Shows what MyBarchartActivity shows a signed-in user: the watchlists with the toolbar and
	 * the menu, its highlight back on the first row.
	 */
	private void showLoggedIn() {
		// The host must be a MyBarchartActivity; enableSliding undoes the disableSliding of
		// InitializeControls.
		MyBarchartActivity activity = (MyBarchartActivity) getActivity();
		activity.enableSliding();
		Fragment menuList = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		// An absent or different menu fragment is skipped.
		if (menuList instanceof MyBarchartMenuListFragment)
			((MyBarchartMenuListFragment) menuList).resetList();
		activity.changeFragment(MyBarchartMenu.WATCHLISTS);
	}

	/**
	 * Prefers the email message: with both set the email one is shown, and with neither, or with
	 * no error or message object, the general error string is used.
	 */
	private String getErrorMessage(ErrorResponse error) {
		if (error.getError() != null && error.getError().getMessage() != null) {
			if (!TextUtils.isEmpty(error.getError().getMessage().getEmail()))
				return error.getError().getMessage().getEmail();
			if (!TextUtils.isEmpty(error.getError().getMessage().getPassword()))
				return error.getError().getMessage().getPassword();
		}
		return getString(R.string.general_error_massage);
	}

	private OnClickListener needHelpClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by both help texts.
			BaseFragment.supportThisApp(getActivity());
		}
	};

	private OnClickListener createClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Leading and trailing spaces are removed before the pattern check, so a pasted
			// address with a trailing space still passes.
			String email = edSignupEmail.getText().toString().trim();
			if (!TextUtils.isEmpty(email)
					&& Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

				// The privacy box is checked only after the email passes, and returning here sends
				// no request.
				if (!chkPrivacy.isChecked()) {
					new AlertDialog.Builder(getActivity())
							.setTitle("Sign Up Error")
							.setMessage(
									"You must accept the Privacy Policy and Terms of Use to continue.")
							.setPositiveButton("OK", null).create().show();
					return;
				}

				showDialog();
				// Registers with the email only; the other three fields of RegistrationData are
				// null.
				BarchartApiService.getInstance()
						.registerUser(new RegistrationData(email, null, null, null))
						.enqueue(new Callback<RegistrationResponse>() {
							@Override
							public void onResponse(Call<RegistrationResponse> call,
									Response<RegistrationResponse> response) {
								dismissDialog();
								// A 2xx answer saves any tokens and restarts the activity; any
								// other status shows getErrorMessage of the parsed error body.
								if (response.isSuccessful())
                                {
                                    showToast("Success");
                                    // A registration answers with the tokens of a login, so the
                                    // restarted screen opens signed in.
                                    if (response.body() != null && response.body().getAccessToken() != null)
                                        saveSession(response.body());
                                    // The result is set before finish() so the calling activity
                                    // receives RESULT_OK.
                                    getActivity().setResult(Activity.RESULT_OK);
                                    // A fresh MyBarchartActivity is started and the current one
                                    // finished.
                                    Intent in=new Intent(getActivity(),MyBarchartActivity.class);
                                    startActivity(in);
                                    getActivity().finish();
                                }
								else
									showToast(getErrorMessage(ErrorUtils.parseError(response)));
							}

							@Override
							public void onFailure(Call<RegistrationResponse> call, Throwable t) {
								dismissDialog();
								showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
							}
						});
			} else {
				showToast("Enter valid email");
			}
		}
	};
	private OnClickListener changeViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tab's tag must be "Login" exactly to show the login panel; any other tag shows
			// sign-up.
			currentView = v.getTag().toString();
			// Both tabs and both panels are reset first, so exactly one panel is visible
			// afterwards.
			imgLoginTab.setImageResource(R.drawable.login_inactive);
			imgSignupTab.setImageResource(R.drawable.signup_inactive);
			layLogin.setVisibility(View.GONE);
			laySignup.setVisibility(View.GONE);
			if (currentView.equals("Login")) {
				imgLoginTab.setImageResource(R.drawable.login_active);
				txtLoginText.setText("Log in to My Barchart with:");
				layLogin.setVisibility(View.VISIBLE);
			} else {
				imgSignupTab.setImageResource(R.drawable.signup_active);
				txtLoginText.setText("Sign up for My Barchart with:");
				laySignup.setVisibility(View.VISIBLE);
			}
			// onUpdateData is empty in this class.
			onUpdateData();
		}
	};
	private OnClickListener shareClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only one social authorization runs at a time; ResponseListener clears currProvider
			// when it ends.
			if (currProvider == null) {
				// The Provider stored as the tag in InitializeControls.
				Provider provider = (Provider) v.getTag();
				currProvider = provider;
				// The adapter is created on first use and reused for every provider after that.
				if (socialAuthAdapter == null) {
					socialAuthAdapter = new SocialAuthAdapter(
							new ResponseListener());
				}
				// Opens the provider's authorization; its outcome comes back to ResponseListener.
				socialAuthAdapter.authorize(getActivity(), provider);
			}

		}
	};
	private OnClickListener googleLoginClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FragmentActivity activity = getActivity();
			AccountManager manager = (AccountManager) activity
					.getSystemService(Activity.ACCOUNT_SERVICE);
			Account[] list = manager.getAccounts();
			ArrayList<String> googleAccounts = new ArrayList<String>(list.length);
			for (Account account : list) {
				if (account.type.equalsIgnoreCase("com.google")) {
					googleAccounts.add(account.name);
				}
			}
			// AlertDialog needs an array, and item 0 is preselected below.
			final String[] gAccounts = new String[googleAccounts.size()];
			for (int i = 0; i < googleAccounts.size(); i++) {
				gAccounts[i] = googleAccounts.get(i);
			}
			new AlertDialog.Builder(getActivity())
					.setTitle("Please select an account")
					.setSingleChoiceItems(gAccounts, 0, null)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							int selectedPosition = ((AlertDialog) dialog)
									.getListView().getCheckedItemPosition();
							showToast("Selected account : " + gAccounts[selectedPosition]);
						}
					}).show();
		}
	};
	/**
	 * Builds a new reset dialog on each tap; its Send button reads the email field inflated for
	 * that dialog.
	 */
	private OnClickListener forgotPasswordClick = new OnClickListener() {
		// Reassigned on every click, so the buttons always read the field of the dialog that is
		// currently shown.
		private EditText edWatchlist;

		@Override
		public void onClick(View v) {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismisskeyboard(edWatchlist);
				}
			});
			alert.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String watchName = edWatchlist.getText().toString().trim();
					dismisskeyboard(edWatchlist);
					// An empty field only shows a toast, and the dialog is already closed, since
					// AlertDialog buttons dismiss it.
					if (!TextUtils.isEmpty(watchName)) {
						showDialog();
						// The email is read and trimmed again here, so it matches watchName.
						BarchartApiService.getInstance()
								.resetPassword(new ResetPassword(edWatchlist.getText().toString().trim()))
								.enqueue(new Callback<Void>() {
									@Override
									public void onResponse(Call<Void> call, Response<Void> response) {
										dismissDialog();
										// Success needs no body; a refusal shows the parsed
										// message, or the general error string when that is empty.
										if (response.isSuccessful())
											showToast("Please check your mail");
										else {
											ApiError error = ErrorUtils.parseForgotPasswordError(response);
											showToast(TextUtils.isEmpty(error.getMessage())
													? getString(R.string.general_error_massage)
													: error.getMessage());
										}
									}

									@Override
									public void onFailure(Call<Void> call, Throwable t) {
										dismissDialog();
										showToast("There was a problem connecting to Barchart. Please check your internet connection and try again.");
									}
								});
					} else {
						showToast("email address should not be empty");
					}
				}
			});
			alert.setTitle("Reset Password");
			// The dialog closes only through its buttons, and each button hides the keyboard that
			// is forced open below.
			alert.setCancelable(false);
			View watchview = getActivity().getLayoutInflater()
					.inflate(R.layout.alert_forgot_password, null);
			edWatchlist = (EditText) watchview.findViewById(R.id.edEmail);
			alert.setView(watchview);
			alert.create().show();
			// The field takes focus before the keyboard is forced open, and the keyboard stays up
			// until a button hides it.
			edWatchlist.requestFocus();
			((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
					.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	};
	/**
	 * Called by changeViewClick after each tab switch; it does nothing here.
	 */
	@Override
	public void onUpdateData() {
	}
	/**
	 * Connection callbacks of mGoogleApiClient; a first tap and a resolved sign-in both end in
	 * onConnected and so in getProfileInformation.
	 */
	GoogleApiClient.ConnectionCallbacks callback=new GoogleApiClient.ConnectionCallbacks() {
		@Override
		public void onConnectionSuspended(int cause) {
			// A suspended connection is reconnected right away.
			mGoogleApiClient.connect();
		}

		@Override
		public void onConnected(Bundle connectionHint) {
			// Cleared on success so later connection failures are stored, not resolved
			// automatically.
			mSignInClicked=false;
			getProfileInformation();
		}
	};
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Without a resolution the error dialog is shown and mConnectionResult is left unchanged.
		if (!result.hasResolution()) {
			// Request code 0 is also RC_SIGN_IN, so the result of this dialog's action, if passed
			// on, enters the RC_SIGN_IN branch of handleRequest.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
					getActivity(), 0).show();
			return;
		}

		// While a resolution screen is showing, further failures are ignored so that only one
		// resolution runs at a time.
		if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;

			if (mSignInClicked) {
				// The user has already clicked 'sign-in' so we attempt to resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}
	}
	/**
	 * Called only from onConnectionFailed after mConnectionResult is set, so it is non-null here;
	 * a result without a resolution does nothing.
	 */
	private void resolveSignInError() {
		if (mConnectionResult.hasResolution()) {
			try {
				// The flag is set before starting the screen so that failures arriving in the
				// meantime are ignored; if the send fails it is cleared and a fresh connect is
				// tried.
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(getActivity(), RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * Set by a Google tap and cleared in onConnected and by a cancelled resolution; while it is
	 * set, a connection failure opens its resolution at once instead of only being stored.
	 */
	public boolean mSignInClicked;

	/** Reads the signed-in Google account and logs in with an OAuth token for it. */
	private void getProfileInformation() {
		try {
			// A null person shows a toast and sends no login.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();

				// Kept in the field for handleRequest, which logs in after the consent screen
				// without this method running again.
				googleEmail = Plus.AccountApi
						.getAccountName(mGoogleApiClient);

				// replace the trailing size value of the image url with PROFILE_PIC_SIZE
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;

				// GoogleAuthUtil.getToken blocks and must not run on the main thread, so it runs
				// in an AsyncTask, and doLogin runs in onPostExecute back on the main thread.
				new AsyncTask<Void, Void, Void>() {
					// Starts empty, so onPostExecute sends no login unless getToken returned a
					// token.
					String authToken="";
					@Override
					protected Void doInBackground(Void... params) {
						// The fragment may be detached while this runs on a background thread, so
						// the activity is checked before the token call.
						if (getActivity()!=null) {
							try {
								authToken =  GoogleAuthUtil.getToken(getActivity(),
										Plus.AccountApi.getAccountName(
												mGoogleApiClient),
										"oauth2:https://www.googleapis.com/auth/userinfo.profile");
							} catch (UserRecoverableAuthException e) {
								if (getActivity() != null && e.getIntent() != null) {
									// The consent screen's result must reach handleRequest with
									// AUTH_CODE_REQUEST_CODE, where the "authtoken" extra is used
									// for the login.
									getActivity().startActivityForResult(e.getIntent(), AUTH_CODE_REQUEST_CODE);
								}
							} catch (Exception e) {

								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
								e.printStackTrace();
							}
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// The token stays empty when the fetch fails or needs user recovery; in
						// the recovery case the login happens later in handleRequest under
						// AUTH_CODE_REQUEST_CODE.
						if(!TextUtils.isEmpty(authToken))
							doLogin(googleEmail, authToken,
								LoginRequestData.Provider.GOOGLE);
					}
				}.execute();
			} else {
				Toast.makeText(getActivity(),
						"Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		// The client is built in onCreateView, so it is disconnected here; a dialog still showing
		// is dismissed so it does not outlive the view.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
        if(progress!=null&&progress.isShowing())
            progress.dismiss();
		super.onDestroyView();
	}

	/**
	 * The hosting activity has to forward its activity results here, because the resolution and
	 * consent screens are started on the activity, not on the fragment.
	 */
	public void handleRequest(int requestCode, int responseCode, Intent intent) {
		// Ends one resolution: clearing mIntentInProgress lets later failures be handled, and the
		// reconnect leads again to onConnected or onConnectionFailed.
		if (requestCode == RC_SIGN_IN) {

			// A cancelled resolution clears mSignInClicked, so the next connection failure is only
			// stored and does not reopen the resolution screen.
			if (responseCode != Activity.RESULT_OK) {
				mSignInClicked = false;
			}
			mIntentInProgress = false;
			// Reconnect only if no attempt is already running; a second connect call while
			// connecting is not needed.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
		}

		// Needs the intent and its extras; the token is sent with the googleEmail stored by
		// getProfileInformation.
		if(requestCode==AUTH_CODE_REQUEST_CODE&&responseCode==Activity.RESULT_OK){
			String oneTimeToken = intent.getExtras().getString("authtoken");
			doLogin(googleEmail, oneTimeToken,
					LoginRequestData.Provider.GOOGLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyBarchartActivity passes on here the results of the screens started on it.
		handleRequest(requestCode, resultCode, data);
	}

	/**
	 * Result of the Google sign-in screen, passed on by MyBarchartActivity: logs in with the
	 * signed-in account.
	 */
	public void handleSignInResult(GoogleSignInResult result) {
		// A null result, a failed sign-in or a result without an account all show the error toast.
		if (result != null && result.isSuccess() && result.getSignInAccount() != null) {
			GoogleSignInAccount account = result.getSignInAccount();
			// Stored so that a later consent result in handleRequest uses this account; the
			// account's ID token is sent as the access token.
			googleEmail = account.getEmail();
			doLogin(googleEmail, account.getIdToken(), LoginRequestData.Provider.GOOGLE);
		} else {
			showToast("Error occured during getting user information");
		}
	}

}

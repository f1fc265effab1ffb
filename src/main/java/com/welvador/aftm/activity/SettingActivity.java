/*
 * Runs the settings screen: it reads toggles from the "Settings" SharedPreferences, shows them as
 * on/off images, checkboxes and text, and writes each change straight back with commit. onCreate
 * looks up the views (initViews) before anything reads them, then fills in text, passive options
 * and toggle images, while onClick sends every tap, by view id, to a toggle, permission, popup or
 * task method. Campaign login goes through LoginTask, logout through showLogoutDialog and
 * LogoutTask, and device registration through RegisterDeviceTask; each shows a non-cancelable
 * ProgressDialog on the UI thread around its background step. Static flags such as ftpSaving and
 * historyPopupOpen are shared with popups and decide what a back press does.
 */
package com.welvador.aftm.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.aftm.MyApplication;
import com.welvador.aftm.R;
import com.welvador.aftm.bean.LoginResponseHolder;
import com.welvador.aftm.holders.GeoBondUserDetails;
import com.welvador.aftm.wifianalyzer.utils.WifiAnalyzerSettingActivity;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ApiEndpoints;
import unnamed.AppConstants;
import unnamed.DbController;
import unnamed.DeviceHardwareInfo;
import androidx.appcompat.view.ContextThemeWrapper;
import unnamed.HistoryRetentionPopup;
import unnamed.LocationPicker;
import unnamed.LocationTracker;
import unnamed.Logger;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkTestHelper;
import androidx.core.app.ActivityCompat;
import unnamed.ConnectivityHelper;
import unnamed.RemoteApiClient;
import unnamed.BlockingApiClient;

public class SettingActivity extends Activity implements View.OnClickListener, AppConstants {
	/**
	 * Passed to startActivityForResult in requestOverlayPermission; onActivityResult acts only on
	 * speechRequestCode, so overlay results reach super only.
	 */
	public int overlayRequestCode = 101;
	public ImageView callFeedbackImage, audioAlertImage, passiveMonitoringImage, lsmrSettingImage;
	public ImageView advanceModeImage, saveCampaignImage, editCampaignImage,advanceModeSwitch;
	public LinearLayout audioAlertLayout, advancedModeLayout, callFeedbackLayout,lsmrTestServerLayout ;
	public LinearLayout lsmrTestServerButton, passiveMonitoringButton, serverSelectionLayout,actionBarLayout;
	public LinearLayout createWorkorderDeviceLayout, selectSpeedTestThreadLayout,passiveOptionsLayout;
	public EditText userNameEdit, passwordEdit;
	public InputMethodManager inputMethodManager;
	/**
	 * Mirror preference keys; the toggle methods re-read the stored value before flipping, so
	 * preferences, not these fields, decide the new state.
	 */
	public boolean advanceMode, audioMode, callFeedbackMode, campaignVisible;
	public View blackLineView;
	public LinearLayout helpLayout,wifiAnalyzerLayout,runBackgroundLocationLayout,
			campaignCredentialsSettingLayout, historyRetentionLayout, advancedSettingLayout;
	public LinearLayout runBackgroundPermissionLayout, alertPermissionLayout, campaignCredentialsLayout,campaignCredentialHeaderLayout;
	public TextView historyRetentionView,serverNameView,serverOptionView;
	public static final String TAG = SettingActivity.class.getSimpleName();
	public Context context;
	public int loginUserId;
	public SharedPreferences.Editor prefsEditor;
	/**
	 * While true, onBackPressed shows a toast instead of leaving the screen; this class only reads
	 * it.
	 */
	public static boolean ftpSaving = false;
	public ContextThemeWrapper dialogContext;
	public SharedPreferences settingsPrefs;
	/**
	 * Filled by loadTaskCount just before showLogoutDialog, which reads it and resets it to 0 so a
	 * later logout prompt starts clean.
	 */
	public int pendingTaskCount;
	public static boolean popupClosing;
	/**
	 * historyPopupShown stops onClick from opening a second history popup; onBackPressed resets
	 * both flags together when it dismisses that popup.
	 */
	public static boolean historyPopupShown = false,historyPopupOpen;
	public TextView defaultLocationView;
	public final String requiredFieldMessage = "Required field";
	/**
	 * Matched in onActivityResult together with RESULT_OK before speech results are read.
	 */
	public final int speechRequestCode = 100;
	public PopupWindow popupWindow;
	public CheckBox oidUserCheckBox, registerDeviceCheckBox, eightThreadCheckBox;
	/**
	 * Copied from oidUserCheckBox by updateOidUserState; LoginTask uses it to pick authType and to
	 * set the geo_bond_user preference.
	 */
	public boolean oidUserChecked;
	public TelephonyManager telephonyManager = null;
	/**
	 * Boxed Booleans filled from preferences; updatePassiveView unboxes passiveOnOff and the three
	 * *Setting values, so loadPassiveSettings must run before it.
	 */
	public Boolean passiveOnOff, passiveOnRoaming, roamingSetting,
			wifiSyncSetting, batteryLessSetting, passiveBatteryLess,
			passiveDataSyncOnWifi, passiveMonitoring;
	public CheckBox batteryLessCheckBox, roamingCheckBox, wifiSyncCheckBox;
	public boolean retryFlag = false;
	public boolean sessionFlag = false;
	public MyApplication app = null;
	/**
	 * Set from isLsmrOn in updateLsmrView and flipped by toggleLsmrTestServer, which picks the new
	 * state from this field, not from storage.
	 */
	public boolean lsmrEnabled = false;
	public boolean campaignLoggedIn = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because findViewById finds nothing until the layout is set.
		setContentView(R.layout.layout_setting);
		Logger.logDebug(TAG, "onCreate()");
		context = SettingActivity.this;
		// Holo dialog theme wrapper used only by the AlertDialog built in showLogoutDialog.
		dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog);
		app = (MyApplication) context.getApplicationContext();
		// Assigned before initViews, which already reads passive keys from it.
		settingsPrefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
		campaignVisible = settingsPrefs.getBoolean("campaign_visibility_status", false);
		campaignLoggedIn = settingsPrefs.getBoolean("campaign_login_status", false);
		// Order matters: refreshSettingsView, loadPassiveSettings and the update* calls below all
		// use views that initViews looks up.
		initViews();
		refreshSettingsView();
		loadPassiveSettings();
		// Call feedback defaults to on and audio alert to off; both fields must be read before
		// updateCallFeedbackImage and updateAudioAlertImage draw them.
		callFeedbackMode = settingsPrefs.getBoolean("keyCallFeedbackMode", true);
		audioMode = settingsPrefs.getBoolean("keyAudioMode", false);
		updateAdvanceModeImage();
		updateCallFeedbackImage();
		updateAudioAlertImage();
		updateLsmrView();
		updateEightThreadCheckBox();

		Bundle bundle = getIntent().getExtras();
		// A launch from a notification resets the stored notification count to 0 and flips
		// campaignCredentialsLayout: GONE becomes VISIBLE, anything else becomes GONE.
		if(bundle != null){
			boolean fromNotification = bundle.getBoolean("fromNotification");
			if(fromNotification){
				NetworkTestHelper.notificationCount = 0;
				NetworkTestHelper.getInstance(context).saveTotalNotification(context);
				if (campaignCredentialsLayout.getVisibility() == View.GONE)
					campaignCredentialsLayout.setVisibility(View.VISIBLE);
				else
					campaignCredentialsLayout.setVisibility(View.GONE);
			}
		}
		try {
			boolean isCampaignLoggedIn = NetworkTestHelper.getInstance(context).isCampaignLogin();
		}catch (Exception e){

		}
	}
	/**
	 * Works only on API 23 and above; on older versions it does nothing. If the app is not yet
	 * exempt it opens the system prompt for this package, otherwise it shows a toast. Any
	 * exception, such as no activity handling the intent, is printed and swallowed.
	 */
	public void requestBatteryOptimizationExemption() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				String packageName = context.getPackageName();
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (!pm.isIgnoringBatteryOptimizations(packageName)) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse("package:" + packageName));
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "Battery optimization already disabled", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.logDebug(TAG, "onDestroy()");
		// Dismissing here keeps a showing popup from outliving its activity window.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the first speech hypothesis, writes it into LocationPicker's static search field
		// and geocodes it on the thread pool, so it relies on that field having been set up by the
		// location popup.
		if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			LocationPicker.searchField.setText(results.get(0));
			LocationPicker.GeocodeTask getLatLongTask = new LocationPicker.GeocodeTask();
			getLatLongTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, results.get(0));
		}
	}

	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (ftpSaving) {
			Toast.makeText(context, "Please wait while FTP details are saving", Toast.LENGTH_SHORT).show();
		} else if (SettingActivity.historyPopupOpen) {
			if (HistoryRetentionPopup.popupWindow != null) {
				HistoryRetentionPopup.popupWindow.dismiss();
				SettingActivity.historyPopupOpen = false;
				SettingActivity.historyPopupShown = false;
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Opens the system screen where the user grants this package draw-over-other-apps permission;
	 * onClick calls it only on API 29 and above.
	 */
	public void requestOverlayPermission() {
		Logger.logDebug(TAG, "checkDrawOverlayPermission Package Name: "
				+ getApplicationContext().getPackageName());

		Logger.logDebug(TAG, "Requesting Permission"
				+ Settings.canDrawOverlays(context));
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
				Uri.parse("package:" + getApplicationContext().getPackageName()));
		startActivityForResult(intent, overlayRequestCode);

	}

	public final void updateEightThreadCheckBox() {
		// Checked only when the stored thread count is exactly 8; any other value, for example 4,
		// shows unchecked.
		if (ConnectivityHelper.getInstance(context).getSpeedTestThread() == 8) {
			eightThreadCheckBox.setChecked(true);
		} else {
			eightThreadCheckBox.setChecked(false);
		}
	}

	/**
	 * Looks up every view and registers this activity as its click listener; each id that onClick
	 * handles has to be registered here or its case is never reached.
	 */
	public final void initViews() {
		audioAlertImage = (ImageView) findViewById(R.id.img_audio_alert_setting);
		audioAlertImage.setOnClickListener(this);

		advanceModeImage = (ImageView) findViewById(R.id.img_advance_mode_setting);
		advanceModeImage.setOnClickListener(this);

		callFeedbackImage = (ImageView) findViewById(R.id.img_call_feedback_setting);
		callFeedbackImage.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		blackLineView = findViewById(R.id.view_black_line);
		blackLineView.setVisibility(View.GONE);

		campaignCredentialHeaderLayout = (LinearLayout) findViewById(R.id.layout_campaign_credential_header);

		advancedSettingLayout = (LinearLayout) findViewById(R.id.btn_advanced_setting);
		advancedSettingLayout.setOnClickListener(this);

		userNameEdit = (EditText) findViewById(R.id.et_campaign_user_name);
		passwordEdit = (EditText) findViewById(R.id.et_campaign_password);
		oidUserCheckBox = (CheckBox) findViewById(R.id.check_oid_user);
		registerDeviceCheckBox = (CheckBox) findViewById(R.id.cb_register_device);
		eightThreadCheckBox = (CheckBox) findViewById(R.id.cb_select_eight_thread);
		registerDeviceCheckBox.setOnClickListener(this);
		eightThreadCheckBox.setOnClickListener(this);
		oidUserCheckBox.setOnClickListener(this);
		// Tapping an edit field only attaches a blank-check watcher (see addUserNameWatcher); it
		// does not validate the current text.
		userNameEdit.setOnClickListener(this);
		passwordEdit.setOnClickListener(this);

		saveCampaignImage = (ImageView) findViewById(R.id.btn_save_camapaign_details);
		editCampaignImage = (ImageView) findViewById(R.id.btn_edit_camapaign_details);
		saveCampaignImage.setOnClickListener(this);
		editCampaignImage.setOnClickListener(this);

		advancedModeLayout = (LinearLayout) findViewById(R.id.btn_advanced_mode_setting);
		callFeedbackLayout = (LinearLayout) findViewById(R.id.btn_call_feedback);
		audioAlertLayout = (LinearLayout) findViewById(R.id.btn_audio_alert);
		lsmrTestServerButton = (LinearLayout) findViewById(R.id.btn_lsmr_test_server);
		passiveMonitoringButton = (LinearLayout) findViewById(R.id.btn_passive_monitoring);
		createWorkorderDeviceLayout = (LinearLayout) findViewById(R.id.layout_create_workorder_device);
		createWorkorderDeviceLayout.setVisibility(View.GONE);
		selectSpeedTestThreadLayout = (LinearLayout) findViewById(R.id.layout_select_speed_test_thread);
		selectSpeedTestThreadLayout.setVisibility(View.GONE);
		alertPermissionLayout = (LinearLayout) findViewById(R.id.layout_screen_alert_permission);
		runBackgroundPermissionLayout = (LinearLayout) findViewById(R.id.layout_screen_run_background_permission);
		alertPermissionLayout.setVisibility(View.VISIBLE);
		runBackgroundPermissionLayout.setVisibility(View.VISIBLE);
		runBackgroundLocationLayout = (LinearLayout) findViewById(R.id.layout_screen_run_background_location_permission);
		runBackgroundLocationLayout.setOnClickListener(this);
		advancedModeLayout.setOnClickListener(this);
		callFeedbackLayout.setOnClickListener(this);
		audioAlertLayout.setOnClickListener(this);
		lsmrTestServerButton.setOnClickListener(this);
		passiveMonitoringButton.setOnClickListener(this);
		alertPermissionLayout.setOnClickListener(this);
		runBackgroundPermissionLayout.setOnClickListener(this);
		serverSelectionLayout = (LinearLayout)findViewById(R.id.serverSelectionLayout);
		serverSelectionLayout.setOnClickListener(this);
		serverNameView = (TextView) findViewById(R.id.serverNameTextView);
		serverOptionView = (TextView) findViewById(R.id.serverOptionTextView);

		campaignCredentialsSettingLayout = (LinearLayout) findViewById(R.id.layout_campaign_credentials_setting);
		campaignCredentialsLayout = (LinearLayout) findViewById(R.id.layout_campaign_credentials);

		actionBarLayout = (LinearLayout) findViewById(R.id.layout_action_bar_settings);

		helpLayout = (LinearLayout) findViewById(R.id.layout_help);
		helpLayout.setOnClickListener(this);
		
		advanceModeSwitch = (ImageView) findViewById(R.id.switch_advance_mode);
		
		historyRetentionLayout = (LinearLayout) findViewById(R.id.layout_history_retention);
		historyRetentionView = (TextView) findViewById(R.id.tv_history_retention);
		campaignCredentialsSettingLayout.setOnClickListener(this);
		historyRetentionLayout.setOnClickListener(this);
		defaultLocationView = (TextView) findViewById(R.id.tv_default_location);
		defaultLocationView.setOnClickListener(this);

		passiveMonitoringImage = (ImageView) findViewById(R.id.img_passive_monitoring);
		passiveMonitoringImage.setOnClickListener(this);

		// These keys differ from the *_setting_* keys that loadPassiveSettings and
		// savePassiveOptions use; the stored spellings, including "dissable", must be kept or
		// saved values will not be found.
		passiveMonitoring = settingsPrefs.getBoolean("passive_monitoring", false);
		passiveBatteryLess = settingsPrefs.getBoolean("dissable_passive_battery_less", false);
		passiveOnRoaming = settingsPrefs.getBoolean("disable_passive_on_roaming", false);
		passiveDataSyncOnWifi = settingsPrefs.getBoolean("store_passive_data_sync_on_wifi", false);

		batteryLessCheckBox = (CheckBox) findViewById(R.id.cbOption1);
		roamingCheckBox = (CheckBox) findViewById(R.id.cbOption2);
		wifiSyncCheckBox = (CheckBox) findViewById(R.id.cbOption3);
		passiveOptionsLayout = (LinearLayout) findViewById(R.id.layout_passive_options);
		wifiSyncCheckBox.setOnClickListener(this);
		roamingCheckBox.setOnClickListener(this);
		batteryLessCheckBox.setOnClickListener(this);


		lsmrSettingImage = (ImageView) findViewById(R.id.img_lsmr_test_server_setting);
		lsmrSettingImage.setOnClickListener(this);
		// Same id as lsmrTestServerButton, so both fields point to one view; updateLsmrView hides
		// it through this one.
		lsmrTestServerLayout = (LinearLayout)findViewById(R.id.btn_lsmr_test_server);
		wifiAnalyzerLayout= (LinearLayout) findViewById(R.id.llWifiAnalayzer);
		wifiAnalyzerLayout.setOnClickListener(this);
	}

	/**
	 * The master switch defaults to on and the three options to off; updatePassiveView then draws
	 * them.
	 */
	public final void loadPassiveSettings() {
		passiveOnOff = settingsPrefs.getBoolean("passive_on_off", true);
		roamingSetting = settingsPrefs.getBoolean("disable_passive_setting_on_roaming", false);
		wifiSyncSetting = settingsPrefs.getBoolean("store_passive_setting_data_sync_on_wifi", false);
		batteryLessSetting = settingsPrefs.getBoolean("dissable_passive_setting_battery_less", false);
		Log.d("checkPassive", "values " + "passive_onOff " + passiveOnOff + " onRoaming_setting " + roamingSetting + " onWifi_setting " + wifiSyncSetting + " batteryLess_setting " + batteryLessSetting);
		updatePassiveView();
	}

	public final void handleActionBar() {
		Logger.logDebug(TAG, "handleActionBar()");
		String actionBarHeading = "Settings";
		NetworkTestHelper.addActionBar(context, actionBarLayout, actionBarHeading);
	}

	/**
	 * The log before the read shows the possibly stale field; the stored keyAdvanceMode (default
	 * false) decides. Example: stored false gives image on, advanceMode and
	 * HomeActivity.advancedView true, and true saved. advanceModeSwitch, drawn in
	 * refreshSettingsView, is not updated here.
	 */
	public final void toggleAdvanceMode() {
		Logger.logDebug("isAdvanceMode1", advanceMode + "");
		advanceMode = settingsPrefs.getBoolean("keyAdvanceMode", false);
		if (!advanceMode) {
			Logger.logDebug("isAdvanceMode2", advanceMode + "");
			advanceModeImage.setBackgroundResource(R.mipmap.setting_on_new);
			advanceMode = true;
			HomeActivity.advancedView = true;
		} else {
			Logger.logDebug("isAdvanceMode3", advanceMode + "");
			advanceModeImage.setBackgroundResource(R.mipmap.setting_off_new);
			advanceMode = false;
			HomeActivity.advancedView = false;
		}
		Logger.logDebug("isAdvanceMode4", advanceMode + "");
		saveAdvanceMode(advanceMode);
	}

	/**
	 * Flips the stored keyAudioMode, broadcasts the new value, then saves it, so receivers hear
	 * the change before the commit.
	 */
	public final void toggleAudioAlert() {
		audioMode = settingsPrefs.getBoolean("keyAudioMode", false);
		if (!audioMode) {
			audioAlertImage.setBackgroundResource(R.mipmap.setting_on_new);
			audioMode = true;
		} else {
			audioAlertImage.setBackgroundResource(R.mipmap.setting_off_new);
			audioMode = false;
		}
		sendAudioAlertStatus(context, audioMode);
		saveAudioMode(audioMode);
	}

	/**
	 * Uses the stored value (default true), not the callFeedbackMode field. Switching off also
	 * cancels the notification through NetworkTestHelper; switching on only changes the image and
	 * preference.
	 */
	public final void toggleCallFeedback() {
		Logger.logDebug("CallFeedBack", " value " + callFeedbackMode);
		boolean isCallFeedbackOn = settingsPrefs.getBoolean("keyCallFeedbackMode", true);
		Logger.logDebug("CallFeedBack 2", isCallFeedbackOn + "");
		if (isCallFeedbackOn) {
			NetworkTestHelper.getInstance(context).cancelNotification();
			callFeedbackImage.setBackgroundResource(R.mipmap.setting_off_new);
			isCallFeedbackOn = false;
		} else {
			callFeedbackImage.setBackgroundResource(R.mipmap.setting_on_new);
			isCallFeedbackOn = true;
		}
		saveCallFeedbackMode(isCallFeedbackOn);
	}

	public final void logout() {
		// Runs LogoutTask; reached only from the Yes button in showLogoutDialog.
		new LogoutTask().execute();
	}



	public final void updateCallFeedbackImage() {
		// Draws the callFeedbackMode field, so onCreate must read the preference into it first.
		if (callFeedbackMode) {
			callFeedbackImage.setBackgroundResource(R.mipmap.setting_on_new);
		} else {
			callFeedbackImage.setBackgroundResource(R.mipmap.setting_off_new);
		}
	}

	public final void updateAdvanceModeImage() {
		// Unlike the call-feedback and audio images, this reads the preference directly instead of
		// a field.
		if (settingsPrefs.getBoolean("keyAdvanceMode", false)){
			advanceModeImage.setBackgroundResource(R.mipmap.setting_on_new);
		} else{
			advanceModeImage.setBackgroundResource(R.mipmap.setting_off_new);
		}
	}

	public final void updateAudioAlertImage() {
		if (audioMode) {
			audioAlertImage.setBackgroundResource(R.mipmap.setting_on_new);
		} else {
			audioAlertImage.setBackgroundResource(R.mipmap.setting_off_new);
		}
	}

	public final void updateLsmrView() {
		// The row stays only when the campaign login status or either HomeActivity flag is true;
		// otherwise it is hidden and lsmrEnabled keeps its false default.
		if (NetworkTestHelper.getInstance(context).getCampaignLoginStatus(context)|| HomeActivity.allowLsmrServer||HomeActivity.forceLsmrServer) {
			lsmrEnabled = NetworkTestHelper.getInstance(context).isLsmrOn();
			if (lsmrEnabled) {
				lsmrSettingImage.setBackgroundResource(R.mipmap.setting_on_new);
			} else {
				lsmrSettingImage.setBackgroundResource(R.mipmap.setting_off_new);
			}
		} else {
			lsmrTestServerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Sends each tap by view id; the image and its row often share a handler, for example both
		// img_audio_alert_setting and btn_audio_alert call toggleAudioAlert.
		switch (view.getId()) {
			case R.id.img_call_feedback_setting:
				toggleCallFeedback();
				break;
			case R.id.img_audio_alert_setting:
				toggleAudioAlert();
				break;
			case R.id.img_advance_mode_setting:
				toggleAdvanceMode();
				break;
			case R.id.img_passive_monitoring:
				togglePassiveMonitoring();
				break;
			case R.id.check_oid_user:
				updateOidUserState();
				break;
			case R.id.et_campaign_user_name:
				addUserNameWatcher();
				break;
			case R.id.et_campaign_password:
				addPasswordWatcher();
				break;
			case R.id.btn_save_camapaign_details:
				saveCampaignDetails();
				break;
			case R.id.btn_edit_camapaign_details:

				// When logged in, the pending task count for the stored user is loaded before the
				// dialog is built, so the prompt can warn about pending tasks; when logged out,
				// the fields are unlocked for new credentials.
				boolean loginStatus = settingsPrefs.getBoolean("campaign_login_status", false);
				int logedId = DbController.getInstance(context)
						.getUserDetails().getUserId();
				if (loginStatus) {
					loadTaskCount(logedId);
					showLogoutDialog();
				} else {
					enableCampaignEditing();
				}
				break;
			case R.id.btn_advanced_mode_setting:
				toggleAdvanceMode();
				break;
			case R.id.btn_advanced_setting:
				showHelp(false);
				break;
			case R.id.btn_audio_alert:
				toggleAudioAlert();
				break;
			case R.id.btn_passive_monitoring:
				togglePassiveMonitoring();
				break;
			case R.id.layout_screen_alert_permission:
				// The overlay permission is requested only on Android 10 (API 29) and above; older
				// devices get a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					requestOverlayPermission();
				} else {
					Toast.makeText(context, "Not Required for devices below Android 10", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_lsmr_test_server:
				toggleLsmrTestServer();
				break;
			case R.id.img_lsmr_test_server_setting:
				toggleLsmrTestServer();
				break;
			case R.id.cb_register_device:
				// Registration starts only when the tap leaves the box checked; unchecking does
				// nothing more.
				if (registerDeviceCheckBox.isChecked()) {
					registerDevice();
				}
				break;
			case R.id.cb_select_eight_thread:
				toggleEightThread();
				break;
			case R.id.layout_screen_run_background_permission:
				requestBatteryOptimizationExemption();
				break;
			case  R.id.layout_screen_run_background_location_permission:
				// Asks for background location with request code 105.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
						105);
				break;
			case R.id.tv_default_location:
				Logger.logDebug(TAG, "defaultLocation cliked...");
				new LocationPicker(context).showDefaultLocationPopup(defaultLocationView);
				break;
			case R.id.layout_history_retention:
				Logger.logDebug(TAG, "historyRetention clicked...");
				// The flag stops repeat taps from stacking history popups until onBackPressed
				// clears it.
				if (!historyPopupShown) {
					historyPopupShown = true;
					new HistoryRetentionPopup(context).show(historyRetentionView, true);
				}
				break;
			case R.id.layout_help:
				showHelp(true);
				break;
			case R.id.serverSelectionLayout:
				openServerSelection();
				break;
			// cbOption1, cbOption2 and cbOption3 are the battery-less, roaming and Wi-Fi sync
			// options.
			case R.id.cbOption1:
				onPassiveOptionClicked(batteryLessCheckBox);
				break;
			case R.id.cbOption2:
				onPassiveOptionClicked(roamingCheckBox);
				break;
			case R.id.cbOption3:
				onPassiveOptionClicked(wifiSyncCheckBox);
				break;
			case R.id.llWifiAnalayzer:
				Intent intent=new Intent(context,WifiAnalyzerSettingActivity.class);
				startActivity(intent);
		}
	}
	/**
	 * Copies the tapped box's new checked state into its matching field, redraws, then saves all
	 * three. Example: checking cbOption2 sets roamingSetting true and stores true under
	 * disable_passive_setting_on_roaming, leaving the other two as they were.
	 */
	public final void onPassiveOptionClicked(View v) {
		CheckBox cb = (CheckBox) v;
		if (v.getId() == R.id.cbOption1) {
			batteryLessSetting = cb.isChecked();
		} else if (v.getId() == R.id.cbOption2) {
			roamingSetting = cb.isChecked();
		} else if (v.getId() == R.id.cbOption3) {
			wifiSyncSetting = cb.isChecked();
		}
		updatePassiveView();
		savePassiveOptions(batteryLessSetting, roamingSetting, wifiSyncSetting);
	}

	public final void updateOidUserState() {
		if (!oidUserCheckBox.isChecked()) {
			oidUserChecked = false;
		} else {
			oidUserChecked = true;
		}
	}
	/**
	 * With passive monitoring on, the options row shows and each box follows its field. With it
	 * off, the row is hidden and all three boxes are unchecked without changing the fields.
	 */
	public final void updatePassiveView() {
		if (passiveOnOff) {
			passiveMonitoringImage.setBackgroundResource(R.mipmap.setting_on_new);
			passiveOptionsLayout.setVisibility(View.VISIBLE);
			if (batteryLessSetting) {
				batteryLessCheckBox.setChecked(true);
			} else{
				batteryLessCheckBox.setChecked(false);
			}
			if (roamingSetting) {
				roamingCheckBox.setChecked(true);
			} else {
				roamingCheckBox.setChecked(false);
			}
			if (wifiSyncSetting) {
				wifiSyncCheckBox.setChecked(true);
			} else {
				wifiSyncCheckBox.setChecked(false);
			}
		} else {
			passiveMonitoringImage.setBackgroundResource(R.mipmap.setting_off_new);
			passiveOptionsLayout.setVisibility(View.GONE);
			batteryLessCheckBox.setChecked(false);
			roamingCheckBox.setChecked(false);
			wifiSyncCheckBox.setChecked(false);
		}
	}

	public final void showHelp(boolean isFromHelpButton) {
	}
	/**
	 * Draws the action bar, the advanceModeSwitch image and the history and location texts, which
	 * default to "Don't Delete" and "Auto Detect" when nothing is stored.
	 */
	public final void refreshSettingsView() {
		handleActionBar();
		
		boolean isAdvanceMode = settingsPrefs.getBoolean("keyAdvanceMode", false);
        if (isAdvanceMode) {
            advanceModeSwitch.setBackgroundResource(R.mipmap.setting_on_new);
        } else {
        	advanceModeSwitch.setBackgroundResource(R.mipmap.setting_off_new);
        }
        
		String history = settingsPrefs.getString("keyHistoryRetention", "Don't Delete");
		historyRetentionView.setText(history);
		String defaultLocation = settingsPrefs.getString("keyDefaultLocation", "Auto Detect");
		defaultLocationView.setText(defaultLocation);
	}

	public final void registerDevice() {
		// Marks the registration id as not shared before the task starts, so a failed or
		// interrupted run leaves it unshared.
		NetworkTestHelper.getInstance(context).setRegIdShared(false,context);
		RegisterDeviceTask registerDeviceTask = new RegisterDeviceTask();
		registerDeviceTask.execute();
	}

	public final void saveAdvanceMode(boolean isAdvanceModeOn) {
		// commit writes synchronously, so the new value is stored before the method returns.
		SharedPreferences.Editor spEditor = settingsPrefs.edit();
		spEditor.putBoolean("keyAdvanceMode", isAdvanceModeOn);
		spEditor.commit();
	}

	public final void saveAudioMode(boolean isAudioModeOn) {
		SharedPreferences.Editor spEditor = settingsPrefs.edit();
		spEditor.putBoolean("keyAudioMode", isAudioModeOn);
		spEditor.commit();
	}

	public final void saveCallFeedbackMode(boolean isCallFeedbackOn) {
		SharedPreferences.Editor spEditor = settingsPrefs.edit();
		spEditor.putBoolean("keyCallFeedbackMode", isCallFeedbackOn);
		spEditor.commit();
	}

	/**
	 * Writes to the same *_setting_* keys that loadPassiveSettings reads back.
	 */
	public final void savePassiveOptions(boolean isBatteryLess, boolean isOnRoaming, boolean isSyncOnWifi) {
		SharedPreferences.Editor spEditor = settingsPrefs.edit();
		Log.d("Global", "isDPBL : " + isBatteryLess + "     isDPOR : " + isOnRoaming + "       isSPDSOW" + isSyncOnWifi);
		spEditor.putBoolean("dissable_passive_setting_battery_less", isBatteryLess);
		spEditor.putBoolean("disable_passive_setting_on_roaming", isOnRoaming);
		spEditor.putBoolean("store_passive_setting_data_sync_on_wifi", isSyncOnWifi);
		spEditor.commit();
	}

	public final void openServerSelection() {
		// With location services off it shows the settings dialog. Otherwise it passes the current
		// latitude and longitude as extras to ServerSelectionActivity; a null location only shows
		// a toast.
		if (!NetworkTestHelper.isLocationServiceOn(context)) {
			NetworkTestHelper.showSettingsDialog(context, "NetVelocity needs access to your location. Please turn on location access.","Gps");
		} else {
			double location_lat = 0.0d;
			double location_long = 0.0d;
			LocationTracker.getInstance(context);
			Location curLocation = LocationTracker.getInstance(context).getLocation();
			if (curLocation != null) {
				location_lat = curLocation.getLatitude();
				location_long = curLocation.getLongitude();
				Intent intent = new Intent(context, ServerSelectionActivity.class);
				intent.putExtra("Latitude", location_lat);
				intent.putExtra("Longitude", location_long);
				startActivity(intent);
			} else{
				Toast.makeText(context, "Location not found." , Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * The watcher sets the required-field error when the text is empty or only whitespace and
	 * clears it otherwise; each call adds another watcher doing the same check.
	 */
	public final void addUserNameWatcher() {
		userNameEdit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String userName = userNameEdit.getText().toString();
				if (userNameEdit.getText() != null && userName.trim().equals("")) {
					userNameEdit.setError(requiredFieldMessage);
				} else{
					userNameEdit.setError(null);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Same blank check as addUserNameWatcher, applied to the password field.
	 */
	public final void addPasswordWatcher(){
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String pwd = passwordEdit.getText().toString();
				if (passwordEdit.getText() != null && pwd.trim().equals("")) {
					passwordEdit.setError(requiredFieldMessage);
				} else{
					passwordEdit.setError(null);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public final void saveCampaignDetails() {
		String username = userNameEdit.getText().toString().split("@")[0];
		Logger.logDebug(TAG, "username " + username);
		String password = passwordEdit.getText().toString();
		// Checks the raw text, while the error branch below checks trimmed text. So "@x.com" with
		// a password is empty here, is not blank when trimmed, and ends by clearing both errors.
		boolean isEmpty = username.isEmpty() || password.isEmpty();
		if (!isEmpty) {
			if (NetworkTestHelper.isNetworkConnected(context)) {
				LoginTask loginTask = new LoginTask(username, password);
				loginTask.execute();
			} else {
				Toast.makeText(context, "Please connect to internet", Toast.LENGTH_LONG).show();
			}
			// Hides the keyboard only when a login was tried or blocked for lack of network.
			inputMethodManager.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
		} else{
			if (userNameEdit.getText() != null && userNameEdit.getText().toString().trim().equals("")) {
				userNameEdit.setError(requiredFieldMessage);
			} else if(passwordEdit.getText() != null && passwordEdit.getText().toString().trim().equals("")){
				passwordEdit.setError(requiredFieldMessage);
			} else{
				userNameEdit.setError(null);
				passwordEdit.setError(null);
			}
		}

	}

	/**
	 * Swaps the edit button for the save button and clears and unlocks both fields; used for a
	 * logged-out edit and after logout.
	 */
	public final void enableCampaignEditing() {
		editCampaignImage.setVisibility(View.GONE);
		saveCampaignImage.setVisibility(View.VISIBLE);
		userNameEdit.setText("");
		passwordEdit.setText("");
		userNameEdit.setEnabled(true);
		passwordEdit.setEnabled(true);
	}

	public final void loadTaskCount(int userId) {
		// Reads the count column of the provider's taskCounter rows for this user; if there are
		// several rows the last one wins, and any exception leaves the previous count.
		ContentProviderClient cpc = getContentResolver().acquireContentProviderClient("com.welvador.nvtraiqos.db.provider.TraiQosContentProvider");
		try {
			Cursor cursor = cpc.query(Uri.parse("content://com.welvador.nvtraiqos.db.provider.TraiQosContentProvider/taskCounter"),
					new String[] { "count" }, "user_id=?", new String[] { userId + "" }, null);
			while (cursor.moveToNext()) {

				pendingTaskCount = cursor.getInt(cursor.getColumnIndex("count"));
				Logger.logDebug(TAG, "accessContentProvider tasksCount : " + pendingTaskCount);
			}
		} catch (Exception e) {
		}
	}

	public final void showLogoutDialog() {
		// A positive pending count picks the warning message and is reset to 0. The dialog cannot
		// be cancelled, so the user must answer; only Yes starts logout.
		AlertDialog.Builder alert = new AlertDialog.Builder(dialogContext);
		alert.setTitle("Confirmation");
		if(pendingTaskCount > 0){
			alert.setMessage("\"Assigned Task are pending to be executed\" Are you sure you want to logout?");
			pendingTaskCount = 0;
		}else{
			alert.setMessage("Are you sure you want to logout?");
		}
		alert.setCancelable(false);
		alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				logout();
			}
		});
		alert.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	/**
	 * Broadcasts the status under AUDIO_ALERT_STATUS; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers
	 * in stopped apps get it too.
	 */
	public void sendAudioAlertStatus(Context context,boolean status) {
		Logger.logDebug(TAG, "STATUS IS " + status);
		Log.d("CheckAudioFlag", " value is : "+status);
		Intent intent = new Intent();
		intent.putExtra("AUDIO_ALERT_STATUS", status);

		intent.setAction("com.welvador.nvgeobonddrive.getAudioAlertStatus");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		context.sendBroadcast(intent);
	}

	/**
	 * Registers for push, stores the id, builds the device state and shares it with the server.
	 * Only a response equal to the success JSON, ignoring case, marks the id shared and goes on to
	 * registerHsiDevice, whose reply becomes the result. onPostExecute checks and locks the
	 * checkbox only if that reply is also the success JSON.
	 */
	public class RegisterDeviceTask extends AsyncTask<Void, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Please wait");
			progressDialog.setTitle("Registering Device");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public String doInBackground(Void... params) {
			String regId = null;
			String response = null;
			regId = NetworkTestHelper.getInstance(context).registerGcm(context);
			if(regId != null){
				NetworkTestHelper.getInstance(context).storeRegistrationId(context, regId);
				String deviceState = NetworkTestHelper.getInstance(context).getDeviceStateJson(context, regId, "NV_LOGIN",true);
				if (deviceState != null) {
					RemoteApiClient apiClient = new RemoteApiClient(context);
					response = apiClient.shareRegId(ApiEndpoints.sharedKey + ApiEndpoints.configEntryCapB, regId, deviceState , "NV_LOGIN");
				}
			}
			Logger.logDebug("DeviceRegistration","RegisterOnGCMServer() From: NV_LOGIN");
			// Any other response, including null when registration or the device state failed,
			// leaves the id marked unshared and returns null.
			if (response != null && response.equalsIgnoreCase("{\"result\":\"success\"}")) {
				NetworkTestHelper.getInstance(context).setRegIdShared(true,context);
				GeoBondUserDetails geoBondUser = DbController.getInstance(context).getGeoBondUser();
				return new BlockingApiClient(context).registerHsiDevice(geoBondUser, DeviceHardwareInfo.getInstance(context).getImei(), 0);
			} else {
				NetworkTestHelper.getInstance(context).setRegIdShared(false,context);
			}
			return null;
		}
		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null && result.equalsIgnoreCase("{\"result\":\"success\"}")) {
				registerDeviceCheckBox.setChecked(true);
				registerDeviceCheckBox.setClickable(false);
				Toast.makeText(context, "Device Registered Successfully", Toast.LENGTH_LONG).show();
				final String senderId = ApiEndpoints.sharedKey;
			} else {
				Toast.makeText(context, "Device Not Registered", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Fields set in doInBackground are read in onPostExecute; AsyncTask makes those writes visible
	 * on the UI thread.
	 */
	public class LoginTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progressDialog;
		public String loginResponse;
		public boolean validUser = false;
		public String oidResponse = null;
		public String username, password;
		public String authType = null;

		public LoginTask(String myUsername, String myPassword) {
			this.username = myUsername;
			this.password = myPassword;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(SettingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Logging in...");
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {

			try {
				// The auth type comes from the OID checkbox: unchecked gives "RIL", checked gives
				// "BOND".
				if(!oidUserChecked){
					authType = "RIL";
				} else{
					authType = "BOND";
				}
				try {
					oidResponse = NetworkTestHelper.getInstance(context).loginToOidServer(username, password,authType);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Logger.logDebug(TAG, "Response from OID received: " + (oidResponse != null));
				if (oidResponse != null) {
					// A reply containing any of the three markers is a rejection. Otherwise it is
					// parsed as the user, the password is kept through setCheckSum, and the email
					// is cut to the part before "@". The user is saved before the session request
					// so onPostExecute can read it back from DbController.
					if (oidResponse.contains("errors") || oidResponse.contains("invalid_grant")
                            || oidResponse.contains("Authentication Required")) {
						validUser = false;
					} else {
						validUser = true;
						GeoBondUserDetails geoBondUser = new Gson().fromJson(oidResponse,GeoBondUserDetails.class);
						geoBondUser.setCheckSum(password);
						geoBondUser.setUserType(authType);
						if(geoBondUser.getAssociate().getEmail()!=null){
							String[] key = geoBondUser.getAssociate().getEmail().split("@");
							geoBondUser.getAssociate().setEmail(key[0].trim());
						}
						Logger.logDebug(TAG, "UserName From serverEmail : " + geoBondUser.getAssociate().getEmail());
						DbController.getInstance(context).saveUser(geoBondUser);
						try {
							loginResponse = NetworkTestHelper.getInstance(context).fetchJcpSession(geoBondUser.getAssociate().getUsername(),
											geoBondUser.getAccessToken(),
											geoBondUser.getUserType(),
											geoBondUser.getAssociate().getEmail());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					validUser = false;
				}
			} catch (Exception e) {
				Logger.logDebug(TAG,"Error in connecting to server :"+ e.getMessage());
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Logger.logDebug(TAG, "response from JCP:"+ loginResponse + " and isValidUser:" + validUser);
			if (oidResponse == null) {
				passwordEdit.setText("");
				passwordEdit.setError(null);
				Toast.makeText(context, "Unable to connect server!",
						Toast.LENGTH_SHORT).show();
			} else if (!validUser) {
				passwordEdit.setText("");
				passwordEdit.setError(null);
				Toast.makeText(context, "Credentials are not valid",
						Toast.LENGTH_SHORT).show();
			} else if (loginResponse == null) {
				passwordEdit.setText("");
				passwordEdit.setError(null);
				Toast.makeText(context, "Unable to connect server!",
						Toast.LENGTH_SHORT).show();
			} else if (validUser && loginResponse != null) {
				LoginResponseHolder loginResponseHolder = NetworkTestHelper.parseLoginResponse(loginResponse);
				if (loginResponseHolder != null) {
					if (loginResponseHolder.getResult() != null
							&& loginResponseHolder.getResult()
							.equalsIgnoreCase("success")) {
						final GeoBondUserDetails geoBondUser = DbController.getInstance(context).getGeoBondUser();
						DbController.getInstance(context).updateUserId(loginResponseHolder, geoBondUser.getAssociate().getUsername());
						loginUserId = loginResponseHolder.getUserid();
						prefsEditor = settingsPrefs.edit();
						prefsEditor.putBoolean("campaign_login_status", true);
						if(oidUserChecked){
							prefsEditor.putBoolean("geo_bond_user", true);
						} else {
							prefsEditor.putBoolean("geo_bond_user", false);
						}
						prefsEditor.commit();
						campaignCredentialsLayout.setVisibility(View.GONE);
						NetworkTestHelper.getInstance(context).fetchNearestServerForNetwork();
						Toast.makeText(context, "Login Successfully!",Toast.LENGTH_SHORT).show();
						NetworkTestHelper.getInstance(context).processPushNotification(context,"NV_LOGIN");
					} else {
						Toast.makeText(context, "Failed to login",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					passwordEdit.setText("");
					passwordEdit.setError(null);
					Toast.makeText(context, "Failed to login",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Any toggle first sets server selection back to auto and clears the two nearestServer flags,
	 * so the next test looks up a server again. The new state comes from lsmrEnabled, and
	 * setLsmrOnOff stores it.
	 */
	public final void toggleLsmrTestServer() {
		serverNameView.setText(NetworkSpeedTester.serverName);
		ServerSelectionActivity.autoMode = true;
		serverNameView.setText(NetworkSpeedTester.serverName);
		serverOptionView.setText("Auto");
		NetworkTestHelper.nearestServerResult = NetworkTestHelper.nearestServerRequested = false;
		if (lsmrEnabled) {
			Log.d("setLSMRPreferences", " lsmr else" + lsmrEnabled);
			lsmrSettingImage.setBackgroundResource(R.mipmap.setting_off_new);
			NetworkTestHelper.getInstance(context).setLsmrOnOff(false);
			lsmrEnabled = false;
		} else {
			Log.d("setPassivePreferences", " lsmr if " + lsmrEnabled);
			lsmrSettingImage.setBackgroundResource(R.mipmap.setting_on_new);
			NetworkTestHelper.getInstance(context).setLsmrOnOff(true);
			lsmrEnabled = true;
		}
	}

	public class LogoutTask extends AsyncTask<Void, Void, String> {

		public ProgressDialog progressDialog;
		public String logoutResult = null;
		public boolean loggedOut = false;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Logging out...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		public String doInBackground(Void... params) {

			// Logout is handled locally, so the result is always a success response.
			String logoutResponse = "{\"result\":\"success\"}";
			logoutResult = logoutResponse;
			return logoutResponse;
		}

		@Override
		public void onPostExecute(String result) {
			// The message stays the failure text unless the result holds the success JSON. On
			// success it clears the login and geo_bond_user flags, zeroes four modified-time
			// values, sets campaign visibility to true, unchecks the OID box and deletes stored
			// users.
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			String message = "Problem in logout, try again later";
			if (result != null) {
				if (result.contains("{\"result\":\"success\"}")) {
					SharedPreferences.Editor editor = settingsPrefs.edit();
					editor.putBoolean("campaign_login_status", false);
					editor.putBoolean("geo_bond_user", false);
					editor.putLong("modified_time_geo_bond_drive", 0L);
					editor.putLong("modified_time_in_building", 0L);
					editor.putLong("modified_time_geo_bond_stationary", 0L);
					editor.putLong("trai_modified_time", 0L);
					editor.putBoolean("campaign_visibility_status", true);
					if(oidUserCheckBox!=null) {
						oidUserCheckBox.setChecked(false);
					}
					oidUserChecked = false;
					DbController.getInstance(context).deleteAllUsers();
					editor.commit();
					// After the preference commit it marks the registration id unshared, resets
					// the notification count to 0 and unlocks the credential fields for a new
					// login.
					NetworkTestHelper.getInstance(context).setRegIdShared(false,context);
					NetworkTestHelper.notificationCount = 0;
					NetworkTestHelper.getInstance(context).saveTotalNotification(context);
					enableCampaignEditing();
					message = "Logged out successfully";
				}
			}
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Switches between 8 and 4 threads; any stored value other than 8, for example 6, becomes 8.
	 */
	public final void toggleEightThread() {
		if (ConnectivityHelper.getInstance(context).getSpeedTestThread() == 8) {
			ConnectivityHelper.getInstance(context).setSpeedTestThread(4);
			eightThreadCheckBox.setChecked(false);
		} else {
			ConnectivityHelper.getInstance(context).setSpeedTestThread(8);
			eightThreadCheckBox.setChecked(true);
		}
	}

	/**
	 * The stored passive_on_off (default true) decides the direction. Turning off also clears the
	 * three options in preferences and fields, so turning back on shows all three unchecked until
	 * they are chosen again.
	 */
	public final void togglePassiveMonitoring() {
		SharedPreferences.Editor editor = settingsPrefs.edit();
		passiveOnOff = settingsPrefs.getBoolean("passive_on_off", true);
		if (passiveOnOff) {
			Log.d("setPassivePreferences", " passive " + passiveOnOff);
			editor.putBoolean("passive_on_off", false);
			editor.putBoolean("dissable_passive_setting_battery_less", false);
			editor.putBoolean("disable_passive_setting_on_roaming", false);
			editor.putBoolean("store_passive_setting_data_sync_on_wifi", false);
			passiveOnOff = false;
			batteryLessSetting = false;
			roamingSetting = false;
			wifiSyncSetting = false;
			editor.commit();
		} else {
			Log.d("setPassivePreferences", " passive else" + passiveOnOff);
			editor.putBoolean("passive_on_off", true);
			editor.commit();
			passiveOnOff = true;
		}
		updatePassiveView();
	}

}

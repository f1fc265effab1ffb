/*
 * Drives a network-test screen on Android: it shows live cellular or Wi-Fi parameters and signal
 * levels, and starts or stops a test run hosted in a fragment container. onCreate builds the views
 * and either sets up the test or asks for location permissions. Once setup runs, a one-second
 * timer asks the signal monitor for fresh readings, and each reading comes back through onSignal,
 * which recomputes network parameters and repaints the views for the current type. Broadcast
 * receivers refresh the screen on connectivity changes, on a custom parameters action and on Wi-Fi
 * state changes. During a test, a wake lock and a screen on/off receiver keep the display awake,
 * and back presses ask before stopping.
 */
package com.welvador.aftm.iptool.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.aftm.MyApplication;
import com.welvador.aftm.R;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.recipes.beans.DefaultUrlCategories;
import com.welvador.aftm.wpt.beans.WptScript;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AdHocDbHelper;
import unnamed.AdHocTestCsvManager;
import unnamed.AdHocTestRunningFragment;
import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkTestHelper;
import unnamed.NetworkUtils;
import unnamed.SignalData;
import unnamed.SignalListener;
import unnamed.SignalMonitor;
import unnamed.SignalStrengthMonitor;
import unnamed.TestTypeFragment;
import unnamed.WifiScanner;
import unnamed.WifiScanResult;
import unnamed.WifiState;
import unnamed.ConnectivityHelper;
import androidx.core.app.ActivityCompat;

public class AdHocTestActivity extends Activity implements View.OnClickListener, SignalListener {
	private Timer signalTimer = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Public static fields are shared by every instance of this activity and outlive it, so values
	 * left by one instance are seen by the next.
	 */
	public static String lastSsid ="";
	public static String lastBssid="";
	public static String lastFrequency="";
	public static String lastSignalText = "";
	public static String lastOperatorName = "";
	public static String lastNetworkType = "";
	public static String lastConnectionState = "";
	private ScreenStateReceiver screenReceiver;
	/**
	 * Set and cleared only by startSignalTimer and stopSignalTimer. resumeSignalMonitoring checks
	 * it so that the one-second task is not scheduled twice.
	 */
	public static boolean signalTimerActive  = false;
	private Context context;
	private LinearLayout startTestLayout;
	private boolean screenReceiverRegistered = false;
	private boolean isAlive = true;
	/**
	 * Read by back handling, onPause and resumeSignalMonitoring. While true, signal monitoring
	 * keeps running through onPause and the back key opens the stop dialog. The stop dialog sets
	 * it back to false.
	 */
	public static boolean testRunning = false;
	/**
	 * When true, onCreate shows the full-screen countdown dialog and initTest starts a test at
	 * once with a new script.
	 */
	public static boolean startTestOnLaunch = false;
	private WifiManager wifiManager;
	private String logTag = AdHocTestActivity.class.getSimpleName();
	private boolean isTablet = false;
	private TextView networkTypeView, operatorView, networkBandView, pciView, cgiView, enbView, cellIdView, mccView, mncView,
			tacHeaderView, tacLacView, gpsStatusView, internalIpView, wifiSsidView, wifiBssidView, wifiFrequencyView, wifiBandView,
			wifiLinkSpeedView, wifiSnrView, connectionStatusView;
	private TextView lteRsrpView, lteRssiView, lteRsrqView, lteSinrView;
	private TextView rscp3gView, ecno3gView, rxLevel2gView, rxQuality2gView, wifiRssiView;
	/**
	 * Bound only inside the full-screen dialog's onCreate, so it stays null unless that dialog was
	 * shown. updateStageText needs it.
	 */
	private TextView countdownText;
	private LinearLayout lteRsrpLayout, lteRssiLayout, rscp3gLayout, ecno3gLayout, rxLevel2gLayout, rxQuality2gLayout, lteRsrqLayout, lteSinrLayout;
	private HorizontalScrollView mobileScrollView, wifiScrollView;
	private LinearLayout wifiRssiLayout, wifiSnrLayout, wifiCirclesLayout, circles2gLayout, circles3gLayout, circlesLteLayout, bandInfoLayout, cellIdInfoLayout, enbInfoLayout;
	private View frequencyView,enbInfoView,cellIdInfoView;
	private NetworkSwitcher networkSwitcher;
	private ParamsReceiver paramsReceiver;
	private WifiMonitor wifiMonitor;
	/**
	 * Neighbour cells from the last LTE reading. It is replaced on each LTE read.
	 */
	private ArrayList<NeighbourCellHolder> neighbourCells = null;
	private String networkType;
	private String previousNetworkType;
	public  static String jioBandInfo;
	private Integer defaultValue = 0;
	public static ArrayList<DefaultUrlCategories> urlCategories = new ArrayList<DefaultUrlCategories>();
	/**
	 * The LTE, 3G and 2G readings below are overwritten only by non-null values from a SignalData,
	 * so each keeps its last valid reading across updates that lack it.
	 */
	private Integer rsrp = null;
	private Integer rsrq = null;
	private Integer lteRssi = null;
	private Integer rscp3g= null;
	private Integer ecno3g = null;
	private Integer rxLevel2g = null;
	private Integer rxQuality2g = null;
	private Double sinr = null;
	/**
	 * Set by updateWifiSignal from range checks. They decide whether the Wi-Fi RSSI and SNR
	 * backgrounds are repainted.
	 */
	private boolean wifiRssiValid;
	private boolean wifiSnrValid;
	/**
	 * Stays at 0 until a scan yields an SNR, and it keeps the previous value when a later scan
	 * returns nothing.
	 */
	private int wifiSnr = 0;
	/**
	 * Reflects only the latest read: true when that read had a quality value (2G) or an EcNo value
	 * (3G). The stored value itself may be older.
	 */
	private boolean has2gSignal;
	private boolean has3gSignal;
	/**
	 * Made in registerSystemReceivers and replaced in registerWakeUpReceiver. Acquire and release
	 * act on whichever lock is current.
	 */
	private PowerManager.WakeLock wakeLock;
	private AlertDialog stopTestDialog;
	private AlertDialog pendingDialog;
	private String testNetwork;
	private boolean restartPending;
	public static String savedFirstValue;
	public static String savedSecondValue;
	public static String savedThirdValue;
	public static String savedFourthValue;
	public static String savedFifthValue;
	public static String savedSixthValue;
	public static boolean returnedFromSettings;
	/**
	 * Holds the multi-SIM result from initTest. Every timer tick passes it to listenPhoneState.
	 */
	private boolean networkAvailable;
	private ProgressDialog fullScreenDialog;


	/**
	 * Last valid cell values. updateLteCellInfo falls back to them when a new reading is missing
	 * or holds a sentinel.
	 */
	private Integer cgi;
	private Integer cellId;
	private Integer tac;
	private Integer lac;
	private String operatorName;
	/**
	 * The first non-empty operator name seen. It is never overwritten afterwards.
	 */
	private String initialOperatorName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A layout inflation failure is only logged, so the findViewById calls in initViews would
		// then return null.
		try {
			setContentView(R.layout.activity_adhoc_test);
		} catch (Exception e) {
			Logger.logDebug(logTag, "Error alex " + e.getMessage());
		}
		// finish() does not end onCreate early, so the remaining setup below still runs for an
		// EXIT launch.
		if(getIntent().getExtras()!=null){
			if(getIntent().getExtras().getBoolean("EXIT",false)){
				Log.d("STB>>","FINISH");
				finish();
			}
		}
		context = this;
		NetworkTestHelper.getInstance(this).checkKbUser();
		registerSystemReceivers();
		// Any earlier dialog is dismissed before a new one replaces the field, so at most one
		// countdown dialog stays on screen.
		if (startTestOnLaunch) {
			if(fullScreenDialog != null){
				fullScreenDialog.dismiss();
			}
			// The anonymous subclass inflates its own layout and grabs the countdown text view,
			// which updateStageText then writes to during the test.
			fullScreenDialog =	new ProgressDialog(context, R.style.full_screen_dialog) {
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.full_dialog);
					countdownText = (TextView)findViewById(R.id.txt_secondsleft);
					// Stretches the dialog window to the full screen. The size is set after
					// setContentView so the layout fills it.
					getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				}

			};
			fullScreenDialog.setCancelable(false);
			fullScreenDialog.show();
		}
		initViews();
		Log.d("onChanged", "onCreate(): " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
		// Setup runs only when hasNoLocationPermission returns true. Otherwise the permission
		// request is made, and onRequestPermissionsResult or onResume calls initTest later.
		if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
			initTest();
		} else {
			requestPermissions();
		}
	}

	/**
	 * Must run before anything that touches the view fields. Both onCreate paths call it before
	 * initTest or the permission request.
	 */
	private void initViews() {
		isTablet = getResources().getBoolean(R.bool.isTablet);
		LinearLayout actionBar = (LinearLayout) findViewById(R.id.layout_adhoc_action_bar);
		NetworkTestHelper.addActionBar(context, actionBar, "Web Performance Test");
		networkTypeView = (TextView) findViewById(R.id.web_tv_network_type);
		operatorView = (TextView) findViewById(R.id.web_tv_nw_operator);
		networkBandView = (TextView) findViewById(R.id.web_tv_nw_band);
		pciView = (TextView) findViewById(R.id.web_tv_nw_pci);
		cgiView = (TextView) findViewById(R.id.tv_cgi);
		enbView = (TextView) findViewById(R.id.tv_enb);
		cellIdView = (TextView) findViewById(R.id.tv_cell_id);
		mccView = (TextView) findViewById(R.id.web_tv_nw_mcc);
		mncView = (TextView) findViewById(R.id.web_tv_nw_mnc);
		tacHeaderView = (TextView) findViewById(R.id.tv_lac_tac_header);
		tacLacView = (TextView) findViewById(R.id.tv_lac_tac);
		gpsStatusView = (TextView) findViewById(R.id.tv_gps_status);
		wifiSsidView = (TextView) findViewById(R.id.web_tv_wifi_nw_ssid);
		wifiBssidView = (TextView) findViewById(R.id.web_tv_wifi_bssid);
		connectionStatusView = (TextView) findViewById(R.id.web_tv_nw_connection_status);
		internalIpView = (TextView) findViewById(R.id.web_tv_nw_internal_ip);
		wifiFrequencyView = (TextView) findViewById(R.id.web_tv_wifi_nw_frequency);
		connectionStatusView = (TextView) findViewById(R.id.web_tv_nw_connection_status);
		wifiBandView = (TextView) findViewById(R.id.web_tv_signal_wifi_band);
		wifiLinkSpeedView = (TextView) findViewById(R.id.web_tv_signal_wifi_linkspeed);
		wifiSnrView = (TextView) findViewById(R.id.web_tv_signal_wifi_snr);
		mobileScrollView = (HorizontalScrollView) findViewById(R.id.web_layout_nw_mobile);
		wifiScrollView = (HorizontalScrollView) findViewById(R.id.web_layout_nw_wifi);
		lteRssiView = (TextView) findViewById(R.id.web_tv_signal_lte_rssi);
		lteRsrpView = (TextView) findViewById(R.id.web_tv_signal_lte_rsrp);
		lteSinrView = (TextView)findViewById(R.id.web_tv_signal_lte_sinr);
		lteRsrqView = (TextView)findViewById(R.id.web_tv_signal_lte_rsrq);
		rscp3gView = (TextView) findViewById(R.id.web_tv_signal_3g_rscp);
		ecno3gView = (TextView) findViewById(R.id.web_tv_signal_3g_ecno);
		rxLevel2gView = (TextView) findViewById(R.id.web_tv_signal_2g_rxlevel);
		rxQuality2gView = (TextView) findViewById(R.id.web_tv_signal_2g_rxquality);
		wifiRssiView = (TextView) findViewById(R.id.web_tv_signal_wifi_rssi);
		wifiRssiLayout = (LinearLayout) findViewById(R.id.web_bg_signal_wifi_rssi);
		wifiSnrLayout = (LinearLayout) findViewById(R.id.web_bg_signal_wifi_snr);
		wifiCirclesLayout = (LinearLayout) findViewById(R.id.web_layout_wifi_circles);
		circles2gLayout = (LinearLayout) findViewById(R.id.web_layout_2g_circles);
		circles3gLayout = (LinearLayout) findViewById(R.id.web_layout_3g_circles);
		circlesLteLayout = (LinearLayout) findViewById(R.id.web_layout_lte_circles);
		lteRssiLayout = (LinearLayout) findViewById(R.id.web_bg_signal_lte_rssi);
		lteRsrpLayout = (LinearLayout) findViewById(R.id.web_bg_signal_lte_rsrp);
		lteSinrLayout = (LinearLayout)findViewById(R.id.web_bg_signal_lte_sinr);
		lteRsrqLayout = (LinearLayout)findViewById(R.id.web_bg_signal_lte_rsrq);
		rscp3gLayout = (LinearLayout) findViewById(R.id.web_bg_signal_3g_rscp);
		ecno3gLayout = (LinearLayout) findViewById(R.id.web_bg_signal_3g_ecno);
		rxLevel2gLayout = (LinearLayout) findViewById(R.id.web_bg_signal_2g_rxlevel);
		rxQuality2gLayout = (LinearLayout) findViewById(R.id.web_bg_signal_2g_rxquality);
		bandInfoLayout = (LinearLayout) findViewById(R.id.ll_band_info);
		cellIdInfoLayout = (LinearLayout) findViewById(R.id.ll_cellid_info);
		enbInfoLayout = (LinearLayout) findViewById(R.id.ll_enb_info);
		frequencyView = findViewById(R.id.view_frequency);
		cellIdInfoView = findViewById(R.id.view_cellid);
		enbInfoView = findViewById(R.id.view_enb);
		startTestLayout = (LinearLayout) findViewById(R.id.layout_starttest);
		// A first timer is created here. startSignalTimer makes a new one only when
		// stopSignalTimer has set the field to null.
		signalTimer = new Timer();
	}

	/**
	 * Sets up a test session in a fixed order. It clears the custom-URL flag, loads the URL
	 * categories used by startTest, shows the start fragment, registers receivers, fills the views
	 * once and starts monitoring. It can run more than once, from onCreate, from onResume after
	 * settings, and from the permission result.
	 */
	private void initTest() {
		ConnectivityHelper.getInstance(context).setCustomUrlSelected(false);
		// The multi-SIM result is stored for later use by the timer task, which passes it to
		// listenPhoneState every second.
		networkAvailable = NetworkParamResolver.getInstance(context).hasMultipleSims();
		urlCategories = AdHocTestCsvManager.getInstance(context).loadDefaultUrlCategories();
		showStartFragment();
		initTelephonyManager();
		registerNetworkReceivers();
		registerParamsReceiver();
		calculateNetworkParameters();
		// Reads the current state once, so the LTE views are filled before the first timer tick
		// delivers data.
		onFirstSignal();
		resumeSignalMonitoring();
		if (startTestOnLaunch) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... voids) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Log.d("STARTCLICK","PERFORM TEST");
							// A new script is passed, as the start button does, so startTest can
							// start the running fragment after its network checks.
							startTest(new WptScript());
						}
					});
					return null;
				}
			}.execute();
		}
	}

	/**
	 * Also called from onResume. The guard keeps a second listener and a second fixed-rate task
	 * from being added while a test runs or while the timer is already active.
	 */
	private void resumeSignalMonitoring() {
		MyApplication.activityResumed();
		initTelephonyManager();
		calculateNetworkParameters();
		if (!testRunning && !signalTimerActive) {
			// The cast holds because context is this activity, which implements SignalListener.
			// onPause and onDestroy remove the same object.
			SignalMonitor.getInstance(context).addListener((SignalListener) context);
			startSignalTimer();
		}
	}

	@Override
	public void onBackPressed() {
		onBackButtonClicked();
	}
	/**
	 * With a test running, the back key opens the stop dialog instead of closing the screen.
	 * Otherwise the default back behaviour finishes the activity.
	 */
	private void onBackButtonClicked() {
		Logger.logDebug("checking","onBackButtonClicked()");
		Logger.logInfo(logTag,"testrunning check"+testRunning);
		if (testRunning) {
			showStopTestDialog();
		} else {
			Logger.logDebug("checking","finish()");
			super.onBackPressed();
		}
	}


	/**
	 * Called from onCreate before initTest. It obtains the telephony and Wi-Fi services, builds
	 * the first full wake lock without acquiring it, and starts data-signal listening.
	 */
	public void registerSystemReceivers() {
		registerReceiver(networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		registerReceiver(networkSwitcher, new IntentFilter("android.net.ConnectivityManager.CONNECTIVITY_ACTION"));
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE keeps the screen on for a short time after this lock is released.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
		SignalStrengthMonitor.getInstance(context).listenDataSignal();
	}

	/**
	 * Listens for the custom parameters action. Each broadcast makes ParamsReceiver recompute
	 * network values and refresh the LTE views.
	 */
	private void registerParamsReceiver() {
		Logger.logDebug(logTag, "registerParamsReceiver() START");
		try {
			paramsReceiver = new ParamsReceiver();
			IntentFilter mainFilter = new IntentFilter();
			mainFilter.addAction("com.welvador.aftm.paramsCapturing");
			Intent mainIntent = new Intent(context, ParamsReceiver.class);
			mainIntent.setAction("com.welvador.aftm.paramsCapturing");
			// Registration failures are logged and swallowed. paramsReceiver is still set, so
			// onDestroy will try to unregister it.
			context.registerReceiver(paramsReceiver, mainFilter);
		} catch (Exception e) {
			Logger.logError(logTag, "registerParamsReceiver() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "registerParamsReceiver() END");
	}
	/**
	 * Creates the connectivity and Wi-Fi receivers. Only the connectivity receiver is registered
	 * here; the Wi-Fi monitor is registered by calculateNetworkParameters once the type is WiFi.
	 */
	private void registerNetworkReceivers() {
		networkSwitcher = new NetworkSwitcher();
		wifiMonitor = new WifiMonitor();
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		try {
			context.registerReceiver(networkSwitcher, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (Exception e) {
			Logger.logError(logTag,"Exception:"+e.getMessage());
		}

	}


	private void initTelephonyManager() {
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	/**
	 * Recomputes the network type and the values shown for it. It runs on every signal callback,
	 * every parameters broadcast and on resume, so it must stay cheap and tolerate any type
	 * string. Exceptions are logged and end the pass, leaving the fields as they were.
	 */
	public void calculateNetworkParameters() {
		Logger.logDebug(logTag, "calculateNetworkParameter() START");

		try {
			networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
			// After this step previousNetworkType equals the current type whenever that type is
			// non-null. NetworkSwitcher compares against the same field.
			if (networkType != null && !networkType.equalsIgnoreCase(previousNetworkType)) {
				previousNetworkType = networkType;
			}
			// A null type becomes NONE, so callers such as onSignal can call equalsIgnoreCase on
			// networkType afterwards.
			if (networkType == null) {
				networkType = "NONE";
			}
			NetworkParamHolder ps = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkType, true);
			String providerName = ps.getOperatorName();
			// MCC and MNC are written only when an operator name exists, and each only when
			// present, so earlier text stays otherwise.
			if (!(providerName==null || providerName.isEmpty())) {
				Integer mcc = ps.getMcc();
				Integer mnc = ps.getMnc();
				if (mnc != null)
					mncView.setText(String.valueOf(mnc));
				if (mcc != null)
					mccView.setText(String.valueOf(mcc));
			}
			boolean isPermissionAccepted = ((NetworkTestHelper.getInstance(context)).isLocationEnabled(context));
			// Location status is shown for types other than NONE, 3G and 2G, such as LTE or WiFi.
			// For those three types a dash is shown.
			if (networkType != null && !"NONE".equalsIgnoreCase(networkType) && !"3G".equalsIgnoreCase(networkType) &&
					!"2G".equalsIgnoreCase(networkType) ) {
				if(isPermissionAccepted){
					gpsStatusView.setText("On");
				}else {
					gpsStatusView.setText("Off");
				}
			}else {
				gpsStatusView.setText("-");
			}


			setViewVisibilityByNetworkType(networkType);

			// Text sizes are in dip: 12 for the two-line no-network label, 35 on tablets and 22 on
			// phones. NetworkSwitcher uses 12 and 22 only.
			if ("NONE".equalsIgnoreCase(networkType)) {
				setNetworkTypeText("No\nNetwork", 12);
			} else {
				if (isTablet) {
					setNetworkTypeText(networkType, 35);
				} else {
					setNetworkTypeText(networkType, 22);
				}
			}
			operatorName = ps.getOperatorName();
			// Only the first non-empty name is kept as the initial name.
			if(initialOperatorName==null && operatorName!=null && !operatorName.isEmpty())
				initialOperatorName = operatorName;
			if (operatorName!=null && !operatorName.isEmpty())
				operatorView.setText(operatorName);

			if (networkType != null) {
				if (networkType.equalsIgnoreCase("LTE")) {
					updateLteCellInfo(ps);
				} else if ("3G".equalsIgnoreCase(networkType)) {


				} else if ("2G".equalsIgnoreCase(networkType)) {


				} else if ("WiFi".equalsIgnoreCase(networkType)) {


					// WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so WifiMonitor runs soon
					// after registering and fills the Wi-Fi views without waiting for a change.
					IntentFilter connectivity = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
					registerReceiver(wifiMonitor,connectivity);

				}
			}
		} catch (Exception e) {
			Logger.logError(logTag, "calculateNetworkParameter() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "calculateNetworkParameter() END");
	}



	@Override
	public void onSignal(SignalData signalData) {

		Log.e("On Signal call","IP Tool");
		Log.d("onChanged", "signalParametersUtilsResponse(): " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
		calculateNetworkParameters();
		if (signalData == null) {
			// With no data, only the monitor's current state is fetched, and no view is updated on
			// this path.
			getSignalParams();
		} else {
			if (networkType.equalsIgnoreCase("LTE")) {
				readLteSignalParams(signalData);
				updateLteViews();
			} else if (networkType.equalsIgnoreCase("3G")) {
				read3GSignalParams(signalData);
				update3GViews();
			} else if (networkType.equalsIgnoreCase("2G")) {
				read2GSignalParams(signalData);
				update2GViews();
			}
		}
	}

	private SignalData getSignalParams() {
		return SignalStrengthMonitor.getInstance(context).getCurrentState();
	}

	/**
	 * Copies each non-null LTE value into its field and leaves the others untouched. For example,
	 * a reading with RSRP -95 and no SINR updates rsrp to -95 and keeps the previous sinr. It also
	 * refreshes the neighbour list using the cellId field.
	 */
	private void readLteSignalParams(SignalData signalData) {
		Logger.logDebug(logTag, "getLteSignalParams() START");
		try {
			if (signalData.getLteRsrp() != null) {
				rsrp = signalData.getLteRsrp();
			}
			if (signalData.getLteRsrq() != null) {
				rsrq = signalData.getLteRsrq();
			}
			if (signalData.getLteRssi() != null) {
				lteRssi = signalData.getLteRssi();
			}
			if (signalData.getLteSinr() != null) {
				sinr = signalData.getLteSinr();
			}
			neighbourCells = NetworkTestHelper.getInstance(context).getLteNeighbourCells(networkType, null, context, cellId);
			Logger.logDebug(logTag, "getLteSignalParams: " + neighbourCells);
			Logger.logDebug(logTag, "RSRP:" + rsrp + " RSRQ:" + rsrq + " RSSI:" + lteRssi + " SINR:" + sinr);


			Logger.logDebug(logTag, "sinr LTE = " + sinr);

		} catch (Exception e) {
			Logger.logError(logTag, "getLteSignalParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "getLteSignalParams() END");
	}
	/**
	 * The EcNo presence decides has3gSignal, while ecno3g keeps its older value when EcNo is
	 * missing. update3GViews then draws that stored value with the flag set to false.
	 */
	private void read3GSignalParams(SignalData signalData) {
		Logger.logDebug(logTag, "get3GSignalParams() START");
		try {
			if (signalData.getRscp() != null) {
				rscp3g = signalData.getRscp();
			}
			if (signalData.getEcNo() != null) {
				ecno3g = signalData.getEcNo();
				has3gSignal = true;
			} else {
				has3gSignal = false;
			}

		} catch (Exception e) {
			Logger.logError(logTag, "get3GSignalParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "get3GSignalParams() END");
	}

	/**
	 * Only LTE data is drawn here. 3G and 2G values wait for the first onSignal callback.
	 */
	private void onFirstSignal() {
		Log.e("IP Tool","On Signal From Frist Time");
		SignalData signalData = getSignalParams();
		if (signalData != null) {
			if (networkType.equalsIgnoreCase("LTE")) {
				readLteSignalParams(signalData);
				updateLteViews();
			} else if (networkType.equalsIgnoreCase("3G")) {
			} else if (networkType.equalsIgnoreCase("2G")) {
			}
		}
	}

	/**
	 * Each helper call formats one value and colours its background layout. Null fields are
	 * skipped, so a value never received leaves its view unchanged.
	 */
	void updateLteViews() {
		Logger.logDebug(logTag, "updateLteParams() START");
		try {
			if (rsrq != null) {
				NetworkTestHelper.setRsrqText(rsrq, lteRsrqView, lteRsrqLayout);
			}
			if (rsrp != null) {
				NetworkTestHelper.setRsrpTextV2(rsrp, lteRsrpView, lteRsrpLayout);
			}
			if (lteRssi != null) {
				NetworkTestHelper.setRssiText(lteRssi, lteRssiView, lteRssiLayout);
			}
			if (sinr != null) {
				NetworkTestHelper.setSinrText(sinr, lteSinrView, lteSinrLayout);
			}

		} catch (Exception e) {
			Logger.logError(logTag, "updateLteParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "updateLteParams() END");
	}

	void update3GViews() {
		Logger.logDebug(logTag, "update3GParams() START");
		try {
			if (rscp3g != null) {
				// 3G RSCP is drawn with the same helper that updateSignalView uses for 3G values.
				NetworkTestHelper.setRsrpText(rscp3g, rscp3gView, rscp3gLayout);
			}
			if (ecno3g != null) {
				NetworkTestHelper.setRssiWithFlag(ecno3g, ecno3gView, ecno3gLayout, has3gSignal);
			} else {
				// With no stored EcNo, -121 is passed as the value together with the flag, so the
				// helper still repaints the view.
				NetworkTestHelper.setRssiWithFlag(-121, ecno3gView, ecno3gLayout, has3gSignal);
			}
		} catch (Exception e) {
			Logger.logError(logTag, "update3GParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "update3GParams() END");
	}

	/**
	 * Mirrors the 3G reader: the level is kept when present, and has2gSignal follows only whether
	 * this read carried a quality value.
	 */
	void read2GSignalParams(SignalData signalData) {
		Logger.logDebug(logTag, "get2GSignalParams() START");
		try {
			if (signalData.getRxLevel() != null) {
				rxLevel2g = signalData.getRxLevel();
			}
			if (signalData.getRxQuality() != null) {
				rxQuality2g = signalData.getRxQuality();
				has2gSignal = true;
			} else {
				has2gSignal = false;
			}
		} catch (Exception e) {
			Logger.logError(logTag, "get2GSignalParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "get2GSignalParams() END");
	}

	void update2GViews() {
		Logger.logDebug(logTag, "update2GParams() START");
		try {
			if (rxLevel2g != null) {
				NetworkTestHelper.setSignalTextAndColor(rxLevel2g, rxLevel2gView, rxLevel2gLayout);
			}
			if (rxQuality2g != null) {
				NetworkTestHelper.setLevelWithFlag(rxQuality2g, rxQuality2gView, rxQuality2gLayout, has2gSignal);
			}
		} catch (Exception e) {
			Logger.logError(logTag, "update2GParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "update2GParams() END");
	}
	/**
	 * Lets the window show over the lock screen and turn the display on. ScreenStateReceiver calls
	 * it when the screen goes off during a test. Both exceptions and errors are caught and
	 * printed.
	 */
	void turnScreenOn() {
		Logger.logDebug(logTag, "turnScreenOn()");
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error err) {
			err.printStackTrace();
		}
	}
	/**
	 * Clears all cellular signal texts to a dash, but only when the current type is NONE, WiFi or
	 * the two-line no-network label. For other types it does nothing.
	 */
	private void resetSignalParams() {
		Logger.logDebug(logTag, "resetSignalParams() START");
		try {
			if ("NONE".equalsIgnoreCase(networkType) || "WiFi".equalsIgnoreCase(networkType) ||
					"No\nNetwork".equalsIgnoreCase(networkType)) {
				lteRsrpView.setText("-");
				lteRsrqView.setText("-");
				lteSinrView.setText("-");
				lteRssiView.setText("-");
				rscp3gView.setText("-");
				ecno3gView.setText("-");
				rxLevel2gView.setText("-");
				rxQuality2gView.setText("-");

			}
		} catch (Exception e) {
			Logger.logError(logTag, "resetSignalParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "resetSignalParams() END");
	}

	/**
	 * Resets every cellular identity field to a dash under the same type condition as
	 * resetSignalParams. NetworkSwitcher calls both when the type drops to no network.
	 */
	private void resetNetworkParams() {
		Logger.logDebug(logTag, "resetNetworkParams() START");
		try {
			if ("WiFi".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType) || "NONE".equalsIgnoreCase(networkType)) {
				setNetworkTypeText("No\nNetwork", 12);
				operatorView.setText("-");
				networkBandView.setText("-");
				mccView.setText("-");
				mncView.setText("-");
				tacLacView.setText("-");
				pciView.setText("-");
				cgiView.setText("-");
				cellIdView.setText("-");
				enbView.setText("-");
				gpsStatusView.setText("-");

			}
		} catch (Exception e) {
			Logger.logError(logTag, "resetNetworkParams() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "resetNetworkParams() END");
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The start button passes a new, empty script object, so startTest's non-null script check
		// always passes from here.
		if (id == R.id.btn_start_test) startTest(new WptScript());
	}

	/**
	 * Returns the screen to its idle state. It shows the start layout, drops the running fragment
	 * singleton and swaps in the test-type fragment. It then unregisters the screen receiver,
	 * which also releases the wake lock.
	 */
	private void showStartFragment() {
		startTestLayout.setVisibility(View.VISIBLE);
		AdHocTestRunningFragment.instance = null;
		NetworkTestHelper.replaceFragment(getFragmentManager(), new TestTypeFragment(), R.id.layout_adhoc_fragment_container);
		unregisterScreenReceiver();
	}

	/**
	 * Shows the band row only when the lower-cased operator name contains the substring checked
	 * below, storing the band in the public static band field or null when none resolves. For any
	 * other operator both band views are hidden. A null operator name throws here, and the
	 * exception ends the caller's pass.
	 */
	private void updateJioBand(NetworkParamHolder ps) {
		String operatorname = ps.getOperatorName();
		if(operatorname.toLowerCase().contains("jio")){
			String bandJio  = NetworkParamResolver.getInstance(context).getBandName(ps);
			bandInfoLayout.setVisibility(View.VISIBLE);
			frequencyView.setVisibility(View.VISIBLE);
			if(bandJio!=null) {
				networkBandView.setText(bandJio);
				jioBandInfo = bandJio;

			}else {
				networkBandView.setText("-");
				jioBandInfo = null;
			}
		}else {
			frequencyView.setVisibility(View.GONE);
			bandInfoLayout.setVisibility(View.GONE);
		}

	}
	/**
	 * Fills the LTE identity rows. A fresh value is shown and remembered; a missing or sentinel
	 * value falls back to the remembered one or to a dash. Comparing these Integer values with int
	 * constants unboxes them, so values are compared, not references.
	 */
	private void updateLteCellInfo(NetworkParamHolder ps) {
		tacHeaderView.setText("TAC");
		// The value from getPci is kept in the tac field and shown in the PCI view. For example,
		// if getPci returns MAX_VALUE after an earlier 120, the view keeps showing 120.
		Integer tac = ps.getPci();
		if (tac == null || tac == Integer.MAX_VALUE || tac == -1) {
			{
				if (this.tac != null) {
					pciView.setText(String.valueOf(this.tac));
				} else {
					pciView.setText("-");
				}
			}
		} else {
			this.tac = tac;
			pciView.setText(String.valueOf(tac));
		}
		cgi = ps.getCellId();
		// A valid CGI also yields the eNodeB and cell id through one helper with different labels.
		// An invalid CGI leaves the three views with their old text.
		if (cgi!=null && cgi != Integer.MAX_VALUE && cgi != -1) {
			cgiView.setText(String.valueOf(cgi));
			enbView.setText(NetworkTestHelper.getEnodebOrCellId(cgi, "EnodeB"));
			cellIdView.setText(NetworkTestHelper.getEnodebOrCellId(cgi, "CGI"));
		}
		Integer lac = null;
		if (ps.getTac() != null) {
			lac = ps.getTac();
		}
		// Unlike the PCI check, -1 is not treated as a sentinel here, so a -1 area code would be
		// shown and remembered.
		if (lac == null || lac == Integer.MAX_VALUE)
			if (this.lac != null) {
				tacLacView.setText(String.valueOf(this.lac));
			} else {
				tacLacView.setText("-");
			}
		else {
			tacLacView.setText(String.valueOf(lac));
			this.lac = lac;
		}

		// The band row is refreshed only when the CGI is valid, so an invalid CGI keeps the band
		// views in their last state.
		if(cgi!=null && cgi != Integer.MAX_VALUE && cgi != -1) {
			updateJioBand(ps);
		}



	}


	private void setNetworkTypeText(String value, float size) {
		networkTypeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		networkTypeView.setText(value);
	}


	/**
	 * Asks only for location permissions not yet granted, with request code 1, which
	 * onRequestPermissionsResult checks. When nothing is left to ask, no request is made and no
	 * result callback follows.
	 */
	private void requestPermissions() {
		ArrayList<String> permissions = NetworkTestHelper.getInstance(context).getLocationPermissions();
		List<String> permissionsToRequest = NetworkTestHelper.getInstance(context).filterUngrantedPermissions(permissions);
		String[] permisionCheck = permissionsToRequest.toArray(new String[permissionsToRequest.size()]);
		if (permisionCheck != null && permisionCheck.length != 0) {
			ActivityCompat.requestPermissions(this, permisionCheck, 1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown dialog is dismissed first, so its window does not outlive the activity.
		if(fullScreenDialog !=null){
			fullScreenDialog.dismiss();
		}

		MyApplication.activityPaused();
		// Cleared so that WifiMonitor ignores late broadcasts after destruction.
		isAlive = false;
		try {
			// The Wi-Fi monitor has its own try, since it is only registered while on Wi-Fi.
			// unregisterReceiver throws for a receiver that was never registered.
			if (context != null) {
				SignalMonitor.getInstance(context).removeListener((SignalListener) context);
			}
			stopSignalTimer();
			if (wifiMonitor != null) {
				try {
					unregisterReceiver(wifiMonitor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// These two unregister calls share the outer try, so if one throws, the calls after it
			// in this block are skipped.
			if (paramsReceiver != null) {
				unregisterReceiver(paramsReceiver);
			}
			if (networkSwitcher != null) {
				unregisterReceiver(networkSwitcher);
			}
			unregisterScreenReceiver();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// With no test running, the listener and timer stop while paused. During a test both keep
		// running, so readings continue in the background.
		if(fullScreenDialog !=null){
			fullScreenDialog.dismiss();
		}
		MyApplication.activityPaused();
		if (!testRunning && context != null) {
			SignalMonitor.getInstance(context).removeListener((SignalListener) context);
			stopSignalTimer();
		}
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, which is why stopSignalTimer nulls the
	 * field and this method makes a new one. The task runs at once and then every 1000 ms on the
	 * timer's own thread.
	 */
	public void startSignalTimer() {
		if (signalTimer == null) {
			signalTimer = new Timer();
		}
		signalTimerActive = true;
		signalTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				Logger.logDebug("Listen","  SignalStrength Called");
				SignalMonitor.getInstance(context).listenPhoneState(networkAvailable);

			}
		}, 0, 1000);
	}

	/**
	 * Cancels and purges the timer and clears the active flag, so the next start builds a fresh
	 * timer.
	 */
	public void stopSignalTimer() {
		if (signalTimer != null) {
			signalTimerActive = false;
			signalTimer.cancel();
			signalTimer.purge();
			signalTimer = null;
		}
	}

	/**
	 * Releases the wake lock repeatedly because a reference-counted lock stays held until every
	 * acquire has a matching release. This lock may have been acquired by registerWakeUpReceiver
	 * and by several screen-off events.
	 */
	public void unregisterScreenReceiver() {
		Logger.logDebug(logTag, "unRegisterReceiver()");
		try {
			if (screenReceiverRegistered == true) {
				while (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
				unregisterReceiver(screenReceiver);
				screenReceiverRegistered = false;
			}
		} catch (Exception e) {
			Logger.logDebug(logTag, "exception : in unRegisterReceiver" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reads RSSI and link speed from the current connection, refreshes the SNR from a Wi-Fi scan,
	 * and then draws both values. RSSI counts as valid from -120 to 0 and SNR from 0 to 120.
	 */
	void updateWifiSignal() {
		int rssi = wifiManager.getConnectionInfo().getRssi();
		Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
		WifiScanResult scanResultsList = new WifiScanner().scanWifi(context);
		if (scanResultsList != null) {
			if (WifiState.snr != null) {
				wifiSnr = WifiState.snr.intValue();
			}

		}
		Logger.logDebug(logTag, "wifisnr "+wifiSnr+" providername "+networkType);
		// For example, an RSSI of -65 is valid and gets a coloured background. An RSSI of -130 is
		// invalid: updateSignalView still writes the number but skips the background.
		if (rssi >= -120 && rssi <= 0) {
			wifiRssiValid = true;
			updateSignalView(wifiRssiLayout, wifiRssiView, rssi);
		} else {
			wifiRssiValid = false;
			updateSignalView(wifiRssiLayout, wifiRssiView, rssi);
		}
		updateWifiLinkSpeed(linkSpeed);
		if (wifiSnr >= 0 && wifiSnr <= 120) {
			wifiSnrValid = true;
			updateWifiSnr(wifiSnr);
		} else {
			wifiSnrValid = false;
			updateWifiSnr(wifiSnr);
		}

	}

	/**
	 * Writes the number as text and, for the current network type, applies the matching formatter.
	 * The Wi-Fi check is case-insensitive, so it matches WiFi. In that branch the background is
	 * set only when wifiRssiValid is true.
	 */
	void updateSignalView(LinearLayout layout, TextView view, Integer value) {

		String parsedValue = null;
		if (value != null)
			parsedValue = Integer.toString(value);
		if (parsedValue != null) {
			view.setText(parsedValue);
		}
		if (networkType != null && value != null) {
			if (networkType.equalsIgnoreCase("2G")) {
				NetworkTestHelper.setSignalTextAndColor(value, view, layout);
			} else if (networkType.equalsIgnoreCase("3G")) {
				NetworkTestHelper.setRsrpText(value, view, layout);

			} else if (networkType.equalsIgnoreCase("LTE")) {
				NetworkTestHelper.setRsrpTextV2(value, view, layout);
			} else if (networkType.equalsIgnoreCase("Wifi")) {
				if (parsedValue != null) {
					if (wifiRssiValid) {
						view.setText(parsedValue);
						NetworkTestHelper.setRssiBackgroundAlt(value, layout);
					}
				}
			}
		}
	}

	void updateWifiLinkSpeed(Integer value) {
		if (value != null) {
			wifiLinkSpeedView.setText(String.valueOf(value));
		}
	}

	/**
	 * Updates the SNR view only while the last check found it in range. For example, 25 is drawn
	 * with its background, while -5 leaves the old text in place.
	 */
	void updateWifiSnr(Integer value) {
		if (value != null) {
			if (wifiSnrValid) {
				NetworkTestHelper.setSnrBackground(value, wifiSnrLayout);
				wifiSnrView.setText("" + value);
			}
		}
	}

	/**
	 * acquire and release are each wrapped in a try because the lock may be missing or, for
	 * release, not held. Failures are only printed.
	 */
	private void acquireWakeLock() {
		Logger.logDebug(logTag, "acquireWakeLock()");
		try {
			wakeLock.acquire();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void releaseWakeLock() {
		Logger.logDebug(logTag, "releaseWakeLock()");
		try {
			wakeLock.release();
		} catch (Exception e) {

			Logger.logDebug(logTag, "exception : in releaseWakeLock" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Active only during a test, between registerWakeUpReceiver and unregisterScreenReceiver.
	 * Screen-off re-applies the wake-up window flags and takes the wake lock; screen-on releases
	 * one hold of it.
	 */
	public class ScreenStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logDebug(logTag, "onReceive():");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Logger.logDebug(logTag, "ACTION_SCREEN_OFF");
				turnScreenOn();
				acquireWakeLock();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Logger.logDebug(logTag, "ACTION_SCREEN_ON");
				releaseWakeLock();
			}
		}
	}

	/**
	 * Called when a test starts. It first tears down any earlier receiver and lock holds, so only
	 * one screen receiver is ever registered. ACQUIRE_CAUSES_WAKEUP makes the immediate acquire
	 * turn the screen on.
	 */
	public void registerWakeUpReceiver() {
		Logger.logDebug(logTag, "registerWakeUpReceiver");
		unregisterScreenReceiver();
		PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
		// This replaces the lock made in registerSystemReceivers, and it is acquired at once.
		// Later acquireWakeLock and releaseWakeLock calls act on this lock only.
		this.wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
		wakeLock.acquire();
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		this.screenReceiver = new ScreenStateReceiver();
		this.registerReceiver(screenReceiver, intentFilter);
		this.screenReceiverRegistered = true;

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("onChanged", "onActivityResult: " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
		if (requestCode == 101) {
			restartPending = false;
			if (stopTestDialog != null && stopTestDialog.isShowing()) {
				stopTestDialog.dismiss();
			}
			if (pendingDialog != null && pendingDialog.isShowing()) {
				pendingDialog.dismiss();
			}
			if (data != null) {
				if (data.getBooleanExtra("restartTest", false)) {
					testNetwork = data.getStringExtra("restartTestNetwork");
					// Monitoring is restarted here only when testRunning is false. The restart
					// then follows the same steps as startTest: fresh fragment, wake receiver,
					// hidden start layout.
					if (!testRunning) {
						SignalMonitor.getInstance(context).addListener((SignalListener) context);
						startSignalTimer();
					}
					Bundle args = new Bundle();
					WptScript wptScript = data.getParcelableExtra("wptScript");
					args.putParcelable("wptScript", wptScript);
					FragmentManager manager = getFragmentManager();
					AdHocTestRunningFragment.instance = null;
					AdHocTestRunningFragment fragment = AdHocTestRunningFragment.getInstance();
					fragment.setArguments(args);
					NetworkTestHelper.replaceFragment(manager, fragment, R.id.layout_adhoc_fragment_container);
					registerWakeUpReceiver();
					startTestLayout.setVisibility(View.GONE);
				} else {
					showStartFragment();
				}
			} else {
				showStartFragment();
			}
		}
	}

	/**
	 * A test starts only after passing these checks in order: connected, type LTE, WiFi or LAN, a
	 * non-null script, and then either at least one custom URL or at least one checked default
	 * category, depending on the custom-URL flag. Each failed check shows a toast instead.
	 */
	private void startTest(WptScript wptScript) {
		if (NetworkUtils.getInstance(context).isNetworkConnected()) {
			if ("LTE".equalsIgnoreCase(networkType) || "WiFi".equalsIgnoreCase(networkType) ||
					"LAN".equalsIgnoreCase(networkType)) {
				testNetwork = networkType;
				Bundle args = new Bundle();


				args.putParcelable("wptScript", wptScript);
				if (wptScript != null) {
					if (ConnectivityHelper.getInstance(context).isCustomUrlSelected()) {
						Integer count = AdHocDbHelper.getInstance(context).getCustomUrlCount();
						// The Integer count is unboxed for this comparison.
						if (count != 0) {
							FragmentManager manager = getFragmentManager();
							// Clearing the static instance first makes getInstance build a new
							// fragment, so the arguments go to a fresh fragment and not to one
							// from an earlier run.
							AdHocTestRunningFragment.instance = null;
							AdHocTestRunningFragment fragment = AdHocTestRunningFragment.getInstance();
							fragment.setArguments(args);
							NetworkTestHelper.replaceFragment(manager, fragment, R.id.layout_adhoc_fragment_container);
							registerWakeUpReceiver();
							startTestLayout.setVisibility(View.GONE);

						} else {
							Toast.makeText(context, "Please add atleast one URL to start test", Toast.LENGTH_SHORT).show();
						}
					} else {
						boolean isCategoryAvailable = false;
						if (urlCategories != null) {
							// Stops at the first checked category. An empty or null list counts as
							// none checked.
							for (int i = 0; i < urlCategories.size(); i++) {
								DefaultUrlCategories category = urlCategories.get(i);
								if (category.isChecked()) {
									isCategoryAvailable = true;
									break;
								}
							}
						}
						if (isCategoryAvailable) {
							FragmentManager manager = getFragmentManager();
							AdHocTestRunningFragment.instance = null;
							AdHocTestRunningFragment fragment = AdHocTestRunningFragment.getInstance();
							fragment.setArguments(args);
							NetworkTestHelper.replaceFragment(manager, fragment, R.id.layout_adhoc_fragment_container);
							registerWakeUpReceiver();
							startTestLayout.setVisibility(View.GONE);

						} else {
							Toast.makeText(context, "Please check atleast one category to start test", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
				Toast.makeText(context, "Test start only in Wifi or LTE network", Toast.LENGTH_SHORT).show();

			}
		} else {
			Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Closes any pending dialog and shows a non-cancelable confirmation. Yes resets the running
	 * fragment, returns to the start fragment and clears testRunning; No only closes the dialog.
	 */
	private void showStopTestDialog() {

		if (pendingDialog != null && pendingDialog.isShowing()) {
			pendingDialog.dismiss();
		}
		AlertDialog.Builder exitBuilder = new AlertDialog.Builder(AdHocTestActivity.this);
		exitBuilder.setTitle(" ");
		exitBuilder.setIcon(R.mipmap.header_logo_green);
		exitBuilder.setMessage("Do you want to stop test?");
		exitBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AdHocTestRunningFragment.getInstance().resetState();
				// Showing the start fragment also unregisters the screen receiver and releases the
				// wake lock held for the test.
				showStartFragment();
				testRunning = false;
				dialog.dismiss();
			}
		});

		exitBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		exitBuilder.setCancelable(false);
		stopTestDialog = exitBuilder.create();
		stopTestDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onChanged", "onResume(): " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
		Log.d("onChanged", "onResume(): isReturnedFromSettings: " + returnedFromSettings);
		// The static flag is cleared before it is handled, so the full setup runs once per return
		// from settings. Later resumes only restart monitoring when the permission check passes.
		if (returnedFromSettings) {
			returnedFromSettings = false;
			if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
				initTest();
			} else {
				NetworkTestHelper.getInstance(context).showCustomPermissionDialog(AdHocTestActivity.this);
			}
		} else {
			if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
				resumeSignalMonitoring();

			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("onChanged", "onRequestPermissionsResult(): " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
		// Code 1 matches requestPermissions. An empty result array comes back when the request was
		// interrupted, and it is handled like a denial.
		if (requestCode == 1) {
			if (grantResults.length > 0) {
				// The decision uses the helper's permission check rather than grantResults, so
				// setup runs only if that check passes after the user answers.
				if (NetworkTestHelper.getInstance(context).hasNoLocationPermission()) {
					initTest();
				} else {
					Log.d("onChanged", "showCustomPermissionDialog() from one permission deny: " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
					NetworkTestHelper.getInstance(context).showCustomPermissionDialog(AdHocTestActivity.this);
				}
			} else {
				Log.d("onChanged", "showCustomPermissionDialog() from all permission deny: " + NetworkTestHelper.getInstance(context).hasNoLocationPermission());
				NetworkTestHelper.getInstance(context).showCustomPermissionDialog(AdHocTestActivity.this);
			}
		}
	}

	// Receivers

	public class ParamsReceiver extends BroadcastReceiver {
		/**
		 * On each parameters broadcast it recomputes network values and redraws LTE signals from
		 * the monitor's current state. For 3G and 2G only the network parameters are refreshed.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.logDebug(logTag, "ParamsReceiver() START");
			try {
				calculateNetworkParameters();
				SignalData signalData = getSignalParams();
				if (signalData != null) {
					if (networkType.equalsIgnoreCase("LTE")) {
						Log.e("IP Tool","On Signal From Param Recive");
						readLteSignalParams(signalData);
						updateLteViews();
					} else if (networkType.equalsIgnoreCase("3G")) {
					} else if (networkType.equalsIgnoreCase("2G")) {
					}
				}
			} catch (Exception e) {
				Logger.logError(logTag, "ParamsReceiver() Exception: " + e.getMessage());
			}
			Logger.logDebug(logTag, "ParamsReceiver() END");
		}
	}

	public class NetworkSwitcher extends BroadcastReceiver {
		/**
		 * Waits 5000 ms on a Handler before reading the new type, which gives the connectivity
		 * change time to settle. It then redraws the type label and visibility only when the type
		 * differs from previousNetworkType.
		 */
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// Created in onReceive, which runs on the main thread for this registration, so the
			// delayed runnable also runs there and may touch views.
			Handler handler = new Handler();
			try {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Logger.logDebug(logTag, "NetworkSwitcher() START");
						NetworkInfo ni = intent.getParcelableExtra("networkInfo");
						Logger.logDebug(logTag, "NetworkSwitcher() Network Type:" + ni.getSubtypeName());
						// previousNetworkType is seeded from the current type on first use, so the
						// first broadcast compares against the last known type rather than null.
						if (previousNetworkType == null) {
							previousNetworkType = networkType;
						}
						networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
						if (networkType != null && !networkType.equalsIgnoreCase(previousNetworkType)) {

							if ("NONE".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType)) {
								setNetworkTypeText(networkType, 12);
							} else {
								setNetworkTypeText(networkType, 22);
							}
							setViewVisibilityByNetworkType(networkType);
							// Both resets run only on a drop to no network, since each of them
							// checks for that type itself.
							if ("NONE".equalsIgnoreCase(networkType) || "No\nNetwork".equalsIgnoreCase(networkType)) {
								resetSignalParams();
								resetNetworkParams();
							}
						}
						// Updated on every run, changed or not, so the next broadcast compares
						// against this one.
						previousNetworkType = networkType;
					}
				}, 5000);
			} catch (Exception e) {
				Logger.logError("error", "NetworkSwitcher: " + e.getMessage());
			}
			Logger.logDebug(logTag, "NetworkSwitcher() END");
		}
	}

	/**
	 * Shows one signal-circle group per type and the identity rows that type needs. The WiFi and
	 * NONE branches leave the band, cell id and eNodeB rows as they were, and an unknown type
	 * changes nothing.
	 */
	private void setViewVisibilityByNetworkType(String networkType) {
		Logger.logDebug(logTag, "setViewVisibilityByNetworkType() START");
		try {
			if (networkType != null) {
				if (networkType.equalsIgnoreCase("2G")) {
					mobileScrollView.setVisibility(View.VISIBLE);
					wifiScrollView.setVisibility(View.GONE);
					circles2gLayout.setVisibility(View.VISIBLE);
					circles3gLayout.setVisibility(View.GONE);
					circlesLteLayout.setVisibility(View.GONE);
					wifiCirclesLayout.setVisibility(View.GONE);
					bandInfoLayout.setVisibility(View.GONE);
					cellIdInfoLayout.setVisibility(View.GONE);
					enbInfoLayout.setVisibility(View.GONE);
					cellIdInfoView.setVisibility(View.GONE);
					enbInfoView.setVisibility(View.GONE);
					frequencyView.setVisibility(View.GONE);

				} else if (networkType.equalsIgnoreCase("3G")) {
					mobileScrollView.setVisibility(View.VISIBLE);
					wifiScrollView.setVisibility(View.GONE);
					circles2gLayout.setVisibility(View.GONE);
					circles3gLayout.setVisibility(View.VISIBLE);
					circlesLteLayout.setVisibility(View.GONE);
					wifiCirclesLayout.setVisibility(View.GONE);
					bandInfoLayout.setVisibility(View.GONE);
					cellIdInfoLayout.setVisibility(View.GONE);
					enbInfoLayout.setVisibility(View.GONE);
					cellIdInfoView.setVisibility(View.GONE);
					enbInfoView.setVisibility(View.GONE);
					frequencyView.setVisibility(View.GONE);
				} else if (networkType.equalsIgnoreCase("LTE")) {
					mobileScrollView.setVisibility(View.VISIBLE);
					wifiScrollView.setVisibility(View.GONE);
					circles2gLayout.setVisibility(View.GONE);
					circles3gLayout.setVisibility(View.GONE);
					circlesLteLayout.setVisibility(View.VISIBLE);
					wifiCirclesLayout.setVisibility(View.GONE);
					cellIdInfoLayout.setVisibility(View.VISIBLE);
					enbInfoLayout.setVisibility(View.VISIBLE);
					cellIdInfoView.setVisibility(View.VISIBLE);
					enbInfoView.setVisibility(View.VISIBLE);
					// The band row follows operatorName, which WifiMonitor sets to the SSID while
					// on Wi-Fi.
					if(operatorName!=null && operatorName.toLowerCase().contains("jio")) {
						frequencyView.setVisibility(View.VISIBLE);
						bandInfoLayout.setVisibility(View.VISIBLE);
					}else {
						frequencyView.setVisibility(View.GONE);
						bandInfoLayout.setVisibility(View.GONE);
					}
				} else if (networkType.equalsIgnoreCase("WiFi")) {
					wifiScrollView.setVisibility(View.VISIBLE);
					mobileScrollView.setVisibility(View.GONE);
					circles2gLayout.setVisibility(View.GONE);
					circles3gLayout.setVisibility(View.GONE);
					circlesLteLayout.setVisibility(View.GONE);
					wifiCirclesLayout.setVisibility(View.VISIBLE);
				} else if (networkType.equalsIgnoreCase("NONE")) {
					mobileScrollView.setVisibility(View.VISIBLE);
					wifiScrollView.setVisibility(View.GONE);
					// INVISIBLE rather than GONE keeps the 2G circle area's space in the layout
					// while showing nothing.
					circles2gLayout.setVisibility(View.INVISIBLE);
					circles3gLayout.setVisibility(View.GONE);
					circlesLteLayout.setVisibility(View.GONE);
					wifiCirclesLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			Logger.logError(logTag, "setViewVisibilityByNetworkType() Exception: " + e.getMessage());
		}
		Logger.logDebug(logTag, "setViewVisibilityByNetworkType() END");
	}

	/**
	 * Refreshes the Wi-Fi rows on each Wi-Fi state broadcast while the activity is alive. When
	 * Wi-Fi is off or not connected, it clears the rows to dashes and paints the SNR background
	 * for -121.
	 */
	public class WifiMonitor extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isAlive) {
				boolean isWifiConnected = NetworkUtils.getInstance(context).isConnectedToWifi(context);
				if (wifiManager != null && wifiManager.isWifiEnabled() && isWifiConnected) {
					String wifiBand = NetworkUtils.getInstance(context).getWifiBand();
					if (isTablet) {
						setNetworkTypeText(networkType, 35);
					} else {
						setNetworkTypeText(networkType, 22);
					}
					String ip = NetworkUtils.getInstance(context).getIpAddress(true);
					Integer frequency = null;
					String wifiSSID = null;
					String wifiBSSID = null;
					if (wifiManager.getConnectionInfo() != null) {
						// Android reports the SSID wrapped in double quotes when it is readable as
						// UTF-8, so the quotes are stripped before display.
						wifiSSID = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
						wifiBSSID = wifiManager.getConnectionInfo().getBSSID();
					}
					ScanResult scanResult = NetworkUtils.getInstance(context).getConnectedScanResult();
					// The frequency source depends on the platform level and the location setting.
					// Above Lollipop with location off it comes from the connection info.
					// Otherwise it comes from the matching scan result, or from the connection
					// info on Lollipop and later when no scan result is found.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && !NetworkTestHelper.getInstance(context).isLocationEnabled(context) &&
							wifiManager.getConnectionInfo() != null) {
						frequency = wifiManager.getConnectionInfo().getFrequency();
						wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(wifiManager.getConnectionInfo().getFrequency());
						NetworkTestHelper.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());

					} else {
						if (scanResult != null) {
							frequency = scanResult.frequency;
							wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(scanResult.frequency);
							NetworkTestHelper.getWifiChannel(scanResult.frequency);

						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							if (wifiManager.getConnectionInfo() != null) {
								frequency = wifiManager.getConnectionInfo().getFrequency();
								wifiBand = NetworkUtils.getInstance(context).getBandForFrequency(wifiManager.getConnectionInfo().getFrequency());
								NetworkTestHelper.getWifiChannel(wifiManager.getConnectionInfo().getFrequency());
							}
						}
					}
					boolean isInternetConnected = false;
					isInternetConnected = NetworkUtils.getInstance(context).isNetworkConnected();
					// The detail rows are written only when an SSID was read. Otherwise they keep
					// their previous text.
					if (wifiSSID != null) {
						wifiSsidView.setText(wifiSSID);
						wifiBssidView.setText(wifiBSSID);
						internalIpView.setText(ip);
						if (frequency != null) {
							wifiFrequencyView.setText(frequency + " MHz");
						} else {
							wifiFrequencyView.setText("-");
						}
						if (wifiBand != null) {
							wifiBandView.setText(wifiBand);
						} else {
							wifiBandView.setText("-");
						}
						if (isInternetConnected) {
							connectionStatusView.setText("Connected");
						} else {
							connectionStatusView.setText("Disconnected");
						}
					}
					// In Wi-Fi the SSID takes the operator name slot, so the operator check in
					// setViewVisibilityByNetworkType then tests the SSID.
					operatorName = wifiSSID;
					NetworkUtils.getInstance(context).getWifiSecurityType(context);
					updateWifiSignal();
				} else {
					Logger.logError(logTag, "You are NOT connected to WIFI");
					wifiBssidView.setText("-");
					wifiFrequencyView.setText("-");
					internalIpView.setText("-");
					connectionStatusView.setText("-");
					wifiRssiView.setText("-");
					wifiLinkSpeedView.setText("-");
					wifiSnrView.setText("-");
					NetworkTestHelper.setSnrBackground(-121, wifiSnrLayout);
				}
			}
		}
	}

	/**
	 * Picks a stage from integer fractions of the total. For a total of 60: stage times below 15
	 * give stage 1, below 30 give stage 2, and the rest give stage 3. Integer division rounds
	 * down, so a total of 10 switches at 2 and at 5. countdownText must already be bound by the
	 * countdown dialog.
	 */
	public void updateStageText(int stageTime, int totalTime) {
		if (stageTime < totalTime / 4) {
			countdownText.setText("Running Stability Check\n Stage 1/3");
		} else if (stageTime < totalTime / 2) {
			countdownText.setText("Running Health Check\n Stage 2/3");
		} else {
			countdownText.setText("Almost finished.. \n Stage 3/3");
		}
	}
}

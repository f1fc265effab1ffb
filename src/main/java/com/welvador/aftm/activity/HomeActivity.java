package com.welvador.aftm.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.welvador.aftm.R;
import com.welvador.aftm.bean.DataHolder;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.bean.NeighbourCellList;
import com.welvador.aftm.bean.TestHistory;
import com.welvador.aftm.customFloatingMenu.AddFloatingActionButton;
import com.welvador.aftm.customFloatingMenu.FloatingActionButton;
import com.welvador.aftm.customFloatingMenu.FloatingActionsMenu;
import com.welvador.aftm.holders.SignalParamListHolder;
import com.welvador.aftm.holders.TransferRateHolder;
import com.welvador.aftm.recipes.activity.WorkOrderViewActivity;
import com.welvador.aftm.recipes.beans.RecipeWorkOrderHolder;
import com.welvador.aftm.wpt.beans.WptWorkOrderTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityResultHandler;
import unnamed.BaseAppCompatActivity;
import unnamed.CompatChecker;
import unnamed.ConnectivityHelper;
import unnamed.DbController;
import unnamed.DeviceHardwareInfo;
import unnamed.FileLogger;
import unnamed.ListenerManager;
import unnamed.Logger;
import unnamed.NetworkParamHolder;
import unnamed.NetworkParamResolver;
import unnamed.NetworkSpeedTester;
import unnamed.NetworkTestHelper;
import unnamed.ConnectionStatus;
import unnamed.NetworkUtils;
import unnamed.RecipeDatabaseHelper;
import unnamed.AppPermissions;
import androidx.core.app.ActivityCompat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import unnamed.RxTxReader;
import unnamed.SignalCallback;
import unnamed.SignalData;
import unnamed.SignalStrengthMonitor;
import unnamed.ThreadInfo;
import unnamed.TransferRateCalculator;
import unnamed.ViewShrinker;
import unnamed.WifiScanner;
import unnamed.WifiState;
import unnamed.WorkOrderDBController;
import unnamed.WptSyncManager;

/**
 * Home screen covering privacy and permission onboarding, work order sign-up, and live cell and
 * WiFi readouts refreshed by a one-second timer. It also holds a speed test's sampling state. Test
 * state is static, so it outlives this instance and is shared across classes.
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends BaseAppCompatActivity implements View.OnClickListener, SignalCallback {

    public static String jioBand;
    public static boolean testCompleted;
    public static boolean downloadCompleted;
    public static boolean uploadCompleted;
    public static String networkType;
    public static Location lastLocation;
    public static ImageView logoImage;
    public static long lastTestEndTime;
    public static PowerManager.WakeLock wakeLock;
    public static final String TAG = HomeActivity.class.getSimpleName();
    public static String testType = "Full Test";
    public static boolean firstRun = true;
    public static boolean testRunning = false;
    public static boolean uploadRunning = false;
    public static boolean downloadRunning = false;
    public static boolean serverSelected = false;
    public static boolean timerActive = false;
    public static TestHistory testHistory = null;
    public static NeighbourCellList neighbourCellList = null;
    public static Intent pendingIntentStatic = null;
    public static String lastServerName = "";
    public static GoogleMap googleMap = null;
    public static List<DataHolder> downloadSamples = new ArrayList<>();
    public static List<DataHolder> uploadSamples = new ArrayList<>();
    /**
     * LinkedHashMap keeps the entries in sample index order.
     */
    public static HashMap<Integer, Double> uploadSpeedMap = new LinkedHashMap<>();
    public static HashMap<Integer, Double> downloadSpeedMap = new LinkedHashMap<>();
    public static double downloadAvgRate = 0.0;
    public static double uploadAvgRate = 0.0;
    public static double peakRate = 0.0;
    public static boolean advancedView = false;
    public static boolean mapViewEnabled = false;
    public static boolean dialogAllowed = true;
    public static boolean menuHidden = false;
    public static boolean fromNotification = false;
    public static boolean autoTestEnabled = false;
    public static boolean quickTestPending = false;
    public static boolean locationRequested = false;
    public static boolean permissionRedirect = false;
    public static Boolean wifiOnly = Boolean.FALSE;
    public static boolean networkLocked = false;
    public static int dataIntervalMs = 1000;
    public static int signalIntervalMs = 1000;
    public static boolean resumedOnce = false;
    // The screen that other classes reach statically; set in onCreate.
    public static HomeActivity instance;
    // True between onResume and onPause; background history uploads wait while it is set.
    public static boolean isInForeground = false;
    public static boolean allowLsmrServer = false;
    public static boolean forceLsmrServer = false;
    public static String lastAddress;
    // Layout choices read by the Wi-Fi analyser, chart, filter list and location popup.
    public static boolean largeTabletPopup = false;
    public static boolean largePhonePopup = false;
    public static boolean useTabletDialogOffset = false;
    public static boolean usePhoneDialogOffset = false;
    public static boolean useThickLines = false;
    public static boolean compactFilterList = false;
    public static boolean secondaryCompactFilterList = false;
    public static boolean showTopPadding = false;
    public Double serverLatitude;
    public Double serverLongitude;

    // Advanced view fields
    public TextView bssidView;
    public TextView ipView;
    public TextView channelView;
    public TextView connectedView;
    public TextView signalValueView;
    public TextView secondaryLabelView;
    public TextView bandView;
    public TextView bandLabelView;
    public TextView pscPciView;
    public TextView labelLacView;
    public TextView bandValueView;
    public TextView earfcnLabelView;
    public TextView rsrqValueView;
    public TextView enodeBValueView;
    public TextView cgiEnodeBView;
    public TextView networkStatusView;
    public TextView ssidView;
    public TextView wifiRssiView;
    public TextView cellIdLabelView;
    public TextView bssidLabelView;
    public TextView rssiValueView;
    public TextView rsrpView;
    public TextView techView;
    public TextView plmnView;
    public TextView tacValueView;
    public TextView pciView;
    public TextView cgiView;
    public TextView earfcnView;
    public TextView ssidLabelView;

    // Layouts
    public LinearLayout fabOverlay;
    public LinearLayout backgroundPermissionLayout;
    public LinearLayout centerLayout;
    public LinearLayout resultLayout;
    public LinearLayout jioBandLayout;
    public LinearLayout signalBox;
    public LinearLayout updateLayout;
    public LinearLayout privacyLayout;
    public LinearLayout wifiRssiLayout;
    public LinearLayout lteRssiLayout;
    public LinearLayout snrBarLayout;
    public LinearLayout rsrqLayout;
    public LinearLayout snrLayout;
    public LinearLayout mainLayout;
    public RelativeLayout mainLayoutSetting;

    public TextView recordingLabel;
    public TextView statusLabel;
    public TextView moreTextView;
    public AppCompatTextView nextTextView;
    public AppCompatTextView cancelTextView;
    public SharedPreferences settingsPrefs;
    public String connectedSsid;
    public String connectedBssid;
    public boolean isDualSim;
    public TimerTask signalTimerTask;
    public ActivityResultHandler activityResultHandler;
    public Intent pendingIntent;
    public Button declineButton;
    public Button acceptButton;
    public TextView policyTextView;
    public AlertDialog alertDialog;
    public ContextThemeWrapper dialogContext;
    public boolean menuDismissed;
    public AlertDialog permissionDialog;
    public Integer lteSignal;
    public Integer networkCheckCount;
    public String currentNetworkName;
    public boolean wifiConnected;
    public FirebaseRemoteConfig remoteConfig;
    public double lastDownloadValue;
    public double lastUploadValue;
    public AppCompatButton submitButton;
    public TextView messageView;
    public WifiMonitor wifiMonitor;
    public WifiManager wifiManager;
    public boolean lteSignalValid;
    public boolean rssiValid;
    public boolean lteSignalFlag;
    public boolean rssiFlag;
    public FloatingActionsMenu fabMenu;
    public FloatingActionButton fabSettings;
    public FloatingActionButton fabQuickTest;
    public FloatingActionButton fabWifiTest;
    public FloatingActionButton fabIpTool;
    public FloatingActionButton fabLockNetwork;
    public AddFloatingActionButton addFab;
    public Context appContext;
    public TextInputLayout mobileInputLayout;
    public TextInputLayout jcCodeInputLayout;
    public String testNetworkName;
    public final Handler uiHandler = new Handler();
    public final int defaultCount = 11;
    public Map<String, Integer> pendingIds = null;
    public Timer signalTimer = null;
    public SignalParamListHolder signalParams = null;
    public boolean handlerIdle = true;
    public boolean refreshPending = false;
    public long downloadTimestamp = 0L;
    public long uploadTimestamp = 0L;
    public long downloadBase = 0L;
    public long uploadBase = 0L;
    /**
     * Samples per direction in the rate window before the final rate is computed.
     */
    public int sampleLimit = 16;
    public boolean uploadTickActive = false;
    public boolean downloadTickActive = false;
    public ScanResult lastScanResult = null;
    public String securityType = null;
    public String bandName = null;
    public Integer currentChannel = null;
    public Integer currentFrequencyMhz = null;
    public Handler delayHandler = new Handler();
    public int timerDelay = 3000;
    public Long sampleStartTime = null;
    public List<Double> sampleValues = new ArrayList<>();
    public TelephonyManager telephony = null;
    public String lastCellKey = null;
    public int uploadSampleCounter = 0;
    public int downloadSampleCounter = 0;
    public int downloadSampleCount = 0;
    public int uploadSampleCount = 0;
    public Double avgUploadCache = 0.0;
    public Double avgDownloadCache = 0.0;
    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    public List<Double> sampleHistory = new ArrayList<>();
    public boolean resumed = true;
    public boolean isCapturing = false;
    public boolean isTablet = false;
    public Dialog loadingDialog = null;
    public boolean privacyAccepted = false;
    public ArrayList<NeighbourCellHolder> neighbourCells = null;
    public boolean privacyConfirmed = false;
    public Integer lastCellId = null;

    // Menu and signal box events
    public Handler testHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Codes: 1 hides the floating menu, 2 shows it, and 3 restores the overlay. 4 shrinks
            // the signal box once, and only repeats after handlerIdle is set false again.
            switch (message.what) {
                case 1:
                    hideMenuLayout(HomeActivity.this);
                    break;
                case 2:
                    showMenuLayout(HomeActivity.this);
                    break;
                case 3:
                    restoreFab(HomeActivity.this);
                    break;
                case 4:
                    if (!handlerIdle) {
                        if (getSignalBox(HomeActivity.this) != null) {
                            ViewShrinker.getInstance(appContext).shrinkView(getSignalBox(HomeActivity.this), 0);
                        }
                        handlerIdle = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created on the main thread with the default constructor, so its messages run there. The
     * timer and signal callbacks post to it so they can change views. Codes: 2 network change; 7
     * and 10 network problem; 8 and 9 download and upload ticks; 3 and 11 cell refresh. Code 11
     * also adjusts row visibility, but only off WiFi.
     */
    @SuppressLint("HandlerLeak")
    public Handler testEventHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    onStartMarker();
                    break;
                case 2:
                    showNetworkDialog("Test is stopped due to network change");
                    break;
                case 3:
                    updateCellInfo();
                    break;
                case 4:
                    onMarker4();
                    break;
                case 5:
                    onMarker5();
                    break;
                case 7:
                    showNetworkDialog("Test is stopped due to network problem");
                    break;
                case 8:
                    handleDownloadTick();
                    break;
                case 9:
                    handleUploadTick();
                    break;
                case 10:
                    showNetworkDialog("Test is stopped due to network problem");
                    break;
                case 11:
                    updateCellInfo();
                    if (!"WiFi".equalsIgnoreCase(networkType)) {
                        updateNetworkRowsVisibility();
                    }
                    break;
                default:
                    break;
            }

        }

        private void onStartMarker() {
        }

        private void onMarker4() {
        }

        private void onMarker5() {
        }

        // Same rule as the download tick. Keys run from 0 to sampleLimit - 1, and each tick at the
        // limit recomputes the upload rate.
        private void handleUploadTick() {
            if (getUploadSampleCount(HomeActivity.this) < sampleLimit) {
                uploadSpeedMap.put(getUploadSampleCount(HomeActivity.this), uploadAvgRate);
                incrementUploadSampleCount(HomeActivity.this);
            } else {
                if (getUploadSampleCount(HomeActivity.this) == sampleLimit) computeUploadRate();
            }
        }

        // Stores the current average under the next index, so with sampleLimit 16 the map holds
        // keys 0 to 15. At exactly the limit the count is no longer raised, so every further tick
        // recomputes the final download rate. The count only advances here, once per message 8.
        private void handleDownloadTick() {
            if (getDownloadSampleCount(HomeActivity.this) < sampleLimit) {
                downloadSpeedMap.put(getDownloadSampleCount(HomeActivity.this), downloadAvgRate);
                incrementDownloadSampleCount(HomeActivity.this);
            } else {
                if (getDownloadSampleCount(HomeActivity.this) == sampleLimit) computeDownloadRate();
            }
        }

    };

    public String downloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();

    public static void hideMenuLayout(HomeActivity context) {
        context.hideMenu();
    }

    public static void showMenuLayout(HomeActivity context) {
        context.showMenuVisibility();
    }

    public static boolean isPrivacyConfirmed(HomeActivity context) {
        return context.privacyConfirmed;
    }

    public static String getTag() {
        return TAG;
    }

    public static void goHome(HomeActivity context) {
        context.returnToHome();
    }

    public static void restoreFab(HomeActivity context) {
        context.restoreFabOverlay();
    }

    public static void runPeriodicSample(HomeActivity context) {
        context.pollSignalData();
    }

    public static void captureNeighbours(HomeActivity context) {
        context.captureNeighbourCells();
    }

    public static Integer setNetworkCheckCount(HomeActivity context, Integer counter) {
        context.networkCheckCount = counter;
        return counter;
    }

    public static boolean isWifiNetwork() {
        return networkType != null && "WiFi".equalsIgnoreCase(networkType);
    }

    public static void resetTransferRates(HomeActivity context) {
        context.clearRateThreads();
    }

    public static TextView getSsidView(HomeActivity context) {
        return context.ssidView;
    }

    public Double getServerLatitude() {
        return serverLatitude;
    }

    public void setServerLatitude(Double serverLatitude) {
        this.serverLatitude = serverLatitude;
    }

    public Double getServerLongitude() {
        return serverLongitude;
    }

    public void setServerLongitude(Double serverLongitude) {
        this.serverLongitude = serverLongitude;
    }

    public static LinearLayout getSignalBox(HomeActivity context) {
        return context.signalBox;
    }

    public static boolean isResumed(HomeActivity context) {
        return context.resumed;
    }

    public static WifiManager getWifiManager(HomeActivity context) {
        return context.wifiManager;
    }

    public static TextView getNetworkStatusView(HomeActivity context) {
        return context.networkStatusView;
    }

    public static void refreshWifiRssi(HomeActivity context) {
        context.updateWifiRssi();
    }

    public static int getUploadSampleCount(HomeActivity context) {
        return context.uploadSampleCount;
    }

    public static TextView getBssidView(HomeActivity context) {
        return context.bssidView;
    }

    /**
     * Post-increment: returns the count as it was before being raised.
     */
    public static int incrementUploadSampleCount(HomeActivity context) {
        return context.uploadSampleCount++;
    }

    public static TextView getChannelView(HomeActivity context) {
        return context.channelView;
    }

    public static TextView getIpView(HomeActivity context) {
        return context.ipView;
    }

    public static TextView getConnectedView(HomeActivity context) {
        return context.connectedView;
    }

    public static TextView getRssiValueView(HomeActivity context) {
        return context.rssiValueView;
    }

    public static TextView getRsrpView(HomeActivity context) {
        return context.rsrpView;
    }

    public static TextView getSignalValueView(HomeActivity context) {
        return context.signalValueView;
    }

    public static LinearLayout getSnrBarLayout(HomeActivity context) {
        return context.snrBarLayout;
    }

    public static LinearLayout getWifiRssiLayout(HomeActivity context) {
        return context.wifiRssiLayout;
    }

    public static TextView getBandView(HomeActivity context) {
        return context.bandView;
    }

    public static int getDownloadSampleCount(HomeActivity context) {
        return context.downloadSampleCount;
    }

    public static TextView getSecondaryLabelView(HomeActivity context) {
        return context.secondaryLabelView;
    }

    public static int incrementDownloadSampleCount(HomeActivity context) {
        return context.downloadSampleCount++;
    }

    public static TextView getSsidLabelView(HomeActivity context) {
        return context.ssidLabelView;
    }

    public static TextView getBandLabelView(HomeActivity context) {
        return context.bandLabelView;
    }

    public static void showUpdateDialog(HomeActivity context) {
        context.displayUpdatePrompt();
    }

    public static void acceptPrivacyPolicy(HomeActivity context) {
        context.savePrivacyAcceptance();
    }

    public static LinearLayout getPrivacyLayout(HomeActivity context) {
        return context.privacyLayout;
    }

    public static void showPermissionFlowFrom(HomeActivity context) {
        context.showPermissionFlow();
    }

    /**
     * Makes the overlay transparent and non-clickable so touches reach the views behind it, and
     * makes the logo clickable again.
     */
    public final void restoreFabOverlay() {
        try {
            fabOverlay.setClickable(false);
            fabMenu.setClickable(false);
            fabOverlay.setBackgroundColor(Color.parseColor("#00000000"));
            addFab.setBackgroundDrawable(getResources().getDrawable(R.mipmap.qual_icd_add_icon));
            addFab.setRotationY(180.0f);
            logoImage.setClickable(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The overlay is restored before the collapse, and the mini buttons are hidden afterwards.
     */
    public final void closeFabMenuIfOpen() {
        if (fabMenu != null && fabMenu.isExpanded()) {
            restoreFabOverlay();
            fabMenu.collapse();
            setFabVisibility(View.GONE);
        }
    }

    /**
     * The config object is built once, with a default latest version of 6 and a minimum fetch
     * interval of 3600 s (one hour). This runs from onCreate and from every onResume.
     */
    public final void checkRemoteConfig() {
        if (remoteConfig == null) {
            HashMap<String, Object> defaultPrefs = new HashMap<>();
            defaultPrefs.put("aftm_latest_version", 6);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(defaultPrefs);
        }

        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    int remoteConfigVersion = Integer.parseInt(remoteConfig.getString("aftm_latest_version"));
                    int installedVersionCode = NetworkTestHelper.getAppVersionCode(HomeActivity.this);
                    // Shows the update prompt when the remote version is above this app's version
                    // code, for example remote 7 against installed 6. A non-numeric value throws
                    // NumberFormatException inside this listener.
                    if (remoteConfigVersion > installedVersionCode) {
                        showUpdateDialog(HomeActivity.this);
                    }
                }
            }
        });
    }

    /**
     * The event CSV under files/WptWorkOrderUtils/NVWPTEvent is deleted only when neither work
     * order list has entries. Any failure, including a null list, is caught and logged.
     */
    public void cleanupWorkOrderFiles() {
        try {
            List<WptWorkOrderTask> taskList = WorkOrderDBController.getInstance(appContext).getAllWorkOrders();
            Log.e("All WorkOrder ", taskList.toString());
            if (taskList.size() > 0) {
                for (int i = 0; i < taskList.size(); i++) {
                    if (taskList.size() - 1 == i) {
                        taskList.get(i).getWorkOrderId();
                    } else {
                        taskList.get(i).getWorkOrderId();
                    }
                }
            }
            List<RecipeWorkOrderHolder> taskRecipeList = RecipeDatabaseHelper.getInstance(appContext).getAllWorkOrders();
            if (taskRecipeList.size() > 0) {
                for (int i = 0; i < taskRecipeList.size(); i++) {
                    if (taskRecipeList.size() - 1 == i) {
                        taskRecipeList.get(i).getWorkOrderIdPK();
                    } else {
                        taskRecipeList.get(i).getWorkOrderIdPK();
                    }
                }
            }
            if (taskList.size() <= 0 && taskRecipeList.size() <= 0) {
                try {
                    File rootDir = new File(appContext.getFilesDir(), "WptWorkOrderUtils" + File.separator + "NVWPTEvent" + File.separator + "EVENT_DATA.csv");
                    if (rootDir.exists()) {
                        rootDir.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Null or empty input returns null with no side effects. A result with a zero average counts
     * as a failed test: the transfer threads are stopped, message 10 shows the network problem
     * dialog, and null is returned.
     */
    public final TransferRateHolder computeTransferRate(List<DataHolder> samples) {
        if (samples != null && samples.size() > 0) {
            TransferRateCalculator calculator = TransferRateCalculator.getInstance(appContext);
            TransferRateHolder result = calculator.computeTransferRates(samples, isWifiNetwork());
            if (result != null && result.getAvg() != 0.0) {
                return result;
            } else {
                clearRateThreads();
                testEventHandler.sendEmptyMessage(10);
            }
        }
        return null;
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions return at
     * once. Request code 112; any failure is ignored.
     */
    public void requestNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                return;
            }
            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
        } catch (Exception e) {
        }
    }

    /**
     * menuHidden is set even when there is no menu; showMenuVisibility clears it only when the
     * menu exists.
     */
    public final void hideMenu() {
        if (fabMenu != null) {
            fabMenu.setVisibility(View.GONE);
        }
        menuHidden = true;
    }

    public final void hideKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager in = (InputMethodManager) appContext
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered; it
     * is caught here.
     */
    public final void releaseResources() {
        resumed = false;

        try {
            stopSignalTimer();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (wifiMonitor != null) unregisterReceiver(wifiMonitor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void manageOnResume() {
        Log.d("track", "manageOnResume(): entered");
        resumed = true;
        if (!resumedOnce) {
            resumedOnce = true;
        }

        if (telephony == null) {
            telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }

        initSessionState();
        updateCellInfo();
        updateNetworkRowsVisibility();
        Logger.logDebug(TAG, "isDualSimPhone: " + isDualSim);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        checkNearestServerTimeout();

        // A running test keeps its existing timer. timerActive stops a second schedule being added
        // to a timer that is already active.
        if (!testRunning && !timerActive) {
            Logger.logDebug("TimerStart", "startTest: ");
            SignalStrengthMonitor.getInstance(appContext).addCallback(this);
            // startSignalTimer must run first, because it supplies both the Timer and the new task
            // for this call. The first run is immediate, and the period is 1000 ms.
            startSignalTimer();
            signalTimer.scheduleAtFixedRate(signalTimerTask, 0L, 1000L);
        }
    }

    @SuppressLint("NewApi")
    public final void checkPermissionsAndResume() {
        permissionRedirect = false;
        if (AppPermissions.initialize(appContext).isReadPhoneStateGranted() && AppPermissions.initialize(appContext).isLocationGranted()) {
            if (updateLayout != null) updateLayout.setVisibility(View.VISIBLE);
            manageOnResume();
        } else {
            showPermissionRequiredDialog();
            updateLayout.setVisibility(View.GONE);
        }

    }

    public final void showPrivacyOrMain() {
        if (privacyAccepted) {
            privacyLayout.setVisibility(View.GONE);
            showPermissionFlow();
        } else {
            showPrivacyPolicy();
        }
    }

    /**
     * Persists acceptance with commit, which writes synchronously, then reloads privacyAccepted
     * from the stored value. Background location is requested from API 29 and notification
     * permission from API 33.
     */
    public final void savePrivacyAcceptance() {
        privacyConfirmed = true;
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putBoolean("keyPrivacyPolicyAccepted", true);
        editor.commit();
        privacyAccepted = settingsPrefs.getBoolean("keyPrivacyPolicyAccepted", false);

        mainLayout.setVisibility(View.VISIBLE);
        mainLayoutSetting.setVisibility(View.VISIBLE);

        if (!AppPermissions.initialize(appContext).isBackgroundLocationGranted()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    requestBackgroundLocation();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (!shouldShowRequestPermissionRationale("112")) {
                requestNotificationPermission();
            }
        }
    }

    /**
     * Refetches the nearest server once the last lookup is at least 900000 ms (15 minutes) old. A
     * time of 0 means no lookup is recorded, and nothing is fetched here. The time and both flags
     * are reset before the fetch.
     */
    public void checkNearestServerTimeout() {
        long currentTime = System.currentTimeMillis();

        Logger.logDebug(TAG, "NEAREST SERVER CALL CHECK 1 ");
        long lastTime = NetworkTestHelper._lastNearestServerTime;
        if (lastTime != 0L && currentTime >= lastTime + 900000L) {
            Logger.logDebug(TAG, "NEAREST SERVER CALL CHECK 2 ");
            NetworkTestHelper._lastNearestServerTime = 0L;
            NetworkTestHelper.nearestServerResult = NetworkTestHelper.nearestServerRequested = Boolean.FALSE;
            NetworkTestHelper.getInstance(appContext).fetchNearestServerFromHome();
        }
    }

    /**
     * Ends a test. It clears a pending quick test and ServerSelectionActivity's auto-connect
     * state, shows the menu through message 2, restores the idle screen, then resets state. The
     * wake lock is released only if held, and the end time is recorded.
     */
    public final void returnToHome() {
        if (quickTestPending) {
            quickTestPending = false;
            if (ServerSelectionActivity.autoConnecting) {
                ServerSelectionActivity.autoMode = false;
                ServerSelectionActivity.autoConnecting = false;
            }
        }

        if (testHandler != null) {
            testHandler.sendEmptyMessage(2);
        }
        getSupportFragmentManager();

        recordingLabel.setVisibility(View.GONE);
        statusLabel.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        logoImage.setImageResource(R.mipmap.header_logo_green);
        logoImage.setClickable(true);
        centerLayout.setVisibility(View.VISIBLE);
        centerLayout.setGravity(Gravity.CENTER);

        testRunning = false;
        resetTestState();

        if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        lastTestEndTime = System.currentTimeMillis();
    }

    public final void onBackButtonClicked() {
        Log.d("checking", "onBackButtonClicked()");
        if (fabMenu != null && fabMenu.isExpanded()) {
            restoreFabOverlay();
            fabMenu.collapse();
            setFabVisibility(View.GONE);
        } else {
            cleanupBeforeBack();
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(dialogContext);
            alertDialog.setTitle(" ");
            alertDialog.setIcon(R.mipmap.header_logo_green);
            Log.i(TAG, "testrunning check" + testRunning);
            if (testRunning) {
                alertDialog.setMessage("Do you want to stop test?");
            } else {
                Log.d("checking", "finish()");
                // Without a running test the process ends here. The dialog below is therefore only
                // ever shown while a test runs.
                finish();
                System.exit(0);
            }
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(getTag(), "testrunning check1" + testRunning);
                    // Stopping and then starting gives a new Timer and task, since the old ones
                    // cannot be scheduled again.
                    stopSignalTimer();
                    startSignalTimer();
                    signalTimer.scheduleAtFixedRate(signalTimerTask, 0L, 1000L);

                    if (testRunning) {
                        goHome(HomeActivity.this);
                    }
                }
            });

            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            alertDialog.show();
        }
    }

    public final void closeFabAndMark() {
        closeFabMenuIfOpen();
        menuDismissed = true;
    }

    public void showNetworkDialog(String type) {
        Log.d("checking", "isFinishing():" + this.isFinishing());
        Log.d("home activity", "openNetworkCheckDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle(" ");
        builder.setIcon(R.mipmap.header_logo_green);
        builder.setMessage(type);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {

                    dialog.dismiss();
                    // Matched on the exact text sent for messages 7 and 10. Changing that text
                    // elsewhere stops the menu from coming back here.
                    if (type != null && type.equalsIgnoreCase("Test is stopped due to network problem")) {
                        if (testHandler != null) {
                            testHandler.sendEmptyMessage(2);
                        }
                    }
                    setNetworkCheckCount(HomeActivity.this, 0);
                    stopSignalTimer();
                    startSignalTimer();

                    signalTimer.scheduleAtFixedRate(signalTimerTask, 0L, 1000L);
                    resetTransferRates(HomeActivity.this);
                    resetTestState();

                    logoImage.setClickable(true);
                    recordingLabel.setVisibility(View.GONE);
                    statusLabel.setVisibility(View.GONE);
                    logoImage.setImageResource(R.mipmap.header_logo_green);
                    logoImage.setClickable(true);

                    resultLayout.setVisibility(View.VISIBLE);
                    centerLayout.setVisibility(View.VISIBLE);
                    centerLayout.setGravity(Gravity.CENTER);

                    getSupportFragmentManager();

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        });
        // appContext is this activity, set in onCreate. dialogAllowed is cleared after a
        // successful show, so later network messages do not stack further dialogs.
        if (!((Activity) appContext).isFinishing() && dialogAllowed) {
            try {
                builder.show();
                dialogAllowed = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void requestCameraPermission() {
        Log.d("marsh", "inside requestPermissions");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Log.d("marsh", "inside requestPermissions if");

            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, 102);
        } else {
            Log.d("marsh", "inside requestPermissions else");

            ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CAMERA}, 102);
        }
    }

    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("marsh", "inside requestPermissions if");

                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                Log.d("marsh", "inside requestPermissions else");

                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("marsh", "inside requestPermissions if");

                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            } else {
                Log.d("marsh", "inside requestPermissions else");

                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            }
        }
    }

    public void requestPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("marsh", "inside requestPermissions");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            } else {
                Log.d("marsh", "inside requestPermissions else");
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                Log.d("marsh", "inside requestPermissions if");
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            } else {
                Log.d("marsh", "inside requestPermissions else");
                ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 103);
            }
        }
    }

    /**
     * Returns every test counter and flag to its start value, so the next test again skips its
     * first readings and starts its window at 0. The latlongPreference store is emptied.
     * neighbourCells is nulled so the next test captures neighbours again.
     */
    public void resetTestState() {
        testRunning = false;

        try {
            NetworkSpeedTester speedTester = NetworkSpeedTester.getInstance(appContext);
            Boolean inactive = Boolean.FALSE;
            speedTester.setDownloadActive(inactive);
            NetworkSpeedTester.getInstance(appContext).setUploadActive(inactive);
            NetworkSpeedTester.getInstance(appContext).reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        uploadSamples.clear();
        downloadSamples.clear();
        sampleHistory.clear();
        sampleValues.clear();

        uploadRunning = false;
        downloadRunning = false;
        uploadTickActive = false;
        downloadTickActive = false;
        uploadSampleCounter = 0;
        downloadSampleCounter = 0;
        uploadSampleCount = 0;
        downloadSampleCount = 0;
        lastDownloadValue = 0.0;
        lastUploadValue = 0.0;
        downloadAvgRate = 0.0;
        uploadAvgRate = 0.0;
        peakRate = 0.0;
        downloadTimestamp = 0L;
        downloadBase = 0L;
        uploadTimestamp = 0L;
        uploadBase = 0L;

        SharedPreferences lastlatlong = appContext.getSharedPreferences("latlongPreference", MODE_PRIVATE);
        lastlatlong.edit().clear().apply();
        neighbourCells = null;
    }

    public final void openWorkOrderView() {
        if (appContext != null) {
            Intent i = new Intent(HomeActivity.this, WorkOrderViewActivity.class);
            appContext.startActivity(i);
        }
    }

    /**
     * In these rows pciView shows the area code (LAC here, TAC for LTE) and pscPciView shows PSC
     * or PCI; the labels are switched to match. 2G hides the PSC/PCI row. Nothing happens outside
     * the advanced view.
     */
    public final void updateGsmRow(NetworkParamHolder param) {
        if (advancedView) {
            ((LinearLayout) pscPciView.getParent()).setVisibility(View.GONE);
            labelLacView.setText("LAC");
            rsrqLayout.setVisibility(View.GONE);
            snrLayout.setVisibility(View.GONE);

            if (param.getLac() != null) pciView.setText(String.valueOf(param.getLac()));

            if (param.getCellId() != null) cgiView.setText("" + param.getCellId());
            jioBandLayout.setVisibility(View.GONE);
        }
    }

    public final void updateThreeGRow(NetworkParamHolder param) {
        if (advancedView) {
            ((LinearLayout) pscPciView.getParent()).setVisibility(View.VISIBLE);
            cellIdLabelView.setText("PSC");
            labelLacView.setText("LAC");
            rsrqLayout.setVisibility(View.GONE);
            snrLayout.setVisibility(View.GONE);

            if (param.getLac() != null) pciView.setText(String.valueOf(param.getLac()));

            if (param.getCellId() != null) cgiView.setText(String.valueOf(param.getCellId()));

            if (param.getPsc() != null) pscPciView.setText(String.valueOf(param.getPsc()));
            jioBandLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Null buttons are skipped, and any failure is logged.
     */
    public void setFabVisibility(int visibility) {
        try {
            if (fabQuickTest != null) fabQuickTest.setVisibility(visibility);
            if (fabWifiTest != null) fabWifiTest.setVisibility(visibility);
            if (fabIpTool != null) fabIpTool.setVisibility(visibility);
            if (fabLockNetwork != null) fabLockNetwork.setVisibility(visibility);
            if (fabSettings != null) fabSettings.setVisibility(visibility);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Integer.MAX_VALUE is the platform value for an unavailable cell field, so such values are
     * skipped for a registered cell. The unregistered branch shows the values without that filter.
     */
    public final void updateLteRow(NetworkParamHolder param) {
        if (advancedView) {
            ((LinearLayout) pscPciView.getParent()).setVisibility(View.VISIBLE);
            cellIdLabelView.setText("PCI");
            labelLacView.setText("TAC");
            rsrqLayout.setVisibility(View.VISIBLE);
            snrLayout.setVisibility(View.VISIBLE);
            Boolean registered = param.isRegistered();

            if (registered != null && param.isRegistered()) {
                if (param.getTac() != null && Integer.MAX_VALUE != param.getTac().intValue()) {
                    pciView.setText(String.valueOf(param.getTac()));
                }

                if (param.getCellId() != null && Integer.MAX_VALUE != param.getCellId().intValue()) {
                    enodeBValueView.setText(String.valueOf(param.getCellId()));
                    cgiEnodeBView.setText(NetworkTestHelper.getEnodebOrCellId(param.getCellId(), "EnodeB"));
                    cgiView.setText(NetworkTestHelper.getEnodebOrCellId(param.getCellId(), "CGI"));
                }

                if (param.getPci() != null && Integer.MAX_VALUE != param.getPci().intValue()) {
                    lastCellId = param.getPci();
                    pscPciView.setText(String.valueOf(param.getPci()));
                }

                // When the operator name contains the matched substring, ignoring case, the band
                // row is shown with a band derived from the cell id. "invalid_band" is displayed
                // as "-". Other operators hide the row and clear jioBand.
                if (param.getOperatorName() != null) {
                    if (param.getOperatorName().toLowerCase().contains("jio")) {
                        jioBandLayout.setVisibility(View.VISIBLE);
                        if (param.getCellId() != null) {
                            NetworkTestHelper.getInstance(appContext);
                            String band = NetworkTestHelper.getBandFromCgi(param.getCellId());
                            if (band != null) {
                                jioBand = band;
                                bandValueView.setText(!band.equalsIgnoreCase("invalid_band") ? band : "-");
                            }
                        }
                    } else {
                        jioBandLayout.setVisibility(View.GONE);
                        jioBand = null;
                    }
                }

            } else {
                labelLacView.setText("TAC");

                if (param.getTac() != null) pciView.setText(String.valueOf(param.getTac()));

                if (param.getCellId() != null) {
                    enodeBValueView.setText(String.valueOf(param.getCellId()));
                    cgiEnodeBView.setText(NetworkTestHelper.getEnodebOrCellId(param.getCellId(), "EnodeB"));
                    cgiView.setText(NetworkTestHelper.getEnodebOrCellId(param.getCellId(), "CGI"));
                    if (param.getOperatorName() != null && param.getOperatorName().toLowerCase().contains("jio")) {
                        NetworkTestHelper.getInstance(appContext);
                        String band = NetworkTestHelper.getBandFromCgi(param.getCellId());
                        if (band != null) {
                            jioBand = band;
                            bandValueView.setText(!band.equalsIgnoreCase("invalid_band") ? band : "-");
                        }
                    } else {
                        jioBandLayout.setVisibility(View.GONE);
                    }
                } else {
                    jioBand = null;
                }
            }
        }
        // Runs even outside the advanced view, so captureNeighbourCells always has the serving
        // PCI.
        if (param.isRegistered() != null && param.isRegistered()
                && param.getPci() != null && Integer.MAX_VALUE != param.getPci().intValue()) {
            lastCellId = param.getPci();
        }

    }

    public final void updateRowForNetworkCategory(NetworkParamHolder param) {
        if (telephony != null && param != null) {
            String location = NetworkUtils.getInstance(appContext).getOperatorInfo()[1];
            if (lastCellKey == null || !lastCellKey.equals(location)) {
                lastCellKey = location;
            }
            if ("LTE".equalsIgnoreCase(networkType)) {
                updateLteRow(param);
            } else if ("3G".equalsIgnoreCase(networkType)) {
                updateThreeGRow(param);
            } else if ("2G".equalsIgnoreCase(networkType)) {
                updateGsmRow(param);
            } else if ("NONE".equalsIgnoreCase(networkType)) {
                clearNoneNetworkParams();
            }
        }

    }

    /**
     * On WiFi, networkType is "WiFi", so the mobile rows follow the mobile network type reported
     * separately.
     */
    public final void updateRowForWifi(NetworkParamHolder param) {
        if (telephony != null && param != null) {
            String connType = ConnectionStatus.getInstance(appContext).getWifiConnectedNetworkType();
            String location = NetworkUtils.getInstance(appContext).getOperatorInfo()[1];
            if (lastCellKey == null || !lastCellKey.equals(location)) {
                lastCellKey = location;
            }
            if ("LTE".equalsIgnoreCase(connType)) {
                updateLteRow(param);
            } else if ("3G".equalsIgnoreCase(connType)) {
                updateThreeGRow(param);
            } else if ("2G".equalsIgnoreCase(connType)) {
                updateGsmRow(param);
            } else if ("NONE".equalsIgnoreCase(connType)) {
                clearNoneNetworkParams();
            }
        }

    }

    /**
     * Fills the advanced rows with "-" when there is no mobile network; the simple view is left as
     * it is.
     */
    public final void clearNoneNetworkParams() {
        Log.d("advance", "setNoneNetworkParams() called");
        if (advancedView) {
            labelLacView.setText("TAC");
            techView.setText("-");
            plmnView.setText("-");
            tacValueView.setText("-");
            earfcnView.setText("-");
            pciView.setText("-");
            cgiView.setText("-");
            cgiEnodeBView.setText("-");
            enodeBValueView.setText("-");
            earfcnLabelView.setText("-");
            rsrqValueView.setText("-");
            pscPciView.setText("-");
            bandValueView.setText("-");
        }
    }

    public void updateNetworkRowsVisibility() {
        if (!"LTE".equalsIgnoreCase(networkType) && !"3G".equalsIgnoreCase(networkType)) {
            "2G".equalsIgnoreCase(networkType);
        }
    }

    /**
     * The SNR from a WiFi scan is kept in lteSignal. It is refreshed only when no test runs and
     * the scan returns a result; otherwise the previous value is shown again.
     */
    public final void updateWifiRssi() {
        int rssiValue = wifiManager.getConnectionInfo().getRssi();
        Integer linkSpeed = wifiManager.getConnectionInfo().getLinkSpeed();
        if (!testRunning && new WifiScanner().scanWifi(appContext) != null) {
            Double snr = WifiState.snr;
            if (snr != null) {
                lteSignal = snr.intValue();
            }
        }

        if (!advancedView) {
            updateSingleRssi(rssiValue);
        } else {
            updateDualRssi(rssiValue, linkSpeed);
        }
    }

    /**
     * The new reading is passed to testEventHandler as message 11, so views are changed on the
     * main thread.
     */
    @Override
    public void onSignalStrengthChanged(SignalData signalData) {
        Log.d(TAG, "onSignalStrengthsChanged()");
        Message message = new Message();
        message.what = 11;
        message.obj = signalData;
        testEventHandler.sendMessage(message);
    }

    public final void updateDualRssi(int rssiValue, Integer linkSpeed) {
        // Valid RSSI is -120 to 0 dBm. rssiFlag latches true on the first valid reading and is not
        // cleared here. Invalid readings still reach updateRssiDisplay, which applies WiFi values
        // only while rssiValid is set.
        if (rssiValue >= -120 && rssiValue <= 0) {
            rssiValid = true;
            rssiFlag = true;
            updateRssiDisplay(lteRssiLayout, rssiValueView, rssiValue);
        } else {
            rssiValid = false;
            updateRssiDisplay(lteRssiLayout, rssiValueView, rssiValue);
        }
        // The link speed from WifiInfo is shown in rsrpView.
        updateRsrpText(linkSpeed);

        // SNR counts as valid from 0 to 120. A null or out-of-range value leaves the SNR row
        // unchanged, because updateLteRsrpRow checks lteSignalValid.
        if (lteSignal != null && lteSignal >= 0 && lteSignal <= 120) {
            lteSignalValid = true;
            lteSignalFlag = true;
            updateLteRsrpRow(lteSignal);
        } else {
            lteSignalValid = false;
            updateLteRsrpRow(lteSignal);
        }
    }

    public final void updateSingleRssi(int rssiValue) {
        if (rssiValue >= -120 && rssiValue <= 0) {
            rssiValid = true;
            rssiFlag = true;
            updateRssiDisplay(wifiRssiLayout, wifiRssiView, rssiValue);
        } else {
            rssiValid = false;
            updateRssiDisplay(wifiRssiLayout, wifiRssiView, rssiValue);
        }

        if (lteSignal != null && lteSignal >= 0 && lteSignal <= 120) {
            lteSignalValid = true;
            lteSignalFlag = true;
            updateLteRsrpRow(lteSignal);
        } else {
            lteSignalValid = false;
            updateLteRsrpRow(lteSignal);
        }
    }

    /**
     * The dialog is not cancelable. "Remind later" finishes the activity. "Update now" opens the
     * store listing for this package and leaves the activity running.
     */
    public final void displayUpdatePrompt() {
        final Dialog versionDialog = new Dialog(appContext);
        versionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        versionDialog.setContentView(R.layout.layout_alert_for_update);
        versionDialog.setCancelable(false);
        Button buttonRemindLater = (Button) versionDialog.findViewById(R.id.btnRemindLater);
        Button buttonUpdateNow = (Button) versionDialog.findViewById(R.id.btnUpdateNow);
        versionDialog.show();

        buttonRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((Activity) appContext).isFinishing()) {
                    versionDialog.dismiss();
                }
                ((Activity) appContext).finish();
            }
        });

        buttonUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((Activity) appContext).isFinishing()) {
                    versionDialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                }
            }
        });
    }

    public final void showMenuVisibility() {
        if (fabMenu != null) {
            fabMenu.setVisibility(View.VISIBLE);
            menuHidden = false;
        }
    }

    /**
     * Works on a copy of the shared list, so readings appended by the timer thread during the
     * calculation are left out. Returns null when there are no samples or when the average comes
     * out as zero.
     */
    public TransferRateHolder computeDownloadRate() {
        if (downloadSamples != null && downloadSamples.size() != 0) {
            List<DataHolder> downSamples = new ArrayList<>();
            downSamples.addAll(downloadSamples);
            return computeTransferRate(downSamples);
        } else {
            return null;
        }
    }

    public void showPermissionRequiredDialog() {
        try {
            AlertDialog.Builder alertDialogObj = new AlertDialog.Builder(dialogContext);
            // setting Dialog Title
            alertDialogObj.setTitle(" ");
            alertDialogObj.setIcon(R.mipmap.header_logo_green);
            // Setting Dialog Message
            alertDialogObj.setMessage("WPT OnBording needs to access all the Permissions");
            alertDialogObj.setCancelable(false);
            // On pressing Settings button
            alertDialogObj.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    permissionRedirect = true;

                    // Open App info page to Manually give permissions
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Settings open only while this activity is not destroyed. permissionRedirect
                    // makes onResume check again on return.
                    if (appContext != null && !(((HomeActivity) appContext).isDestroyed())) {
                        startActivity(intent);
                    }
                }
            });

            // on pressing deny button
            alertDialogObj.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    permissionRedirect = false;
                    // Denying closes the activity.
                    finish();
                }
            });
            permissionDialog = alertDialogObj.create();
            if (permissionDialog != null) {
                if (!permissionDialog.isShowing()) {
                    permissionDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is refreshed while networkType is null.
     */
    @SuppressLint("NewApi")
    public void updateCellInfo() {
        NetworkUtils networkUtil = NetworkUtils.getInstance(appContext);
        networkType = networkUtil.getGlobalNetworkType();
        NetworkParamHolder param = null;

        if (networkType != null) {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                String mobileType = ConnectionStatus.getInstance(appContext).getWifiConnectedNetworkType();
                param = NetworkParamResolver.getInstance(appContext).resolveNetworkParams(mobileType, isDualSim);
                // WIFI_STATE_CHANGED_ACTION is a sticky broadcast, so registering delivers the
                // current state at once and WifiMonitor refreshes the WiFi views. releaseResources
                // unregisters the receiver.
                IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
                appContext.registerReceiver(wifiMonitor, filter);
            } else {
                param = NetworkParamResolver.getInstance(appContext).resolveNetworkParams(networkType, isDualSim);
            }

            if ("WiFi".equalsIgnoreCase(networkType)) {
                updateRowForWifi(param);
            } else {
                updateRowForNetworkCategory(param);
            }
        }
    }

    /**
     * Creates the timer if needed and a fresh TimerTask, but schedules nothing; callers must
     * schedule signalTimerTask themselves. A fresh task is needed because a TimerTask can be
     * scheduled only once. The task does work only while testRunning is set.
     */
    public void startSignalTimer() {
        Log.d("Listen", "CallTimer");

        if (signalTimer == null) {
            signalTimer = new Timer();
        }
        timerActive = true;
        SignalStrengthMonitor.getInstance(appContext).listenDataSignal();
        signalTimerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.logDebug("Listen", "  SignalStrength Called");
                if (testRunning) {
                    checkNetworkStatus();
                    runPeriodicSample(HomeActivity.this);
                    captureNeighbours(HomeActivity.this);
                }
            }
        };

    }

    public final void clearRateThreads() {
        try {
            NetworkSpeedTester speedTester = NetworkSpeedTester.getInstance(appContext);
            Boolean inactive = Boolean.FALSE;
            speedTester.setUploadActive(inactive);
            speedTester.setDownloadActive(inactive);
            speedTester.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same contract as computeDownloadRate. It uses a snapshot of uploadSamples, and null comes
     * back for no samples or a zero rate.
     */
    public TransferRateHolder computeUploadRate() {
        if (uploadSamples != null && uploadSamples.size() != 0) {
            List<DataHolder> upSamples = new ArrayList<>();
            upSamples.addAll(uploadSamples);
            return computeTransferRate(upSamples);
        }
        Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadSamples == null));
        Logger.logDebug("Issue", "Upload DataHolder is null ?" + (uploadSamples == null));
        return null;
    }

    /**
     * A cancelled Timer accepts no new tasks, so it is nulled to make startSignalTimer build a new
     * one. Callers therefore go stop, start, schedule.
     */
    public void stopSignalTimer() {
        if (signalTimer != null) {
            Log.d("Listen", "inside stopParamsParamerTimerStart");
            timerActive = false;
            signalTimer.cancel();
            signalTimer.purge();
            signalTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Results without data are not forwarded.
            if (data != null) {
                activityResultHandler.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        onBackButtonClicked();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_quick_drive:
                if (fabMenu != null && fabMenu.isExpanded()) {
                    restoreFabOverlay();
                    fabMenu.collapse();
                    setFabVisibility(View.GONE);
                }
                break;
            case R.id.btn_qr_scanner:
                if (AppPermissions.initialize(appContext).isCameraGranted()) {
                    closeFabAndMark();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.btn_ip_tool:
                if (NetworkUtils.getInstance(appContext).isNetworkAvailable()) {
                    try {
                        openWorkOrderView();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(appContext, "Network Not Available", Toast.LENGTH_SHORT).show();
                }

                break;
            // Roaming settings open only while no test runs.
            case R.id.layout_network_lock:
                if (!testRunning) {
                    NetworkTestHelper.openDataRoamingSettings(appContext);
                }
                break;
            // Checks run in order: mobile number present, mobile number valid, then code present
            // and not the literal "null" or "Null".
            case R.id.button_submit:
                hideKeyboard(jcCodeInputLayout.getEditText());

                if (mobileInputLayout.getEditText().getText().toString().trim() != null && !mobileInputLayout.getEditText().getText().toString().trim().isEmpty()) {
                    if (NetworkTestHelper.getInstance(appContext).isPhoneNumber(mobileInputLayout.getEditText().getText().toString().trim())) {
                        if (jcCodeInputLayout.getEditText().getText().toString().trim() != null && !jcCodeInputLayout.getEditText().getText().toString().trim().isEmpty() && !"null".equals(jcCodeInputLayout.getEditText().getText().toString().trim()) && !"Null".equals(jcCodeInputLayout.getEditText().getText().toString().trim())) {
                            // Non-digits are stripped before parsing. A number too long for a long
                            // throws and is only logged by the outer catch.
                            String validatedMobile = mobileInputLayout.getEditText().getText().toString().trim().replaceAll("\\D+", "");
                            String jcCode = jcCodeInputLayout.getEditText().getText().toString().trim();

                            try {
                                String authorizedUser = DbController.getInstance(appContext).findJcCode(jcCode);
                                if (authorizedUser != null && !authorizedUser.isEmpty()) {
                                    Toast.makeText(appContext, "Authorized user.", Toast.LENGTH_SHORT).show();
                                    ConnectivityHelper.getInstance(appContext).setMobileNo(Long.parseLong(validatedMobile));
                                    // The code is stored upper-cased.
                                    ConnectivityHelper.getInstance(appContext).setJcCode(jcCode.trim().toUpperCase());
                                    String assignedCode;
                                    // A NoClassDefFoundError from the scheduler is caught, so the
                                    // screen stays up.
                                    try {
                                        WptSyncManager.getInstance(appContext).scheduleWorkOrderStart();
                                        try {
                                            assignedCode = ConnectivityHelper.getInstance(appContext).getJcCode();
                                            if (!assignedCode.isEmpty()) {
                                                submitButton.setVisibility(View.GONE);
                                                mobileInputLayout.setVisibility(View.GONE);
                                                jcCodeInputLayout.setVisibility(View.GONE);
                                                messageView.setVisibility(View.VISIBLE);
                                                messageView.setText("Work Order's are assigned on \n\n " + assignedCode.toUpperCase() + "\n\n System is doing its work.");
                                            } else {
                                                messageView.setVisibility(View.GONE);
                                                jcCodeInputLayout.setVisibility(View.VISIBLE);
                                                submitButton.setVisibility(View.VISIBLE);
                                                mobileInputLayout.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            Logger.logDebug(TAG, "Error after workorder " + e.getMessage());
                                        }
                                    } catch (NoClassDefFoundError er) {
                                        er.printStackTrace();
                                        Logger.logDebug(TAG, er.getMessage());
                                    }
                                } else {
                                    Toast.makeText(appContext, "You are not a authorized user.", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                Log.e(TAG, ex.getMessage());
                            }

                        } else {
                            Toast.makeText(appContext, "Please enter valid JC code/Maintenance ID.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(appContext, "Please enter valid mobile number.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(appContext, "Please enter mobile number.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_activity);

        // Must be set before anything else, because the helpers and dialogs below use it.
        appContext = HomeActivity.this;
        instance = this;

        settingsPrefs = getSharedPreferences("Settings", MODE_PRIVATE);
        privacyAccepted = settingsPrefs.getBoolean("keyPrivacyPolicyAccepted", false);

        privacyLayout = findViewById(R.id.layout_privacy_policy_page);
        backgroundPermissionLayout = findViewById(R.id.layout_backgroundpermission);
        mainLayout = findViewById(R.id.main_view);
        mainLayoutSetting = findViewById(R.id.main_view_setting);
        logoImage = findViewById(R.id.img_logo);
        centerLayout = findViewById(R.id.layout_center);
        recordingLabel = findViewById(R.id.tv_recording);
        statusLabel = findViewById(R.id.tv_status);
        resultLayout = findViewById(R.id.layout_result);
        updateLayout = findViewById(R.id.layout_update);
        signalBox = findViewById(R.id.layout_signal_box);
        networkStatusView = findViewById(R.id.tv_network_status);
        ssidView = findViewById(R.id.tv_ssid);
        bandView = findViewById(R.id.tv_band);
        secondaryLabelView = findViewById(R.id.tv_secondary_label);
        wifiRssiLayout = findViewById(R.id.layout_wifi_rssi);
        wifiRssiView = findViewById(R.id.tv_wifi_rssi);
        snrBarLayout = findViewById(R.id.layout_snr_bar);
        signalValueView = findViewById(R.id.tv_signal_value);
        techView = findViewById(R.id.tv_tech);
        plmnView = findViewById(R.id.tv_plmn);
        tacValueView = findViewById(R.id.tv_tac_value);
        earfcnLabelView = findViewById(R.id.tv_earfcn_label);
        earfcnView = findViewById(R.id.tv_earfcn);
        labelLacView = findViewById(R.id.tv_label_lac);
        pciView = findViewById(R.id.tv_pci);
        cellIdLabelView = findViewById(R.id.tv_cell_id_label);
        pscPciView = findViewById(R.id.tv_psc_pci);
        cgiView = findViewById(R.id.tv_cgi);
        cgiEnodeBView = findViewById(R.id.tv_cgi_enodeb);
        enodeBValueView = findViewById(R.id.tv_enodeb_value);
        jioBandLayout = findViewById(R.id.layout_jio_band);
        bandValueView = findViewById(R.id.tv_band_value);
        rsrqLayout = findViewById(R.id.layout_rsrq);
        rsrqValueView = findViewById(R.id.tv_rsrq_value);
        snrLayout = findViewById(R.id.layout_snr);
        lteRssiLayout = findViewById(R.id.layout_lte_rssi);
        rssiValueView = findViewById(R.id.tv_rssi_value);
        rsrpView = findViewById(R.id.tv_rsrp);
        bssidLabelView = findViewById(R.id.tv_bssid_label);
        bssidView = findViewById(R.id.tv_bssid);
        ssidLabelView = findViewById(R.id.tv_ssid_label);
        ipView = findViewById(R.id.tv_ip);
        channelView = findViewById(R.id.tv_channel);
        bandLabelView = findViewById(R.id.tv_band_label);
        connectedView = findViewById(R.id.tv_connected);
        fabOverlay = findViewById(R.id.layout_fab_overlay);
        fabMenu = findViewById(R.id.fab_menu);
        addFab = fabMenu.addButton;
        fabQuickTest = findViewById(R.id.btn_quick_drive);
        fabWifiTest = findViewById(R.id.btn_qr_scanner);
        fabIpTool = findViewById(R.id.btn_ip_tool);
        fabLockNetwork = findViewById(R.id.layout_network_lock);
        fabSettings = findViewById(R.id.btn_fab_settings);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiMonitor = new WifiMonitor();
        wifiMonitor.homeActivity = this;
        testHistory = new TestHistory();

        checkRemoteConfig();

        showPrivacyOrMain();

        Log.d("track", "Oncreate");

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // AlertDialogs are built on this themed wrapper rather than on the activity itself.
        dialogContext =
                new ContextThemeWrapper(appContext, android.R.style.Theme_Holo_Dialog);
        alertDialog = new AlertDialog.Builder(HomeActivity.this).create();

        showPrivacyOrMain();

        submitButton = findViewById(R.id.button_submit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        messageView = findViewById(R.id.txt_messgae);
        messageView.setVisibility(View.GONE);
        mobileInputLayout = findViewById(R.id.txtLayout_mobile);
        jcCodeInputLayout = findViewById(R.id.txtLayout_jc_code);

        moreTextView = findViewById(R.id.text_more);

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings open only while no test runs.
                if (!testRunning) {
                    Intent i = new Intent(HomeActivity.this.appContext, SettingActivity.class);
                    appContext.startActivity(i);
                }
            }
        });

        // A stored JC code means work orders are already assigned, so the sign-up form is hidden.
        try {
            String assignedCode = ConnectivityHelper.getInstance(appContext).getJcCode();
            if (assignedCode != null && !assignedCode.isEmpty()) {
                submitButton.setVisibility(View.GONE);
                mobileInputLayout.setVisibility(View.GONE);
                jcCodeInputLayout.setVisibility(View.GONE);
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("Work Order's are assigned on \n\n " + assignedCode + "\n\n System is doing its work.");
            } else {
                messageView.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                jcCodeInputLayout.setVisibility(View.VISIBLE);
                mobileInputLayout.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            Logger.logDebug(TAG, "Error in contact number" + ex.getMessage());
        }


        settingsPrefs = appContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);

        try {
            cleanupWorkOrderFiles();
        } catch (Exception ec) {
            ec.printStackTrace();
        }

        try {
            // Runs on the thread pool executor, so it does not wait behind other AsyncTasks on the
            // default serial executor.
            StorageCleanupTask storageCleanUpTask = new StorageCleanupTask(appContext);
            storageCleanUpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {

        }
    }

    /**
     * Timer and receiver are released only when privacy was accepted, matching onResume, which
     * starts them only in that case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("checking", "onDestroy()");

        if (privacyAccepted) {
            resumedOnce = false;
            releaseResources();
        }
        NetworkTestHelper.getInstance(appContext).cancelIspTask();
    }

    /**
     * During a test, the timer and signal callback keep running so sampling continues while
     * paused; otherwise both stop.
     */
    @Override
    public void onPause() {
        super.onPause();
        isInForeground = false;
        Log.d(TAG, "onPause()");

        if (privacyAccepted) {
            resumed = false;
        }
        if (!testRunning && appContext != null) {
            Logger.logDebug("TimerStart", "stopTest:");
            SignalStrengthMonitor.getInstance(appContext).removeCallback(this);
            ListenerManager.getInstance(appContext).stopListening();
            stopSignalTimer();
        }

        if (signalBox != null) {
            ViewShrinker.getInstance(appContext).shrinkView(signalBox, 0);
        }
        handlerIdle = true;
    }

    /**
     * Codes: 101 location, 102 camera, 103 phone state; 105 and 112 fall through to default.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                try {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED && ((grantResults[0] == PackageManager.PERMISSION_GRANTED))) {
                        if (shouldShowRequestPermissionRationale(permissions[0])) {
                            finish();
                            return;
                        }
                        try {
                            ConnectivityHelper.getInstance(appContext).setPermissionStatus(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Denying location closes the activity.
                        finish();
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // A granted location permission leads straight to the phone state request, and any
                // exception above still reaches it.
                requestPhonePermission();
                return;
            }
            case 102: {
                try {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            closeFabAndMark();
                        } else {
                            closeFabMenuIfOpen();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                return;
            }
            case 103: {
                try {
                    for (int i = 0; i < permissions.length; i++) {
                        String permission = permissions[i];

                        // A denial that can still show a rationale closes the activity. A
                        // permanent denial opens the settings prompt and ends the loop.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                            if (shouldShowRequestPermissionRationale(permission)) {
                                finish();
                            } else {
                                try {
                                    showPermissionRequiredDialog();
                                } catch (Exception er) {
                                    er.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                    // The subscriber id is checked once after the results have been handled
                    try {
                        String mImsiNumber = DeviceHardwareInfo.getInstance(appContext).getSubscriberId();
                        Log.d("Imsi number ", mImsiNumber);
                        // Only an empty subscriber id sends the launch notification; a null id
                        // throws and is only logged.
                        if (mImsiNumber.isEmpty() && mImsiNumber.equals("")) {
                            NetworkTestHelper.getInstance(appContext).processPushNotification(appContext, "NV_LAUNCH");
                        }
                    } catch (Exception ex) {
                        FileLogger.logWtf(TAG, ex.getMessage());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
                // A quick test started from a notification waits here until privacy and both
                // permissions are in place. The intent is consumed so the test is set up only
                // once.
                if (privacyAccepted && AppPermissions.initialize(appContext).isReadPhoneStateGranted() && AppPermissions.initialize(appContext).isLocationGranted()) {
                    if (pendingIntent != null && pendingIntent.getStringExtra("key_speedtest_notification") != null && pendingIntent.getStringExtra("key_speedtest_notification").equalsIgnoreCase("notification_speedtest")) {
                        if (fabMenu != null && fabMenu.isExpanded()) {
                            restoreFabOverlay();
                            fabMenu.collapse();
                            setFabVisibility(View.GONE);
                        }
                        if (AppPermissions.initialize(appContext).isLocationGranted() && AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
                            quickTestPending = true;
                            testNetworkName = null;
                            testType = "Quick Test";
                        } else {
                            Log.d("track", "requestPermissions from onNewIntent");
                            requestLocationPermission();
                        }
                        pendingIntent = null;
                    }
                } else {
                    // Otherwise acceptance is saved, unless it was already confirmed.
                    if (!privacyConfirmed) savePrivacyAcceptance();
                }
                return;
            }
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        isInForeground = true;
        Logger.logDebug(TAG, "onResume()");
        Log.d("track", "onResume(): entered " + permissionRedirect);

        // permissionRedirect is set when the user was sent to app settings. On return the
        // permissions are checked again, and the dialog comes back if they are still missing.
        if (privacyAccepted) {
            if (permissionRedirect) {
                checkPermissionsAndResume();
            } else {
                if (AppPermissions.initialize(appContext).isReadPhoneStateGranted() && AppPermissions.initialize(appContext).isLocationGranted()) {

                    if ((permissionDialog != null) && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }
                    if (updateLayout != null) {
                        updateLayout.setVisibility(View.VISIBLE);
                    }
                    manageOnResume();
                } else {
                    updateLayout.setVisibility(View.GONE);
                }
            }
        }

        checkRemoteConfig();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (privacyAccepted) {
            resumed = false;
        }
        NetworkTestHelper.getInstance(appContext).cancelIspTask();
    }

    /**
     * Captures once per test: neighbourCells stays set until resetTestState clears it. The LTE
     * lookup passes lastCellId, the serving PCI kept by updateLteRow.
     */
    public final void captureNeighbourCells() {
        Log.d("neighbourCellJson", "Inside captureNeighbourCellInfo");
        try {
            Log.d("neighbourCellJson", "Try");
            if (networkType != null && !networkType.equalsIgnoreCase("WiFi")) {
                if (neighbourCells == null) {
                    Log.d("neighbourCellJson", "  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");
                    if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                        Log.d("neighbourCellJson", "LTE");
                        NetworkTestHelper.getInstance(appContext);
                        neighbourCells = NetworkTestHelper.getLteNeighbourCells(networkType, telephony, appContext, lastCellId);
                    } else if (networkType != null && networkType.equalsIgnoreCase("3G")) {
                        Log.d("neighbourCellJson", "3G");
                        neighbourCells = NetworkTestHelper.getWcdmaNeighbourCells(networkType, telephony, appContext);
                    } else if (networkType != null && networkType.equalsIgnoreCase("2G")) {
                        Log.d("neighbourCellJson", "2G");
                        neighbourCells = NetworkTestHelper.getGsmNeighbourCells(networkType, telephony, appContext);
                    }
                    if (neighbourCells != null && neighbourCells.size() > 0) {
                        Log.d("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)");
                        neighbourCellList = new NeighbourCellList();
                        neighbourCellList.setNeighbourCellHolders(neighbourCells);
                        if (testHistory != null) {
                            Gson gson = new Gson();
                            String neighbourCellJson = gson.toJson(neighbourCellList);
                            // Commas in the JSON are replaced by underscores, so the stored text
                            // contains none. Anything reading it back must undo that before
                            // parsing.
                            neighbourCellJson = neighbourCellJson.replace(",", "_");
                            if (neighbourCellJson != null) {
                                testHistory.setNeighboursInfo(neighbourCellJson);
                                Log.d("neighbourCellJson", "neighbourCellJson json : " + neighbourCellJson);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Zeroes the average and posts message 8; at the limit, handleDownloadTick computes the final
     * download rate. sampleValues and sampleHistory are shared with upload and are cleared here as
     * well.
     */
    public final void onDownloadWindowFull() {
        if (sampleValues != null) {
            sampleValues.isEmpty();
        }
        downloadAvgRate = 0.0;
        testEventHandler.sendEmptyMessage(8);
        sampleHistory.clear();
        sampleValues.clear();
        sampleStartTime = null;
    }

    /**
     * Download wins when both running flags are set. sampleStartTime is set on the first poll,
     * then reset after each stored sample with a positive average and whenever a window closes.
     */
    public final void pollSignalData() {
        if (testRunning) {
            DataHolder ds = null;
            if (sampleStartTime == null) {
                sampleStartTime = System.currentTimeMillis();
            }

            if (downloadRunning) {
                ds = RxTxReader.getInstance().readDownloadSample();
            } else if (uploadRunning) {
                ds = RxTxReader.getInstance().readUploadSample();
            }

            if (ds != null) {
                if (downloadRunning) {
                    handleDownloadSample(ds);
                } else if (uploadRunning) {
                    handleUploadSample(ds);
                }

            }
        }
    }

    /**
     * ACCESS_BACKGROUND_LOCATION is requested through BackgroundPermissionDialog with code 105;
     * nothing is shown once it is granted. Callers check for API 29 first.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public final void requestBackgroundLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            final Dialog backgroundPermission = new BackgroundPermissionDialog(HomeActivity.this);
            backgroundPermission.setCanceledOnTouchOutside(false);
            backgroundPermission.show();
        }
    }

    /**
     * In the simple view, the helper sets both colour and label per technology. In the advanced
     * view, the text is set first and the helper sets only the background. A WiFi value is applied
     * only while rssiValid is set.
     */
    public final void updateRssiDisplay(LinearLayout rssiLayout, TextView rssiText, Integer rssiValue) {
        if (rssiValue != null) {
            String rssiTxt = Integer.toString(rssiValue);
            if (!advancedView) {
                bssidLabelView.setVisibility(View.GONE);
                rssiText.setTextSize(11.0f);
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        NetworkTestHelper.setRssiBackgroundSimpleWithLabel(rssiValue, rssiLayout, rssiText);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        NetworkTestHelper.setRssiBackgroundWithLabel(rssiValue, rssiLayout, rssiText);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        NetworkTestHelper.setRsrpBackgroundWithLabel(rssiValue, rssiLayout, rssiText);
                    } else if (networkType.equalsIgnoreCase("WiFi") && rssiTxt != null && rssiValid) {
                        NetworkTestHelper.setRssiBackgroundAltWithLabel(rssiValue, rssiLayout, rssiText);
                    }
                }
            } else {
                bssidLabelView.setVisibility(View.VISIBLE);
                if (rssiTxt != null) {
                    rssiText.setText(rssiTxt);
                }
                if (networkType != null) {
                    if (networkType.equalsIgnoreCase("2G")) {
                        NetworkTestHelper.setRssiBackgroundSimple(rssiValue, rssiLayout);
                    } else if (networkType.equalsIgnoreCase("3G")) {
                        NetworkTestHelper.setRssiBackground(rssiValue, rssiLayout);
                    } else if (networkType.equalsIgnoreCase("LTE")) {
                        NetworkTestHelper.setRsrpBackground(rssiValue, rssiLayout);
                    } else if (networkType.equalsIgnoreCase("WiFi") && rssiTxt != null && rssiValid) {
                        rssiText.setText(rssiTxt);
                        NetworkTestHelper.setRssiBackgroundAlt(rssiValue, rssiLayout);
                    }
                }
            }
        }
    }

    /**
     * A stored permission status skips the onboarding page. Without it, having both permissions
     * just records the status. Otherwise the onboarding page offers Cancel, which closes the
     * activity, and Next.
     */
    public final void showPermissionFlow() {
        if (ConnectivityHelper.getInstance(appContext).getPermissionStatus()) {
            backgroundPermissionLayout.setVisibility(View.GONE);
            if (AppPermissions.initialize(appContext).isLocationGranted() && AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
                if (mainLayout != null) {
                    mainLayout.setVisibility(View.VISIBLE);
                    mainLayoutSetting.setVisibility(View.VISIBLE);
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        requestBackgroundLocation();
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        if (!shouldShowRequestPermissionRationale("112")) {
                            requestNotificationPermission();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                requestLocationPermission();
            }
        } else {
            if (AppPermissions.initialize(appContext).isLocationGranted() && AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
                ConnectivityHelper.getInstance(appContext).setPermissionStatus(true);
            } else {
                backgroundPermissionLayout.setVisibility(View.VISIBLE);
                privacyLayout.setVisibility(View.GONE);
                cancelTextView = (AppCompatTextView) findViewById(R.id.txt_cancle);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                nextTextView = (AppCompatTextView) findViewById(R.id.txt_next);
                nextTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Next accepts the policy once both permissions are granted; otherwise it
                        // asks for location.
                        if (AppPermissions.initialize(appContext).isLocationGranted() && AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
                            if (AppPermissions.initialize(appContext).isLocationGranted() || AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
                                acceptPrivacyPolicy(HomeActivity.this);
                            }
                        } else {
                            if (ConnectivityHelper.getInstance(appContext).getPermissionStatus()) {
                                requestLocationPermission();
                            } else {
                                requestLocationPermission();
                            }
                        }
                    }
                });
            }
        }
    }

    public final void updateRsrpText(Integer linkSpeed) {
        if (linkSpeed != null) {
            rsrpView.setText(String.valueOf(linkSpeed));
        }
    }

    /**
     * Dual-SIM state is read only when both permissions are granted; otherwise location is
     * requested.
     */
    public final void initSessionState() {
        if (AppPermissions.initialize(appContext).isLocationGranted() && AppPermissions.initialize(appContext).isReadPhoneStateGranted()) {
            CompatChecker.getInstance(appContext).checkCompat();
            isDualSim = ConnectivityHelper.getInstance(appContext).isPhoneDualSim();
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Only a valid value updates the SNR bar and its text.
     */
    public final void updateLteRsrpRow(Integer lteSignalValue) {
        if (lteSignalValue != null && lteSignalValid) {
            NetworkTestHelper.setSnrBackground(lteSignalValue, snrBarLayout);
            signalValueView.setText("" + lteSignalValue);
        }
    }

    /**
     * Runs on the timer thread once a second while a test runs. While offline, the test ends at
     * once if the connection is reported lost; otherwise it ends on the tenth consecutive offline
     * tick, about ten seconds. Message 7 then shows the dialog on the main thread.
     */
    public void checkNetworkStatus() {
        if (!NetworkTestHelper.isNetworkConnected(appContext)) {
            // The counter starts as null and only counts once something has set it to 0. A null
            // counter never reaches 10, so only the lost-connection branch can end the test in
            // that state.
            if (networkCheckCount != null) {
                networkCheckCount = networkCheckCount + 1;
                Log.d("checking", "networkCheck counter:" + networkCheckCount);
            }
            if (!NetworkUtils.getInstance(this).isConnectionLost(this)) {
                // Give the connection a few ticks to come back before stopping the test
                if (networkCheckCount != null && networkCheckCount == 10) {
                    testRunning = false;
                    testEventHandler.sendEmptyMessage(7);
                }
            } else {
                testRunning = false;
                testEventHandler.sendEmptyMessage(7);
            }
        } else if (testRunning) {
            checkNetworkChange();
        } else {
            testRunning = true;
            networkCheckCount = 0;
        }
    }

    /**
     * Compares the name captured at test start with the current operator name on mobile, or the
     * SSID on WiFi. A name that differs, ignoring case, stops the transfer threads and sends
     * message 2. testNetworkName is then cleared, so the next check has no baseline.
     */
    public void checkNetworkChange() {
        String connectionType = NetworkUtils.getInstance(appContext).getConnectivityType();
        if (connectionType.equalsIgnoreCase("Mobile")) {
            currentNetworkName = NetworkParamResolver.getInstance(appContext).resolveNetworkParams(networkType, isDualSim).getOperatorName();
        } else if (connectionType.equalsIgnoreCase("Wifi")) {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            String bssid = wifiManager.getConnectionInfo().getBSSID();
            // WifiInfo returns the SSID inside double quotes. They are stripped so the name
            // matches the unquoted one WifiMonitor stores.
            currentNetworkName = ssid.replaceAll("\"", "");
            connectedBssid = bssid;
        }
        if (testNetworkName != null && currentNetworkName != null) {
            // The network changed since the test started
            if (!testNetworkName.equalsIgnoreCase(currentNetworkName)) {
                try {
                    testRunning = false;
                    NetworkSpeedTester speedTester = NetworkSpeedTester.getInstance(appContext);
                    Boolean inactive = Boolean.FALSE;
                    speedTester.setDownloadActive(inactive);
                    NetworkSpeedTester.getInstance(appContext).setUploadActive(inactive);
                    NetworkSpeedTester.getInstance(appContext).reset();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                testEventHandler.sendEmptyMessage(2);
                testNetworkName = null;
            }
            // The offline counter is reset only when one of the two names is unknown; a matching
            // name leaves it unchanged.
            return;
        }
        networkCheckCount = 0;
    }

    public final void showPrivacyPolicy() {
        Log.d("track", "checkPrivacyPolicy(): entered");
        privacyLayout.setVisibility(View.VISIBLE);
        declineButton = (Button) HomeActivity.this.findViewById(R.id.tv_decline);
        acceptButton = (Button) HomeActivity.this.findViewById(R.id.tv_accept);
        policyTextView = (TextView) HomeActivity.this.findViewById(R.id.tv_privacy_policy_content);

        policyTextView.setText(Html.fromHtml("<p ALIGN=CENTER style=\"margin-bottom: 0.28cm\">\n" +
                "<H5 CLASS=\"western\" ALIGN=JUSTIFY>\n" +
                "<FONT COLOR=\"#ffffffa\"><FONT FACE=\"Calibri, serif\">PRIVACY POLICY</FONT></FONT>\n" +
                "</H5>\n" +
                "</p>\n" +
                "<p ALIGN=JUSTIFY style=\"margin-top: 0.05cm; margin-bottom: 0.05cm; line-height: 0.61cm\">\n" +
                "<FONT SIZE=2 style=\"font-size: 10pt\">           Thank you for using Netvelocity AFTM! Your privacy is important to us. To better protect your privacy, and to enhance experience for all visitors, we provide this privacy policy.\n" +
                "        </b></p><b> </b>\n" +
                "\n" +
                "        <p>\n" +
                "        <h4 class=\"headTitle\">1. Scope:</h4>\n" +
                "\n" +
                "1.1.\tNetVelocity AFTM (hereinafter referred to as \u201cApp\u201d, \u201cwe\u201d, \u201cour\u201d, \u201cus\u201d) is committed to protecting and respecting your privacy.  \n" +
                "\t<p>\n" +
                "\n" +
                "1.2.\tThis policy (this \u201cPrivacy Policy\u201d), together with the <a href=\"https://speedtest-terms.example/\">terms and conditions</a>  of the App outlines the App\u2019s privacy practices regarding the collection, use and safeguard of your information through the App and the services offered thereupon. \n" +
                "\t<p>\n" +
                "1.3.\tBy using the App or registering or signing up for the App and submission of personal information; or if you are a minor, the submission of your personal information either by your parents (or your guardian) or by you with the permission of your parents (or guardian) to the App will be deemed as your acceptance of this Privacy Policy.\n" +
                "\t<p>\n" +
                "1.4.\tThe Terms are an electronic record in terms of the Information Technology Act, 2000 (as amended / re-enacted) (\u201cIT Act\") and rules thereunder, and is published in accordance with the provisions of Rule 3 (1) of the of the Information Technology (Intermediaries Guidelines) Rules, 2011, which mandates for publishing of rules and regulations, privacy policy and terms of use for access or usage of Application. This electronic record is generated by a computer system and does not require any physical or digital signatures.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading1\"></a>\n" +
                "        <h4 class=\"headTitle\">2. Changes to the Privacy Policy:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          2.1.\tWe are obligated to protect your information in accordance with applicable laws, and regulations.\n" +
                "\t<p>\n" +
                "\n" +
                "2.2.\tThis Privacy Policy is subject to modification based on changes in the business, legal and regulatory requirements and will be updated online. We will make all efforts to communicate any significant changes to this Privacy Policy to you. You are encouraged to periodically visit this page to review the Privacy Policy and any changes to it.\n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading2\"></a>\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          3.\tThird Party Services:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          3.1.\tPlease note that your mobile service provider, mobile operating system provider, third party applications on your device and/or on the App including such applications and services offered by group companies of the Company, social media platforms and websites that you access, third party operators may also collect, use and share information about you and your usage. We cannot control how these third parties collect, use, share or secure this information. For information about third-party privacy practices, please consult their respective privacy policies. \n" +
                "\n" +
                "        </p>\n" +
                "\n" +
                "        <a id=\"RefHeading3\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">4. Personal Information we collect:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          4.1.\tPersonal information is defined as information that can be used to identify you and may include details such as your name, age, gender, contact information, products and services you are interested in or require more information about. Insofar as sensitive personal information is concerned, it will carry the meaning as may be defined by applicable laws from time to time.\n" +
                "\t<p>\n" +
                "4.2.\tThe following is the manner in which we collect, use, share and retain personal information:\n" +
                "\t<p>\n" +
                "<u> 4.2.1.\tCollection </u>\n" +
                "\n" +
                "4.2.1.1.\tYou agree that the App may collect such personal information, whenever relevant, to help providing you with information and to complete any transaction or provide any product you have requested or authorized. You also consent to the collection of certain personal information in the course of your applying for the products and/or services. \n" +
                "\t<p>\n" +
                "<u> 4.2.2.\tUsage </u>\n" +
                "\t<p>\n" +
                "4.2.2.1.\tThe App seeks this information either to (i) validate and process your request for the services of the App or information; (ii) to improve the quality of the App; (iii) to assist you to determine which services best meet your needs; or (iv) to facilitate our internal business operations, including the fulfilment of any legal and regulatory requirements; or (v) to provide you with recommendation about services you may be interested in, based on your use of the App; or (vi) to provide you with marketing communications and advertising that the App believe may be of interest of you ;or (vii) to facilitate your purchases (viii) to communicate with you; (ix) We use data to personalize, test, monitor, improve and upgrade our Services,\n" +
                "\t<p>\n" +
                "<u> 4.2.3.\tSharing </u>\n" +
                "\t<p>\n" +
                "4.2.3.1.\tWe may disclose personal information to our affiliates when necessary to perform services on our behalf or on your behalf, to provide display advertising and promotional services, providing search results and links (including paid listings and links), processing credit card payments, providing customer service etc.\n" +
                "\t<p>\n" +
                "4.2.3.2.\tWe may also share personal information with external organizations or individuals if we believe that access, use, preservation or disclosure of the information is reasonably necessary to:\n" +
                "\t<ul>\n" +
                "          <li>\n" +
                "<p> \tmeet any applicable law, regulation, legal process or enforceable governmental request; </p>\n" +
                "          <li>\n" +
                "<p> \tdetect, prevent or otherwise address fraud, security or technical issues; </p>\n" +
                "          <li>\n" +
                "<p> \tprotect against harm to the rights, property or safety of our customers or the public, as required or permitted by law.</p>\n" +
                "\n" +
                "<u> 4.2.4.\tRetention </u>\n" +
                "<p>\n" +
                "4.2.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfil the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all personal information is deleted in a safe and secure mode.\n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading4\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          5.Non-Personal Information:\n" +
                "        </h4>\n" +
                "\n" +
                "       <p>\n" +
                "\n" +
                "        5.1.\tNon-personal information is defined as any data that does not personally identify you and may include unique system or hardware identifiers, system or application software, and peripherals.\n" +
                "\n" +
                "\t<p>\n" +
                "5.2.\tAny non-personal information, when clubbed with personal information shall be treated as personal information. \n" +
                "\t<p>\n" +
                "5.3.\tThe following is the manner in which we collect, use, share and retain non-personal information.\n" +
                "\t</p>\n" +
                "<u> 5.3.1.\tCollection: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.1.1.\tYou agree that the App may collect diagnostic, technical, usage related information, for the usage purposes described below.\n" +
                "\n" +
                "\t</p>\n" +
                "<u> 5.3.2.\tUsage: </u>\n" +
                "\n" +
                "\t<p>\n" +
                "5.3.2.1.\tThe above mentioned information is gathered periodically to provide and improve the App and services therein, facilitate the provision of software updates, product support and other services to you (if any) and to verify compliance with the terms of this Policy.\n" +
                "\t</p>\n" +
                "\n" +
                "<u> 5.3.3.\tSharing: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.3.1.\tTo enable the App partners to improve their software, hardware and services designed for use with the App, we may also provide any such partner with a subset of diagnostic information that is relevant to that partner\u2019s software, hardware and/or services, as long as the diagnostic information is in a form that does not personally identify you.\n" +
                " \t</p>\n" +
                "<u> 5.3.4.\tRetention: </u>\n" +
                "\t<p>\n" +
                "\n" +
                "5.3.4.1.\tThe information so collected shall be retained only for a limited duration necessary to fulfill the purposes outlined herein unless a longer retention period is required or permitted by law and only for the purposes defined above. Once the purpose is achieved, all information is deleted in a safe and secure mode.\n" +
                "\t</p>\n" +
                "\n" +
                "        <a id=\"RefHeading5\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">6.Location Services:</h4>\n" +
                "       \n" +
                "6.1.\tThe App, its licensees and agents, may access, collect and analyse your usage of the App and other information related to your location on a regular basis through Bluetooth and Wi-Fi signals and other technologies and data for the performance of the services provided by the App and to help improve the design, functionality, performance, and content of the App. In order to collect geo-location information, the location settings must be enabled on your device. Therefore, in some cases, the App may request that you enable the location settings.\n" +
                "\t<p>\n" +
                "6.2.\tExcept in cases where any specific services requested by you require or involve personal identification, the App collects location data anonymously and in a form that does not personally identify you. By using the App, you agree and consent to transmission, collection, maintenance, processing and use of your location data and queries to provide and improve such services of the App.\n" +
                "\t</p>\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">\n" +
                "          7. Cookies:\n" +
                "        </h4>\n" +
                "\n" +
                "        <p>\n" +
                "          7.1.\tInformation collected by cookies and other technologies are treated as non-personal information. However, to the extent that IP addresses or similar identifiers are considered personal information by local law, we treat any information linked to such identifiers as personal information. Similarly, to the extent that non-personal information is combined with personal information, we will treat the combined information as personal information.\n" +
                "\n" +
                "        <a id=\"RefHeading6\"></a>\n" +
                "\t<h4 class=\"headTitle\">8. Other Information the App collects:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "8.1\tThe App also may collect other information about you in ways that the App describe to you or otherwise with your consent. You can choose not to provide us with certain types of information, but doing so may affect your ability to avail and/or use some services.\n" +
                "\t<p>\n" +
                "8.2\tBy clicking \u201cI Accept\u201d button or by usage of the App you permit to enable certain functions of the device to find [the location of your device, Network KPIs at your location, Network Speed at your location] \n" +
                "\n" +
                "        </p>\n" +
                "        <a id=\"RefHeading8\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">9. Third Party Applications, Websites &amp; Services:</h4>\n" +
                "\n" +
                "        <p>\n" +
                "          9.1.\tThe App may include links to other websites/applications, services offered by third party service providers/ applications or may display advertisements from third parties and other content that links to third party websites. Such websites/applications are governed by their respective privacy policies, which are out of the App\u2019s control. Use of any information you provide while using a third party website or application through the App, is governed by the privacy policy of the operator of the website / application / operator you are using/ visiting. That policy may differ from that of the App. If you can't find the privacy policy of any of such websites /application via a link from the website's homepage, you should contact the relevant website /application operator directly for more information.\n" +
                "        </p>\n" +
                "        \n" +
                "        <a id=\"RefHeading9\"></a>\n" +
                "\n" +
                "        <h4 class=\"headTitle\">10. Access, Correction and Deletion:</h4>\n" +
                "        <p>\n" +
                "          10.1.\tThe App strives hard to keep its records updated and accurate with your latest information. You shall be responsible to ensure that the information or data you provide from time to time is and shall be correct, current and updated and you have all the rights, permissions and consents to provide such information or data.\n" +
                "\t<p>\n" +
                "10.2.\tYou may note that deletion of certain information or withdrawal of consent may lead to cancellation of your access to the App or your access to certain features and services of the App. Additionally, we may not be able to process your request of correction, updating or deletion, in case the same is not supported by valid documents or data retention is required by the applicable law or law enforcement requests or under any judicial proceedings or it is extremely difficult to implement (such as requests related to backup copies or if a new system is required to process the request or change of technical design) or risks the privacy of other users.\n" +
                "\n" +
                "       \n" +
                "        <a id=\"RefHeading10\"></a>\n" +
                "\n" +
                "        </p><h4 class=\"headTitle\">11.Queries and Complaints:</h4>\n" +
                "        <p>\n" +
                "         11.1.\tWe are committed to protect your personal information collected and processed by us and look forward to your continued support for the same. In case of any feedback or concern regarding protection of your personal information, or any privacy-related feedback or concerns you may contact us via our Contact Us page.\n" +
                "        </p>\n" +
                "      </div>\n" +
                "    </div>\n" +
                "  \n" +
                "</body></html>"));
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // finishAndRemoveTask exists only from API 21.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        });

        // Accepting hides the policy. With both permissions the acceptance is saved once;
        // otherwise the permission flow follows.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPrivacyLayout(HomeActivity.this).setVisibility(View.GONE);
                if (AppPermissions.initialize(appContext).isReadPhoneStateGranted() && AppPermissions.initialize(appContext).isLocationGranted()) {
                    if (!isPrivacyConfirmed(HomeActivity.this))
                        acceptPrivacyPolicy(HomeActivity.this);
                } else {
                    showPermissionFlowFrom(HomeActivity.this);
                }
            }
        });
    }

    /**
     * Adds transfer threads when the measured rate outruns the current thread's threshold. txtFlag
     * 0 caps the thread count at the download pool size, any other value at the upload pool size.
     * Nothing happens without thread info, or once the thread count has reached that cap.
     */
    public final void checkRateAndIncreaseThreads(double newTransferRateKB, int txtFlag) {
        Logger.logDebug(TAG, "checkRateAndIncreaseThreadNew -> " + newTransferRateKB);
        ThreadInfo threadInfo = NetworkSpeedTester.getInstance(appContext).getThreadInfo();
        int threadThresholdIndex = NetworkSpeedTester.downloadPoolSize;

        if (txtFlag != 0) {
            threadThresholdIndex = NetworkSpeedTester.uploadPoolSize;
        }

        if (threadInfo != null && NetworkSpeedTester.getInstance(appContext).getThreadCount() < threadThresholdIndex) {
            int threadThereshold = threadInfo.getThreshold();
            int bSize = threadInfo.getBufferSize();
            Logger.logDebug(TAG, "checkRateAndIncreaseThreadNew threashold ->" + threadThereshold + " bufferSize: " + bSize);

            if (newTransferRateKB > threadThereshold) {
                // The step after a threshold of exactly 150 is 350; every other threshold steps by
                // 150. So 150 becomes 500, 500 becomes 650, and 650 becomes 800.
                int next = 150;
                if (threadThereshold == 150) {
                    next = 350;
                }
                Logger.logDebug(TAG, "next->" + next);
                int nextThreshold = threadThereshold + next;
                Logger.logDebug(TAG, "nextThreshold->" + nextThreshold);

                int nextBufferSize = bSize;
                // The buffer doubles only while it is under 8192. So 2048 becomes 4096, 4096
                // becomes 8192, and 8192 or more stays as it is.
                if (bSize < 8192) {
                    nextBufferSize = bSize * 2;
                }
                Logger.logDebug(TAG, "nextBufferSize->" + nextBufferSize);
                // Passing the current threshold is not enough; the rate must also pass the next
                // one. At threshold 150, a rate of 400 adds nothing, while 520 asks for a thread
                // with threshold 500.
                if (newTransferRateKB > nextThreshold) {
                    NetworkSpeedTester.getInstance(appContext).increaseThreads(txtFlag, nextThreshold, nextBufferSize);
                }
            }
        }
    }

    public final void cleanupBeforeBack() {
    }

    /**
     * Called once per timer tick for each download reading. The active flag is set after the add
     * check, so it lags one call. With counter values 0, 1 and 2 nothing is added, and the fourth
     * reading is the first one stored. Once downloadSampleCount reaches sampleLimit, the window is
     * closed instead, and every later reading closes it again.
     */
    public final void handleDownloadSample(DataHolder sample) {
        if (downloadSampleCount >= sampleLimit) {
            onDownloadWindowFull();
        } else {
            if (downloadTickActive) {
                addDownloadSample(sample);
            }

        }

        isWifiNetwork();

        // The first samples are skipped before rates are collected
        if (downloadSampleCounter > 1) {
            downloadTickActive = true;
        } else {
            downloadTickActive = false;
        }
        downloadSampleCounter++;
    }

    /**
     * Upload counterpart of onDownloadWindowFull. It posts message 9 so handleUploadTick computes
     * the final upload rate.
     */
    public final void onUploadWindowFull() {
        if (sampleValues != null) {
            sampleValues.isEmpty();
        }
        uploadAvgRate = 0.0;
        testEventHandler.sendEmptyMessage(9);
        sampleValues.clear();
        sampleHistory.clear();
        sampleStartTime = null;
    }

    public final void handleUploadSample(DataHolder sample) {
        if (uploadSampleCount >= sampleLimit) {
            onUploadWindowFull();
        } else {
            if (uploadTickActive) {
                addUploadSample(sample);
            }
        }

        isWifiNetwork();

        // The first samples are skipped before rates are collected
        if (uploadSampleCounter > 1) {
            uploadTickActive = true;
        } else {
            uploadTickActive = false;
        }
        uploadSampleCounter++;
    }

    /**
     * Stores a new DataHolder holding the reading's bytes, time and rate, so the list does not
     * keep the reader's own object. The thread check sees the raw rate; only the value added to
     * sampleValues is capped at 100.
     */
    public final void addDownloadSample(DataHolder sample) {
        DataHolder ds = new DataHolder();
        ds.setBytes(sample.getBytes());
        ds.setDuration(sample.getDuration());
        ds.setRate(sample.getRate());
        lastDownloadValue = ds.getRate();
        checkRateAndIncreaseThreads(lastDownloadValue, 0);
        downloadSamples.add(ds);
        if (lastDownloadValue > 100.0) lastDownloadValue = 100.0;
        sampleValues.add(Double.valueOf(lastDownloadValue));
        // Message 8 and a new sampleStartTime follow only when the average is positive. Zero-rate
        // readings therefore do not advance downloadSampleCount.
        downloadAvgRate = TransferRateCalculator.getInstance(appContext).averageTopRate(downloadSamples);
        if (downloadAvgRate > 0.0) {
            testEventHandler.sendEmptyMessage(8);
            sampleStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Same rules as addDownloadSample. The raw rate drives the thread check, the value in
     * sampleValues is capped at 100, and message 9 is sent only for a positive average.
     */
    public final void addUploadSample(DataHolder sample) {
        DataHolder ds = new DataHolder();
        ds.setBytes(sample.getBytes());
        ds.setDuration(sample.getDuration());
        ds.setRate(sample.getRate());
        lastUploadValue = sample.getRate();
        checkRateAndIncreaseThreads(lastUploadValue, 1);
        uploadSamples.add(ds);
        if (lastUploadValue > 100.0) lastUploadValue = 100.0;
        sampleValues.add(Double.valueOf(lastUploadValue));

        uploadAvgRate = TransferRateCalculator.getInstance(appContext).averageTopRate(uploadSamples);
        if (uploadAvgRate > 0.0) {
            testEventHandler.sendEmptyMessage(9);
            sampleStartTime = System.currentTimeMillis();
        }
    }

    public class StorageCleanupTask extends AsyncTask {
        public final Context context;

        public StorageCleanupTask(Context context) {
            this.context = context;
        }

        /**
         * Fetches onboarding users only when the local user table is empty.
         */
        @Override
        public Object doInBackground(Object[] params) {
            try {
                if (DbController.getInstance(HomeActivity.this.appContext).countWptUserDetails() <= 0L) {
                    NetworkTestHelper.getInstance(context).loadOnboardingUsers();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Receiver for WiFi state changes. homeActivity must be set before the receiver is registered,
     * since every view and field access goes through it.
     */
    public class WifiMonitor extends BroadcastReceiver {
        public String ssid;
        public String bssid;
        public String ipAddress;
        public HomeActivity homeActivity;

        public final void showWifiDetails() {
            if (HomeActivity.advancedView) {
                showAdvancedWifiDetails();
            } else {
                if (homeActivity.bandName != null) {
                    HomeActivity.getBandView(homeActivity).setText(homeActivity.bandName);
                }
                HomeActivity.getSsidView(homeActivity).setText(ssid);
                if (homeActivity.currentChannel != null) {
                    HomeActivity.getSecondaryLabelView(homeActivity).setText(String.valueOf(homeActivity.currentChannel));
                }
            }
            if (ipAddress != null) {
                HomeActivity.testHistory.setInternalIp(ipAddress);
            }
            HomeActivity.testHistory.setBssid(bssid);
            Integer frequency = homeActivity.currentFrequencyMhz;
            if (frequency != null) {
                HomeActivity.testHistory.setFrequency(frequency);
            }
            Integer channel = homeActivity.currentChannel;
            if (channel != null) {
                HomeActivity.testHistory.setChannel(channel);
            }
            // The first SSID seen becomes the test's baseline name for checkNetworkChange.
            if (homeActivity.testNetworkName == null) {
                homeActivity.testNetworkName = ssid;
            }
        }

        public final void showAdvancedWifiDetails() {
            HomeActivity.getSsidLabelView(homeActivity).setText(ssid);
            HomeActivity.getBssidView(homeActivity).setText(bssid);
            HomeActivity.getIpView(homeActivity).setText(ipAddress);
            if (homeActivity.currentFrequencyMhz != null) {
                HomeActivity.getChannelView(homeActivity).setText(homeActivity.currentFrequencyMhz + " MHz");
            }
            if (homeActivity.bandName != null) {
                HomeActivity.getBandLabelView(homeActivity).setText(homeActivity.bandName);
            }
            if (homeActivity.wifiConnected) {
                HomeActivity.getConnectedView(homeActivity).setText("Connected");
            } else {
                HomeActivity.getConnectedView(homeActivity).setText("Disconnected");
            }
        }

        /**
         * Above API 21, unless WiFi details are restricted, the frequency comes from the current
         * connection. Otherwise it comes from the matching scan result, the only path that also
         * sets the security type. Failing both, it comes from the connection on API 21.
         */
        public final void updateFrequencyInfo() {
            homeActivity.lastScanResult = NetworkUtils.getInstance(homeActivity.appContext).getConnectedScanResult();
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt > 21 && NetworkTestHelper.isLocationEnabled(homeActivity.appContext)
                    && HomeActivity.getWifiManager(homeActivity).getConnectionInfo() != null) {
                homeActivity.currentFrequencyMhz = HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency();
                homeActivity.bandName = NetworkUtils.getInstance(homeActivity.appContext).getBandForFrequency(HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency());
                homeActivity.currentChannel = NetworkTestHelper.getWifiChannel(HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency());
            } else {
                ScanResult result = homeActivity.lastScanResult;
                if (result != null) {
                    homeActivity.currentFrequencyMhz = result.frequency;
                    homeActivity.bandName = NetworkUtils.getInstance(homeActivity.appContext).getBandForFrequency(homeActivity.lastScanResult.frequency);
                    homeActivity.currentChannel = NetworkTestHelper.getWifiChannel(homeActivity.lastScanResult.frequency);
                    homeActivity.securityType = NetworkUtils.getInstance(homeActivity.appContext).getSecurityType(homeActivity.lastScanResult);
                } else if (sdkInt >= 21 && HomeActivity.getWifiManager(homeActivity).getConnectionInfo() != null) {
                    homeActivity.currentFrequencyMhz = HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency();
                    homeActivity.bandName = NetworkUtils.getInstance(homeActivity.appContext).getBandForFrequency(HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency());
                    homeActivity.currentChannel = NetworkTestHelper.getWifiChannel(HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getFrequency());
                }
            }
        }

        /**
         * Ignored while the activity is not resumed. Frequency, band and channel are refreshed
         * only when no test runs, so a test keeps the values from its start. testHistory is used
         * without a null check, so it must be set before a connected broadcast arrives.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeActivity.isResumed(homeActivity)) {
                boolean connected = NetworkUtils.getInstance(homeActivity.appContext).isConnectedToWifi(homeActivity.appContext);
                if (HomeActivity.getWifiManager(homeActivity) != null && HomeActivity.getWifiManager(homeActivity).isWifiEnabled() && connected) {
                    HomeActivity.getNetworkStatusView(homeActivity).setText("Network");
                    if (!HomeActivity.testRunning) {
                        updateFrequencyInfo();
                    }
                    ipAddress = NetworkUtils.getInstance(homeActivity.appContext).getIpAddress(true);
                    if (HomeActivity.getWifiManager(homeActivity).getConnectionInfo() != null) {
                        ssid = HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getSSID().replaceAll("\"", "");
                        bssid = HomeActivity.getWifiManager(homeActivity).getConnectionInfo().getBSSID();
                    }
                    homeActivity.wifiConnected = NetworkUtils.getInstance(homeActivity.appContext).isNetworkConnected();
                    if (ssid != null) {
                        showWifiDetails();
                    } else {
                        HomeActivity.getSsidView(homeActivity).setText("-");
                    }
                    homeActivity.connectedSsid = ssid;
                    homeActivity.connectedBssid = bssid;
                    if (ssid != null) {
                        HomeActivity.testHistory.setSsid(ssid);
                    }
                    if (bssid != null) {
                        HomeActivity.testHistory.setBssid(bssid);
                    }
                    String security = homeActivity.securityType;
                    if (security != null) {
                        HomeActivity.testHistory.setSecurityType(security);
                    }
                    HomeActivity.refreshWifiRssi(homeActivity);
                } else {
                    Log.e(HomeActivity.getTag(), "You are NOT connected to WIFI");
                    if (HomeActivity.advancedView) {
                        HomeActivity.getBssidView(homeActivity).setText("-");
                        HomeActivity.getChannelView(homeActivity).setText("-");
                        HomeActivity.getIpView(homeActivity).setText("-");
                        HomeActivity.getConnectedView(homeActivity).setText("-");
                        HomeActivity.getRssiValueView(homeActivity).setText("-");
                        HomeActivity.getRsrpView(homeActivity).setText("-");
                        HomeActivity.getSignalValueView(homeActivity).setText("-");
                        // -121 is just below the -120 lower bound treated as valid, so both bars
                        // take their out-of-range appearance.
                        NetworkTestHelper.setSnrBackground(-121, HomeActivity.getSnrBarLayout(homeActivity));
                        NetworkTestHelper.setRssiBackgroundAlt(-121, HomeActivity.getWifiRssiLayout(homeActivity));
                    }
                }
            }
        }
    }

    /**
     * Asks for ACCESS_BACKGROUND_LOCATION with code 105 when Allow is tapped, dismissing the
     * dialog first.
     */
    public class BackgroundPermissionDialog extends Dialog implements View.OnClickListener {
        public TextView allowView;
        public Activity activity;

        public BackgroundPermissionDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tvAllow) {
                dismiss();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 105);
            }
        }

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.background_permission_layout);
            allowView = (TextView) findViewById(R.id.tvAllow);
            allowView.setOnClickListener(this);
        }
    }
}

/*
 * Runs a repeated voice-call test: each cycle dials a fixed number, times the call through
 * telephony call-state callbacks, ends it after the script's duration and records one result with
 * network, location, signal, battery, call-log and neighbour-cell data. startTest checks the
 * network and operator and calls startPassiveTest, which calls initiateCall; the SIM listeners set
 * up by registerTelephoneListener then record off-hook and idle times and queue END_CALL_MSG on
 * mainThreadHandler, and an idle state leads to finishTestCycle. finishTestCycle fills testResult,
 * reports through the ExecutionCallback, and then either queues a redial (REDIAL_CALL_MSG to
 * onRedial, which raises the cycle count) or ends the script. Shared flags such as
 * isCallInitiated, isTestRunning, userInteracted and the per-SIM handled flags decide which
 * callbacks act, and stopTest resets them and removes pending handler messages. A single static
 * instance is kept by getInstance until clearInstance drops it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welvador.aftm.MyApplication;
import com.welvador.aftm.bean.NeighbourCellHolder;
import com.welvador.aftm.bean.NeighbourCellList;
import com.welvador.aftm.driveutils.NetworkSwitcher;
import com.welvador.aftm.recipes.beans.CallTestResultHolder;
import com.welvador.aftm.recipes.beans.RecipeSignalParamHolder;
import com.welvador.aftm.recipes.beans.Script;
import com.welvador.aftm.recipes.utils.RecipeCaptureUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CallSpeedTester implements CallTestObserver{

    /**
     * Defaults to "Short Call", but startTest replaces it with the script name, and readCallLogs
     * copies it into each result.
     */
    public String testType = "Short Call";
    /**
     * Holds the label of the latest service state seen by the anonymous listener in
     * registerServiceStateListener; "Unknown" covers any state outside the four named cases.
     */
    public String serviceStateText;
    public static final String TAG = "CallSpeedTester";
    /**
     * Created empty by startTest. finishTestCycle appends each cycle's result, and the list is
     * cleared after non-final cycles are reported and by both stop paths, so startTest must run
     * before any of those.
     */
    public List<CallTestResultHolder> testHistory;
    /**
     * One holder is created per startTest and filled in place by fillTestResult, readCallLogs,
     * updateBatteryInfo and captureNeighbourCells; later cycles overwrite fields on the same
     * object rather than getting a new one.
     */
    public CallTestResultHolder testResult;
    public ExecutionCallback testController;
    public String phoneNumber;
    /**
     * Wall-clock milliseconds taken at off-hook and at idle; their difference is the measured call
     * length used by readCallLogs and isCallDurationExceeded.
     */
    public long callStartTime = 0, callEndTime = 0;
    public TelephonyManager telephonyManager, secondaryTelephonyManager, sim1TelephonyManager, sim2TelephonyManager;
    public Sim1Listener sim1Listener;
    public ServiceStateListener serviceStateListener;
    public Sim2Listener sim2Listener;
    /**
     * userCallDuration is the script duration in seconds, and callDurationMillis is that value
     * times 1000, e.g. 45 becomes 45000; startTest sets both.
     */
    public Long callDurationMillis, userCallDuration;
    public Context context;
    /**
     * Shared singleton returned by getInstance; clearInstance sets it back to null.
     */
    public static CallSpeedTester instance;
    /**
     * Cycle number of the current call; onRedial increments it, and the test goes on while it is
     * at most maxTestExecutionCount.
     */
    public int currentTestExecutionCount;
    public long maxTestExecutionCount;
    /**
     * Network type captured once in startTest; captureNeighbourCells uses it to choose between the
     * LTE, 3G and 2G neighbour lookups.
     */
    public String networkCategory;
    public Script script;
    public boolean isDualSim;
    /**
     * Redial window bounds checked in finishTestCycle; a null or zero minRedialTime means a redial
     * is always allowed.
     */
    public Long minRedialTime;
    public Long maxRedialTime;
    public MyApplication application;
    public LocationTracker locationProvider;
    public double latitude, longitude;
    /**
     * Subscription ids of the two SIM slots, left at -1 when unknown; a listener is registered
     * only for ids other than -1.
     */
    public Integer sim1Id = -1, sim2Id = -1;
    /**
     * The handled flags turn true after a SIM listener's first event while a call is initiated,
     * and the idle and stop branches act only once they are true; nothing in this class sets them
     * back to false. isRinging is set by onRingingMode and likewise stays true within this class.
     */
    public boolean sim1CallHandled = false, sim2CallHandled = false, isRinging = false;
    /**
     * Null means no neighbour scan has been done for this test; captureNeighbourCells scans only
     * while it is null, and stopTest resets it.
     */
    public ArrayList<NeighbourCellHolder> neighbourCells = null;
    /**
     * fillTestResult fills this with the PCI, and it is handed to the LTE neighbour lookup, so
     * fillTestResult has to run before captureNeighbourCells.
     */
    public Integer cellId = null;
    public static NeighbourCellList neighbourCellList;
    /**
     * True from initiateCall until a stop, the final cycle or the end of redials; the SIM
     * listeners ignore call-state events while it is false.
     */
    public boolean isCallInitiated = false;
    /**
     * Loaded in startPassiveTest; updateBatteryInfo reads the charger flag from it, so a cycle
     * must have started before battery info is collected.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Set false when a call is placed or a redial is queued and true on off-hook; the dual-SIM
     * timeout stops the test if it is still false after 60 s.
     */
    public boolean userInteracted = false;
    /**
     * Static, so its value carries over to an instance created after clearInstance; the idle
     * branches only finish a cycle while it is true.
     */
    public static boolean isTestRunning = false;
    /**
     * initiateCall creates these for each dual-SIM call. Off-hook, the wrong-operator branch of
     * Sim2Listener and stopTest remove the pending runnable.
     */
    public Handler timeoutHandler;
    public Runnable timeoutRunnable;

    /**
     * Lazy singleton without synchronisation; the context from the first call is kept, and
     * contexts passed later are ignored until clearInstance.
     */
    public static CallSpeedTester getInstance(Context context) {
        if (instance == null) {
            instance = new CallSpeedTester(context);
        }
        return instance;
    }

    /**
     * Registers this object as the NetworkSwitcher callback; mainThreadHandler is a field
     * initialiser, so it already exists when this body runs.
     */
    public CallSpeedTester(Context context) {
        this.context = context;
        NetworkSwitcher.setCallback(this);
    }

    @Override
    public void finishTestCycle(BrowsingListener receiver) {
        String connectedNetworkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
        boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();
        // Resolved here rather than reused from startTest, so the result describes the network at
        // the end of the call.
        NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(connectedNetworkType, isDualSim);
        // Process Data stored of Test Complete
        RecipeSignalParamHolder recipeSignalParamHolder = RecipeCaptureUtil.getInstance(context).getRecipeSignalParamHolder();
        fillTestResult(recipeSignalParamHolder, networkParamHolder);
        readCallLogs();
        updateBatteryInfo();
        captureNeighbourCells();
        Log.d("tester","testHistory :"+testResult.toString());
        testHistory.add(testResult);

        // Intermediate cycles are reported with true, and history is then cleared. When the count
        // equals the maximum this is skipped, and the outcome comes from the branches below.
        if (currentTestExecutionCount != maxTestExecutionCount) {
            testController.onScriptCompleted(script, receiver, true);
            testHistory.clear();
        }
        if(networkParamHolder.getNetworkType().equalsIgnoreCase("LTE")){
            Logger.logDebug(TAG, "currentTestExecutionCount :" + currentTestExecutionCount + "maxTestExecutionCount :" + maxTestExecutionCount);

            // Redials when no minimum time is set, or when minRedialTime is later than now plus
            // the call length and now is before a non-null maxRedialTime. Example with a maximum
            // of 3 and a null minRedialTime: at cycle 3 the report above is skipped, startRedial
            // runs, and onRedial raises the count to 4 and reports completion with false.
            if (minRedialTime == null || minRedialTime == 0 || (minRedialTime > (System.currentTimeMillis() + callDurationMillis) && maxRedialTime != null && System.currentTimeMillis() < maxRedialTime)) {
                Log.d(TAG, "inside redialStart");
                startRedial();
            } else {
                // Stop Test Completed
                this.clearInstance();
                // Clearing isCallInitiated makes this object's SIM listeners ignore further
                // call-state events; the singleton was dropped just before, so the next
                // getInstance builds a fresh tester.
                isCallInitiated = false;
                testController.onScriptCompleted(script, receiver, false);
            }
        }
        else{
            Logger.logDebug(TAG, "stopTest called from manageWriteFile");
            // A network type other than LTE at the end of a cycle stops the whole test: the call
            // is ended and the script is reported with false.
            stopTest("Not LTE",null);
        }

    }

    /**
     * Called through handleRinging from the SIM listeners. The flag it sets makes a later off-hook
     * call stopTestOnOffHook, which removes the END_CALL_MSG just queued.
     */
    public final void onRingingMode() {

        try {
            Logger.logDebug(TAG, "CALL_STATE_RINGING");
            isRinging = true;

        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: methodForRingingMode() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: methodForRingingMode() :" + e.getMessage());
        }
    }

    @Override
    public void onRedial(BrowsingListener receiver) {
        try
        {
            currentTestExecutionCount++;
            Logger.logDebug(TAG,"redialEnd REDIAL_CALL_MSG" + "currentTestExecutionCount "+currentTestExecutionCount+ " maxTestExecutionCount "+maxTestExecutionCount);
            if(currentTestExecutionCount <= maxTestExecutionCount) {
                startPassiveTest();
            } else {
                isTestRunning = false;
                isCallInitiated = false;
                Log.d(TAG,"redialEnd :"+isCallInitiated);
                testController.onScriptCompleted(script, receiver, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }


    /**
     * Only resets userInteracted and queues REDIAL_CALL_MSG; the cycle count is not touched until
     * onRedial runs.
     */
    public void startRedial(){
        try {
            userInteracted = false;
            Logger.logDebug(TAG,"redialStart REDIAL_CALL_MSG");
            // The redial runs 2000 ms later on the main looper through REDIAL_CALL_MSG, which
            // calls onRedial.
            mainThreadHandler.sendEmptyMessageDelayed(REDIAL_CALL_MSG, 2000);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reuses telephonyManager and serviceStateListener when already set, but builds and registers
     * a new anonymous service-state listener on every call; registerSim1Listener and
     * registerSim2Listener both call it.
     */
    public void registerServiceStateListener(){
        try{
            if(telephonyManager == null){
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (serviceStateListener == null) {
                serviceStateListener = new ServiceStateListener();
            }
            PhoneStateListener stateListener = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    super.onServiceStateChanged(serviceState);
                    // For each of the four named states the label is stored and
                    // serviceStateListener is registered again for call-state events; any other
                    // value only sets "Unknown" and skips that registration.
                    int serviceState2 = serviceState.getState();

                    switch (serviceState2) {
                        case ServiceState.STATE_IN_SERVICE:
                            serviceStateText = "STATE_IN_SERVICE";
                            telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            Logger.logDebug(TAG, serviceStateText);
                            break;
                        case ServiceState.STATE_OUT_OF_SERVICE:
                            serviceStateText = "STATE_OUT_OF_SERVICE";
                            telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            Logger.logDebug(TAG, serviceStateText);
                            break;
                        case ServiceState.STATE_EMERGENCY_ONLY:
                            serviceStateText = "STATE_EMERGENCY_ONLY";
                            telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            Logger.logDebug(TAG, serviceStateText);
                            break;
                        case ServiceState.STATE_POWER_OFF:
                            serviceStateText = "STATE_POWER_OFF";
                            telephonyManager.listen(serviceStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            Logger.logDebug(TAG, serviceStateText);
                            break;
                        default:
                            serviceStateText = "Unknown";
                            Logger.logDebug(TAG, serviceStateText);
                            break;
                    }
                }
            };

            // Only the anonymous listener receives service-state events; serviceStateListener is
            // registered separately, for call state, inside its callback.
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }catch (Exception e) {
            Logger.logInfo(TAG, "Exception: registerServiceState() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: registerServiceState() :" + e.getMessage());
        }
    }

    /**
     * In dual-SIM mode the listener is built for the given subscription, and only when subId is
     * not -1; in single-SIM mode the plain constructor is used. Call-state listening starts only
     * when sim1TelephonyManager is still null, so repeated calls don't register the call listener
     * twice, though each one still calls registerServiceStateListener.
     */
    public void registerSim1Listener(boolean isDualSim, Integer subId){
        try {
            Logger.logDebug(TAG, "registerSim1TelephoneListener sim1telephonyListener:" + sim1Listener + " telephonyManager : " + sim1TelephonyManager);
            if (sim1Listener == null) {
                if (isDualSim) {
                    if (subId != -1)
                        sim1Listener = new Sim1Listener(subId);
                } else
                    sim1Listener = new Sim1Listener();
            }
            if (sim1TelephonyManager == null) {
                sim1TelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sim1TelephonyManager.listen(sim1Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            registerServiceStateListener();
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: registerSim1TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: registerSim1TelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * Same pattern for the second slot: the listener is created only for a subId other than -1,
     * and call-state listening starts once, when sim2TelephonyManager is first fetched.
     */
    public void registerSim2Listener(Integer subId){
        try {
            Logger.logDebug(TAG, "registerSim2TelephoneListener sim1telephonyListener:" + sim1Listener + " telephonyManager : " + sim1TelephonyManager);
            if (sim2Listener == null) {
                if (subId != -1)
                    sim2Listener = new Sim2Listener(subId);
            }
            if (secondaryTelephonyManager == null) {
                secondaryTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (sim2TelephonyManager == null) {
                sim2TelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sim2TelephonyManager.listen(sim2Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            registerServiceStateListener();
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: registerSim2TelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: registerSim2TelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * Chooses single- or dual-SIM registration. Subscription ids are read only on API 22 and up,
     * so on dual-SIM devices below that level no call listener is registered.
     */
    public void registerTelephoneListener() {
        boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();
        try {
            if (isDualSim) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // Subscription ids of both SIM slots
                    Integer[] subIds = new SubscriptionHelper(context).getSubscriptionIds();
                    // The first two ids are taken as slot 1 and slot 2, and each slot gets a
                    // listener only when its id is not -1.
                    if (subIds != null && subIds.length > 0) {
                        sim1Id = subIds[0].intValue();
                        sim2Id = subIds[1].intValue();
                        Logger.logDebug(TAG, "sim1Id && sim2Id: " + sim1Id + " : " + sim2Id);
                        if (sim1Id.intValue() != -1) {
                            registerSim1Listener(true, sim1Id);
                        }
                        if (sim2Id.intValue() != -1) {
                            registerSim2Listener(sim2Id);
                        }
                    }
                }
            } else {
                registerSim1Listener(false, -1);
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: registerTelephoneListener() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: registerTelephoneListener() :" + e.getMessage());
        }
    }

    /**
     * Call-state listener for the first SIM slot. It acts only while isCallInitiated is true, and
     * runs the timed states only when the operator name matches the required value.
     */
    public class Sim1Listener extends PhoneStateListener {
        public Field subIdField;
        public int subId = -1;

        public Sim1Listener() {

        }

        /**
         * Writes the subscription id into PhoneStateListener's hidden mSubId field by reflection
         * to bind the listener to that SIM; getSuperclass reaches PhoneStateListener because this
         * class extends it directly. If the lookup or the write fails, the error is logged and
         * this.subId stays -1.
         */
        public Sim1Listener(Integer subId) {
            try {
                Logger.logDebug(TAG, "Sim1TelephonyListener =" + subId);
                if (subId != null) {
                    subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, subId);
                    this.subId = subId;
                }
            } catch (NoSuchFieldException e) {
                Logger.logDebug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Logger.logDebug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Logger.logDebug(TAG, "Sim1TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Logger.logInfo(TAG, "Exception: Sim1TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                Logger.logInfo(TAG, "Error: Sim1TelephonyListener() :" + e.getMessage());
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.logDebug(TAG, "onCallStateChanged called ");

            try {
                String operatorName = "";
                NetworkParamHolder networkParamHolderSim1 = null;
                boolean isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();
                if(isDualSim){
                    operatorName = NetworkParamResolver.getInstance(context).getOperatorName(subId);
                }
                else{
                    String connectedNetworkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
                    networkParamHolderSim1 = NetworkParamResolver.getInstance(context).resolveNetworkParams(connectedNetworkType, isDualSim);
                    operatorName = networkParamHolderSim1.getOperatorName();
                }

                Log.d(TAG, "call By NetVelocity :" + isCallInitiated(CallSpeedTester.this));

                // Events that arrive while no test call has been placed are ignored.
                if (isCallInitiated(CallSpeedTester.this)) {
                    Logger.logDebug(TAG, "operator name 1:" + operatorName);
                    // The comparison ignores case; any other operator leads to the toast branch
                    // below.
                    if (operatorName.equalsIgnoreCase("Jio 4g")) {
                        switch (state) {
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                // User Interacted
                                userInteracted = true;

                                // Going off-hook cancels the 60 s dual-SIM timeout set in
                                // initiateCall.
                                if (timeoutHandler != null && timeoutRunnable != null) {
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                }

                                Logger.logDebug(TAG, "CALL_STATE_OFFHOOK called ");
                                callStartTime = System.currentTimeMillis();
                                Logger.logDebug(TAG, "OFFHOOK callDuration " + getCallDuration(CallSpeedTester.this));
                                // END_CALL_MSG fires callDurationMillis after the call goes
                                // off-hook, e.g. 30000 ms for a 30 s script, and ends the call.
                                mainThreadHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);
                                // Once a ringing state has been seen, this off-hook ends the timed
                                // cycle: stopTestOnOffHook removes the END_CALL_MSG queued just
                                // above and reports the script without collecting results.
                                if (isRinging(CallSpeedTester.this) == true) {
                                    stopTestOnOffHook(null);
                                }
                                break;

                            case TelephonyManager.CALL_STATE_RINGING:
                                Logger.logDebug(TAG, "CALL_STATE_RINGING called ");
                                handleRinging(CallSpeedTester.this);
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                // The end time is recorded on every idle event. The cycle is
                                // finished only while the test is running and sim1CallHandled is
                                // already true, meaning this is not the first event after the call
                                // was placed.
                                callEndTime = System.currentTimeMillis();
                                Logger.logDebug(TAG, "CALL_STATE_IDLE called ");
                                // Check User Interaction
                                if (isTestRunning && isSim1CallHandled(CallSpeedTester.this)) {
                                    // Enable capture
                                    RecipeCaptureUtil.getInstance(context).setCanCapture(true);
                                    Log.d("tester","Set CanCapture(true)");
                                    SignalStrengthMonitor.getInstance(context).listenDataSignal();
                                    Log.d("tester","listen SignalStrength");
                                    // The 500 ms delay leaves capture enabled and signal listening
                                    // running before finishTestCycle reads the averaged signal
                                    // values; new Handler() posts to the looper of the thread
                                    // delivering this callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishTestCycle(null);
                                        }
                                    }, 500);
                                }
                        }
                    } else {
                        // A non-matching operator shows a toast on every event. The test is
                        // stopped only once an earlier event has set sim1CallHandled, so the first
                        // such event after dialling just marks the slot handled.
                        Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_LONG).show();
                        Logger.logDebug(TAG, "stopTest called from onCallStateChanged");
                        if (isSim1CallHandled(CallSpeedTester.this)) {
                            stopTest("Not LTE in sim1",null);
                        }
                    }
                    // Set after every event while a call is initiated, which arms the idle and
                    // stop branches for the next event.
                    setSim1CallHandled(CallSpeedTester.this, true);
                }
            } catch (Exception e) {
                Logger.logInfo(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                Logger.logInfo(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }
        }
    }

    /**
     * Second-slot counterpart of Sim1Listener with the same reflection set-up; it has no plain
     * constructor, so it always needs a subscription id.
     */
    public class Sim2Listener extends PhoneStateListener {
        public Field subIdField;
        public int subId = -1;

        /**
         * Same mSubId write as in Sim1Listener; on failure subId stays -1.
         */
        public Sim2Listener(Integer subId) {
            try {
                Logger.logDebug(TAG, "Sim2TelephonyListener =" + subId);
                if (subId != null) {
                    subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                    subIdField.setAccessible(true);
                    subIdField.set(this, subId);
                    this.subId = subId;
                }
            } catch (NoSuchFieldException e) {
                Logger.logDebug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                Logger.logDebug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                Logger.logDebug(TAG, "Sim2TelephonyListener Exception =" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Logger.logInfo(TAG, "Exception: Sim2TelephonyListener() :" + e.getMessage());
            } catch (Error e) {
                Logger.logInfo(TAG, "Error: Sim2TelephonyListener() :" + e.getMessage());
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            Logger.logDebug(TAG, "onCallStateChanged called ");

            try {
                // Always looked up by subscription, since this listener is only created from the
                // dual-SIM branch of registerTelephoneListener.
                String operatorName = NetworkParamResolver.getInstance(context).getOperatorName(subId);
                Logger.logDebug(TAG, "operator name 2:" + operatorName);

                Log.d(TAG, "call By NetVelocity :" + isCallInitiated(CallSpeedTester.this));

                if (isCallInitiated(CallSpeedTester.this)) {

                    if (operatorName.equalsIgnoreCase("Jio 4g")) {

                        switch (state) {

                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                Logger.logDebug(TAG, "CALL_STATE_OFFHOOK called ");
                                callStartTime = System.currentTimeMillis();
                                Logger.logDebug(TAG, "OFFHOOK callDuration " + getCallDuration(CallSpeedTester.this));
                                mainThreadHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);

                                // User Interacted
                                userInteracted = true;

                                if (timeoutHandler != null && timeoutRunnable != null) {
                                    timeoutHandler.removeCallbacks(timeoutRunnable);
                                }

                                Logger.logDebug(TAG, "CALL_STATE_OFFHOOK called ");
                                callStartTime = System.currentTimeMillis();
                                Logger.logDebug(TAG, "OFFHOOK callDuration " + getCallDuration(CallSpeedTester.this));
                                mainThreadHandler.sendEmptyMessageDelayed(END_CALL_MSG, callDurationMillis);
                                if (isRinging(CallSpeedTester.this) == true) {
                                    stopTestOnOffHook(null);
                                }
                                break;

                            case TelephonyManager.CALL_STATE_RINGING:
                                Logger.logDebug(TAG, "CALL_STATE_RINGING called ");
                                handleRinging(CallSpeedTester.this);
                                break;

                            case TelephonyManager.CALL_STATE_IDLE:
                                // Unlike Sim1Listener, the cycle finishes at once here, without
                                // the 500 ms delay or restarting signal listening.
                                callEndTime = System.currentTimeMillis();
                                Logger.logDebug(TAG, "CALL_STATE_IDLE called ");
                                // Check User Interaction
                                if (isTestRunning && isSim2CallHandled(CallSpeedTester.this)) {
                                    // Enable capture
                                    RecipeCaptureUtil.getInstance(context).setCanCapture(true);
                                    finishTestCycle(null);
                                }
                        }
                    } else {
                        // Unlike Sim1Listener, a wrong operator on this slot also counts as user
                        // interaction and cancels the dual-SIM timeout, so the 60 s timer cannot
                        // stop the test afterwards.
                        Toast.makeText(context, "Test can perform only Jio LTE", Toast.LENGTH_LONG).show();
                        Logger.logDebug(TAG, "stopTest called from Sim2TelephonyListener");
                        userInteracted = true;

                        if (timeoutHandler != null && timeoutRunnable != null) {
                            timeoutHandler.removeCallbacks(timeoutRunnable);
                        }

                        Log.d(TAG, "callByRe" + isCallInitiated(CallSpeedTester.this));
                        if (isSim2CallHandled(CallSpeedTester.this)) {
                            stopTest("Not LTE in sim 2",null);
                        }
                    }
                    // Set after every event while a call is initiated, which arms the idle and
                    // stop branches for this slot.
                    setSim2CallHandled(CallSpeedTester.this, true);
                }
            } catch (Exception e) {
                Logger.logInfo(TAG, "Exception: onCallStateChanged() :" + e.getMessage());
            } catch (Error e) {
                Logger.logInfo(TAG, "Error: onCallStateChanged() :" + e.getMessage());
            }
        }


    }

    /**
     * Declares no overrides, so registering it only attaches PhoneStateListener's default
     * callbacks.
     */
    public class ServiceStateListener extends PhoneStateListener {
    }

    /**
     * Only the static reference is dropped. This object's fields are left as they are, and nothing
     * here unregisters its telephony listeners.
     */
    public void clearInstance() {
        this.instance = null;
    }

    /**
     * Reads the charger state from preferences and the battery snapshot from the sticky
     * ACTION_BATTERY_CHANGED broadcast; passing a null receiver returns that last broadcast
     * without registering anything. sharedPreferences and testResult must already be set, or the
     * exception is logged and the remaining battery fields stay unset.
     */
    public final void updateBatteryInfo() {
        try {
            boolean isChargerConnected = sharedPreferences.getBoolean("charger_connected", false);
            testResult.setChargerConnected(isChargerConnected);

            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            if (intent != null) {
                // The raw level is used, not scaled by EXTRA_SCALE: a level of 76 gives "76%", and
                // a missing extra gives "-1%".
                String level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) + "%";
                testResult.setBatteryLevel(level);
            }

            if (BatteryInfoProvider.getInstance().getVoltage(intent) != null) {
                // Divided by 1000 and given a suffix, e.g. 4150 becomes "4.15 V".
                testResult.setVoltage(BatteryInfoProvider.getInstance().getVoltage(intent) / 1000.0f + " V");
            }

            if (BatteryInfoProvider.getInstance().getTemperature(intent) != null) {
                // Appended as returned, e.g. 31 becomes "31 C".
                String temp = BatteryInfoProvider.getInstance().getTemperature(intent) + " C";
                testResult.setTemperature(temp);
            }

            testResult.setHealthIndex(BatteryInfoProvider.getInstance().getHealthIndex(intent));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError(TAG, "setBatteryInfo() Exception:" + e.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            Logger.logError(TAG, "setBatteryInfo() Error:" + e.getMessage());
        }
    }

    /**
     * Saves the cycle number to RecipePreferences before dialling and loads the "Settings"
     * preferences that updateBatteryInfo reads later in the cycle.
     */
    public void startPassiveTest() {
        Logger.logDebug(TAG, "startPassiveSpeedTest() currentTestExecutionCount: " + currentTestExecutionCount);
        RecipePreferences.getInstance(context).setLastScriptCount(currentTestExecutionCount);
        sharedPreferences = context.getSharedPreferences("Settings", context.MODE_PRIVATE);
        initiateCall(null);
        Logger.logDebug(TAG, "callDuration :" + userCallDuration);
    }

    @Override
    public void startTest(ExecutionCallback controller, Script script_name, Long minRedialTime, Long maxRedialTime, int currentScriptExecutionCount) {
        Logger.logDebug(TAG, "Call testType: " + script_name.getName());

        this.script = script_name;
        this.testType = script_name.getName();
        this.maxTestExecutionCount = script_name.getCount();
        this.testController = controller;
        this.minRedialTime = minRedialTime;
        this.maxRedialTime = maxRedialTime;
        this.currentTestExecutionCount = currentScriptExecutionCount;
        this.userCallDuration = script_name.getDuration();
        // Seconds to milliseconds, e.g. a 30 s script gives 30000, the delay later used for
        // END_CALL_MSG and the threshold in isCallDurationExceeded.
        this.callDurationMillis = this.userCallDuration * 1000;
        // Fixed number dialled by every cycle and copied into each result by readCallLogs.
        this.phoneNumber = "55555";
        this.isDualSim = NetworkParamResolver.getInstance(context).hasMultipleSims();

        testHistory = new ArrayList<>();
        testResult = new CallTestResultHolder();
        // Kept for captureNeighbourCells and not refreshed later, so neighbour lookups follow the
        // network type seen at start.
        networkCategory = NetworkUtils.getInstance(context).getGlobalNetworkType();
        NetworkParamHolder networkParamHolderSim1 = NetworkParamResolver.getInstance(context).resolveNetworkParams(networkCategory, isDualSim);

        String operatorName = networkParamHolderSim1.getOperatorName();

        if (this.currentTestExecutionCount <= maxTestExecutionCount) {
            if(networkCategory.equalsIgnoreCase("LTE")){
                if (NetworkUtils.getInstance(context).isConnectedToWifi(context)==false && operatorName.equalsIgnoreCase("Jio 4g")) {
                    startPassiveTest();
                }
                else{
                    Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_SHORT).show();
                    controller.onScriptCompleted(script_name, null, false);
                }

            }
            else{
                Toast.makeText(context, "Test can perform only in Jio LTE", Toast.LENGTH_SHORT).show();
                controller.onScriptCompleted(script_name, null, false);
            }

        } else {
            controller.onScriptCompleted(script_name, null, false);
        }
    }

    @Override
    public void stopTest(String reason, BrowsingListener receiver) {
        Logger.logDebug(TAG, "stopTest Called");

        endCall(true);
        Logger.logDebug("stopTest", "else :false");
        Logger.logDebug(TAG, "reason :" + reason);
        isTestRunning = false;
        userInteracted = false;
        mainThreadHandler.removeCallbacksAndMessages(null);
        testHistory.clear();
        neighbourCells = null;
        isCallInitiated = false;
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        this.testController.onScriptCompleted(script, receiver, false);
    }

    /**
     * Lighter stop used when an off-hook follows a ringing state. It does not call endCall and
     * keeps userInteracted and neighbourCells; the report is true while currentTestExecutionCount
     * has not passed the maximum, e.g. 2 of 3 gives true and 4 of 3 gives false.
     */
    public void stopTestOnOffHook(BrowsingListener receiver) {

        Logger.logDebug(TAG, "stopTestfromOffHook Called");
        isTestRunning = false;
        mainThreadHandler.removeCallbacksAndMessages(null);
        testHistory.clear();
        isCallInitiated = false;
        if (currentTestExecutionCount <= maxTestExecutionCount) {
            Logger.logDebug("stopTestfromOffHook", "if : true");
            this.testController.onScriptCompleted(script, receiver, true);
        } else {
            Logger.logDebug("stopTestfromOffHook", "else :false");
            this.testController.onScriptCompleted(script, receiver, false);
        }
    }

    @Override
    public boolean endCall(boolean isCallEnd) {
        try {
            Logger.logDebug(TAG, "call End");
            if (isCallEnd) {
                disconnectCall();
            }

            Logger.logDebug(TAG, "inside loop");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Scans at most once per test: it runs only when networkCategory is set, is not WiFi and no
     * list is held yet. Categories other than LTE, 3G and 2G leave the list null.
     */
    public final void captureNeighbourCells(){
        Logger.logDebug(TAG, "captureNeighbourCellInfo() isTestRunning: " + isTestRunning);

        try {
            Log.d("neighbourCellJson","Try");
            if (networkCategory != null && !networkCategory.equalsIgnoreCase("WiFi") && neighbourCells == null) {
                Log.d("neighbourCellJson","  if (networkCategory != null && !networkCategory.equalsIgnoreCase(\"WiFi\"))");
                if (networkCategory != null && networkCategory.equalsIgnoreCase("LTE")) {
                    Logger.logDebug("neighbourCellJson", "LTE");
                    neighbourCells = NetworkTestHelper.getInstance(context).getLteNeighbourCells(networkCategory, telephonyManager, context, cellId);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("3G")) {
                    Logger.logDebug("neighbourCellJson", "3G");
                    neighbourCells = NetworkTestHelper.getWcdmaNeighbourCells(networkCategory, telephonyManager, context);
                } else if (networkCategory != null && networkCategory.equalsIgnoreCase("2G")) {
                    Logger.logDebug("neighbourCellJson", "2G");
                    neighbourCells = NetworkTestHelper.getGsmNeighbourCells(networkCategory, telephonyManager, context);
                }
                if (neighbourCells != null && neighbourCells.size() > 0) {
                    Logger.logDebug("neighbourCellJson", "if (neighbourCellHolderList != null && neighbourCellHolderList.size() > 0)");
                    neighbourCellList = new NeighbourCellList();
                    neighbourCellList.setNeighbourCellHolders(neighbourCells);
                    if (testResult != null) {
                        // Commas in the JSON are replaced by underscores, e.g. {"a":1,"b":2}
                        // becomes {"a":1_"b":2}. Later cycles don't reach this line because the
                        // list is kept, but the reused testResult still carries the value.
                        String neighbourCellJson = new Gson().toJson(neighbourCellList).replace(",", "_");
                        if (neighbourCellJson != null) {
                            testResult.setNeighboursInfo(neighbourCellJson);
                            Log.d("neighbourCellJson","neighbourCellJson json : "+ neighbourCellJson);
                        }
                    }
                }
            }
        }catch (Exception e){
            Logger.logError(TAG, "captureNeighbourCellInfo: Exception"+e.getMessage());
        }catch (Error e){
            Logger.logError(TAG, "captureNeighbourCellInfo: Error"+e.getMessage());
        }
    }

    /**
     * Copies each non-null network field into testResult, then device ids, location, averaged
     * signal values, app version, IP addresses and GPS status.
     */
    public final void fillTestResult(RecipeSignalParamHolder recipeSignalParamHolder, NetworkParamHolder networkParamHolder) {

        String connectedNetworkType = NetworkUtils.getInstance(context).getGlobalNetworkType();

        if (networkParamHolder != null) {
            if (networkParamHolder.getNetworkType() != null) {
                this.testResult.setNetworkType(networkParamHolder.getNetworkType());
            }

            if (networkParamHolder.getOperatorName() != null) {
                this.testResult.setClientOperatorName(networkParamHolder.getOperatorName());
            }

            if (networkParamHolder.getCellId() != null) {
                this.testResult.setCellId(networkParamHolder.getCellId());
            }

            if (networkParamHolder.getMcc() != null) {
                this.testResult.setMcc(networkParamHolder.getMcc());
            }

            if (networkParamHolder.getMnc() != null) {
                this.testResult.setMnc(networkParamHolder.getMnc());
            }

            if (networkParamHolder.getTac() != null) {
                this.testResult.setTac(networkParamHolder.getTac());
            }

            // Integer.MAX_VALUE is the platform's marker for an unavailable cell value, so such a
            // PCI is neither stored nor used as cellId.
            if (networkParamHolder.getPci() != null && Integer.MAX_VALUE != networkParamHolder.getPci()) {
                this.testResult.setPci(networkParamHolder.getPci());
                cellId = networkParamHolder.getPci();
            }

            // The band is derived from the cell id only on LTE, and only when the lower-cased
            // operator name contains the substring checked on the next line.
            if(connectedNetworkType !=null && connectedNetworkType.equalsIgnoreCase("LTE") && networkParamHolder.getCellId() != null){
                if(networkParamHolder.getOperatorName() != null && networkParamHolder.getOperatorName().toLowerCase().contains("jio")){
                    testResult.setBand(NetworkTestHelper.getInstance(context).getBandFromCgi(networkParamHolder.getCellId()));
                }
            }
        }

        testResult.setImei(DeviceHardwareInfo.getInstance(context).getImei());
        testResult.setImsi(DeviceHardwareInfo.getInstance(context).getSubscriberId());

        application = (MyApplication) context.getApplicationContext();
        locationProvider = application.getLocationTracker();
        Location location = locationProvider.getLocation();

        // With no fix, the result's latitude and longitude are set to null, while this object's
        // latitude and longitude fields keep their previous values.
        if (location != null) {
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.testResult.setLatitude(latitude);
            this.testResult.setLongitude(longitude);
            this.testResult.setGpsAccuracy(location.getAccuracy());
        } else {
            this.testResult.setLatitude(null);
            this.testResult.setLongitude(null);
            Logger.logDebug("location", "Location Not Available!");
        }

        // A null holder leaves the signal fields of testResult as they were.
        if (recipeSignalParamHolder != null) {
            this.testResult.setRsrp(recipeSignalParamHolder.getAvgRsrp());
            this.testResult.setRsrq(recipeSignalParamHolder.getAvgRsrq());
            this.testResult.setRssi(recipeSignalParamHolder.getAvgRssi());
            this.testResult.setSinr(recipeSignalParamHolder.getAvgSinr());
        }

        String appVersion = NetworkTestHelper.getInstance(context).getAppVersionName();
        testResult.setVersionName(appVersion);

        // true asks for the IPv4 address and false for IPv6, matching the setters they feed.
        testResult.setIpV4(IpAddressFinder.getIpAddress(true));
        testResult.setIpV6(IpAddressFinder.getIpAddress(false));

        if (NetworkTestHelper.isLocationServiceOn(context)) {
            this.testResult.setGpsStatus("On");
        } else {
            this.testResult.setGpsStatus("Off");
        }
    }

    /**
     * Converts a millisecond count given as text to HH:MM:SS without wrapping the hours. "3725000"
     * gives 1 h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, so "01:02:05"; 90000000 gives "25:00:00".
     * A non-numeric string throws NumberFormatException to the caller.
     */
    public String formatDuration(String duration){


        Long durationMilli = Long.parseLong(duration);

        String callDuration = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(durationMilli),
                TimeUnit.MILLISECONDS.toMinutes(durationMilli) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMilli)),
                TimeUnit.MILLISECONDS.toSeconds(durationMilli) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilli)));
        System.out.println(callDuration);
        Logger.logDebug(TAG, "Duration in HH:MM:SS : "+ callDuration);

        return callDuration;
    }

    /**
     * Formats milliseconds as a UTC time of day, so no zone offset shifts the result: 45000 gives
     * "00:00:45". Durations of 24 h or more wrap, e.g. 90000000 gives "01:00:00".
     */
    public final String formatTime(Long durationMilli){

        TimeZone timezone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(timezone);
        String date = sdf.format(new Date(durationMilli));
        System.out.println(date);

        return date;
    }

    @Override
    public void disconnectCall() {
        try {
            Class<?> serviceManagerObject;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            Logger.logDebug(TAG, "doDisconnect : ");

            String PhoneInterface = tm.getClass().getName();

            serviceManagerObject = Class.forName(PhoneInterface);
            Method getITelephonyMethod = serviceManagerObject.getDeclaredMethod("getITelephony");

            //Ignore that the method is supposed to be private
            getITelephonyMethod.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Reads only the newest call-log row, because the sort order is date descending with "limit 1"
     * appended. From it come the date, the actual and planned durations and the success flag; the
     * termination reason, type, count and the off-hook and idle timestamps are also set.
     */
    public final void readCallLogs() {
        try {
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    null, null, null, android.provider.CallLog.Calls.DATE + " DESC limit 1;");

            CallLog.Calls obj = new CallLog.Calls();
            int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int date = cursor.getColumnIndex(CallLog.Calls.DATE);
            int duration = cursor.getColumnIndex(CallLog.Calls.DURATION);
            int value = cursor.getColumnIndex(CallLog.Calls.getLastOutgoingCall(context));

            while (cursor.moveToNext()) {
                String phNumber = cursor.getString(number);
                String callDayTime = cursor.getString(date);
                Date callDayTime1 = new Date(Long.valueOf(callDayTime));
                String callDuration = cursor.getString(duration);
                Logger.logDebug(TAG, "callDuration 1 :" + callDuration);
                String dateString = new SimpleDateFormat("dd-MMM-yy").format(callDayTime1);
                // The call log stores seconds, so the value is turned into milliseconds before
                // formatting, e.g. 28 gives "00:00:28".
                String actualCallDuration1 = formatTime(Long.parseLong(callDuration) * 1000); // in miliseconds
                Logger.logDebug(TAG, "actualCallDuration 2 :" + actualCallDuration1);

                // The planned duration goes through formatDuration, so a 30 s script gives
                // "00:00:30".
                String plannedCallDuration = formatDuration(String.valueOf(Long.valueOf(String.valueOf(userCallDuration) )* 1000));


                testResult.setDate(dateString);
                testResult.setMobileNumber(phoneNumber);
                testResult.setActualCallDuration(actualCallDuration1);
                testResult.setPlannedCallDuration(plannedCallDuration);

                Logger.logDebug(TAG, "userCallDuration 3 :" + actualCallDuration1);

                long actualCallDurationMilli = callEndTime - callStartTime;
                // Check whether call is success or failure
                if (Long.parseLong(callDuration) > 0 && actualCallDurationMilli > Long.parseLong(callDuration)) {
                    // "Yes" needs a positive logged duration and a measured gap callEndTime −
                    // callStartTime larger than the logged value; a logged duration of zero always
                    // gives "No".
                    testResult.setCallSuccess("Yes");
                } else {
                    testResult.setCallSuccess("No");
                }

                // "Normal" when the measured gap reached the planned length, otherwise "Drop"; see
                // isCallDurationExceeded.
                if (isCallDurationExceeded()) {
                    testResult.setCallTerminationReason("Normal");
                } else {
                    testResult.setCallTerminationReason("Drop");
                }

                testResult.setTestType(testType);
                testResult.setCount(currentTestExecutionCount);
                testResult.setTestStartTime(callStartTime);
                testResult.setTestEndTime(callEndTime);

            }
            cursor.close();
            Logger.logDebug(TAG, "Call Logs :-");
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: getCallDetails() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: getCallDetails() :" + e.getMessage());
        }
    }

    @Override
    public boolean initiateCall(BrowsingListener receiver) {
        try {
            RecipeCaptureUtil.getInstance(context).setCanCapture(false);
            isCallInitiated = true;
            // User not interact
            userInteracted = false;
            // Start Test
            isTestRunning = true;
            Logger.logDebug(TAG, "initiateCall isTestRunning: " + isTestRunning);
            if(this.currentTestExecutionCount<=maxTestExecutionCount) {
                Logger.logDebug(TAG, "initiateCall()");
                Intent intent = new Intent(Intent.ACTION_CALL);
                // A null number returns true without dialling or starting the timeout.
                if (phoneNumber != null) {
                    Logger.logDebug(TAG, "NO :" + phoneNumber);
                    String urifor = ("tel:" + phoneNumber);
                    intent.setData(Uri.parse(urifor));
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Logger.logDebug(TAG, "isDualSimPhone : " + isDualSim);

                    if (isDualSim) {
                        Logger.logDebug(TAG, "isUserInteract" + isTestRunning);
                        Logger.logDebug(TAG, "handler called");
                        // User not interact
                        timeoutHandler = new Handler();
                        timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (!userInteracted) {
                                    Logger.logDebug(TAG, "Skip because user not Interact");
                                    stopTest("User not interact",null);
                                }
                            }
                        };
                        // Armed after the call screen is launched: if no off-hook arrives within
                        // 60000 ms, stopTest("User not interact") ends the test.
                        timeoutHandler.postDelayed(timeoutRunnable, 60000); // 1 minute
                    }
                    return true;
                } else {
                    return true;
                }
            }
            else{
                testController.onScriptCompleted(script,receiver,true);
            }
            return true;
        } catch (ActivityNotFoundException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static String getTag() {
        return TAG;
    }

    /**
     * The static accessors below let the inner listener classes read and write this tester's
     * fields through CallSpeedTester.this.
     */
    public static Context getContext(CallSpeedTester callSpeedTester) {
        return callSpeedTester.context;
    }

    public static String getServiceStateText(CallSpeedTester callSpeedTester) {
        return callSpeedTester.serviceStateText;
    }

    public static ServiceStateListener getServiceStateListener(CallSpeedTester callSpeedTester) {
        return callSpeedTester.serviceStateListener;
    }

    public static String setServiceStateText(CallSpeedTester callSpeedTester, String s) {
        callSpeedTester.serviceStateText = s;
        return s;
    }

    public static TelephonyManager getTelephonyManager(CallSpeedTester callSpeedTester) {
        return callSpeedTester.telephonyManager;
    }

    /**
     * Example: start 1000, end 31500, planned 30000 gives 30500 ≥ 30000, so true, and an exact
     * match also counts. Unboxing callDurationMillis requires startTest to have set it.
     */
    public boolean isCallDurationExceeded() {
        long actualCallDurationMilli = callEndTime - callStartTime;
        Logger.logDebug(TAG, "Start :" + callStartTime + "end :" + callEndTime + "userCallDu :" + userCallDuration);
        Logger.logDebug(TAG, "Difference b/w calls :" + actualCallDurationMilli);
        Logger.logDebug(TAG, "callDurationInMili :" + callDurationMillis);
        return actualCallDurationMilli >= callDurationMillis;
    }

    public static boolean isCallInitiated(CallSpeedTester callSpeedTester) {
        return callSpeedTester.isCallInitiated;
    }

    public static boolean isSim1CallHandled(CallSpeedTester callSpeedTester) {
        return callSpeedTester.sim1CallHandled;
    }

    public static Handler getTimeoutHandler(CallSpeedTester callSpeedTester) {
        return callSpeedTester.timeoutHandler;
    }

    /**
     * Returns the value it stores, as do the other setters here.
     */
    public static boolean setSim1CallHandled(CallSpeedTester callSpeedTester, boolean b) {
        callSpeedTester.sim1CallHandled = b;
        return b;
    }

    public static Runnable getTimeoutRunnable(CallSpeedTester callSpeedTester) {
        return callSpeedTester.timeoutRunnable;
    }

    public static boolean setSim2CallHandled(CallSpeedTester callSpeedTester, boolean b) {
        callSpeedTester.sim2CallHandled = b;
        return b;
    }

    public static Long getCallDuration(CallSpeedTester callSpeedTester) {
        return callSpeedTester.userCallDuration;
    }

    /**
     * Forwards to onRingingMode, which sets isRinging.
     */
    public static void handleRinging(CallSpeedTester callSpeedTester) {
        callSpeedTester.onRingingMode();
    }

    public static boolean isRinging(CallSpeedTester callSpeedTester) {
        return callSpeedTester.isRinging;

    }

    public static boolean isSim2CallHandled(CallSpeedTester callSpeedTester) {
        return callSpeedTester.sim2CallHandled;
    }

    /**
     * Codes 4 and 5 in mainThreadHandler are bare literals; new message codes must not reuse 0, 1,
     * 2, 4 or 5.
     */
    private static final int END_CALL_MSG = 0;
    /**
     * Queued by startRedial and handled by onRedial.
     */
    private static final int REDIAL_CALL_MSG = 1;
    /**
     * Handled like END_CALL_MSG, by ending the call; nothing in this class queues it.
     */
    private static final int TEST_REPEAT_MSG = 2;


    /**
     * Bound to the main looper whatever thread builds the tester, so onRedial, initiateCall and
     * endCall triggered by queued messages run on the main thread. The callback returns false even
     * for handled codes, so Handler also calls its own handleMessage, which does nothing here.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper(), new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REDIAL_CALL_MSG:
                    Logger.logDebug("voice-call", "handler REDIAL_CALL_MSG");
                    onRedial(null);
                    break;
                case TEST_REPEAT_MSG:
                    Logger.logDebug("voice-call", "handler END_TOTAL_TIME_MSG");
                    endCall(true);
                    break;
                case 4:
                    disconnectCall();
                    // falls through: disconnect, then call again
                case 5:
                    initiateCall(null);
                    break;

                case END_CALL_MSG:
                    Logger.logDebug(TAG, "handler END_CALL_MSG");
                    endCall(true);
                    break;
                default:
                    return false;
            }
            return false;
        }
    });

}

/*
 * Tracks mobile signal strength for each SIM role (data, voice or a call SIM) by registering
 * PhoneStateListener subclasses with the TelephonyManager, and hands results to registered
 * callbacks. listenSignalStrength finds the subscription for the role, and
 * initMultiSimSignalListener creates or reuses a listener for it. Without dual SIM, below API 22
 * or without a subscription id, a single listener with no id is used instead. Listener events are
 * parsed into the shared pendingState, and data events copy it into currentState and notify each
 * callback. getInstance keeps one shared monitor, although the constructor is public too.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Vector;

public class SignalStrengthMonitor {
    public final String TAG = SignalStrengthMonitor.class.getSimpleName();
    public static SignalStrengthMonitor instance;
    public Context context;

    public SimSignalListener dataListener;
    public SimSignalListener voiceListener;
    public SimSignalListener callListener;

    public Integer dataSubId;
    public Integer voiceSubId;
    public Integer callSubId;

    public SignalData pendingState;
    public SignalData currentState;
    public SignalData callState;

    public TelephonyManager telephonyManager;
    public Vector<SignalCallback> callbacks = new Vector();

    public boolean dataEnabled = false;

    public SignalStrengthMonitor(Context context) {
        this.context = context;
        this.pendingState = new SignalData();
        this.currentState = new SignalData();
    }

    /**
     * Creates the shared instance on the first call; the context passed on later calls is ignored.
     */
    public static SignalStrengthMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthMonitor(context);
        }

        return  instance;
    }

    public boolean isMultiSimSupported(Context context) {
        // The context parameter is not used; the check reads the field set in the constructor. It
        // needs both a dual-SIM phone and API level LOLLIPOP_MR1 or later.
        return ConnectivityHelper.getInstance(this.context).isPhoneDualSim() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Expects telephonyManager to be set already, as listenSignalStrength does. If this is called
     * first, listen throws NullPointerException, which is caught below and only logged.
     */
    public final void initMultiSimSignalListener(Integer subId, SimSlot simType, Boolean isSim1) {
        Logger.logDebug(TAG, "initMultiSimSignalListener() subId: " + subId + " SIM_TYPE: " + simType + " isSim1: " + isSim1);

        try {
            if (this.isMultiSimSupported(this.context) && subId != null) {
                if (simType == SimSlot.VOICE_SIM) {
                    Logger.logDebug(TAG, "Inside frist 1");

                    // A listener is rebuilt only when none exists or the subscription changed;
                    // otherwise the existing one is registered again. With voiceSubId 3, a request
                    // for subId 3 reuses the listener and subId 4 creates a new one.
                    if(voiceListener == null ||voiceSubId ==null || voiceSubId.intValue() != subId) {
                        Logger.logDebug(TAG, "Inside frist 2");

                        voiceSubId = subId;
                        voiceListener = new SimSignalListener(subId.intValue());
                    }

                    this.telephonyManager.listen(voiceListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                }

                if (simType == SimSlot.CALL_SIM) {
                    Logger.logDebug(TAG, "Inside frist 3");

                    if(callListener == null || callSubId == null || callSubId.intValue() != subId) {
                        Logger.logDebug(TAG, "Inside frist 4");

                        callSubId = subId;
                        // isSim1 is unboxed here, so a CALL_SIM request with null isSim1 throws
                        // NullPointerException after callSubId was already updated. The catch
                        // below logs it and no call listener is registered. A non-null isSim1 is
                        // what later routes this listener's events to the call handlers.
                        callListener = new SimSignalListener(subId.intValue(), isSim1.booleanValue());
                    }

                    // Created once and kept across later call registrations.
                    if (callState == null) {
                        Logger.logDebug(TAG, "Inside frist 5");

                        callState = new SignalData();
                    }

                    this.telephonyManager.listen(callListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_SERVICE_STATE);
                } else if (simType == SimSlot.DATA_SIM) {
                    Logger.logDebug(TAG, "Inside frist 6");

                    if (dataListener == null || dataSubId == null || dataSubId.intValue() != subId) {
                        Logger.logDebug(TAG, "Inside frist 7");

                        dataSubId = subId;
                        dataListener = new SimSignalListener(subId.intValue());
                    }

                    // The data listener asks only for signal strength; the voice and call
                    // listeners also receive service state.
                    this.telephonyManager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            } else {
                // Fallback for every simType when multi-SIM is unsupported or subId is null. The
                // listener has subId -1, which onSignalStrengthsChangedForDataAndVoice always
                // handles as data.
                if (dataListener == null) {
                    dataListener = new SimSignalListener();
                }

                this.telephonyManager.listen(dataListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }

        }catch(Exception e) {
            Logger.logDebug(TAG, "initMultiSimSignalListener() Exception caught, message: " + e.getMessage() + " cause: " +e.getCause());
        }catch(Error e) {
            Logger.logDebug(TAG, "initMultiSimSignalListener() Error caught, message: " + e.getMessage() + " cause: " +e.getCause());
        }
    }

    public final void listenSignalStrength(SimSlot simType, Integer subId, Boolean isSim1) {
        Logger.logDebug(TAG, "listenSignalStrength() SIM_TYPE: " + simType);
        try {
            // Fetched on first use. Each call into initMultiSimSignalListener from here has it
            // set.
            if (this.telephonyManager == null) {
                this.telephonyManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
            }

            switch(simType) {
                case VOICE_SIM:
                    // VOICE_SIM and DATA_SIM ignore the subId and isSim1 arguments and use the
                    // default subscription from NetworkParamResolver. They pass null isSim1, so
                    // their listeners take the data-and-voice path. A null simType makes the
                    // switch throw NullPointerException, which is caught and logged.
                    NetworkParamResolver cellInfoRepository = NetworkParamResolver.getInstance(this.context);
                    this.initMultiSimSignalListener(cellInfoRepository.getDefaultVoiceSubId(), simType, (Boolean)null);
                    break;
                case DATA_SIM:
                    NetworkParamResolver cellInfoRepository1 = NetworkParamResolver.getInstance(this.context);
                    this.initMultiSimSignalListener(cellInfoRepository1.getDefaultDataSubId(), simType, (Boolean)null);
                    break;
                case CALL_SIM:
                    this.initMultiSimSignalListener(subId, simType, isSim1);
                    break;
            }

        } catch(Exception e) {
            Logger.logDebug(TAG, "listenSignalStrength() Exception caught, message: " + e.getMessage() + " cause: " +e.getCause());
        } catch(Error e) {
            Logger.logDebug(TAG, "listenSignalStrength() Error caught, message: " + e.getMessage() + " cause: " +e.getCause());
        }
    }

    public void listenDataSignal() {
        this.listenSignalStrength(SimSlot.DATA_SIM, (Integer)null, (Boolean)null);
    }

    /**
     * Each callback receives the same currentState object. An exception from one callback ends the
     * loop, so the callbacks after it miss this update.
     */
    public final void notifyCallbacks() {
        Logger.logDebug(TAG, "notifyCallback()");
        try {
            Enumeration e = this.callbacks.elements();

            while(e.hasMoreElements()) {
                SignalCallback cb = (SignalCallback)e.nextElement();
                cb.onSignalStrengthChanged(this.getCurrentState());
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public SignalData getCurrentState() {
        return this.currentState;
    }

    /**
     * Vector allows duplicates, so a callback added twice is notified twice; removeCallback
     * removes only the first occurrence.
     */
    public void addCallback(SignalCallback cb) {
        this.callbacks.addElement(cb);
    }

    public void removeCallback(SignalCallback cb) {
        this.callbacks.removeElement(cb);
    }

    /**
     * isSim1 decides routing. It is null for data and voice listeners and is set only by the
     * two-argument constructor used for the call SIM. subId stays -1 unless setSubId succeeds.
     */
    public class SimSignalListener extends PhoneStateListener {
        public String subscriberId;
        public int subId = -1;

        public Boolean isSim1;

        public Field subIdField;

        // Sets the hidden subscription id of the base listener by reflection
        public final void setSubId(int subId) {
            // this.subId is assigned only after the reflective write succeeds. On failure it stays
            // -1, and this listener's events are handled as data events.
            try {
                this.subIdField = this.getClass().getSuperclass().getDeclaredField("mSubId");
                this.subIdField.setAccessible(true);
                this.subIdField.set(this, subId);
                this.subId = subId;
            } catch (Exception e) {
                Logger.logDebug(TAG, "MultiSimSignalListener() Exception caught, message: " + e.getMessage() + " cause: " + e.getCause());
            } catch (Error e) {
                Logger.logDebug(TAG, "MultiSimSignalListener() Error caught, message: " + e.getMessage() + " cause: " + e.getCause());
            }
        }

        public SimSignalListener(int subId) {
            Logger.logDebug(TAG, "MultiSimSignalListener() subId: " + subId);
            this.setSubId(subId);
        }

        public SimSignalListener(int subId, boolean isSim1) {
            Logger.logDebug(TAG, "MultiSimSignalListener() subId: " + subId + " isSim1: " + isSim1);
            this.isSim1 = isSim1;
            this.setSubId(subId);
        }

        /**
         * Used by the single-listener fallback; isSim1 stays null and subId stays -1.
         */
        public SimSignalListener() {
            Logger.logDebug(TAG, "MultiSimSignalListener()");
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            Logger.logDebug(TAG, "onSignalStrengthsChanged() subId: " + subId +  " dataSubId: " +
                    SignalStrengthMonitor.this.dataSubId + " voiceSubId: " +
                    SignalStrengthMonitor.this.voiceSubId);
            // Exceptions from parsing or from callbacks are caught and logged here, so they do not
            // leave this callback.
            try {
                if (this.isSim1 == null) {
                    this.onSignalStrengthsChangedForDataAndVoice(signalStrength);
                } else {
                    this.handleCallSignalStrength(signalStrength);
                }
            }catch(Exception e) {
                e.printStackTrace();
                Logger.logDebug(TAG, "onSignalStrengthsChanged() Exception caught, message: " + e.getMessage() + " cause: " +e.getCause());
            }catch(Error e) {
                Logger.logDebug(TAG, "onSignalStrengthsChanged() Error caught, message: " + e.getMessage() + " cause: " +e.getCause());
            }
        }

        public final void onSignalStrengthsChangedForDataAndVoice(SignalStrength signalStrength) {
            Logger.logDebug(TAG, "onSignalStrengthsChangedForDataAndVoice()");

            // Three cases, in order: data and voice share a subscription, this listener's subId
            // equals voiceSubId, or data. The first case needs only that this listener has some
            // subscription id; it does not check which one. The shared and data cases replace
            // currentState with a clone of pendingState and notify callbacks, and the voice case
            // updates pendingState without notifying.
            if (this.subId != -1 && SignalStrengthMonitor.this.dataSubId != null && SignalStrengthMonitor.this.voiceSubId != null && SignalStrengthMonitor.this.dataSubId.intValue() == SignalStrengthMonitor.this.voiceSubId.intValue()) {
                Logger.logDebug(TAG, "onSignalStrengthsChangedForDataAndVoice() data and voice on same!");

                String passiveNetwork = ConnectionStatus.getInstance(SignalStrengthMonitor.this.context).getWifiConnectedNetworkType();
                SignalReporter.getInstance(SignalStrengthMonitor.this.context).parseSignalData(SignalStrengthMonitor.this.pendingState, signalStrength, SimSlot.DATA_SIM, passiveNetwork, dataEnabled);

                try {
                    // Publishing a clone keeps the object that callbacks hold separate from
                    // pendingState, which the next event parses into. If cloning fails,
                    // currentState keeps its previous value but callbacks are still notified.
                    SignalStrengthMonitor.this.currentState = (SignalData) SignalStrengthMonitor.this.pendingState.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                SignalStrengthMonitor.this.notifyCallbacks();
            } else if (this.subId != -1 && SignalStrengthMonitor.this.voiceSubId != null && this.subId == SignalStrengthMonitor.this.voiceSubId.intValue()) {
                Logger.logDebug(TAG, "onSignalStrengthsChangedForDataAndVoice() this is for voice!");
                SignalReporter.getInstance(SignalStrengthMonitor.this.context).parseSignalData(SignalStrengthMonitor.this.pendingState, signalStrength, SimSlot.VOICE_SIM, this.subscriberId, dataEnabled);
            } else if (this.subId == -1 || SignalStrengthMonitor.this.dataSubId != null && this.subId == SignalStrengthMonitor.this.dataSubId.intValue()) {
                Logger.logDebug(TAG, "onSignalStrengthsChangedForDataAndVoice() this is for data!");

                String passiveNetwork = ConnectionStatus.getInstance(SignalStrengthMonitor.this.context).getWifiConnectedNetworkType();
                SignalReporter.getInstance(SignalStrengthMonitor.this.context).parseSignalData(SignalStrengthMonitor.this.pendingState, signalStrength, SimSlot.DATA_SIM, passiveNetwork, dataEnabled);

                try {
                    SignalStrengthMonitor.this.currentState = (SignalData) SignalStrengthMonitor.this.pendingState.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                SignalStrengthMonitor.this.notifyCallbacks();
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            try {
                Logger.logDebug(TAG, "onServiceStateChanged() subId: " + this.subId + " dataSubId: " +
                        SignalStrengthMonitor.this.dataSubId + " voiceSubId: " +
                        SignalStrengthMonitor.this.voiceSubId);

                // This check only chooses a log message; the routing below depends on isSim1
                // alone.
                if (this.subId != -1 && SignalStrengthMonitor.this.voiceSubId != null && this.subId == SignalStrengthMonitor.this.voiceSubId.intValue()) {
                    Logger.logDebug(TAG, "onServiceStateChanged() This is for voice!");
                } else {
                    Logger.logDebug(TAG, "onServiceStateChanged() This is for data!");
                }

                if (this.isSim1 != null) {
                    Logger.logDebug(TAG, "onServiceStateChanged() This is for call!");

                    this.handleCallServiceState(serviceState);
                } else {
                    Logger.logDebug(TAG, "onServiceStateChanged() This is for voice!");

                    this.handleVoiceServiceState(serviceState);
                }

            } catch(Exception e) {
                Logger.logDebug(TAG, "onServiceStateChanged() Exception: " + e.getMessage());
            }catch(Error e) {
                Logger.logDebug(TAG, "onServiceStateChanged() ERROR: " + e.getMessage());
            }
        }

        public final void handleCallServiceState(ServiceState serviceState) {
        }

        public final void handleVoiceServiceState(ServiceState serviceState) {
        }

        public final void handleCallSignalStrength(SignalStrength signalStrength) {
        }

    }
}

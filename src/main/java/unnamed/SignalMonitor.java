/*
 * Collects LTE signal readings from telephony callbacks, checks them into a SignalData snapshot
 * and notifies registered listeners. It also summarises the readings gathered between summaries
 * into min, max and average values on a WebTestResult. A single shared instance from getInstance
 * registers a PhoneStateListener subclass, and each callback parses the platform's SignalStrength
 * text or holder values into RSRP, RSRQ, RSSI and SINR. The update methods accept a value only
 * inside a fixed range, otherwise falling back to the registered LTE cell's own strength text.
 * Accepted values are also kept in static defaults that fill gaps in later snapshots and outlive
 * cancelListener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.welvador.aftm.iptool.activity.AdHocTestActivity;
import com.welvador.aftm.recipes.beans.WebTestResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class SignalMonitor {
    private static final String TAG = SignalMonitor.class.getSimpleName();
    private TelephonyManager telephonyManager;
    private SignalStrengthListener phoneStateListener;
    private SignalStrengthListener subIdPhoneStateListener;
    private Context context;
    private static SignalMonitor instance;
    /**
     * Base token position used on API 28 and below to read RSSI, RSRP, RSRQ and SINR, at offsets 0
     * to 3, from the space-split SignalStrength text; replaced by NetworkTestHelper's value when
     * the instance is first created.
     */
    private static int signalIndex = 8;

    private Vector<SignalListener> listeners;
    private SignalData signalData = null;
    /**
     * Clone of the latest snapshot, separate from signalData; this is what getSignalData returns
     * and what listeners receive.
     */
    private SignalData lastSignalData = null;
    public String networkType;

    /**
     * Readings accepted since the last calculateLteSignalParameters call; filled by
     * collectSignalSamples and cleared after each summary.
     */
    private ArrayList<Integer> rsrpSamples = null;
    private ArrayList<Integer> rsrqSamples = null;
    private ArrayList<Integer> rssiSamples = null;
    private ArrayList<Double> sinrSamples = null;

    /**
     * Last accepted value per metric, static so it survives cancelListener and a new instance.
     * Used to spot a repeated reading, to fill null fields in getSignalData and as fallback inputs
     * for calculatePathLoss.
     */
    public static Integer defaultRsrp = null;
    public static Integer defaultRsrq = null;
    public static Integer defaultRssi = null;
    public static Double defaultSinr = null;
    int subscriptionId = 0;


    private SignalMonitor(final Context context) {
        this.phoneStateListener = null;
        this.telephonyManager = null;
        this.context = null;
        this.listeners = new Vector<SignalListener>();
        this.context = context;
        phoneStateListener = new SignalStrengthListener();
        // Built up front with the default data subscription id so it is ready if the dual-SIM
        // branch picks it; with a null id the reflection step is skipped.
        subIdPhoneStateListener = new SignalStrengthListener(NetworkParamResolver.getInstance(context).getDefaultDataSubId());
        if (telephonyManager == null) {
            sinrSamples = new ArrayList<>();
            rsrpSamples = new ArrayList<>();
            rsrqSamples = new ArrayList<>();
            rssiSamples = new ArrayList<>();
            telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);

            // The dual-SIM choice comes from private preferences; without the stored flag it reads
            // as false and the plain listener is registered.
            SharedPreferences preferences = context.getSharedPreferences("DualSim", Context.MODE_PRIVATE);
            boolean isDualSimSelected = preferences.getBoolean("keyIsDualSim", false);

            // Binding to a subscription needs API 22 (LOLLIPOP_MR1) or later and a known default
            // data subscription; every other case registers the plain listener.
            if (isDualSimSelected && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (NetworkParamResolver.getInstance(context).getDefaultDataSubId() != null) {
                    telephonyManager.listen(subIdPhoneStateListener,
                            SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);
                } else {
                    telephonyManager.listen(phoneStateListener,
                            SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);

                }
            } else {
                telephonyManager.listen(phoneStateListener,
                        SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);
            }

        }
    }


    /**
     * Receives signal-strength callbacks; each one rebuilds signalData, parses it, snapshots it
     * into lastSignalData, records samples and notifies listeners, in that order.
     */
    private class SignalStrengthListener extends PhoneStateListener {

        private Boolean listening;
        private int subId = -1;
        Field subIdField;


        SignalStrengthListener() {
            listening = null;
        }


        /**
         * Binds this listener to a subscription by writing the id into PhoneStateListener's
         * private mSubId field through reflection. Any failure is only printed, leaving the field
         * untouched and subId at -1.
         */
        public SignalStrengthListener(Integer defaultDataSubId) {


            if (defaultDataSubId != null) {
                try {
                    Field f = this.getClass().getSuperclass().getDeclaredField("mSubId"); //NoSuchFieldException
                    subIdField = f;
                    f.setAccessible(true);
                    f.set(this, defaultDataSubId.intValue());
                    subId = defaultDataSubId;
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStr) {
            super.onSignalStrengthsChanged(signalStr);
            if (WptUtils.getInstance(context).hasPermissions(getContext(SignalMonitor.this), android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                    WptUtils.getInstance(context).hasPermissions(getContext(SignalMonitor.this), android.Manifest.permission.READ_PHONE_STATE)) {

                // The network type decides which parser runs, so it is refreshed before parsing;
                // only "LTE" leads to parseLteSignal.
                setNetworkType(ConnectionStatus.getInstance(getContext(SignalMonitor.this)).getWifiConnectedNetworkType());
                // A fresh SignalData on each callback: a metric the update methods reject stays
                // null in this snapshot and is not sampled.
                signalData = new SignalData();
                if (signalStr instanceof SignalStrength) {
                    SignalStrengthHolder signalStrengthHolder = SignalStrengthManager.getInstance(getContext(SignalMonitor.this)).createHolder(signalStr);
                    Logger.logDebug("NBundle", "signalStrengthHolder: " + signalStrengthHolder.toString());
                    Log.d(TAG, "parseSignalData() signalStrengthHolder: " + signalStrengthHolder.toString());

                    // On API 29 and later the text is split on commas, and the fifth part (index
                    // 4), split on spaces, holds the LTE key=value tokens; it is parsed only when
                    // there are more than five parts.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        String inputStr = signalStr.toString();
                        String signalParts[] = inputStr.split(",");
                        if (getNetworkType() != null && getNetworkType().equalsIgnoreCase("LTE")) {
                            String lteParts[] = null;
                            if (signalParts.length > 5) {
                                lteParts = signalParts[4].split(" ");
                                parseLteSignal(lteParts, signalStrengthHolder);
                            }

                        } else if ("2G".equalsIgnoreCase(getNetworkType()) || "3G".equalsIgnoreCase(getNetworkType())) {

                        }
                    } else {

                        // Android Pie (API level 28) and below
                        String inputStr = signalStr.toString();
                        // On API 28 and below the whole text is split on spaces and values are
                        // read at positions counted from signalIndex.
                        String[] signalParts = inputStr.split(" ");
                        if ("LTE".equalsIgnoreCase(getNetworkType())) {
                            parseLteSignal(signalParts, signalStrengthHolder);
                        } else if ("2G".equalsIgnoreCase(getNetworkType())
                                || "3G".equalsIgnoreCase(getNetworkType())) {
                        }
                    }
                    try {
                        // collectSignalSamples reads signalData, which keeps its nulls, while
                        // getSignalData fills nulls in this clone from the defaults, so filled-in
                        // defaults are never counted as samples.
                        lastSignalData = (SignalData) signalData.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    collectSignalSamples(signalData, false);
                    notifyListeners();

                }

            }


        }


    }

    private Context getContext(SignalMonitor signalMonitor) {
        return signalMonitor.context;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String setNetworkType(String networkType) {
        this.networkType = networkType;
        return networkType;
    }

    /**
     * Creates the shared monitor on the first call only, reading signalIndex at that moment; later
     * calls return it and ignore their context.
     */
    public static SignalMonitor getInstance(final Context context) {
        if (instance == null) {
            signalIndex = NetworkTestHelper.getInstance(context).getSignalIndex();
            Logger.logDebug(TAG, "indexSignalStrength :- " + signalIndex);

            instance = new SignalMonitor(context);
        }
        return instance;
    }

    public void addListener(final SignalListener listener) {
        this.listeners.addElement(listener);
    }

    public void removeListener(final SignalListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Each listener receives getSignalData(); an exception from one listener stops delivery to the
     * listeners after it and is only printed.
     */
    private void notifyListeners() {
        try {
            Enumeration<SignalListener> enu = listeners.elements();
            while (enu.hasMoreElements()) {
                SignalListener listener = enu.nextElement();
                listener.onSignal(getSignalData());


            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Summarises the samples collected since the previous call into the given webTestResult,
     * returns that same object and clears all four lists. When any list is empty, the latest
     * snapshot seeds only the empty lists, so a metric with no samples from callbacks can still
     * report one value.
     */
    public WebTestResult calculateLteSignalParameters(WebTestResult webTestResult) {
        Logger.logDebug(TAG, "calculateLTESignalParameters() start");
        if (sinrSamples.size() == 0 || rsrpSamples.size() == 0 || rsrqSamples.size() == 0 || rssiSamples.size() == 0) {
            Logger.logDebug(TAG, "calculateLTESignalParameters() all lists size zero");
            if (getSignalData() != null) collectSignalSamples(getSignalData(), true);
        }

        if (sinrSamples.size() != 0) {
            // Minimum and maximum are the helper's first and last element of each list. SINR
            // values are rounded to two decimals through a Locale.US string, e.g. 12.3456 becomes
            // "12.35" and then 12.35; Locale.US keeps a decimal point that Double.valueOf can
            // parse.
            Double minSinr = NetworkTestHelper.firstDouble(sinrSamples);
            if (minSinr != null && !minSinr.isNaN()) {
                webTestResult.setMinSinr(Double.valueOf(String.format(Locale.US, "%.2f", minSinr)));
            }
            Double maxSinr = NetworkTestHelper.lastDouble(sinrSamples);
            if (maxSinr != null && !maxSinr.isNaN()) {
                webTestResult.setMaxSinr(Double.valueOf(String.format(Locale.US, "%.2f", maxSinr)));
            }
            Double avgSinr = NetworkTestHelper.averageDouble(sinrSamples);
            if (avgSinr != null && !avgSinr.isNaN()) {
                webTestResult.setAvgSinr(Double.valueOf(String.format(Locale.US, "%.2f", avgSinr)));
            }
        }

        if (rsrpSamples.size() != 0) {
            webTestResult.setAvgRsrp(NetworkTestHelper.averageInteger(rsrpSamples));
            webTestResult.setMinRsrp(NetworkTestHelper.firstInteger(rsrpSamples));
            webTestResult.setMaxRsrp(NetworkTestHelper.lastInteger(rsrpSamples));
        }
        if (rsrqSamples.size() != 0) {
            webTestResult.setAvgRsrq(NetworkTestHelper.averageInteger(rsrqSamples));
            webTestResult.setMinRsrq(NetworkTestHelper.firstInteger(rsrqSamples));
            webTestResult.setMaxRsrq(NetworkTestHelper.lastInteger(rsrqSamples));
        }
        if (rssiSamples.size() != 0) {
            webTestResult.setAvgRssi(NetworkTestHelper.averageInteger(rssiSamples));
            webTestResult.setMinRssi(NetworkTestHelper.firstInteger(rssiSamples));
            webTestResult.setMaxRssi(NetworkTestHelper.lastInteger(rssiSamples));
        }
        // Clearing here starts a new collection window for the next summary.
        sinrSamples.clear();
        rsrpSamples.clear();
        rsrqSamples.clear();
        rssiSamples.clear();

        Logger.logDebug(TAG, "calculateLTESignalParameters() end");
        return webTestResult;
    }


    void parseLteSignal(String[] cellSignal, SignalStrengthHolder signalStrengthHolder) {
        captureLteSignal(cellSignal, signalStrengthHolder);
    }

    /**
     * Extracts the four LTE metrics from the given tokens, converts SINR to tenths, looks up the
     * registered LTE cell and passes each metric to its update method. Anything thrown, Errors
     * included, is swallowed, leaving the snapshot as far as it got.
     */
    private void captureLteSignal(String[] cellSignal, SignalStrengthHolder signalStrengthHolder) {

        Integer lteRsrp = null;
        Integer lteRssi = null;
        Integer lteSinr = null;
        Double lteSNR = null;
        Integer lteRsrq = null;

        try {
            CellInfo cellInfo = null;
            int sdk = Build.VERSION.SDK_INT;

            // API 29 and later: tokens 1 to 4 hold rssi, rsrp, rsrq and snr as key=value pairs,
            // and each value is the text after '=', e.g. "rsrp=-95" gives "=-95" and then -95. A
            // value that is not an integer leaves that metric null.
            if (sdk > 28) {

                Log.d(TAG, "RSRP: JANEDOE" + cellSignal[2].substring(cellSignal[2].indexOf("=")));
                Log.d(TAG, "RSSI: JANEDOE" + cellSignal[1].substring(cellSignal[1].indexOf("=")));
                Log.d(TAG, "RSRQ: JANEDOE" + cellSignal[3].substring(cellSignal[3].indexOf("=")));
                Log.d(TAG, "SNR: JANEDOE" + cellSignal[4].substring(cellSignal[4].indexOf("=")));

                try {
                    String rsrp = cellSignal[2].substring(cellSignal[2].indexOf("="));
                    if (rsrp != null) {
                        String rsrpStr = rsrp.substring(1);
                        lteRsrp = Integer.parseInt(rsrpStr);
                    }
                } catch (Exception e) {
                    lteRsrp = null;
                }
                try {
                    String rssi = cellSignal[1].substring(cellSignal[1].indexOf("="));
                    if (rssi != null) {
                        String rssiSrt = rssi.substring(1);
                        lteRssi = Integer.parseInt(rssiSrt);
                    }
                } catch (Exception e) {
                    lteRssi = null;
                }


                try {
                    String rsrq = cellSignal[3].substring(cellSignal[3].indexOf("="));
                    if (rsrq != null) {
                        String rsrqStr = rsrq.substring(1);
                        lteRsrq = Integer.parseInt(rsrqStr);
                    }
                } catch (Exception e) {
                    lteRsrq = null;
                }


                try {
                    String snr = cellSignal[4].substring(cellSignal[4].indexOf("="));
                    if (snr != null) {
                        String snrStr = snr.substring(1);
                        lteSinr = Integer.parseInt(snrStr);
                    }
                } catch (Exception e) {
                    lteSinr = null;
                }


            } else {
                // API 28 and below: each metric prefers the holder's value and falls back to a
                // text token only when the holder has none and the array is long enough; RSSI sits
                // at signalIndex, and RSRP, RSRQ and SINR at signalIndex+1, +2 and +3.
                try {
                    if (signalStrengthHolder.getLteRsrp() != null) {
                        lteRsrp = signalStrengthHolder.getLteRsrp();
                    } else {
                        if (cellSignal.length > signalIndex + 1)
                            lteRsrp = Integer.parseInt(cellSignal[signalIndex + 1]);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }

                try {
                    if (signalStrengthHolder.getLteRsrq() != null) {
                        lteRsrq = signalStrengthHolder.getLteRsrq();
                    } else {
                        if (cellSignal.length > signalIndex + 2)
                            lteRsrq = Integer.parseInt(cellSignal[signalIndex + 2]);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }

                try {
                    if (signalStrengthHolder.getLteRssnr() != null) {
                        lteSinr = signalStrengthHolder.getLteRssnr();
                    } else {
                        if (cellSignal.length > signalIndex + 3) lteSinr = Integer.parseInt(
                                cellSignal[signalIndex + 3]);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "captureLTESignal() Exception " + e.getMessage());
                }
                try {
                    if (signalStrengthHolder.getLteSignalStrength() != null) {
                        lteRssi = signalStrengthHolder.getLteSignalStrength();
                    } else {
                        if (cellSignal.length > signalIndex)
                            lteRssi = Integer.parseInt(cellSignal[signalIndex]);
                    }
                } catch (NumberFormatException e) {
                    Log.e(TAG, "captureLTESignal() NumberFormatException " + e.getMessage());
                }
            }
            // A failed cell lookup is logged and leaves cellInfo null, so every cell-info fallback
            // then returns null.
            try {
                cellInfo = ConnectionStatus.getInstance(context).getRegisteredCellInfoByType("LTE");
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }
            // The integer SINR is scaled to tenths and rounded to four decimals, e.g. 135 becomes
            // 13.5; a null SINR stays null.
            if (lteSinr != null) {
                try {
                    lteSNR = Double.valueOf(String.format(Locale.US, "%.4f", lteSinr * 0.1));
                } catch (Exception e) {

                }
            }

            // Order matters: updateRssi estimates from the RSRP and RSRQ already stored in
            // signalData, so updateRsrp and updateRsrq must run first. An exception in one update
            // skips the updates after it.
            updateRsrp(lteRsrp, cellInfo);
            updateRsrq(lteRsrq, cellInfo);
            updateRssi(lteRssi, cellInfo);
            updateSinr(lteSNR, cellInfo);
        } catch (Exception | Error e) {

        }
    }

    /**
     * Updates the RSSI from the band-based estimate, else from the reported value (an asu value
     * on API 28 and below is converted as rssi = asu * 2 - 113), else from the registered cell info.
     **/
    private void updateRssi(Integer lteRssi, CellInfo cellInfo) {
        // The band-based estimate is used when it falls in -120..-20; e.g. RSRP -100 and RSRQ -10
        // on band "2300" give -70.
        Integer lteRssi1 = calculatePathLoss(signalData.getLteRsrp(), signalData.getLteRsrq());

        if ((lteRssi1 != null && (lteRssi1 >= -120 && lteRssi1 <= -20) && lteRssi1 != 85)) {
            signalData.setLteRssi(lteRssi1);
        } else {
            // For example, a reported 20 becomes -73 here; on API 29 and later the reported value
            // is checked as it is.
            if (lteRssi != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                lteRssi = (lteRssi * 2) - 113;
            }
            if ((lteRssi != null && (lteRssi >= -120 && lteRssi <= -20) && lteRssi != 85)) {
                signalData.setLteRssi(lteRssi);
            } else {
                // Last fallback: the value parsed and converted by getRsrpFromCellInfo.
                lteRssi = getRsrpFromCellInfo(cellInfo);
                if ((lteRssi != null && (lteRssi >= -120 && lteRssi <= -20) && lteRssi != 85)) {
                    signalData.setLteRssi(lteRssi);
                }
            }
        }
    }

    /**
     * Accepts SINR in -20..30. A new value that differs from defaultSinr is stored and becomes the
     * new default. A value equal to the default, or one out of range, is replaced by the cell's
     * SNR if that is in range; otherwise the snapshot's SINR stays null and getSignalData later
     * fills it from defaultSinr.
     */
    private void updateSinr(Double lteSinr, CellInfo cellInfo) {
        if (lteSinr != null && (lteSinr >= -20 && lteSinr <= 30)) {
            if (defaultSinr == null) {
                defaultSinr = lteSinr;
                signalData.setLteSinr(lteSinr);
            } else {
                if (defaultSinr.doubleValue() != lteSinr.doubleValue()) {
                    defaultSinr = lteSinr;
                    signalData.setLteSinr(lteSinr);
                } else {
                    lteSinr = getSinrFromCellInfo(cellInfo);
                    if (lteSinr != null && (lteSinr >= -20 && lteSinr <= 30)) {
                        signalData.setLteSinr(lteSinr);
                    }
                }
            }
        } else {
            lteSinr = getSinrFromCellInfo(cellInfo);
            if (lteSinr != null && (lteSinr >= -20 && lteSinr <= 30)) {
                signalData.setLteSinr(lteSinr);
            }
        }
    }

    /**
     * Same scheme as updateSinr, with the range -20..-3 and getRsrqFromCellInfo as the fallback.
     */
    private void updateRsrq(Integer lteRsrq, CellInfo cellInfo) {
        if (lteRsrq != null && (lteRsrq >= -20 && lteRsrq <= -3)) {
            if (defaultRsrq == null) {
                defaultRsrq = lteRsrq;
                signalData.setLteRsrq(lteRsrq);
            } else {
                if (defaultRsrq.intValue() != lteRsrq.intValue()) {
                    defaultRsrq = lteRsrq;
                    signalData.setLteRsrq(lteRsrq);
                } else {
                    lteRsrq = getRsrqFromCellInfo(cellInfo);
                    Log.d("RSRQ BY", "by getRsrqByCellSignalStrengthLte():" + lteRsrq);
                    if (lteRsrq != null && (lteRsrq >= -20 && lteRsrq <= -3)) {
                        signalData.setLteRsrq(lteRsrq);
                    }
                }
            }
        } else {
            lteRsrq = getRsrqFromCellInfo(cellInfo);
            if (lteRsrq != null && (lteRsrq >= -20 && lteRsrq <= -3)) {
                signalData.setLteRsrq(lteRsrq);
            }
        }
    }

    /**
     * Same scheme as updateSinr, with the range -140..-44 and getRssiFromCellInfo as the fallback.
     * Example: readings of -95 and then -95 store -95 once; the second time only the cell value is
     * used, and nothing is sampled if the cell gives nothing in range.
     */
    private void updateRsrp(Integer lteRsrp, CellInfo cellInfo) {
        if (lteRsrp != null && (lteRsrp >= -140 && lteRsrp <= -44)) {
            if (defaultRsrp == null) {
                defaultRsrp = lteRsrp;
                signalData.setLteRsrp(lteRsrp);
            } else {
                if (defaultRsrp.intValue() != lteRsrp.intValue()) {
                    defaultRsrp = lteRsrp;
                    signalData.setLteRsrp(lteRsrp);
                } else {
                    lteRsrp = getRssiFromCellInfo(cellInfo);
                    if (lteRsrp != null && (lteRsrp >= -140 && lteRsrp <= -44)) {
                        signalData.setLteRsrp(lteRsrp);
                    }
                }
            }
        } else {
            lteRsrp = getRssiFromCellInfo(cellInfo);
            if (lteRsrp != null && (lteRsrp >= -140 && lteRsrp <= -44)) {
                signalData.setLteRsrp(lteRsrp);
            }
        }
    }

    /**
     * Parses the value after '=' in the third space-separated token of the LTE cell strength text.
     * An in-range value (-140..-44) is returned as is; a positive one is negated and, if still out
     * of range, divided by 10 with integer division, so 1050 becomes -1050 and then -105. A null
     * or non-LTE cell gives null; malformed text throws to the caller.
     */
    private Integer getRssiFromCellInfo(CellInfo cellInfo) {
        Integer rssi1 = null;
        if (cellInfo != null && cellInfo instanceof CellInfoLte) {
            rssi1 = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength().toString().split(" ")[2].split("=")[1]);
            if (rssi1 != null && rssi1 >= -140 && rssi1 <= -44) {
                return rssi1;
            } else if (rssi1 > 0) {
                rssi1 = -rssi1;
                if (rssi1 != null && rssi1 >= -140 && rssi1 <= -44) {
                    return rssi1;
                } else {
                    rssi1 = rssi1 / 10;
                    if (rssi1 != null && rssi1 >= -140 && rssi1 <= -44) {
                        return rssi1;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the fourth token's value and keeps it only inside -20..-3; malformed text throws to
     * the caller.
     */
    private Integer getRsrqFromCellInfo(CellInfo cellInfo) {
        Integer rsrq = null;
        if (cellInfo != null && cellInfo instanceof CellInfoLte) {
            rsrq = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength().toString().split(" ")[3].split("=")[1]);
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                return rsrq;
            }
        }
        return null;
    }

    /**
     * Reads the fifth token's value without scaling, rounds it to four decimals and keeps it only
     * inside -20..30. Unlike the other cell readers, it logs parse failures and Errors and returns
     * null.
     */
    private Double getSinrFromCellInfo(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                Double snr = Double.parseDouble(((CellInfoLte) cellInfo).getCellSignalStrength().toString().split(" ")[4].split("=")[1]);
                Double sinr = snr * (1.0);
                sinr = Double.valueOf(String.format(Locale.US, "%.4f", sinr));
                if (sinr != null && sinr >= -20 && sinr <= 30) {
                    return sinr;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(TAG, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the second token's value as asu and converts it with asu*2-113, so 20 gives -73.
     * Results of -113 (asu 0) and 85 (asu 99) are rejected, and a MAX_VALUE value is neither
     * converted nor returned.
     */
    private Integer getRsrpFromCellInfo(CellInfo cellInfo) {
        Integer rsrp = null;
        if (cellInfo != null && cellInfo instanceof CellInfoLte) {
            rsrp = Integer.parseInt(((CellInfoLte) cellInfo).getCellSignalStrength().toString().split(" ")[1].split("=")[1]);

            if (rsrp != Integer.MAX_VALUE) rsrp = (rsrp * 2) - 113;

            if (rsrp != null && rsrp!= Integer.MAX_VALUE && rsrp != -113 && rsrp != 85) {
                return rsrp;
            }
        }
        return null;
    }

    /**
     * With readOlderData false, every non-null metric is appended. With true, a metric is added
     * only to a list that is still empty, so seeding from an old snapshot never adds a second
     * value.
     */
    private void collectSignalSamples(SignalData data, boolean readOlderData) {
        if (!readOlderData) {
            if (data.getLteRsrp() != null) {
                rsrpSamples.add(data.getLteRsrp());
            }
            if (data.getLteRsrq() != null) {
                rsrqSamples.add(data.getLteRsrq());
            }
            if (data.getLteRssi() != null) {
                rssiSamples.add(data.getLteRssi());
            }
            if (data.getLteSinr() != null) {
                sinrSamples.add(data.getLteSinr());
            }
        } else {
            if (rsrpSamples.size() == 0) {
                if (data.getLteRsrp() != null) {
                    rsrpSamples.add(data.getLteRsrp());
                }
            }
            if (rsrqSamples.size() == 0) {
                if (data.getLteRsrq() != null) {
                    rsrqSamples.add(data.getLteRsrq());
                }
            }
            if (rssiSamples.size() == 0) {
                if (data.getLteRssi() != null) {
                    rssiSamples.add(data.getLteRssi());
                }
            }
            if (sinrSamples.size() == 0) {
                if (data.getLteSinr() != null) {
                    sinrSamples.add(data.getLteSinr());
                }
            }
        }
    }

    /**
     * Re-registers a listener, creating the TelephonyManager if needed. Unlike the constructor, it
     * ignores the dual-SIM preference and uses the flag instead; passing false registers the plain
     * listener.
     */
    public void listenPhoneState(Boolean enable) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (NetworkParamResolver.getInstance(context).getDefaultDataSubId() != null) {
                telephonyManager.listen(subIdPhoneStateListener,
                        SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);
            } else {
                telephonyManager.listen(phoneStateListener,
                        SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);

            }
        } else {
            telephonyManager.listen(phoneStateListener,
                    SignalStrengthListener.LISTEN_SIGNAL_STRENGTHS);
        }

    }

    // estimates the RSSI from RSRP, RSRQ and the bandwidth of the selected band
    public Integer calculatePathLoss(Integer rsrp, Integer rsrq) {
        // Computes rsrp - rsrq + 10*log10(N), with N of 50, 25 or 100 for bands "850", "1800" and
        // "2300", and truncates toward zero before the sign flip. Example: RSRP -100, RSRQ -10 on
        // band "850" give -10 - 16.99 + 100 = 73.01, truncated to 73 and returned as -73. Null
        // inputs fall back to the static defaults; any other band, or a value still missing,
        // returns null.
        Integer pathLoss = null;
        String bandInfo = AdHocTestActivity.jioBandInfo;
        if (rsrp == null) rsrp = defaultRsrp;
        if (rsrq == null) rsrq = defaultRsrq;

        if (bandInfo != null && rsrp != null && rsrq != null) {
            if (bandInfo.equalsIgnoreCase("850")) {
                pathLoss = (int) (rsrq - (10 * Math.log10(50)) - rsrp);
            } else if (bandInfo.equalsIgnoreCase("1800")) {
                pathLoss = (int) (rsrq - (10 * Math.log10(25)) - rsrp);
            } else if (bandInfo.equalsIgnoreCase("2300")) {
                pathLoss = (int) (rsrq - (10 * Math.log10(100)) - rsrp);
            }
            if (pathLoss != null) pathLoss *= -1;
        }
        return pathLoss;
    }

    /**
     * Unregisters both listeners with LISTEN_NONE on a new thread and clears the shared instance,
     * so the next getInstance builds a fresh monitor; the static defaults are not reset. The
     * listeners are unregistered only when phoneStateListener is non-null.
     */
    public void cancelListener() {
        new Thread(new Runnable() {
            public void run() {
                Logger.logDebug(getTag(), "inside cancelListener");
                if (telephonyManager != null && phoneStateListener != null) {

                    if (phoneStateListener != null)
                        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                    if (subIdPhoneStateListener != null)
                        telephonyManager.listen(subIdPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
                instance = null;
            }
        }).start();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Fills null metrics of the latest snapshot in place from the static defaults and returns it;
     * null until a callback has passed the permission check.
     */
    public SignalData getSignalData() {
        if (lastSignalData != null) {
            if (lastSignalData.getLteRsrp() == null) lastSignalData.setLteRsrp(defaultRsrp);
            if (lastSignalData.getLteRsrq() == null) lastSignalData.setLteRsrq(defaultRsrq);
            if (lastSignalData.getLteSinr() == null) lastSignalData.setLteSinr(defaultSinr);
            if (lastSignalData.getLteRssi() == null) lastSignalData.setLteRssi(defaultRssi);
        }
        return lastSignalData;
    }
}

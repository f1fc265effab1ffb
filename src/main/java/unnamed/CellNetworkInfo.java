/*
 * Gathers the serving cell's identity (cell id, tracking or location area code, PCI or PSC), MCC,
 * MNC and operator name into a NetworkParamHolder. It mixes public telephony APIs with reflective
 * calls to hidden TelephonyManager and SubscriptionManager methods, and chooses the path by SDK
 * level, phone type and the requested network type string ("LTE", "3G" or "2G"). The main entry is
 * getNetworkParams: when connected on API 22 or newer it runs fillCellParams for the default data
 * subscription, and if the MCC or cell id is still missing it rebuilds the result with
 * getNetworkParam. getNetworkParam reconciles the operator name from the active APN against
 * TelephonyManager before reading cell data through getCellParams. A shared instance from
 * getInstance holds the Context, cached system services and an APN-to-operator table filled once
 * in the constructor. Nearly every step catches its own exceptions and returns a partly filled
 * holder or null, so callers must expect any field to be absent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class CellNetworkInfo {

    public static final String TAG = "CellNetworkInfo";
    /**
     * Shared instance created by the first getInstance call; the Context passed then is the one
     * every later call keeps using.
     */
    public static CellNetworkInfo instance = null;

    /**
     * Maps a lowercase APN name to an operator label; it is filled by initApnOperatorMap in the
     * constructor and read only through lookupApnOperator.
     */
    public HashMap<String,String> apnOperatorMap;
    public Context context;
    /**
     * Cached at construction and used for phone-type checks and the non-reflective cell-location
     * reads; several methods fetch a fresh local manager for their reflective calls instead.
     */
    public TelephonyManager telephonyManager = null;
    /**
     * Set in the constructor only on API 22 and up; the methods that need it fetch it again lazily
     * while it is still null.
     */
    public SubscriptionManager subscriptionManager;
    public ConnectivityManager connectivityManager;
    public CellNetworkInfo(Context context) {
        apnOperatorMap = new HashMap<String, String>();
        this.context = context;
        telephonyManager = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager= (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // SubscriptionManager is requested as a system service only from API 22, so on older
        // devices this field stays null.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
            subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }
        // Must run before any lookupApnOperator call, because the map starts empty.
        initApnOperatorMap();
    }

    public static CellNetworkInfo getInstance(Context context) {
        // The first call wins: a later call with a different Context still gets the instance bound
        // to the first one.
        if (instance == null) {
            instance = new CellNetworkInfo(context);
        }
        return instance;
    }

    public boolean isMultiSimDevice() {

        // From API 22 the number of active SIMs reported by SubscriptionHelper decides; older
        // releases defer to NetworkUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            return hasMultipleSubscriptions();
        } else {
            return NetworkUtils.getInstance(context).isDualSimReady();
        }

    }

    // Keeps only the last four hex digits (low 16 bits) of the cell id.
    public final Integer convertCellIdToShort(Integer cellId) {
        // Example: 27440068 is hex 1a2b3c4, and its last four digits b3c4 give 46020. A value
        // below 0x1000 has fewer than four hex digits, so substring throws, the exception is
        // caught and the id comes back unchanged. A negative id always prints as eight digits, so
        // only its low 16 bits survive (-1 gives 65535).
        try {
            String hexCellId = Integer.toHexString(cellId.intValue());
            cellId = Integer.parseInt(hexCellId.substring(hexCellId.length() - 4, hexCellId.length()), 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellId;
    }

    public String getBandName(NetworkParamHolder paramHolder) {
        String band = null;
        // Only a present id that is neither Integer.MAX_VALUE nor -1 is looked up in NetworkUtils;
        // any other id gives null.
        if (paramHolder.getCellId() != null && paramHolder.getCellId() != Integer.MAX_VALUE && paramHolder.getCellId().intValue() != -1) {
            band = NetworkUtils.getInstance(context).getBandFromCgi(paramHolder.getCellId());
            if (band != null) {
                return band;
            }
        }
        return band;
    }

    /**
     * Reads the GSM cell location through a reflective getCellLocation call. It writes the cell id
     * plus either TAC and PCI (for LTE) or LAC and PSC (for other types) into the given holder,
     * mutating it and also returning it.
     */
    public final NetworkParamHolder fillCellLocationLegacy(NetworkParamHolder networkParamHolder, String networkType) {
        try {

            // This local manager shadows the field: the reflective call below uses it, while the
            // phone-type check reads this.telephonyManager.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getCellLocation_method = mtm.getMethod("getCellLocation");
            getCellLocation_method.setAccessible(true);

            Object obj_getCellLocation = getCellLocation_method.invoke(telephonyManager);
            Integer lac = null;
            Integer psc = null;
            Integer cellId = null;

            // Only the GSM phone type is handled; for any other type, or a null cached manager,
            // the holder is returned unchanged.
            if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                // The cast relies on a GSM phone returning a GsmCellLocation. A null result passes
                // the cast and is skipped by the check below, and a ClassCastException lands in
                // the catch.
                GsmCellLocation cellLocation = (GsmCellLocation) obj_getCellLocation;


                if (cellLocation != null) {
                    lac = cellLocation.getLac();

                    // When the location carries no usable PSC (-1, 0 or Integer.MAX_VALUE),
                    // findPrimaryScramblingCode searches the registered cells whose area code
                    // equals this LAC.
                    if (cellLocation.getPsc() == -1 || cellLocation.getPsc() == 0 || cellLocation.getPsc() == Integer.MAX_VALUE) {
                        psc = findPrimaryScramblingCode(lac);
                    } else {
                        psc = cellLocation.getPsc();
                    }
                    // -1 and Integer.MAX_VALUE mean there is no cell id, so null is stored rather
                    // than the sentinel.
                    if (cellLocation.getCid() == -1 || cellLocation.getCid() == Integer.MAX_VALUE) {
                        cellId = null;
                    } else {
                        cellId = cellLocation.getCid();
                    }
                    if (cellId != null && networkType != null) {
                        // Only on 3G is the id cut to its low 16 bits, so 27440068 becomes 46020;
                        // LTE and other types keep the full value.
                        if (networkType.equalsIgnoreCase("3G") && cellId != 0 && cellId != -1) {
                            cellId = convertCellIdToShort(cellId);
                        }
                    }
                    networkParamHolder.setCellId(cellId);

                    // On LTE, the LAC slot of the GSM location is stored as the TAC and the PSC as
                    // the PCI, each only when in range: the TAC must not be 0, -1 or
                    // Integer.MAX_VALUE, and the PCI must lie in 1 to 511. Otherwise the LAC and
                    // PSC are stored raw and LTE is marked false.
                    if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                        if (lac != null && lac != -1 && lac != Integer.MAX_VALUE && lac!=0) {
                            networkParamHolder.setTac(lac);
                        }
                        if (psc != null && psc>=1 && psc<=511) {
                            networkParamHolder.setPci(psc);
                        }
                        networkParamHolder.setLte(true);
                    } else {
                        networkParamHolder.setLac(lac);
                        networkParamHolder.setPsc(psc);
                        networkParamHolder.setLte(false);
                    }
                    Log.d(TAG, "cellLocation Data PCI=" + psc + " CellId=" + cellId + " TAC=" + lac);
                }
            }
        } catch (Exception e) {
            // Failures only print a trace; the holder keeps whatever was set before the exception.
            e.printStackTrace();
        }
        return networkParamHolder;
    }

    /**
     * Performs the same extraction as fillCellLocationLegacy, but asks the hidden
     * getCellLocationBySubId for the given subscription. The holder passed in is mutated as well
     * as returned, so callers may ignore the return value.
     */
    public final NetworkParamHolder fillCellLocationBySubId(Integer defaultDataSubId, NetworkParamHolder networkParamHolder, String networkType) {
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getCellLocation_method = mtm.getMethod("getCellLocationBySubId", int.class);
            getCellLocation_method.setAccessible(true);

            // Reflection unboxes the Integer id to the int parameter. A null id throws
            // IllegalArgumentException, which reaches the catch and falls back to the legacy
            // reader.
            Object obj_getCellLocation = getCellLocation_method.invoke(telephonyManager, defaultDataSubId);
            Integer lac = null;
            Integer psc = null;
            Integer cellId = null;

            if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {

                GsmCellLocation cellLocation = (GsmCellLocation) obj_getCellLocation;


                if (cellLocation != null) {
                    lac = cellLocation.getLac();

                    if (cellLocation.getPsc() == -1 || cellLocation.getPsc() == 0 || cellLocation.getPsc() == Integer.MAX_VALUE) {
                        psc = findPrimaryScramblingCode(lac);
                    } else {
                        psc = cellLocation.getPsc();
                    }
                    if (cellLocation.getCid() == -1 || cellLocation.getCid() == Integer.MAX_VALUE) {
                        cellId = null;
                    } else {
                        cellId = cellLocation.getCid();
                    }
                    if (cellId != null && networkType != null) {
                        if (networkType.equalsIgnoreCase("3G") && cellId != 0 && cellId != -1) {
                            cellId = convertCellIdToShort(cellId);
                        }
                    }
                    networkParamHolder.setCellId(cellId);

                    if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                        if (lac != null && lac != -1 && lac != Integer.MAX_VALUE && lac!=0) {
                            networkParamHolder.setTac(lac);
                        }
                        if (psc != null && psc>=1 && psc<=511) {
                            networkParamHolder.setPci(psc);
                        }
                        networkParamHolder.setLte(true);
                    } else {
                        networkParamHolder.setLac(lac);
                        networkParamHolder.setPsc(psc);
                        networkParamHolder.setLte(false);
                    }
                    Log.d(TAG, "cellLocation Data PCI=" + psc + " CellId=" + cellId + " TAC=" + lac);
                }
            }
        } catch (Exception e) {
            // Any Exception, including a hidden method that is absent, retries through
            // fillCellLocationLegacy on the same holder.
            Logger.logError(TAG, "Error for Netwrok Holder " + e.getMessage());
            networkParamHolder = fillCellLocationLegacy(networkParamHolder, networkType);
        } catch (Error e) {
            // Errors raised around the reflective call also fall back to the legacy reader instead
            // of propagating.
            networkParamHolder = fillCellLocationLegacy(networkParamHolder, networkType);
        }
        return networkParamHolder;
    }

    /**
     * Reads PCI, CI and TAC only for LTE, and only when NetworkUtils reports a registered
     * CellInfoLte; any other type or cell leaves the holder as it was.
     */
    public NetworkParamHolder fillLteCellInfo(String networkType, NetworkParamHolder networkParamHolder) {
        try {

            if ("LTE".equalsIgnoreCase(networkType)) {
                CellInfo cellInfo = NetworkUtils.getInstance(context).getRegisteredCellInfo(networkType);


                if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                    Logger.logDebug(TAG, "inside cellinfoLte");
                    Integer pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                    Integer cellId = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    Integer tac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();


                    // Out-of-range values are skipped rather than written, so an earlier value in
                    // the holder survives. The PCI must lie in 1 to 511; the CI and TAC must not
                    // be 0, -1 or Integer.MAX_VALUE.
                    if (pci != null && pci >=1  && pci<=511) {
                        networkParamHolder.setPci(pci);
                    }
                    if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                        networkParamHolder.setCellId(cellId);
                    }
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE &&tac!= -1 ) {
                        networkParamHolder.setTac(tac);
                    }
                    networkParamHolder.setLte(true);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return networkParamHolder;
    }

    /**
     * Fills the given holder for the default data subscription and returns it, unchanged when no
     * subscription id is found; exceptions are swallowed and the partly filled holder is returned.
     */
    public final NetworkParamHolder fillCellParams(NetworkParamHolder networkParamHolder, String networkType) {
        try {
            Integer defaultDataSubId = getDefaultDataSubId();
            Integer mcc = null;
            Integer mnc = null;
            if (defaultDataSubId != null) {
                // Above API 23 the public SubscriptionInfo codes are used; older releases go
                // through the reflective per-subscription operator string.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    int[] mccandMnc = getActiveSubscriptionMccMnc(defaultDataSubId);
                    // Index 0 holds the MCC and index 1 the MNC, in the order built by
                    // getActiveSubscriptionMccMnc.
                    mcc = mccandMnc[0];
                    mnc = mccandMnc[1];
                } else {
                    mcc = getMccForSubscription(defaultDataSubId);
                    mnc = getMncForSubscription(defaultDataSubId);
                }

                String operatorName = getOperatorName(defaultDataSubId);
                // When the operator name contains the fixed lowercase substring, the LTE CellInfo
                // path is tried first, and the location-based path runs only if that yields no
                // cell id.
                if (operatorName != null && operatorName.toLowerCase().contains("jio")) {
                    fillLteCellInfo(networkType, networkParamHolder);
                    if(networkParamHolder.getCellId()!=null){
                        // A band of "-" from getBandFromCgi is treated as an unknown cell: the
                        // cell id, TAC and PCI are all cleared, which also sends the next check on
                        // to fillCellLocationBySubId.
                        String band = NetworkUtils.getInstance(context).getBandFromCgi(networkParamHolder.getCellId());
                        Logger.logDebug(TAG, "getCellParamsofDataSubID(): band :"+band+networkParamHolder.getCellId());
                        if(band!=null && band.equalsIgnoreCase("-")){
                            networkParamHolder.setCellId(null);
                            networkParamHolder.setTac(null);
                            networkParamHolder.setPci(null);
                        }
                    }
                    if(networkParamHolder.getCellId()==null){
                        // Second attempt for the same subscription; the band check below repeats,
                        // so an unrecognised cell again ends with no cell id.
                        fillCellLocationBySubId(defaultDataSubId, networkParamHolder, networkType);
                        if(networkParamHolder.getCellId()!=null){
                            String band = NetworkUtils.getInstance(context).getBandFromCgi(networkParamHolder.getCellId());
                            Logger.logDebug(TAG, "getCellParamsofDataSubID(): band :"+band);
                            if(band!=null && band.equalsIgnoreCase("-")){
                                networkParamHolder.setCellId(null);
                                networkParamHolder.setTac(null);
                                networkParamHolder.setPci(null);
                            }
                        }
                    }
                }else{
                    // Any other operator goes straight to the location-based reader for this
                    // subscription.
                    fillCellLocationBySubId(defaultDataSubId, networkParamHolder, networkType);
                }
                // Only non-null codes and names are written, so values already present in the
                // holder are kept when a lookup found nothing.
                if (mcc != null) {
                    networkParamHolder.setMcc(mcc);
                }
                if (mnc != null) {
                    networkParamHolder.setMnc(mnc);
                }
                if (operatorName != null) {
                    networkParamHolder.setOperatorName(operatorName);
                }

            }
        } catch (Exception e) {
        }
        return networkParamHolder;
    }


    /**
     * Used after getMccForSubscription fails. It reads the per-subscription operator string from
     * the hidden getNetworkOperator(int) and takes its first three characters, so "31026" gives
     * 310. It returns null when the call yields nothing or parsing throws.
     */
    public Integer getMccLegacy(Integer defaultDataSubId) {
        Integer mcc = null;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getNetworkOperatorForSubscriptionId_method = mtm.getMethod("getNetworkOperator", int.class);
            getNetworkOperatorForSubscriptionId_method.setAccessible(true);

            String networkOperator = "";
            Object objNetworkOperatorForSubscriptionId = getNetworkOperatorForSubscriptionId_method.invoke(telephonyManager, defaultDataSubId);
            if (objNetworkOperatorForSubscriptionId != null) {
                networkOperator = (String) objNetworkOperatorForSubscriptionId;
                if (networkOperator != null && networkOperator.length() >= 2) {
                    mcc = Integer.valueOf(networkOperator.substring(0, 3));
                }
            }

            Log.d(TAG, "getDefaultDataSubId =" + defaultDataSubId + " mcc = " + mcc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mcc;
    }

    /**
     * Counterpart of getMccLegacy that keeps everything after the third character, so "31026"
     * gives 26. A three-character string leaves an empty remainder whose parse throws, and the
     * catch returns null.
     */
    public Integer getMncLegacy(Integer defaultDataSubId) {
        Integer mnc = null;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getNetworkOperatorForSubscriptionId_method = mtm.getMethod("getNetworkOperator", int.class);
            getNetworkOperatorForSubscriptionId_method.setAccessible(true);

            String networkOperator = "";
            Object objNetworkOperatorForSubscriptionId = getNetworkOperatorForSubscriptionId_method.invoke(telephonyManager, defaultDataSubId);
            if (objNetworkOperatorForSubscriptionId != null) {
                networkOperator = (String) objNetworkOperatorForSubscriptionId;
                if (networkOperator != null && networkOperator.length() > 2) {
                    mnc = Integer.valueOf(networkOperator.substring(3, networkOperator.length()));
                }
            }

            Log.d(TAG, "getDefaultDataSubId =" + defaultDataSubId + " mnc = " + mnc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mnc;
    }


    /**
     * Returns the subscription id used for mobile data, or null when the public lookup and both
     * reflective lookups all fail.
     */
    public Integer getDefaultDataSubId() {
        Integer defaultDataSubId = null;
        try {

            // Above API 23 the public static getDefaultDataSubscriptionId is called directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (subscriptionManager == null) {
                    subscriptionManager = (SubscriptionManager) context
                            .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                }
                defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
                Logger.logDebug(TAG,"defaultDataSubId: 23"+defaultDataSubId);

            } else {
                // Older releases reach the hidden static getDefaultDataSubId; invoke(null) is
                // valid because the method is static.
                Class<SubscriptionManager> mtm = (Class<SubscriptionManager>) Class.forName("android.telephony.SubscriptionManager");
                Method getDefaultDataSubId_method = mtm.getMethod("getDefaultDataSubId");
                defaultDataSubId = (Integer) getDefaultDataSubId_method
                        .invoke(null);
            }
        } catch (Exception e) {
            // Any failure retries with the other method name through getDefaultDataSubIdFallback.
            defaultDataSubId = getDefaultDataSubIdFallback();
        }
        return defaultDataSubId;
    }


    /**
     * Reflectively calls the static getDefaultDataSubscriptionId; every failure is swallowed and
     * yields null.
     */
    public Integer getDefaultDataSubIdFallback() {
        Integer defaultDataSubId = null;
        try{
            Class<SubscriptionManager> mtm = (Class<SubscriptionManager>) Class.forName("android.telephony.SubscriptionManager");
            Method getDefaultDataSubId_method = mtm.getMethod("getDefaultDataSubscriptionId");
            defaultDataSubId = (Integer) getDefaultDataSubId_method
                    .invoke(null);
        } catch (Exception e) {

        }
        return defaultDataSubId;
    }

    /**
     * True only when SubscriptionHelper reports more than one active SIM; zero or one active SIM
     * gives false.
     */
    public final boolean hasMultipleSubscriptions() {
        SubscriptionHelper subscriptionHelper = new SubscriptionHelper(
                context);
        List<SimInfo> infos = subscriptionHelper.getActiveSimInfos();
        SubscriptionHelper simStateMonitor = new SubscriptionHelper(context);
        return infos.size() > 1;
    }

    /**
     * Returns the extra info of the active network, which the callers use as an APN key; null when
     * there is no active network.
     */
    public String getApnExtraInfo() {
        ConnectivityManager cm;
        cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null) {
            String apnExtraInfo = activeNetwork.getExtraInfo();
            return apnExtraInfo;
        }
        return null;
    }

    /**
     * Returns null unless both the caller's flag and NetworkUtils report a connection. Below API
     * 22 the result is a new empty holder that gains an operator name only when the APN is in the
     * table.
     */
    public NetworkParamHolder getNetworkParamsFromSubscription(boolean isNetworkConnected) {
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (isNetworkConnected && NetworkUtils.getInstance(context).isNetworkConnected()) {
            String extraInfoApn = getApnExtraInfo();
            String operatorNameFromApn = null;
            if (extraInfoApn != null) {
                // The extra info is lowercased because the table keys are lowercase and
                // lookupApnOperator matches exactly.
                operatorNameFromApn = lookupApnOperator(extraInfoApn.toLowerCase());
            }
            Logger.logDebug(TAG, "ExtraInfo operator name from APN:" + operatorNameFromApn);
            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP_MR1)
                networkParamHolder = new SubscriptionHelper(context).findSimByCarrier(operatorNameFromApn);
            // The APN-derived name overrides whatever name the matched SIM carried.
            if (networkParamHolder != null && operatorNameFromApn != null) {
                networkParamHolder.setOperatorName(operatorNameFromApn);
            }
            return networkParamHolder;
        } else {
            return null;
        }

    }

    /**
     * Returns {mcc, mnc} from the active SubscriptionInfo for the id, or null when that
     * subscription is not active or the lookup throws.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final int[] getActiveSubscriptionMccMnc(Integer defaultDataSubId) {
        try {
            if (subscriptionManager == null) {
                subscriptionManager = (SubscriptionManager) context
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            SubscriptionInfo activeSubscriptionInfo = subscriptionManager
                    .getActiveSubscriptionInfo(defaultDataSubId);


            if (activeSubscriptionInfo != null) {
                int[] mccmnc = new int[2];
                mccmnc[0] = activeSubscriptionInfo.getMcc();
                mccmnc[1] = activeSubscriptionInfo.getMnc();
                return mccmnc;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The hidden getNetworkOperatorForSubscription is tried only up to API 26. On newer releases
     * this method returns null without an exception, so the legacy reader is never reached from
     * here.
     */
    public final Integer getMccForSubscription(Integer defaultDataSubId) {
        Integer mcc = null;
        try {

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
                // The MCC is the first three characters of the operator string, so "31026" gives
                // 310.
                Method getNetworkOperatorForSubscriptionId_method = mtm.getMethod("getNetworkOperatorForSubscription", int.class);
                getNetworkOperatorForSubscriptionId_method.setAccessible(true);

                String networkOperator = "";
                Object objNetworkOperatorForSubscriptionId = getNetworkOperatorForSubscriptionId_method.invoke(telephonyManager, defaultDataSubId);
                if (objNetworkOperatorForSubscriptionId != null) {
                    networkOperator = (String) objNetworkOperatorForSubscriptionId;
                    if (networkOperator != null && networkOperator.length() >= 2) {
                        mcc = Integer.valueOf(networkOperator.substring(0, 3));
                    }
                }
            }
            Log.d(TAG, "getDefaultDataSubId =" + defaultDataSubId + " mcc = " + mcc);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including an absent hidden method or a malformed string, retries
            // through getMccLegacy.
            mcc = getMccLegacy(defaultDataSubId);
        }
        return mcc;
    }

    /**
     * Unlike the MCC reader, this one has no SDK check: the hidden method is always tried first,
     * and getMncLegacy handles failures.
     */
    public final Integer getMncForSubscription(Integer defaultDataSubId) {
        Integer mnc = null;
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getNetworkOperatorForSubscriptionId_method = mtm.getMethod("getNetworkOperatorForSubscription", int.class);
            getNetworkOperatorForSubscriptionId_method.setAccessible(true);

            String networkOperator = "";
            Object objNetworkOperatorForSubscriptionId = getNetworkOperatorForSubscriptionId_method.invoke(telephonyManager, defaultDataSubId);
            if (objNetworkOperatorForSubscriptionId != null) {
                networkOperator = (String) objNetworkOperatorForSubscriptionId;
                // The MNC is everything after the MCC, so both two- and three-digit MNCs parse:
                // "31026" gives 26 and "405854" gives 854.
                if (networkOperator != null && networkOperator.length() > 2) {
                    mnc = Integer.valueOf(networkOperator.substring(3, networkOperator.length()));
                }
            }

            Log.d(TAG, "getDefaultDataSubId =" + defaultDataSubId + " mnc = " + mnc);
        } catch (Exception e) {
            e.printStackTrace();
            mnc = getMncLegacy(defaultDataSubId);
        }
        return mnc;
    }

    /**
     * Picks a value from the NetworkUtils type lookups rather than from operator data, and
     * substitutes a further lookup whenever the current value is "NONE". It returns null on any
     * exception, or when the chosen array's first entry is null.
     */
    public String resolveOperatorName(Boolean isNetworkConnected) {
        String operatorName = null;
        try {

            // The flag says connected but NetworkUtils disagrees: use getNetworkTypes, then the
            // hidden-API lookup, then the CellInfo lookup, each only while the previous result is
            // "NONE".
            if (isNetworkConnected && !NetworkUtils.getInstance(context).isNetworkConnected()) {
                if (NetworkUtils.getInstance(context).getNetworkTypes()[0] != null) {
                    operatorName = NetworkUtils.getInstance(context).getNetworkTypes()[0];
                    if ("NONE".equalsIgnoreCase(operatorName)) {
                        operatorName = NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApi();
                    }
                    if ("NONE".equalsIgnoreCase(operatorName)) {
                        operatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                    }
                }
            } else if (NetworkUtils.getInstance(context).isNetworkConnected() && isNetworkConnected
                    && NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0] != null) {
                // Both report a connection: the first entry of the dual-SIM array is used, with
                // the CellInfo lookup as its only replacement.
                operatorName = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                if ("NONE".equalsIgnoreCase(operatorName)) {
                    operatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            } else if (NetworkUtils.getInstance(context).getNetworkTypes()[0] != null) {
                // The flag is false: use getNetworkTypes first, then the dual-SIM array, then the
                // CellInfo lookup.
                operatorName = NetworkUtils.getInstance(context).getNetworkTypes()[0];
                if ("NONE".equalsIgnoreCase(operatorName)) {
                    operatorName = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                    if ("NONE".equalsIgnoreCase(operatorName)) {
                        operatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                    }
                }

            }
        } catch (Exception e){
        }
        return operatorName;
    }

    /**
     * Builds a holder from TelephonyManager and the active APN; it returns an empty holder when no
     * TelephonyManager was obtained at construction.
     */
    public NetworkParamHolder getNetworkParam(String networkType, boolean isNetworkConnected) {


        Logger.logDebug(TAG, "getNetworkParam:" + networkType);
        NetworkParamHolder telephonyParamHolder = new NetworkParamHolder();
        if (telephonyManager != null) {
            String operator = telephonyManager.getNetworkOperator();

            String operatorNameByTelephoney = null;
            operatorNameByTelephoney = telephonyManager.getNetworkOperatorName();
            // A network-reported name containing the fixed substring is normalised to a fixed
            // label, so it can match the APN-derived label case-insensitively below.
            if (operatorNameByTelephoney != null && operatorNameByTelephoney.toLowerCase().contains("jio".toLowerCase())) {
                operatorNameByTelephoney = "Jio 4g";
            }
            Integer mnc = null;
            Integer mcc = null;

            // getNetworkOperator returns the MCC followed by the MNC, so "31026" gives MCC 310 and
            // MNC 26. An empty string leaves both null, and a short or non-numeric one is caught.
            if (operator != null) {
                try {
                    if (!operator.isEmpty()) {
                        mcc = Integer.parseInt(operator.substring(0, 3));
                        mnc = Integer.parseInt(operator.substring(3));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            int sdkVersion = Build.VERSION.SDK_INT;
            // Connected branch: the APN-derived and network-reported names are compared, and a
            // match returns at once with cell data from getCellParams.
            if (isNetworkConnected && NetworkUtils.getInstance(context).isNetworkConnected()) {
                String extraInfoApn = getApnExtraInfo();
                String operatorNameFromApn = null;
                if (extraInfoApn != null) {
                    operatorNameFromApn = lookupApnOperator(extraInfoApn.toLowerCase());
                }
                Logger.logDebug(TAG, "extraInfo:" + extraInfoApn + " and operator name from apn :" + operatorNameFromApn);
                String telephonyOperatorName = telephonyManager.getNetworkOperatorName();
                telephonyOperatorName = (telephonyOperatorName != null && telephonyOperatorName.toLowerCase().contains("jio".toLowerCase()))?"Jio 4g":telephonyOperatorName;
                Logger.logDebug(TAG, "operatorNameByTelephoney:" + telephonyOperatorName);

                // Two spellings of network-reported names are rewritten to labels used in the APN
                // table, so the containment test below can match them.
                if(telephonyOperatorName!=null && "!dea".equalsIgnoreCase(telephonyOperatorName)){
                    telephonyOperatorName = "Idea";
                }
                if(telephonyOperatorName!=null && "cellone".equalsIgnoreCase(telephonyOperatorName)){
                    telephonyOperatorName = "BSNL";
                }
                // The names match when either contains the other, ignoring case; for example, an
                // APN label "X" matches a network name "X Mobile". An empty or blank network name
                // never matches.
                if (operatorNameFromApn != null && telephonyOperatorName != null && !telephonyOperatorName.trim().isEmpty() && (telephonyOperatorName.toLowerCase().contains(operatorNameFromApn.toLowerCase()) || operatorNameFromApn.toLowerCase().contains(telephonyOperatorName.toLowerCase()))) {
                    telephonyParamHolder = getCellParams(networkType);
                    telephonyParamHolder.setMcc(mcc);
                    telephonyParamHolder.setMnc(mnc);
                    telephonyParamHolder.setNetworkType(networkType);
                    telephonyParamHolder.setOperatorName(operatorNameFromApn);
                    return telephonyParamHolder;
                }
            }
            // With no match, or when not connected, use the SIM selected by APN name; null here
            // means either not connected or no SIM matched.
            NetworkParamHolder networkParamHolder = getNetworkParamsFromSubscription(isNetworkConnected);
            if (networkParamHolder != null) {
                Logger.logDebug(TAG, "Network param  holder by Subscription Info:" + networkParamHolder);
                // When the subscription holder has both codes, its name, MCC and MNC are returned
                // with LTE marked true and no cell data, whatever the telephony codes were.
                if (networkParamHolder.getMcc() != null && networkParamHolder.getMnc() != null) {
                    if (mcc != null && mnc != null && networkParamHolder.getMcc().intValue() != mcc.intValue() && networkParamHolder.getMnc().intValue() != mnc.intValue()) {
                        telephonyParamHolder.setOperatorName(networkParamHolder.getOperatorName());
                        telephonyParamHolder.setMcc(networkParamHolder.getMcc());
                        telephonyParamHolder.setMnc(networkParamHolder.getMnc());
                        telephonyParamHolder.setNetworkType(networkType);
                        telephonyParamHolder.setLte(true);
                        return telephonyParamHolder;
                    } else {
                        telephonyParamHolder.setOperatorName(networkParamHolder.getOperatorName());
                        telephonyParamHolder.setMcc(networkParamHolder.getMcc());
                        telephonyParamHolder.setMnc(networkParamHolder.getMnc());
                        telephonyParamHolder.setNetworkType(networkType);
                        telephonyParamHolder.setLte(true);
                        return telephonyParamHolder;
                    }

                } else {
                    // Without codes, only the name and type are copied; below API 22 the holder is
                    // also marked LTE.
                    if (sdkVersion < Build.VERSION_CODES.LOLLIPOP_MR1) {
                        telephonyParamHolder.setOperatorName(networkParamHolder.getOperatorName());
                        telephonyParamHolder.setNetworkType(networkType);
                        telephonyParamHolder.setLte(true);
                    } else {
                        telephonyParamHolder.setOperatorName(networkParamHolder.getOperatorName());
                        telephonyParamHolder.setNetworkType(networkType);
                    }

                }
            } else {
                // An empty network-reported name is replaced by the table entry looked up with the
                // raw, not lowercased, extra info; a null name is left as it is.
                if (operatorNameByTelephoney != null && operatorNameByTelephoney.isEmpty() && getApnExtraInfo() != null) {
                    operatorNameByTelephoney = lookupApnOperator(getApnExtraInfo());
                }
                // When NetworkUtils and the flag both report a connection, only the name, type and
                // LTE flag are stored; otherwise cell data comes from getCellParams with the
                // telephony MCC and MNC.
                if (NetworkUtils.getInstance(context).isNetworkConnected()) {
                    if (isNetworkConnected) {
                        telephonyParamHolder.setOperatorName(operatorNameByTelephoney);
                        telephonyParamHolder.setNetworkType(networkType);
                        telephonyParamHolder.setLte(true);
                    } else {
                        telephonyParamHolder = getCellParams(networkType);
                        telephonyParamHolder.setOperatorName(operatorNameByTelephoney);
                        telephonyParamHolder.setMcc(mcc);
                        telephonyParamHolder.setMnc(mnc);
                        telephonyParamHolder.setNetworkType(networkType);

                    }
                } else {
                    telephonyParamHolder = getCellParams(networkType);
                    telephonyParamHolder.setOperatorName(operatorNameByTelephoney);
                    telephonyParamHolder.setMcc(mcc);
                    telephonyParamHolder.setMnc(mnc);
                    telephonyParamHolder.setNetworkType(networkType);
                }


            }

            Logger.logDebug(TAG, "SdkNetworkParamHolder:" + telephonyParamHolder);
        }

        return telephonyParamHolder;

    }

    /**
     * Reads cell identity for the requested type ("LTE", "3G" or "2G", matched ignoring case) into
     * a new holder. Any other type, or any exception, yields an empty or partly filled holder. Raw
     * cell ids and area codes equal to 0, -1 or Integer.MAX_VALUE are never stored.
     */
    @SuppressLint("NewApi")
    public final NetworkParamHolder getCellParams(String networkType) {
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        try {
            if ("LTE".equalsIgnoreCase(networkType)) {
                CellInfo cellInfo = NetworkUtils.getInstance(context).getRegisteredCellInfo(networkType);

                // When the registered cell is not LTE, or there is none, the legacy CellLocation
                // of the cached manager is read according to the phone type.
                if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                    Logger.logDebug(TAG, "inside cellinfoLte");
                    Integer pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                    Integer cellId = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    Integer tac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();


                    if (pci != null && pci >=1  && pci<=511) {
                        networkParamHolder.setPci(pci);
                    }
                    if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                        networkParamHolder.setCellId(cellId);
                    }
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac!= -1) {
                        networkParamHolder.setTac(tac);
                    }
                    networkParamHolder.setLte(true);

                } else {
                    if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        GsmCellLocation cellLocation = (GsmCellLocation) this.telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            Integer cellId = cellLocation.getCid();
                            Integer tac = cellLocation.getLac();
                            if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                                networkParamHolder.setCellId(cellId);
                            }
                            if (tac != null && tac != 0 && tac!=Integer.MAX_VALUE && tac != -1) {
                                networkParamHolder.setTac(tac);
                            }
                            networkParamHolder.setLte(false);
                        }
                    } else if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        // For CDMA, the base station id is stored as the cell id and the network
                        // id as the TAC.
                        CdmaCellLocation cellLocation = (CdmaCellLocation) this.telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            Integer cellId = cellLocation.getBaseStationId();
                            Integer tac = cellLocation.getNetworkId();
                            if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                                networkParamHolder.setCellId(cellId);
                            }
                            if (tac != null && tac != 0 && tac!=Integer.MAX_VALUE && tac != -1) {
                                networkParamHolder.setTac(tac);
                            }
                            networkParamHolder.setLte(false);
                        }
                    }
                }

            } else if ("3G".equalsIgnoreCase(networkType)) {

                // The PSC comes from NetworkUtils, independently of the cell chosen below.
                Integer psc = NetworkUtils.getInstance(context).getWcdmaPsc(networkType);
                Integer cellId = null;
                Integer tac = null;

                CellInfo cellInfo = NetworkUtils.getInstance(context).getRegisteredCellInfo(networkType);
                // A registered GSM, WCDMA or CDMA CellInfo is preferred; otherwise the legacy
                // CellLocation is read according to the phone type.
                if (cellInfo != null && (cellInfo instanceof CellInfoGsm
                        || cellInfo instanceof CellInfoWcdma
                        || cellInfo instanceof CellInfoCdma)) {
                    if (cellInfo instanceof CellInfoGsm) {
                        Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + ((CellInfoGsm) cellInfo).getCellIdentity().getCid() + " LAC" + ((CellInfoGsm) cellInfo).getCellIdentity().getLac());
                        cellId = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                        tac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        Logger.logDebug("CellIdentityGsm", "CellInfoWcdma " + ((CellInfoWcdma) cellInfo).getCellIdentity().getCid() + " LAC" + ((CellInfoWcdma) cellInfo).getCellIdentity().getLac());
                        tac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                        cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        Logger.logDebug("CellIdentityGsm", "CellInfoCdma " + ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId() + " LAC" + ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId());
                        tac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
                        cellId = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                    }
                } else {
                    if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        GsmCellLocation cellLocation = (GsmCellLocation) this.telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            tac = cellLocation.getLac();
                            cellId = cellLocation.getCid();
                            Logger.logDebug("CellIdentityGsm", "GsmCellLocation " + cellLocation.getCid() + " LAC" + cellLocation.getLac());
                        }
                    } else if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        CdmaCellLocation cellLocation = (CdmaCellLocation) this.telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            tac = cellLocation.getNetworkId();
                            cellId = cellLocation.getBaseStationId();
                            Logger.logDebug("CellIdentityGsm", "CdmaCellLocation " + cellLocation.getBaseStationId() + " LAC" + cellLocation.getNetworkId());
                        }
                    }
                }
                // On 3G the raw id is checked first and then cut to its low 16 bits; the area code
                // is stored as the LAC here, not as the TAC.
                if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                    cellId = convertCellIdToShort(cellId);
                    networkParamHolder.setCellId(cellId);
                }
                if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1) {
                    networkParamHolder.setLac(tac);
                }

                // Only -1 and Integer.MAX_VALUE are rejected for the PSC, so a PSC of 0 is stored.
                if (psc != null && psc != Integer.MAX_VALUE && psc != -1) {
                    networkParamHolder.setPsc(psc);
                }

            } else if ("2G".equalsIgnoreCase(networkType)) {
                // The 2G path mirrors the 3G one, but without a PSC and without shortening the
                // cell id.
                Integer cellId = null;
                Integer tac = null;
                CellInfo cellInfo = NetworkUtils.getInstance(context).getRegisteredCellInfo(networkType);
                if (cellInfo != null && (cellInfo instanceof CellInfoGsm
                        || cellInfo instanceof CellInfoWcdma
                        || cellInfo instanceof CellInfoCdma)) {
                    if (cellInfo instanceof CellInfoGsm) {
                        Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + ((CellInfoGsm) cellInfo).getCellIdentity().getCid() + " LAC" + ((CellInfoGsm) cellInfo).getCellIdentity().getLac());
                        cellId = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                        tac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        Logger.logDebug("CellIdentityGsm", "CellInfoWcdma " + ((CellInfoWcdma) cellInfo).getCellIdentity().getCid() + " LAC" + ((CellInfoWcdma) cellInfo).getCellIdentity().getLac());
                        tac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                        cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                    } else if (cellInfo instanceof CellInfoCdma) {
                        Logger.logDebug("CellIdentityGsm", "CellInfoCdma " + ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId() + " LAC" + ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId());
                        tac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
                        cellId = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                    }
                } else {
                    if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        GsmCellLocation cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
                        Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + networkType + " GSM" + cellLocation);
                        if (cellLocation != null) {
                            tac = cellLocation.getLac();
                            cellId = cellLocation.getCid();
                        }
                    } else if (this.telephonyManager != null && this.telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                        CdmaCellLocation cellLocation = (CdmaCellLocation) this.telephonyManager.getCellLocation();
                        if (cellLocation != null) {
                            tac = cellLocation.getNetworkId();
                            cellId = cellLocation.getBaseStationId();
                            Logger.logDebug("CellIdentityGsm", "CdmaCellLocation " + cellLocation.getBaseStationId() + " LAC" + cellLocation.getSystemId());
                        }
                    }
                }

                if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac != -1) {
                    networkParamHolder.setLac(tac);
                }
                if (cellId != null && cellId != 0 && cellId != -1 && cellId != Integer.MAX_VALUE) {
                    networkParamHolder.setCellId(cellId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkParamHolder;

    }

    /**
     * With the disconnected flag, getNetworkParam is used directly. When connected on API 22 or
     * newer, fillCellParams runs first and getNetworkParam replaces its result whenever the MCC or
     * cell id is missing; before API 22, getNetworkParam alone is used.
     */
    public NetworkParamHolder getNetworkParams(String networkType, boolean isNetworkConnected) {
        NetworkParamHolder paramHolder = new NetworkParamHolder();

        if (!isNetworkConnected) {
            paramHolder = getNetworkParam(networkType, isNetworkConnected);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                paramHolder = fillCellParams(paramHolder, networkType);
                paramHolder.setNetworkType(networkType);

                // The network type was just set, so it is null only when the caller passed null;
                // for example, a holder with MCC 310 but no cell id is discarded and rebuilt.
                if (paramHolder.getMcc() == null || paramHolder.getCellId() == null || paramHolder.getNetworkType() == null) {
                    paramHolder = getNetworkParam(networkType, isNetworkConnected);
                    paramHolder.setNetworkType(networkType);
                }
                paramHolder.setNetworkType(networkType);
            } else{
                paramHolder = getNetworkParam(networkType, isNetworkConnected);

            }

        }
        if (paramHolder != null) {
            paramHolder.getCellId();
        }

        // Any operator name containing the fixed lowercase substring is replaced by one fixed
        // label, whichever path produced it.
        if (paramHolder != null && paramHolder.getOperatorName() != null && paramHolder.getOperatorName().toLowerCase().contains("jio")) {
            paramHolder.setOperatorName("Jio 4g");
        }
        return paramHolder;
    }

    /**
     * Returns the carrier name of the active subscription, or null when that subscription is not
     * active or the lookup throws.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public final String getCarrierName(Integer defaultDataSubId) {
        String carrierName = null;
        try {
            if (subscriptionManager == null) {
                subscriptionManager = (SubscriptionManager) context
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            SubscriptionInfo activeSubscriptionInfo = subscriptionManager
                    .getActiveSubscriptionInfo(defaultDataSubId);
            if(activeSubscriptionInfo!=null)
                return (String) activeSubscriptionInfo.getCarrierName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrierName;
    }


    /**
     * Above API 23 the public carrier name is used; older releases call the hidden
     * getNetworkOperatorName(int). Any failure gives null.
     */
    public String getOperatorName(Integer defaultDataSubId) {
        String operatorName = null;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                operatorName = getCarrierName(defaultDataSubId);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
                Method getNetworkOperatorForSubscriptionId_method = mtm.getMethod("getNetworkOperatorName", int.class);
                getNetworkOperatorForSubscriptionId_method.setAccessible(true);

                Object objNetworkOperatorForSubscriptionId = getNetworkOperatorForSubscriptionId_method.invoke(telephonyManager, defaultDataSubId);
                if (objNetworkOperatorForSubscriptionId != null) {
                    operatorName = (String) objNetworkOperatorForSubscriptionId;
                }
            }
            Log.d(TAG, "Opearator Name Data =" + operatorName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operatorName;
    }


    /**
     * Matches the key exactly and case-sensitively; an unknown or null key returns null.
     */
    public String lookupApnOperator(String apnKey) {
        String operatorName = null;
        if (apnOperatorMap != null && apnOperatorMap.containsKey(apnKey)) {
            operatorName = apnOperatorMap.get(apnKey);
        }
        return operatorName;
    }

    /**
     * Searches every registered cell from getAllCellInfo for one whose area code equals lac, and
     * returns its PCI (LTE) or PSC (WCDMA). When several cells match, the last one in the list
     * wins. Returns null for a null lac, no match or any failure, including a null cell list.
     */
    @SuppressLint("NewApi")
    public final Integer findPrimaryScramblingCode(Integer lac) {

        Integer psc = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);

        try {

            Class<TelephonyManager> mtm = (Class<TelephonyManager>) Class.forName(TelephonyManager.class.getName());
            Method getAllCellInfo_method = mtm.getMethod("getAllCellInfo");
            getAllCellInfo_method.setAccessible(true);

            List<CellInfo> cellInfoList = (List<CellInfo>) getAllCellInfo_method.invoke(telephonyManager);


            for (int i = 0; i < cellInfoList.size(); i++) {

                CellInfo cellInfo = cellInfoList.get(i);

                // Cells the device is not registered on are skipped, so only a registered cell can
                // supply the code.
                if (cellInfo.isRegistered()) {

                    if (cellInfo instanceof CellInfoLte) {
                        CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();

                        int pci = cellIdentityLte.getPci();
                        int cellId = cellIdentityLte.getCi();
                        int tac = cellIdentityLte.getTac();

                        Log.d(TAG, "CellInfoLte CellId = " + cellId + " LAC = " + tac + "psc " + pci);

                        // 0, -1 and Integer.MAX_VALUE count as no code, so a match carrying one of
                        // them does not replace an earlier find.
                        if (lac != null && tac == lac.intValue() && pci != -1 && pci != 0 && pci != Integer.MAX_VALUE) {
                            psc = pci;
                        }
                    } else if (cellInfo instanceof CellInfoWcdma) {
                        int cellId = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                        int tac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                        int pci = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();


                        Log.d(TAG, "WCDMA CellId = " + cellId + " LAC = " + tac + "psc " + pci);

                        if (lac != null && tac == lac.intValue() && pci != -1 && pci != 0 && pci != Integer.MAX_VALUE) {
                            psc = pci;
                        }
                    }

                }

            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return psc;
    }

    /**
     * Keys are lowercase APN names that are matched exactly; several APNs map to the same operator
     * label, and a later put with an existing key would replace the earlier label.
     */
    public final void initApnOperatorMap() {

        apnOperatorMap.put("jionet", "Jio 4G");
        apnOperatorMap.put("internet", "Idea");
        apnOperatorMap.put("imis", "Idea");
        apnOperatorMap.put("aircelgprs.pr", "Aircel");
        apnOperatorMap.put("airtelgprs.com", "Airtel");
        apnOperatorMap.put("rcomnet", "Reliance");
        apnOperatorMap.put("smartnet", "Reliance");
        apnOperatorMap.put("rcomwap", "Reliance");
        apnOperatorMap.put("tata.docomo.internet", "TATA DOCOMO");
        apnOperatorMap.put("docomointernet", "TATA DOCOMO");
        apnOperatorMap.put("tata.docomo.internethvc", "TATA DOCOMO");
        apnOperatorMap.put("tata3g", "TATA DOCOMO");
        apnOperatorMap.put("uninor", "Uninor");
        apnOperatorMap.put("vinternet.com", "Videocon");
        apnOperatorMap.put("www", "Vodafone");
        apnOperatorMap.put("portalnmms", "Vodafone");
        apnOperatorMap.put("mtnl.net", "MTNL");
        apnOperatorMap.put("bsnlnet", "BSNL");
        apnOperatorMap.put("bsnlwap", "BSNL");
        apnOperatorMap.put("vinternet.in", "Virgin Mobile");
        apnOperatorMap.put("m.vbytes.in", "Virgin Mobile");
    }
}

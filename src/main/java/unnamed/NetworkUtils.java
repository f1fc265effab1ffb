/*
 * Reads the device's mobile and Wi-Fi connection state and turns it into display strings such as
 * "LTE", "3G", "WiFi" or "NONE", band and security labels, and raw items such as the registered
 * cell, interface addresses and the last Wi-Fi scan as JSON. Callers reach one shared instance
 * through getInstance, which stores the context in a static field. The constructor and nearly
 * every method read that field, so getInstance must run before anything else. Most lookups catch
 * failures, log them through Logger, and fall back to "NONE", null, false or 0. Some, such as
 * isNetworkAvailable and isNetworkRoaming, have no guard and throw to the caller. Several methods
 * map TelephonyManager network type codes to the same {main type, subtype} pairs; they differ only
 * in where the code comes from: the radio, the active network, a reflective per-subscription call,
 * or a parameter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The service handles are captured once, in the constructor; the other queries mostly call
 * getSystemService afresh on the stored context. The instance in networkUtil is shared by every
 * caller of getInstance. getNetworkTypeByCellInfo and getWifiSecurityType go back through that
 * shared instance rather than using this one.
 */
@SuppressWarnings({"ResultOfMethodCallIgnored", "JavaDoc", "ForLoopReplaceableByForEach", "unchecked", "UnusedReturnValue", "UnnecessaryParentheses", "StringBufferReplaceableByString"})
public class NetworkUtils {

    public static final String TAG = "NetworkUtils";

    // Created lazily on the first getInstance call and never cleared, so the managers it holds
    // come from the context passed that first time.
    public static NetworkUtils networkUtil = null;

    public TelephonyManager telephonyManager = null;
    // Static and read by almost every method. Any later getInstance call with another context
    // replaces it for all users of the class, while the managers captured at construction stay as
    // they were.
    public static Context appContext;

    public WifiManager wifiManager = null;

    public boolean enabled = false;

    // Main type from getNetworkTypes at construction: one of "WiFi", "LTE", "3G", "2G" or "NONE".
    // It is a snapshot, not refreshed when the connection changes, and it stays null if the
    // constructor fails before reaching it.
    public String networkType;


    public static NetworkUtils getInstance(Context context) {

        // Assigned before the null check so that the constructor, which reads appContext, sees
        // this context; the assignment happens on every call, not only the first.
        appContext = context;
        if (networkUtil == null)
            networkUtil = new NetworkUtils();
        return networkUtil;
    }

    // Needs appContext already set. If it is null, the first getSystemService call throws, the
    // catch logs it, and every manager field stays null. getNetworkTypes runs last because it
    // reads telephonyManager, assigned two lines earlier.
    public NetworkUtils() {
        try {
            telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkType = getNetworkTypes()[0];
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: NetworkUtil() :" + ex.getMessage());
        } catch (Error err) {
            Logger.logDebug(TAG, "Error: NetworkUtil() :"+err.getMessage());
        }
    }

    // Fixed list of 24 frequencies in MHz, in ascending order.
    public final static ArrayList<Integer> frequencies5Ghz = new ArrayList<>(Arrays.asList(5180, 5200, 5220, 5240, 5260, 5280, 5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700, 5745, 5765, 5785, 5805, 5825));

    // Index 0 holds 0, so each real entry sits at its position counted from 1: 2412 at index 1,
    // 2437 at index 6 and 2484 at index 14.
    public final static ArrayList<Integer> frequencies2Ghz = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));




    // Returns the first registered cell in the order getAllCellInfo lists them. A type of "LTE",
    // in any letter case, restricts the match to CellInfoLte; null or any other value accepts
    // every kind of cell. Returns null when the list is null, nothing is registered, or the call
    // fails.
    @SuppressLint("NewApi")
    public CellInfo getRegisteredCellInfo(String type){
        try{
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            if (cellInfos != null){
                for (CellInfo cellInfo : cellInfos) {
                    if (type != null&& type.equalsIgnoreCase( "LTE")) {
                        if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered()){
                            return cellInfo;
                        }
                    }
                    else {
                        if (cellInfo.isRegistered()){
                            return cellInfo;
                        }
                    }
                }
            }
        } catch (Exception ex){
            Logger.logDebug(TAG, "Exception: getCellInfo() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getCellInfo() :"+err.getMessage());
        }

        return null;
    }


    // Returns true only when DualSimHelper reports a dual-SIM phone with both SIMs ready. A null
    // helper or any failure gives false. The return type is a boxed Boolean, but none of these
    // paths returns null.
    public Boolean isDualSimReady() {

        Boolean result = false;

        boolean isDualSim = false;

        boolean isSIM1Ready = false;

        boolean isSIM2Ready = false;

        try {
            DualSimHelper ds = DualSimHelper.getInstance(appContext);

            Log.d("Dual", "getDualSimStatus");

            if (ds != null) {
                isSIM1Ready = ds.isSim1Ready();
                isSIM2Ready = ds.isSim2Ready();
                isDualSim = ds.isDualSim();

                if (isDualSim && isSIM1Ready && isSIM2Ready) {
                    result = true;
                }

            Log.d("Dual", "isDualSIM " + isDualSim + " isSIM1Ready  "
                        + isSIM1Ready + " isSIM2Ready " + isSIM2Ready);

            }
        } catch (Exception ex){
            Logger.logDebug(TAG, "Exception: getDualSimStatus() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getDualSimStatus() :"+err.getMessage());
        }

        return result;
    }


    // Derives a label from the last two hex digits of cgi, read with Character.getNumericValue so
    // 'a' to 'f' count as 10 to 15. Values whose decimal text is shorter than five characters keep
    // "-", as do digit pairs that match no branch. Example: 12345 is hex 3039, so b=3 and a=9,
    // giving "850". 65537 is hex 10001, so b=0 and a=1, giving "2300". Only Exception is caught
    // here.
    public String getBandFromCgi(int cgi) {
        String band = "-";
        try {
            if (Integer.toString(cgi).length()>=5) {
                String HexCGI = Integer.toHexString(cgi);
                Log.d("band","hexCGI : "+HexCGI);
                char[] bandToInt = HexCGI.toCharArray();
                int a;
                int b;
                // a is the last hex digit and b the one before it. b alone decides every branch
                // except b=0, which also needs a=1.
                a = Character.getNumericValue(bandToInt[bandToInt.length - 1]);
                b = Character.getNumericValue(bandToInt[bandToInt.length - 2]);
                if ((b == 0 && a == 1)|| b == 1) {
                    band = "2300";
                }else if (b == 2) {
                    band = "1800";
                } else if (b == 3) {
                    band = "850";
                } else if (b == 4 || b == 5) {
                    band = "invalid_band";
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return band;
    }

    // Primary scrambling code of the cell that getRegisteredCellInfo(type) picks, when that cell
    // is WCDMA. Any other kind of cell, or no cell at all, gives 0.
    @SuppressLint("NewApi")
    public int getWcdmaPsc(String type) {
        CellInfo y = getRegisteredCellInfo(type);
        if (y != null && y instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) y).getCellIdentity().getPsc();
        }
        return 0;
    }

    // Set once by the constructor from the context stored at that time.
    public ConnectivityManager connectivityManager;

    // Returns {main type, subtype}: {"WiFi","WiFi"} while Wi-Fi is connected, otherwise the pair
    // for the data network type that telephonyManager reports. Any failure ends in
    // {"NONE","NONE"}, including a null Wi-Fi NetworkInfo (outer catch) or a null telephonyManager
    // (inner catch, then the return after it).
    public String[] getNetworkTypes() {
        String service = Context.CONNECTIVITY_SERVICE;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(service);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi takes precedence even when mobile data is also up, so no mobile type is
            // reported here in that case; getSimNetworkType gives it.
            if (netInfo.isConnected()) {
                return new String[]{"WiFi", "WiFi"};
            } else {
                try {
                    int networkType = telephonyManager.getNetworkType();
                    String networkSubType="-";
                    String mainNetworkType="-";
                    // The "-" defaults are always overwritten, because the default branch sets
                    // "NONE". Example: NETWORK_TYPE_HSPAP gives {"3G","HSPA+"}; any code not
                    // listed gives {"NONE","NONE"}.
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkSubType = "GPRS";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkSubType = "EDGE";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkSubType = "UMTS";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkSubType = "HSDPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkSubType = "HSUPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkSubType = "HSPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkSubType = "CDMA";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkSubType = "EVDO rev. 0";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkSubType = "EVDO rev. A";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkSubType = "EVDO rev. B";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkSubType = "1xRTT";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkSubType = "HSPA+";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkSubType = "iDen";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkSubType = "LTE";
                            mainNetworkType = "LTE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkSubType = "eHRPD";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            networkSubType = "NONE";
                            mainNetworkType = "NONE";
                    }
                    return new String[]{mainNetworkType, networkSubType};
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached only when the inner catch absorbed a failure.
            return new String[]{"NONE", "NONE"};
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkType() :" + ex.getMessage());
            return new String[]{"NONE", "NONE"};
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getNetworkType() :"+err.getMessage());
            return new String[]{"NONE", "NONE"};
        }
    }


    /**
     * Uses the subtype of the active network when Wi-Fi is not connected.
     * 0 index contains the mainType Data{ "LTE", "3G", "2G", "WiFi", "NONE" }
     * 1 index includes the complete Data .{ "LTE", "UMTS", "GPRS", "EDGE", "WiFi", "NONE" }
     */

    public String[] getNetworkTypeForDualSim() {
        String service = Context.CONNECTIVITY_SERVICE;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(service);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Read before the Wi-Fi check. It is null when no network is active, and that leaves
            // both values at their "NONE" defaults.
            NetworkInfo dataNetwork = cm.getActiveNetworkInfo();
            // netInfo is not null-checked. A null here throws into the outer catch, which returns
            // {"NONE","NONE"}.
            if (netInfo.isConnected()) {
                return new String[]{"WiFi", "WiFi"};
            } else {
                try {

                    String networkSubType="NONE";
                    String mainNetworkType="NONE";

                    if (dataNetwork != null) {
                        // Matches the active network's subtype against the same TelephonyManager
                        // constants as getNetworkTypes, giving the same pairs. The class's
                        // telephonyManager field is not involved.
                        switch (dataNetwork.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                networkSubType = "GPRS";
                                mainNetworkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                networkSubType = "EDGE";
                                mainNetworkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                                networkSubType = "UMTS";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                                networkSubType = "HSDPA";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                                networkSubType = "HSUPA";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                                networkSubType = "HSPA";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                                networkSubType = "CDMA";
                                mainNetworkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                networkSubType = "EVDO rev. 0";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                networkSubType = "EVDO rev. A";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                networkSubType = "EVDO rev. B";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                networkSubType = "1xRTT";
                                mainNetworkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                networkSubType = "HSPA+";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                networkSubType = "iDen";
                                mainNetworkType = "2G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                networkSubType = "LTE";
                                mainNetworkType = "LTE";
                                break;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                networkSubType = "eHRPD";
                                mainNetworkType = "3G";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            default:
                                networkSubType = "NONE";
                                mainNetworkType = "NONE";
                        }
                    }
                    return new String[]{mainNetworkType, networkSubType};
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return new String[]{"NONE", "NONE"};
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkTypeForDualSim() :" + ex.getMessage());
            return new String[]{"NONE", "NONE"};
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getNetworkTypeForDualSim() :"+err.getMessage());
            return new String[]{"NONE", "NONE"};
        }
    }


    // Classifies the first registered cell of any kind: LTE as "LTE", WCDMA as "3G", GSM as "2G".
    // Other cell kinds, no registered cell, or a failure give "NONE". It reads through the shared
    // instance from getInstance, which also reassigns appContext to the same value.
    public String getNetworkTypeByCellInfo(){
        try {
            CellInfo y=getInstance(appContext).getRegisteredCellInfo(null);
            if (y!=null) {
                if (y instanceof CellInfoLte) {
                    return "LTE";
                } else if(y instanceof CellInfoWcdma) {
                    return "3G";
                } else if (y instanceof CellInfoGsm) {
                    return "2G";
                }
            }
        }catch (Exception ex){
            Logger.logDebug(TAG, "Exception: getNetworkTypeByCellInfo() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getNetworkTypeByCellInfo() :"+err.getMessage());
        }
        return "NONE";
    }


    // Looks up TelephonyManager.getNetworkType(int) by reflection and calls it with the id from
    // CellNetworkInfo.getDefaultDataSubId, then keeps the main type from getNetworkTypeStringName.
    // That method checks Wi-Fi first, so the result is "WiFi" while Wi-Fi is connected. Returns
    // null when the reflective call fails, because networkType then stays null.
    @SuppressLint("PrivateApi")
    public String getNetworkTypeFromHiddenApi(){
        String simOperatorName = null;
        Integer networkType = null;
        try {
            try {
                CellNetworkInfo cellNetworkInfo = CellNetworkInfo.getInstance(appContext);
                Integer subId = cellNetworkInfo.getDefaultDataSubId();
                TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                @SuppressWarnings("JavaReflectionMemberAccess") Method m = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
                m.setAccessible(true);
                // invoke returns the int result boxed. A null subId cannot fill the int parameter
                // and makes invoke throw, which the inner catch absorbs.
                networkType = (Integer) m.invoke(telephonyManager, subId);
                Log.d(TAG, "Opearator Name Data =" + networkType);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (networkType != null) {
                simOperatorName = getNetworkTypeStringName(networkType)[0];
                return simOperatorName;
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkTypeFromHiddenApi() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getNetworkTypeFromHiddenApi() :"+err.getMessage());
        }
        return simOperatorName;
    }

    // Same mapping as getNetworkTypes, but for a code supplied by the caller. A missing Wi-Fi
    // NetworkInfo is treated here as not connected instead of falling into the catch. Example:
    // NETWORK_TYPE_EDGE with Wi-Fi down gives {"2G","EDGE"}; with Wi-Fi connected, any code gives
    // {"WiFi","WiFi"}.
    public String[] getNetworkTypeStringName(int networkType) {
        String service = Context.CONNECTIVITY_SERVICE;
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(service);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.isConnected()) {
                return new String[]{"WiFi", "WiFi"};
            } else {
                try {
                    String networkSubType = "-";
                    String mainNetworkType = "-";
                    Log.d(TAG, "networkType:" + networkType);
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkSubType = "GPRS";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkSubType = "EDGE";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkSubType = "UMTS";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkSubType = "HSDPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkSubType = "HSUPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkSubType = "HSPA";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkSubType = "CDMA";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkSubType = "EVDO rev. 0";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkSubType = "EVDO rev. A";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkSubType = "EVDO rev. B";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkSubType = "1xRTT";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkSubType = "HSPA+";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkSubType = "iDen";
                            mainNetworkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkSubType = "LTE";
                            mainNetworkType = "LTE";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkSubType = "eHRPD";
                            mainNetworkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            networkSubType = "NONE";
                            mainNetworkType = "NONE";
                    }
                    return new String[]{mainNetworkType, networkSubType};
                } catch (Exception ex) {
                    Log.d(TAG, "Exception:" + ex.getMessage());
                    ex.printStackTrace();
                }
            }
            return new String[]{"NONE", "NONE"};
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkTypeStringNameFromHiddenApi() :" + ex.getMessage());
            return new String[]{"NONE", "NONE"};
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getNetworkTypeStringNameFromHiddenApi() :"+err.getMessage());
            return new String[]{"NONE", "NONE"};
        }
    }

    // Returns whatever CellNetworkInfo.resolveOperatorName gives for the dual-SIM flag, or "NONE"
    // when it returns null or fails. The ConnectivityHelper calls sit outside the try, so an
    // exception from them reaches the caller.
    public String getGlobalNetworkType() {
        String type = "NONE";
        ConnectivityHelper storeInstance = ConnectivityHelper.getInstance(appContext);
        boolean isPhoneDualSim = storeInstance.isPhoneDualSim();
        try {
            CellNetworkInfo cellNetworkInfo = CellNetworkInfo.getInstance(appContext);
            String networkType = cellNetworkInfo.resolveOperatorName(isPhoneDualSim);
            if (networkType != null) {
                type = networkType;
            }
        }catch (Exception ex){
            Logger.logDebug(TAG, "Exception: globalNetworkProvider() :" + ex.getMessage());
        } catch (Error e) {
            Logger.logDebug(TAG, "Error: globalNetworkProvider() :" + e.getMessage());
        }
        return type;
    }


    // Returns true only for DATA_CONNECTED. DATA_DISCONNECTED is logged and gives false;
    // DATA_CONNECTING, DATA_SUSPENDED and other states fall out of the switch and also give false.
    // There is no try, so a failing lookup throws to the caller.
    public boolean isDataConnected() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        int state = tm.getDataState();
        Logger.logDebug(TAG, "state:" + state);
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                Logger.logDebug(TAG, "CONNECTED");
                return true;
            case TelephonyManager.DATA_DISCONNECTED:
                Logger.logDebug(TAG, "DISCONNECTED");
                break;
        }
        return false;
    }

    // Looser than isNetworkConnected: an active network that is connected or still connecting
    // counts. An active network in neither state can still pass when the telephony data state is
    // DATA_CONNECTED. With no active network, it returns false without checking the data state.
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        Logger.logDebug(TAG, "networkInfo:" + networkInfo);
        if (networkInfo != null) {
            if (networkInfo.isConnected()) {
                Logger.logDebug(TAG, "networkInfo:" + networkInfo.isConnected());
                return true;
            } else if (networkInfo.isConnectedOrConnecting()) {
                Logger.logDebug(TAG, "networkInfo:" + networkInfo.isConnectedOrConnecting());
                return true;
            } else {
                // Data check
                if (isDataConnected()) {
                    Logger.logDebug(TAG, "isDataState:");
                    return true;
                }
                Logger.logDebug(TAG, "networkInfo: not connected or not connecting");
                return false;
            }
        } else {
            Logger.logDebug(TAG, "networkInfo: null");
            return false;
        }
    }

    // Returns true only when an active network exists and is fully connected. A network that is
    // still connecting, or any failure, gives false.
    public boolean isNetworkConnected() {
        String service = Context.CONNECTIVITY_SERVICE;
        try {

            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(service);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getExternalIpAddress() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: getExternalIpAddress() :" + err.getMessage());
        }
        return false;
    }


    /**
     * Checks whether location is enabled, from location_mode on KitKat and newer
     * and from location_providers_allowed before.
     */
    public boolean isLocationEnabled() {
        // Starts at 0, which equals LOCATION_MODE_OFF, so a missing setting reads as disabled.
        int state = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                /*
                 * KITKAT needs "location_mode"
                */
                try {
                    state = Settings.Secure.getInt(appContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                return state != Settings.Secure.LOCATION_MODE_OFF;
            } else {
                String locationProviders = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // Before KitKat, any non-empty provider list such as "network,gps" counts as
                // enabled; null or empty counts as off.
                return !TextUtils.isEmpty(locationProviders);
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: isLocationEnabled() :" + ex.getMessage());
        } catch (Error err){
            Logger.logDebug(TAG, "Error: isLocationEnabled() :"+err.getMessage());
        }
        return false;
    }

    /**
     * {main type, subtype} of a TelephonyManager network type code, whatever network carries the
     * data. Codes not listed give {"NONE", "NONE"}.
     */
    public String[] getMobileNetworkTypeNames(int networkType) {
        // The switches in getNetworkTypes, getNetworkTypeForDualSim and getNetworkTypeStringName
        // map the same codes to the same pairs, so a code added here is not seen by those methods.
        // Example: NETWORK_TYPE_UMTS gives {"3G","UMTS"}.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return new String[]{"2G", "GPRS"};
            case TelephonyManager.NETWORK_TYPE_EDGE: return new String[]{"2G", "EDGE"};
            case TelephonyManager.NETWORK_TYPE_CDMA: return new String[]{"2G", "CDMA"};
            case TelephonyManager.NETWORK_TYPE_1xRTT: return new String[]{"2G", "1xRTT"};
            case TelephonyManager.NETWORK_TYPE_IDEN: return new String[]{"2G", "iDen"};
            case TelephonyManager.NETWORK_TYPE_UMTS: return new String[]{"3G", "UMTS"};
            case TelephonyManager.NETWORK_TYPE_HSDPA: return new String[]{"3G", "HSDPA"};
            case TelephonyManager.NETWORK_TYPE_HSUPA: return new String[]{"3G", "HSUPA"};
            case TelephonyManager.NETWORK_TYPE_HSPA: return new String[]{"3G", "HSPA"};
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return new String[]{"3G", "EVDO rev. 0"};
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return new String[]{"3G", "EVDO rev. A"};
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return new String[]{"3G", "EVDO rev. B"};
            case TelephonyManager.NETWORK_TYPE_HSPAP: return new String[]{"3G", "HSPA+"};
            case TelephonyManager.NETWORK_TYPE_EHRPD: return new String[]{"3G", "eHRPD"};
            case TelephonyManager.NETWORK_TYPE_LTE: return new String[]{"LTE", "LTE"};
            default: return new String[]{"NONE", "NONE"};
        }
    }

    /**
     * Like getNetworkTypes, but the mobile type stays visible while Wi-Fi is connected: the type
     * the telephony radio reports for data.
     */
    @SuppressLint("MissingPermission")
    public String[] getSimNetworkType() {
        // Fetches a fresh TelephonyManager instead of using the field, so it works even if the
        // constructor left telephonyManager null. There is no Wi-Fi check, so {"LTE","LTE"} can
        // come back while Wi-Fi carries the data.
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            return getMobileNetworkTypeNames(tm.getNetworkType());
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getSimNetworkType() :" + ex.getMessage());
        } catch (Error err) {
            Logger.logDebug(TAG, "Error: getSimNetworkType() :" + err.getMessage());
        }
        return new String[]{"NONE", "NONE"};
    }

    /**
     * Like getNetworkTypeFromHiddenApi, for the default data subscription, without the Wi-Fi
     * check. Null when the reflective call fails.
     */
    @SuppressLint("PrivateApi")
    public String getNetworkTypeFromHiddenApiForWifi() {
        // Any failure ends in the catch and a null result, from a missing method to a null subId
        // that cannot fill the int parameter. Example: a returned NETWORK_TYPE_LTE gives "LTE"; an
        // unlisted code gives "NONE", not null.
        try {
            Integer subId = CellNetworkInfo.getInstance(appContext).getDefaultDataSubId();
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressWarnings("JavaReflectionMemberAccess") Method m = TelephonyManager.class.getMethod("getNetworkType", int.class);
            m.setAccessible(true);
            Integer networkType = (Integer) m.invoke(tm, subId);
            if (networkType != null) {
                return getMobileNetworkTypeNames(networkType)[0];
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkTypeFromHiddenApiForWifi() :" + ex.getMessage());
        } catch (Error err) {
            Logger.logDebug(TAG, "Error: getNetworkTypeFromHiddenApiForWifi() :" + err.getMessage());
        }
        return null;
    }

    /**
     * Like getNetworkTypeForDualSim, from the mobile network's subtype instead of the active
     * network's, so it also answers while Wi-Fi is connected.
     */
    public String[] getNetworkTypeFromConnectivity() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Asks for the TYPE_MOBILE entry whether or not mobile is the active network. A device
            // without mobile support gets null here, and so {"NONE","NONE"}.
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null) {
                return getMobileNetworkTypeNames(mobileInfo.getSubtype());
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getNetworkTypeFromConnectivity() :" + ex.getMessage());
        } catch (Error err) {
            Logger.logDebug(TAG, "Error: getNetworkTypeFromConnectivity() :" + err.getMessage());
        }
        return new String[]{"NONE", "NONE"};
    }

    /**
     * "Wifi" or "Mobile" by the kind of the active network, "NONE" without one.
     */
    public String getConnectivityType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Other active network kinds, such as Ethernet, fall through to "NONE", the same as
            // having no network. Only Exception is caught here.
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "Wifi";
            } else if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "Mobile";
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getConnectivityType() :" + ex.getMessage());
        }
        return "NONE";
    }

    // Uses the given context, not appContext. Returns true only when the Wi-Fi NetworkInfo exists
    // and is connected, not while it is still connecting.
    public boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    // Reads the airplane mode global setting, defaulting to 0 when it is absent, and treats any
    // non-zero value as lost. The result depends on that setting alone, so Wi-Fi turned back on
    // during airplane mode still counts as lost.
    public boolean isConnectionLost(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    // There is no try, so a failing service lookup throws to the caller.
    public boolean isNetworkRoaming() {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    /**
     * {operator name, serving cell location as text}; "NONE" where it cannot be read.
     */
    @SuppressLint("MissingPermission")
    public String[] getOperatorInfo() {
        // Each slot starts as "NONE" and is overwritten step by step. A failure in
        // getCellLocation, such as a permission error, still returns the operator name already
        // stored in slot 0.
        String[] operatorInfo = {"NONE", "NONE"};
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            operatorInfo[0] = tm.getNetworkOperatorName();
            CellLocation cellLocation = tm.getCellLocation();
            if (cellLocation != null) {
                operatorInfo[1] = cellLocation.toString();
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getOperatorInfo() :" + ex.getMessage());
        }
        return operatorInfo;
    }

    /**
     * "2.4 GHz" or "5 GHz" for a Wi-Fi frequency in MHz, null for any other.
     */
    public String getBandForFrequency(int frequency) {
        // The ranges are half-open. 2412 and 2484 give "2.4 GHz"; 5180 and 5825 give "5 GHz";
        // 2500, 5900 and 5955 give null.
        if (frequency >= 2400 && frequency < 2500) {
            return "2.4 GHz";
        } else if (frequency >= 4900 && frequency < 5900) {
            return "5 GHz";
        }
        return null;
    }

    /**
     * Band of the connected Wi-Fi network, null when not connected.
     */
    public String getWifiBand() {
        WifiManager manager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The connection check uses isConnectedToWifi with the stored context. WifiManager comes
        // from the application context of that context.
        if (manager == null || !isConnectedToWifi(appContext) || manager.getConnectionInfo() == null) {
            return null;
        }
        // Example: a connection on 5240 MHz gives "5 GHz"; a frequency outside both ranges gives
        // null.
        return getBandForFrequency(manager.getConnectionInfo().getFrequency());
    }

    /**
     * Scan result of the access point Wi-Fi is connected to, matched by BSSID. Null when not
     * connected or not in the last scan.
     */
    @SuppressLint("MissingPermission")
    public ScanResult getConnectedScanResult() {
        // A null manager or null scan list ends in null, through the catch or the checks below.
        try {
            WifiManager manager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            List<ScanResult> scanResults = manager.getScanResults();
            if (wifiInfo != null && wifiInfo.getBSSID() != null && scanResults != null) {
                for (ScanResult scanResult : scanResults) {
                    // BSSIDs are compared ignoring case, so upper- and lower-case hex digits
                    // match.
                    if (wifiInfo.getBSSID().equalsIgnoreCase(scanResult.BSSID)) {
                        return scanResult;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getConnectedScanResult() :" + ex.getMessage());
        }
        return null;
    }

    /**
     * Security of an access point from its capabilities: "WEP", "WPA3", "WPA2", "WPA", "EAP" or
     * "OPEN".
     */
    public String getSecurityType(ScanResult scanResult) {
        // The tests run in a fixed order that settles overlaps. "[WPA2-PSK-CCMP][SAE-CCMP]" gives
        // "WPA3" because SAE is tested before WPA2. WPA2 must be tested before WPA, since every
        // WPA2 string also contains "WPA". "EAP" is reached only without any WEP, SAE, WPA or RSN
        // tag. "[ESS]", an empty string or a null scanResult give "OPEN".
        String capabilities = scanResult == null || scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (capabilities.contains("WEP")) {
            return "WEP";
        } else if (capabilities.contains("SAE")) {
            return "WPA3";
        } else if (capabilities.contains("WPA2") || capabilities.contains("RSN")) {
            return "WPA2";
        } else if (capabilities.contains("WPA")) {
            return "WPA";
        } else if (capabilities.contains("EAP")) {
            return "EAP";
        }
        return "OPEN";
    }

    /**
     * Security of the connected Wi-Fi network, null when it is not in the last scan.
     */
    public String getWifiSecurityType(Context context) {
        // Goes through getInstance(context), which also makes context the stored appContext for
        // every later call on the class.
        ScanResult scanResult = getInstance(context).getConnectedScanResult();
        return scanResult == null ? null : getSecurityType(scanResult);
    }

    /**
     * Address of the interface that carries the data: the Wi-Fi (wlan) interface while Wi-Fi is
     * connected, else the mobile data interface. IPv6 zone suffixes are dropped. Null when none
     * is found.
     */
    public String getIpAddress(boolean useIPv4) {
        // Off Wi-Fi, the lookup is left to IpAddressFinder; the loop below runs only while Wi-Fi
        // is connected.
        if (!isConnectedToWifi(appContext)) {
            return IpAddressFinder.getIpAddress(useIPv4);
        }
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Searches only interfaces whose name starts with "wlan", in the order the system
                // lists them; the first matching address wins.
                if (!intf.getName().startsWith("wlan")) {
                    continue;
                }
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // The family test works both ways: useIPv4 true wants an Inet4Address, false
                    // wants any other address. Link-local IPv6 addresses are not skipped.
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        // The text is upper-cased before the cut, so a suffix such as "%wlan0"
                        // becomes "%WLAN0" and is then dropped from the '%' on. IPv4 text has no
                        // '%' and comes back unchanged.
                        int delim = sAddr.indexOf('%');
                        return delim < 0 ? sAddr : sAddr.substring(0, delim);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getIpAddress() :" + ex.getMessage());
        }
        return null;
    }

    /**
     * The last Wi-Fi scan as a JSON array of {ssid, bssid, frequency, level, security}; null when
     * it cannot be read.
     */
    @SuppressLint("MissingPermission")
    public String getWifiScanResultsJson() {
        // A null scan list makes the loop throw, and the method returns null; an empty list gives
        // "[]". Each entry looks like {"ssid":..., "bssid":..., "frequency":2437, "level":-60,
        // "security":"WPA2"}, with frequency in MHz and level in dBm as the scan reports them.
        try {
            WifiManager manager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            JSONArray scanList = new JSONArray();
            for (ScanResult scanResult : manager.getScanResults()) {
                JSONObject entry = new JSONObject();
                entry.put("ssid", scanResult.SSID);
                entry.put("bssid", scanResult.BSSID);
                entry.put("frequency", scanResult.frequency);
                entry.put("level", scanResult.level);
                // Uses the same ordered capability tests as getSecurityType, so transition-mode
                // access points are listed as "WPA3".
                entry.put("security", getSecurityType(scanResult));
                scanList.put(entry);
            }
            return scanList.toString();
        } catch (Exception ex) {
            Logger.logDebug(TAG, "Exception: getWifiScanResultsJson() :" + ex.getMessage());
        }
        return null;
    }
}

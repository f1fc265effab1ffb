/*
 * Reports the device's connection state: whether data goes over Wi-Fi or mobile, the radio
 * generation and technology name (such as "3G" and "HSPA+"), the registered cell, the default data
 * subscription, the SIM count and the operator name. Values come from ConnectivityManager, from
 * TelephonyManager, from reflection on SubscriptionManager and TelephonyManager, and from helper
 * classes for SIM state. getCurrentNetworkType is the main path: it first decides whether the
 * device is multi-SIM, then getNetworkTypeName tries the telephony network type, the active
 * network's subtype and the registered cell in an order set by that flag and by connectivity. Many
 * lookups catch exceptions and fall back to "NONE" or null instead of throwing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConnectionStatus {

    public final Context context;
    public final TelephonyManager telephonyManager;
    public WifiManager wifiManager = null;
    public final ConnectivityManager connectivityManager;
    /**
     * Shared object created by getInstance; it keeps whichever Context was passed on the first
     * call.
     */
    public static ConnectionStatus instance;
    public final static String TAG = "ConnectionStatus";

    /**
     * Left at the int default of 0, so NETWORK_NONE compares as 0 against results of
     * getNetworkType.
     */
    public static int NETWORK_NONE;
    public static int NETWORK_WIFI = 1;
    public static int NETWORK_MOBILE = 2;

    /**
     * Looks up the three system services once from the given context; an object built here
     * directly is separate from the one that getInstance shares.
     */
    public ConnectionStatus(Context context) {
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }


    /**
     * Wi-Fi 2.4 GHz centre frequencies in MHz, indexed by channel number: the leading 0 fills
     * index 0, so index 1 gives 2412 (channel 1), index 6 gives 2437 and index 14 gives 2484.
     */
    public static final ArrayList<Integer> CHANNELS_2_4GHZ = new ArrayList<>(Arrays.asList(0, 2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));

    /**
     * 5.0 Ghz Channel List
     */
    public static final ArrayList<Integer> CHANNELS_5GHZ = new ArrayList<>(Arrays.asList(5180, 5200, 5220, 5240, 5260, 5280,
            5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700, 5745, 5765, 5785, 5805, 5825));

    /**
     * Classifies only the currently active network: Wi-Fi gives NETWORK_WIFI and mobile gives
     * NETWORK_MOBILE, while any other type such as Ethernet, or no active network at all, gives
     * NETWORK_NONE. It takes its own ConnectivityManager from the context, so it needs no
     * instance.
     */
    public static int getNetworkType(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        }
        return NETWORK_NONE;
    }

    /**
     * Maps the code from getNetworkType to a fixed phrase for display.
     */
    public static String getNetworkDescription(final Context context) {
        final int networkMode = getNetworkType(context);
        if (networkMode == NETWORK_WIFI) {
            return "Wifi enabled";
        } else if (networkMode == NETWORK_MOBILE) {
            return "Mobile data enabled";
        } else if (networkMode == NETWORK_NONE) {
            return "Not connected to Internet";
        }
        return null;
    }


    /**
     * Get the singleton object
     *
     * @param context context the instance is created with
     * @return The singleton object
     */

    public static ConnectionStatus getInstance(Context context) {
        // Created lazily on the first call; later calls ignore their context argument and return
        // the object built with the first one.
        if (instance == null) {
            instance = new ConnectionStatus(context);
        }
        return instance;
    }

    /**
     * Lint's API-level check is suppressed for getAllCellInfo. Returns the first cell in list
     * order that is marked as registered, or null when the list is null or no cell is registered;
     * it queries the manager passed in, not the field.
     */
    @SuppressLint("NewApi")
    public CellInfo getRegisteredCellInfo(TelephonyManager telephonyManager) {

        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList != null)
            for (CellInfo cellInfo : cellInfoList) {
                if (cellInfo.isRegistered()) {
                    return cellInfo;
                }
            }

        return null;
    }

    /**
     * Picks the registered cell that matches the caller's network type: for "LTE" in any letter
     * case only a registered CellInfoLte qualifies, and for any other value, including null, the
     * first registered cell wins. For example, with cells [registered GSM, registered LTE], "lte"
     * returns the LTE cell and "3G" returns the GSM cell. Exceptions and Errors are logged and
     * give null.
     */
    public CellInfo getRegisteredCellInfoByType(String networkTypeFromNetworkInfo) {
        CellInfo cellInfo = null;
        try {
            final List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
            if (cellInfoList != null) {
                for (CellInfo cell : cellInfoList) {
                    if (networkTypeFromNetworkInfo != null && networkTypeFromNetworkInfo.equalsIgnoreCase("LTE")) {
                        if (cell instanceof android.telephony.CellInfoLte && cell.isRegistered()) {
                            cellInfo = cell;
                            break;
                        }
                    } else if (cell.isRegistered()) {
                        cellInfo = cell;
                        break;
                    }

                }
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: getCellInfo() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: getCellInfo() :" + e.getMessage());
        }


        return cellInfo;
    }

    /**
     * Reads the default data subscription id by calling SubscriptionManager's static
     * getDefaultDataSubId through reflection, hence invoke(null). If the lookup or the call
     * throws, including when the method is absent or returns null and intValue fails, it falls
     * back to readDefaultDataSubscriptionId.
     */
    public Integer readDefaultDataSubId() {
        Integer defaultDataSubId;
        try {

            defaultDataSubId = ((Integer) Class.forName("android.telephony.SubscriptionManager").getMethod("getDefaultDataSubId").invoke(null)).intValue();
        } catch (Exception e) {
            defaultDataSubId = readDefaultDataSubscriptionId();

        }
        return defaultDataSubId;
    }

    /**
     * Same reflective lookup, this time for getDefaultDataSubscriptionId; any failure yields null,
     * so callers must handle a null id.
     */
    public Integer readDefaultDataSubscriptionId() {
        Integer defaultDataSubId;
        try {

            defaultDataSubId = ((Integer) Class.forName("android.telephony.SubscriptionManager").getMethod("getDefaultDataSubscriptionId").invoke(null)).intValue();
        } catch (Exception e) {
            defaultDataSubId = null;

        }
        return defaultDataSubId;
    }


    /**
     * True only when DualSimHelper reports a dual-SIM device with both SIM slots ready; a null
     * helper or any exception leaves the result false.
     */
    public Boolean isDualSimActive() {
        boolean isDualSimActive = false;
        try {
            DualSimHelper helper = DualSimHelper.getInstance(context);
            Log.d("Dual", "getDualSimStatus");


            if (helper != null) {
                boolean isSIM1Ready = helper.isSim1Ready();
                boolean isSIM2Ready = helper.isSim2Ready();
                boolean isDualSIM = helper.isDualSim();
                if (isDualSIM && isSIM1Ready && isSIM2Ready) {
                    isDualSimActive = true;
                }

                Log.d("Dual", "isDualSIM " + isDualSIM
                        + " isSIM1Ready  " + isSIM1Ready
                        + " isSIM2Ready " + isSIM2Ready);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDualSimActive;
    }

    /**
     * A new SubscriptionHelper is asked for its active SIM entries each time; two or more entries
     * means multi-SIM.
     */
    public final boolean hasMultipleSims() {
        final SubscriptionHelper subscriptionHelper = new SubscriptionHelper(context);
        return subscriptionHelper.getActiveSimInfos().size() > 1;
    }

    /**
     * Chooses a generation string ("2G", "3G", "LTE", "WiFi", "LAN" or "NONE") from up to three
     * sources, and each one falls back to getCellNetworkType when it yields "NONE". A multi-SIM
     * device that is not connected uses the telephony type, and a connected multi-SIM device uses
     * the active network subtype. Otherwise the telephony type is tried, then the active subtype,
     * then the cell. For example, a single-SIM phone with an unknown telephony type whose active
     * network reports HSPA gets "3G". Any exception, including unboxing a null flag, is swallowed,
     * and whatever value was set so far (possibly null) is returned.
     */
    public String getNetworkTypeName(Boolean isMultiSimDevice) {
        String networkType = null;
        try {
            if (isMultiSimDevice && !(isConnected()))
            {
                if (getMobileNetworkInfo()[0] != null) {
                    networkType = getMobileNetworkInfo()[0];
                    if ("NONE".equalsIgnoreCase(networkType)) {
                        networkType = getCellNetworkType();
                    }
                }

            } else if (ConnectionStatus.getInstance(context).isConnected() && isMultiSimDevice && ConnectionStatus.getInstance(context).getActiveNetworkTypes()[0] != null) {
                networkType = getActiveNetworkTypes()[0];

                if ("NONE".equalsIgnoreCase(networkType)) {
                    networkType = getCellNetworkType();
                }

            } else if (getMobileNetworkInfo()[0] != null) {


                networkType = getMobileNetworkInfo()[0];

                if ("NONE".equalsIgnoreCase(networkType)) { // no network type

                    networkType = getActiveNetworkTypes()[0];

                    if ("NONE".equalsIgnoreCase(networkType)) {
                        networkType = getCellNetworkType();

                    }
                }

            }
        } catch (Exception ex) {
        }
        return networkType;
    }

    /**
     * Returns {type, name} from TelephonyManager.getNetworkType, unless Wi-Fi is connected, which
     * gives {"WiFi", "WiFi"}. Each listed radio code maps to a generation and a technology name:
     * NETWORK_TYPE_HSPAP gives {"3G", "HSPA+"} and LTE gives {"LTE", "LTE"}, while unlisted codes
     * give {"NONE", "NONE"}. An exception during the lookup is logged and leaves both entries at
     * "NONE".
     */
    public String[] getMobileNetworkInfo() {

        String mobileNetworkResult[] = {"NONE", "NONE"};

        String networkType = "NONE";
        String networkName = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo WiFii = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (WiFii != null && WiFii.isConnected()) {
            networkType = "WiFi";
            networkName = networkType;
        } else {
            try {
                int networkType1 = telephonyManager.getNetworkType();
                Log.d("TAG", "networkType:" + networkType1);
                switch (networkType1) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        networkName = "GPRS";
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        networkName = "EDGE";
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        networkName = "CDMA";
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        networkName = "1xRTT";
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkName = "iDen";
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkName = "UMTS";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        networkName = "EVDO rev. 0";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        networkName = "EVDO rev. A";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        networkName = "HSDPA";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        networkName = "HSUPA";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        networkName = "HSPA";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        networkName = "EVDO rev. B";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkName = "LTE";
                        networkType = networkName;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkName = "eHRPD";
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkName = "HSPA+";
                        networkType = "3G";
                        break;
                    // An unknown radio type is reported as "LAN" when the active network's type
                    // name is Ethernet; with no active network the resulting exception is caught
                    // and both entries stay "NONE".
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        if (((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo().getTypeName().equalsIgnoreCase("Ethernet")) {
                            networkName = "LAN";
                            networkType = networkName;
                        } else {
                            networkName = "NONE";
                            networkType = networkName;
                        }
                        break;
                    default:
                        networkName = "NONE";
                        networkType = networkName;
                        break;
                }
            } catch (Exception e) {
                Log.d("TAG", "Exception:" + e.getMessage());
                e.printStackTrace();
            }
        }
        mobileNetworkResult[0] = networkType;
        mobileNetworkResult[1] = networkName;

        return mobileNetworkResult;
    }

    /**
     * Falls back to the class of the registered cell: LTE gives "LTE", WCDMA gives "3G" and GSM
     * gives "2G", while any other cell class or no registered cell gives "NONE".
     */
    public String getCellNetworkType() {
        CellInfo cellInfo = getRegisteredCellInfo(telephonyManager);
        if (cellInfo != null) {
            if (cellInfo instanceof CellInfoLte) {
                return "LTE";
            } else if (cellInfo instanceof CellInfoWcdma) {
                return "3G";
            } else if (cellInfo instanceof CellInfoGsm) {
                return "2G";
            }
        }
        return "NONE";
    }

    /**
     * Uses the same {type, name} mapping as getMobileNetworkInfo, but reads the active network's
     * subtype instead of the telephony type, so it follows the network that carries data. With no
     * active network, or with a subtype not listed (there is no Ethernet case here), both entries
     * stay "NONE".
     */
    public String[] getActiveNetworkTypes() {

        String mobileNetworkResult[] = {"NONE", "NONE"};

        String networkType = "NONE";
        String networkName = "NONE";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo WiFii = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (WiFii.isConnected()) {
            networkType = "WiFi";
            networkName = networkType;
        } else {
            try {

                if (activeNetInfo != null)

                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkName = "GPRS";
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkName = "EDGE";
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            networkName = "CDMA";
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            networkName = "1xRTT";
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkName = "iDen";
                            networkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            networkName = "UMTS";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            networkName = "EVDO rev. 0";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            networkName = "EVDO rev. A";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            networkName = "HSDPA";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            networkName = "HSUPA";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            networkName = "HSPA";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkName = "EVDO rev. B";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            networkName = "LTE";
                            networkType = networkName;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            networkName = "eHRPD";
                            networkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkName = "HSPA+";
                            networkType = "3G";
                            break;
                        default:
                            networkName = "NONE";
                            networkType = networkName;
                            break;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mobileNetworkResult[0] = networkType;
        mobileNetworkResult[1] = networkName;

        return mobileNetworkResult;
    }

    /**
     * Returns the string from getLocalIpAddress, and keeps "NONE" if that string is null or the
     * call throws; both Exceptions and Errors are logged.
     */
    public String getWifiConnectedNetworkType() {
        String networkType = "NONE";
        try {
            String currentNetworkType = getLocalIpAddress();
            if (currentNetworkType != null) {
                networkType = currentNetworkType;
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: getNetworkTypeWhenConnectedToWifi() :" + e.getMessage());
        }

        return networkType;
    }

    /**
     * Calls the TelephonyManager overload getNetworkOperatorName(int) through reflection for the
     * given subscription id, such as the id from readDefaultDataSubId. A null id cannot be unboxed
     * to int, so invoke throws; the exception is printed and null is returned, and the same
     * happens if the overload is absent.
     */
    public String getOperatorName(Integer subIdDta) {
        String operatorNameData = null;
        String networkType = ConnectionStatus.getInstance(context).getCurrentNetworkType();
        boolean isdual = context.getSharedPreferences("DualSim", Context.MODE_PRIVATE).getBoolean("keyIsDualSim", false);
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(TelephonyManager.class.getName());
            Method m = c.getMethod("getNetworkOperatorName", int.class);
            m.setAccessible(true);
            operatorNameData = (String) m.invoke(tm, subIdDta);
            Log.d("TAG", "Opearator Name Data =" + operatorNameData);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return operatorNameData;
    }


    /**
     * Main entry for the generation string: it decides multi-SIM status first, then delegates to
     * getNetworkTypeName and replaces a null result with "NONE".
     */
    public String getCurrentNetworkType() {

        String networkType = "NONE";
        Boolean isMultiSimDevice = isMultiSimDevice();
        try {
            String networkTypeName = getNetworkTypeName(isMultiSimDevice);
            if (networkTypeName != null) {
                networkType = networkTypeName;
            }

        } catch (Exception e) {

        }
        return networkType;
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isConnected() {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * On API 22 and later with READ_PHONE_STATE granted, counts active subscriptions. On an older
     * API or without the permission, it asks DualSimHelper whether two SIMs are ready.
     */
    public boolean isMultiSimDevice() {
        boolean isMultiSim = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && AppPermissions.initialize(context).isPermissionGranted("android.permission.READ_PHONE_STATE")) {
            isMultiSim = hasMultipleSims();
        } else {
            Boolean isDualSimActive = isDualSimActive();
            isMultiSim = isDualSimActive;
        }
        return isMultiSim;
    }

    /**
     * Returns an operator name string: it asks ConnectivityHelper whether the phone is dual-SIM
     * and passes that flag to NetworkParamResolver.getSecondaryOperatorName. A null result, an
     * Exception or an Error leaves "NONE".
     */
    public String getLocalIpAddress() {
        String networkOperatorName = "NONE";
        boolean idDualSimDevice;
        try {

            idDualSimDevice = ConnectivityHelper.getInstance(context).isPhoneDualSim();
            String primaryNetworkOperator = NetworkParamResolver.getInstance(context).getSecondaryOperatorName(idDualSimDevice);

            if (primaryNetworkOperator != null) {
                networkOperatorName = primaryNetworkOperator;
            }

        } catch (Exception e) {
            Logger.logInfo(TAG, "Exception: getLocalIpAddressForPassive() :" + e.getMessage());
        } catch (Error e) {
            Logger.logInfo(TAG, "Error: getLocalIpAddressForPassive() :" + e.getMessage());
        }
        return networkOperatorName;
    }
}

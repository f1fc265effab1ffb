/*
 * Resolves the parameters of the current cellular connection into a NetworkParamHolder: MCC, MNC,
 * operator name, cell id, LAC or TAC, PSC or PCI, and network type. getCurrentNetworkParams and
 * getDefaultNetworkParams read the global network type and the dual-SIM flag and pass them to
 * resolveNetworkParams. That method either queries the default TelephonyManager through
 * getNetworkParamsFromTelephony or, on dual-SIM phones from API 22, fills the holder from the
 * default data subscription and falls back to telephony when MCC or cell id stays empty. Cell
 * identities come from registered CellInfo entries first and from the older CellLocation API
 * otherwise, and -1, 0 and Integer.MAX_VALUE mostly count as unknown. Hidden TelephonyManager and
 * SubscriptionManager methods are reached through reflection. Most steps swallow their exceptions
 * and return null or a partly filled holder.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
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

public class NetworkParamResolver {
    /**
     * Shared instance created by the first getInstance call; it keeps the Context of that first
     * caller for its whole life.
     */
    public static NetworkParamResolver instance;
    public static final String logTag = "NetworkParamResolver";
    /**
     * Default-subscription TelephonyManager fetched once in the constructor.
     * getNetworkParamsFromTelephony, getCellParamsByType and the GSM phone-type checks in both
     * fill methods read this field. The reflective methods instead fetch a fresh local
     * TelephonyManager each call.
     */
    public TelephonyManager telephonyManager = null;
    public ConnectivityManager connectivityManager;
    /**
     * Set in the constructor only on API 22 and higher. getCarrierName, getMccMncFromSubscription
     * and the default-sub-id methods fetch it again when it is still null.
     */
    public SubscriptionManager subscriptionManager;
    /**
     * Maps lower-case APN names to display operator names. Only initApnOperatorNames fills it and
     * only getOperatorNameFromApn reads it, with exact, case-sensitive keys.
     */
    public HashMap<String,String> apnOperatorNames = new HashMap<>();

    public  Context context;


    public NetworkParamResolver(Context context){
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        }

        // Must run here, because nothing else fills the APN table and every APN lookup after
        // construction depends on it.
        initApnOperatorNames();

    }


    /**
     * get singleton instance
     */
    public static NetworkParamResolver getInstance(Context context){
        // Only the first call builds the resolver; a different context passed on a later call is
        // ignored and the first instance is returned.
        if(instance == null){
            instance = new NetworkParamResolver(context);
        }
        return instance;
    }

    /**
     * Looks up the active SubscriptionInfo for subid and returns its carrier name. An inactive
     * subscription gives null, and so does any exception, since the catch only prints the trace.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(22)
    public final String getCarrierName(Integer subid) {
        String name = null;
        try {
            // The constructor sets this field only on API 22 and higher, so it is fetched here
            // when still null.
            if (subscriptionManager == null) {
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            SubscriptionInfo subscriptionInfo = subscriptionManager
                    .getActiveSubscriptionInfo(subid);

            if (subscriptionInfo != null) {
                name = (String) subscriptionInfo.getCarrierName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return name;
    }


    /**
     * find operator name; above API 23 it is read from the subscription service,
     * otherwise through a hidden TelephonyManager method
     * @param subId
     * @return null if operator name not found else String
     */
    public String getOperatorName(Integer subId) {
        String strOperatorName = null;
        try {
            // The check is "greater than M", so API 24 and up read the name from the subscription
            // record through getCarrierName. API 23 and lower call the hidden
            // getNetworkOperatorName(int) through reflection with subId as the argument. If that
            // method is missing, the exception is caught and null is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                strOperatorName = getCarrierName(subId);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String stringMethod = "getNetworkOperatorName";
                Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
                Method getSimID = telephonyManagerClass.getMethod(stringMethod, int.class);
                getSimID.setAccessible(true);
                // A null subId cannot be passed to the int parameter; invoke throws, and the catch
                // leaves the result null.
                strOperatorName = (String) getSimID.invoke(telephonyManager, subId);
            }
            Log.d(logTag, "Opearator Name Data =" + strOperatorName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strOperatorName;
    }

    /**
     * returns operator name for the connected APN from the known APN table
     * @param apn
     */
    public String getOperatorNameFromApn(String apn){
        // Returns the display name for an exact key match only. A null or unknown apn gives null.
        // Callers lower-case the extra info first because every key in the table is lower case.
        String opName = null;
        if(apnOperatorNames != null) {
            if (apnOperatorNames.containsKey(apn)) {
                opName = apnOperatorNames.get(apn);
            }
        }
        return opName;
    }

    /**
     * Calls the hidden getAllCellInfo reflectively and scans every registered LTE or WCDMA cell
     * whose TAC or LAC equals lac, returning that cell's PCI or PSC. The loop does not break, so
     * the last matching cell in the list wins. For example, lac 1234 and one registered WCDMA cell
     * with LAC 1234 and PSC 87 give 87. A null lac, no match, a null list or any exception gives
     * null.
     */
    @SuppressLint("NewApi")
    public final Integer getPscForLac(
            Integer lac ) {
        Integer psc = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> infos = null;
        try {
            String stringMethod = "getAllCellInfo";

            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod);

            getSimID.setAccessible(true);
            infos = (List<CellInfo>) getSimID.invoke(telephonyManager);

            for (int i = 0; i < infos.size(); ++i)
            {
                CellInfo info = infos.get(i);
                if (info.isRegistered()) {

                    if (info instanceof CellInfoLte) {

                        // For LTE the PCI fills the PSC slot, and the TAC is what gets compared
                        // against lac.
                        int pci = ((CellInfoLte) info).getCellIdentity().getPci();
                        int cellId= ((CellInfoLte) info).getCellIdentity().getCi();
                        int lte_lac = ((CellInfoLte) info).getCellIdentity().getTac();
                        Log.d(logTag, "CellInfoLte CellId = " +cellId+ " LAC = " +lte_lac+ "psc "+pci);


                        // The cast unboxes lac for an int comparison; the null check before it
                        // keeps that from throwing.
                        if(lac!=null && (int)lac==lte_lac){
                            // -1, 0 and Integer.MAX_VALUE count as no code, so psc keeps any value
                            // from an earlier matching cell.
                            if (pci == -1 || pci == 0 || pci == Integer.MAX_VALUE) {
                            }else {
                                psc = pci;
                            }
                        }
                    } else if (info instanceof CellInfoWcdma) {
                        int wcdma_cellId = ((CellInfoWcdma) info).getCellIdentity().getCid();
                        int wcdma_lac = ((CellInfoWcdma) info).getCellIdentity().getLac();
                        int wcdma_psc = ((CellInfoWcdma) info).getCellIdentity().getPsc();
                        Log.d(logTag, "WCDMA CellId = " +wcdma_cellId+ " LAC = " +wcdma_lac+ "psc "+wcdma_psc);

                        if(lac!=null && (int)lac==wcdma_lac){
                            // Same unknown-value rule as the LTE branch: -1, 0 and
                            // Integer.MAX_VALUE leave psc as it was.
                            if (wcdma_psc == -1 || wcdma_psc == 0 || wcdma_psc == Integer.MAX_VALUE) {

                            }else {
                                psc = wcdma_psc;
                            }
                        }
                    }
                }
            }


        } catch (ClassCastException cce) {
            cce.printStackTrace();
        } catch (NoSuchMethodException nsme) {
            nsme.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (InvocationTargetException ite) {
            ite.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }


        return  psc;

    }

    /**
     * initialize known fixed apn name with operator name
     */
    public final void initApnOperatorNames(){
        // Keys must stay lower case to match the lower-cased APN that callers pass. Several APNs
        // map to the same display name. Putting an existing key again would overwrite its earlier
        // name.
        apnOperatorNames.put("jionet","Jio 4G");
        apnOperatorNames.put("internet","Idea");
        apnOperatorNames.put("imis","Idea");
        apnOperatorNames.put("aircelgprs.pr","Aircel");
        apnOperatorNames.put("airtelgprs.com","Airtel");
        apnOperatorNames.put("rcomnet","Reliance");
        apnOperatorNames.put("smartnet","Reliance");
        apnOperatorNames.put("rcomwap","Reliance");
        apnOperatorNames.put("tata.docomo.internet","TATA DOCOMO");
        apnOperatorNames.put("docomointernet","TATA DOCOMO");
        apnOperatorNames.put("tata.docomo.internethvc","TATA DOCOMO");
        apnOperatorNames.put("tata3g","TATA DOCOMO");
        apnOperatorNames.put("uninor","Uninor");
        apnOperatorNames.put("vinternet.com","Videocon");
        apnOperatorNames.put("www","Vodafone");
        apnOperatorNames.put("portalnmms","Vodafone");
        apnOperatorNames.put("mtnl.net","MTNL");
        apnOperatorNames.put("bsnlnet","BSNL");
        apnOperatorNames.put("bsnlwap","BSNL");
        apnOperatorNames.put("vinternet.in","Virgin Mobile");
        apnOperatorNames.put("m.vbytes.in","Virgin Mobile");


    }




    /**
     * From API 22 the answer comes from counting active subscriptions; older releases ask
     * NetworkUtils.isDualSimReady.
     */
    public boolean hasMultipleSims() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return hasMultipleSubscriptions();
        } else
            return (NetworkUtils.getInstance(context).isDualSimReady());
    }



    /**
     * takes last four hex value of input number and converts it to integer and return
     *
     * @param val
     */
    public final Integer lastFourHexToInt(Integer val) {

        try {
            // Keeps only the low 16 bits of the value. For example, 439041101 is hex 1a2b3c4d, the
            // last four digits are 3c4d, and the parse gives 15437. A value with fewer than four
            // hex digits, such as 255 ("ff"), makes substring throw, so the input comes back
            // unchanged. A null input also comes back as null through the catch.
            String hex = Integer.toHexString(val);
            hex = hex.substring(hex.length() - 4, hex.length());
            val = Integer.parseInt(hex, 16);


        } catch (Exception e) {
            e.printStackTrace();
        }


        return val;
    }

    public String getBandName(NetworkParamHolder aryBandCellId) {
        String bandName = null;
        // Asks NetworkUtils for a band only when the cell id is set and is neither
        // Integer.MAX_VALUE nor -1; a cell id of 0 still passes. Otherwise the result is null.
        if (aryBandCellId.getCellId() != null && (int) aryBandCellId.getCellId() != Integer.MAX_VALUE && (int) aryBandCellId.getCellId() != -1)
            bandName = NetworkUtils.getInstance(context).getBandFromCgi(aryBandCellId.getCellId());
        return bandName;
    }

    /**
     * gets cellid,lac/tac from the default cell location and return to aryBandCellId
     *  @param aryBandCellId
     * @param netType
     */
    public final NetworkParamHolder fillFromCellLocation(
            NetworkParamHolder aryBandCellId, String netType) {
        // Reads the default cell location through the hidden getCellLocation() and writes cell id,
        // LAC or TAC, and PSC or PCI into the caller's holder. Which fields get written depends on
        // netType. The same holder object is returned, including after any exception, with
        // whatever was set before the failure.
        try {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String stringMethod = "getCellLocation";

            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod);

            getSimID.setAccessible(true);
            Object ob_phone = getSimID.invoke(telephonyManager);

            // The phone type comes from the field TelephonyManager. On a non-GSM phone, or when
            // that field is null, nothing is written and the holder comes back unchanged.
            if (this.telephonyManager != null && this.telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation cLoc=(GsmCellLocation)ob_phone;
                Integer cellid = cLoc.getCid();
                Integer lac = cLoc.getLac();
                // When the location carries no usable PSC (-1, 0 or Integer.MAX_VALUE), the PSC is
                // looked up from all registered cells with the same LAC through getPscForLac,
                // which may also yield null.
                Integer psc = (cLoc.getPsc() == -1 || cLoc.getPsc() == 0 || cLoc.getPsc() == Integer.MAX_VALUE) ?   getPscForLac(lac) : Integer.valueOf(cLoc.getPsc());
              // -1 and Integer.MAX_VALUE turn the cell id into null. A cell id of 0 is kept here
              // but skips the 3G shortening below.
              if ( cLoc.getCid() == -1 || cLoc.getCid() ==  Integer.MAX_VALUE) {
                    cellid = null;
                }  else {
                    cellid =  cLoc.getCid();
                }


                // For "3G" (case-insensitive) only the low 16 bits of the cell id are stored. For
                // example, a cid of 439041101 is stored as 15437.
                if (cellid!=null && netType!=null && netType.equalsIgnoreCase("3G") && cellid!=0 && cellid!=-1) {

                    cellid = lastFourHexToInt(cellid);
                }
                aryBandCellId.setCellId(cellid);
                // For LTE the LAC is stored as TAC only when it is valid, and the PSC is stored as
                // PCI only in the range 1 to 511. Every other type stores LAC and PSC as read,
                // even when they are null or -1, and marks the holder non-LTE.
                if (netType!=null && netType.equalsIgnoreCase("LTE")) {

                    if (lac != null && lac != -1 && lac != Integer.MAX_VALUE && (int)lac != 0) {
                        aryBandCellId.setTac(lac);
                    }
                    if (psc != null && (psc >=1 && psc <= 511)) {
                        aryBandCellId.setPci(psc);
                    }
                    aryBandCellId.setLte(true);
                } else {
                    aryBandCellId.setLac(lac);
                    aryBandCellId.setPsc(psc);
                    aryBandCellId.setLte(false);
                }


                Log.d(logTag, "cellLocation Data PCI=" + psc + " CellId=" + cellid + " TAC=" + lac);


            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return aryBandCellId;
    }

    /**
     * gets cellid,lac/tac for the given subscription id and return to aryBandCellId
     *  @param subID
     * @param aryBandCellId
     * @param netType
     */
    public final NetworkParamHolder fillFromCellLocationBySubId(Integer subID,
            NetworkParamHolder aryBandCellId, String netType) {
        // Works like fillFromCellLocation, but reads the location of subscription subID through
        // the hidden getCellLocationBySubId(int). The GSM check still uses the default phone type.
        // In the non-LTE branch the LAC is written with setLac. Any Exception or
        // Error, including a missing hidden method, falls back to fillFromCellLocation for the
        // default subscription.
        try {

            // A fresh TelephonyManager is used for the reflective call, but the GSM check below
            // still reads the field instance.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String stringMethod = "getCellLocationBySubId";

            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod,int.class);
            getSimID.setAccessible(true);

            // A null subID cannot be passed to the int parameter, so invoke throws and the catch
            // falls back to the default-subscription path.
            Object ob_phone = getSimID.invoke(telephonyManager, subID);

            if (this.telephonyManager != null && this.telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM) {

                GsmCellLocation cLoc=(GsmCellLocation)ob_phone;
                Integer cellid = null;
                Integer lac = cLoc.getLac();
                Integer psc = (cLoc.getPsc() == -1 || cLoc.getPsc() == 0 || cLoc.getPsc() == Integer.MAX_VALUE) ? getPscForLac(lac) : Integer.valueOf(cLoc.getPsc());
                if (cLoc.getCid() == -1 || cLoc.getCid() == Integer.MAX_VALUE) {
                    cellid = null;
                } else {
                    cellid = cLoc.getCid();
                }

                // Same 3G rule as the default path: a cid of 439041101 is stored as 15437, while
                // null, 0 and -1 are not shortened.
                if (cellid!=null && netType!=null && netType.equalsIgnoreCase("3G") && cellid!=0 && cellid!=-1) {

                    cellid = lastFourHexToInt(cellid);
                }
                aryBandCellId.setCellId(cellid);
                if (netType!=null && netType.equalsIgnoreCase("LTE")) {

                    // lac is unboxed for these comparisons; the null check comes first so that the
                    // unboxing cannot throw.
                    if (lac != null && lac != -1 && lac != Integer.MAX_VALUE &&lac!=0) {
                        aryBandCellId.setTac(lac);
                    }
                    if (psc != null && (psc >=1 && psc <= 511)) {
                        aryBandCellId.setPci(psc);
                    }
                    aryBandCellId.setLte(true);
                } else {
                    aryBandCellId.setLac(lac);
                    aryBandCellId.setPsc(psc);
                    aryBandCellId.setLte(false);
                }
                Log.d(logTag, "cellLocation Data PCI=" + psc + " CellId=" + cellid + " TAC=" + lac);


            }

        } catch (Exception e) {
            // Only the Exception branch logs the message. Both branches replace the holder with
            // the result of fillFromCellLocation on the same holder and netType.
            Logger.logError(logTag,"Error for Netwrok Holder "+e.getMessage());
            aryBandCellId = fillFromCellLocation( aryBandCellId, netType);
        }catch (Error err) {
            aryBandCellId = fillFromCellLocation( aryBandCellId, netType);
        }

        return aryBandCellId;
    }


    /**
     * Same chain as getCurrentNetworkParams. Any exception from NetworkUtils, ConnectivityHelper
     * or the resolution itself yields null.
     */
    public NetworkParamHolder getDefaultNetworkParams() {
        NetworkParamHolder networkParamHolder = null;
        try {
            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            boolean isDualSim = ConnectivityHelper.getInstance(context).isPhoneDualSim();
            networkParamHolder = resolveNetworkParams(networkType,isDualSim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkParamHolder;
    }


    /**
     * get lte pci, cellid, tac value and return in aryBandCellId
     *@param netType
     */
    public  NetworkParamHolder fillLteCellInfo(String netType , NetworkParamHolder aryBandCellId){

        try {


            // Only an exact "LTE" match (case-insensitive) does anything. Any other netType
            // returns the holder untouched.
            if ("LTE".equalsIgnoreCase(netType)) {

                CellInfo info = NetworkUtils.getInstance(context).getRegisteredCellInfo(netType);

                if (info != null && info instanceof CellInfoLte) {
                    Logger.logDebug(logTag,"inside cellinfoLte");
                    CellInfoLte lte = (CellInfoLte) info;
                    // Fields that fail their range checks are not cleared, so values already in
                    // the passed holder survive.
                    Integer psc = lte.getCellIdentity().getPci();
                    Integer cellid = lte.getCellIdentity().getCi();
                    Integer tac = lte.getCellIdentity().getTac();
                    if (psc!=null && (psc >= 1 && psc <= 511)) {
                        aryBandCellId.setPci(psc);
                    }
                    if (cellid != null && cellid != 0 && cellid != -1 && cellid != Integer.MAX_VALUE) {
                        aryBandCellId.setCellId(cellid);
                    }
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac !=-1) {
                        aryBandCellId.setTac(tac);
                    }
                    aryBandCellId.setLte(true);
                    // getEarfcn exists only from API 24, so older releases leave the channel id as
                    // it was.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        aryBandCellId.setChannelId(lte.getCellIdentity().getEarfcn());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return aryBandCellId;
    }

    /**
     * check data sub id and get cellid and lac/tac
     * @param aryBandCellId
     */
    public final NetworkParamHolder fillDataSubscriptionParams(
            NetworkParamHolder aryBandCellId,
            String netType) {

        // Without a default data subscription id the holder is returned unchanged. Otherwise MCC,
        // MNC, operator name, cell parameters and SIM slot are filled for that subscription. Any
        // exception inside ends the work silently and returns the holder as filled so far.
        Integer dataSubId = getDefaultDataSubId();
        if (dataSubId != null) {
            try {
                Integer mcc;
                Integer mnc;
                // API 24 and up take MCC and MNC from the subscription record. API 23 and lower
                // parse them from the hidden operator code string for the subscription.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    int[] aryResult = getMccMncFromSubscription(dataSubId);
                    mcc = aryResult[0];
                    mnc = aryResult[1];
                } else {
                    mcc = getSubscriptionMcc(dataSubId);
                    mnc = getSubscriptionMnc(dataSubId);
                }
                String operatorName = getOperatorName(dataSubId);
                // Operators whose name contains the fixed substring checked here try the
                // registered LTE cell first. Their cell id must also map to a real band, or the
                // cell location for the subscription is used instead.
                if (operatorName != null && operatorName.toLowerCase().contains("jio")) {

                    aryBandCellId = fillLteCellInfo(netType,aryBandCellId);
                   if(aryBandCellId.getCellId()!=null) {
                        String band = NetworkUtils.getInstance(context).getBandFromCgi(aryBandCellId.getCellId());
                        Logger.logDebug(logTag,"getCellParamsofDataSubID(): band :" + band  + aryBandCellId.getCellId());
                        // A band of "-" means the CGI lookup found no band. Cell id, TAC and PCI
                        // are cleared together so the null cell id below triggers the location
                        // fallback.
                        if (band != null && band.equalsIgnoreCase("-")) {
                            aryBandCellId.setCellId(null);
                            aryBandCellId.setTac(null);
                            aryBandCellId.setPci(null);

                        }
                    }

                    // This runs only when the LTE path left no cell id. The resulting cell id is
                    // checked against the band table the same way.
                    if(aryBandCellId.getCellId()==null) {
                        aryBandCellId = fillFromCellLocationBySubId(dataSubId, aryBandCellId, netType);


                        if(aryBandCellId.getCellId()!=null) {
                            String band = NetworkUtils.getInstance(context).getBandFromCgi(aryBandCellId.getCellId());
                            Logger.logDebug(logTag,"getCellParamsofDataSubID(): band :" + band);
                            if (band != null && band.equalsIgnoreCase("-")) {
                                aryBandCellId.setCellId(null);
                                aryBandCellId.setTac(null);
                                aryBandCellId.setPci(null);

                            }

                        }
                    }

                } else {
                    // All other operators take their cell parameters straight from the cell
                    // location of the data subscription.
                    aryBandCellId = fillFromCellLocationBySubId(dataSubId, aryBandCellId, netType);
                }
                // MCC, MNC and operator name overwrite the holder only when found, so nulls never
                // erase earlier values.
                if (mcc != null  )
                    aryBandCellId.setMcc(mcc);
                if (mnc != null)
                    aryBandCellId.setMnc(mnc);
                if (operatorName != null)
                    aryBandCellId.setOperatorName(operatorName);
                // getActiveSubscriptionInfo returns null for an inactive subscription. The
                // resulting exception is absorbed by the empty catch, and the holder keeps
                // everything set before this line.
                aryBandCellId.setSimSlot(SubscriptionManager.from(context).getActiveSubscriptionInfo(dataSubId).getSimSlotIndex());
            } catch (Exception ex) {

            }

        }
        return aryBandCellId;
    }


    /**
     * Reads the hidden getNetworkOperator(int) reflectively and returns the first three digits of
     * the operator code as the MCC. For example, "40445" gives 404. A code shorter than three
     * characters makes substring throw, so the catch leaves null.
     */
    public Integer getMccViaOperator(Integer subID) {
        Integer mcc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String stringMethod = "getNetworkOperator";
            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod, int.class);
            getSimID.setAccessible(true);
            String operatorCode = (String) getSimID.invoke(telephonyManager, subID);

            if (operatorCode != null && operatorCode.length()>=2) {
                mcc = Integer.valueOf(operatorCode.substring(0, 3));
            }

            Log.d(logTag, "getDefaultDataSubId =" + subID + " mcc = " + mcc);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return mcc;
    }


    public Integer getMncViaOperator(Integer subID){
        Integer mnc = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String stringMethod = "getNetworkOperator";
            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod, int.class);
            getSimID.setAccessible(true);
            String operatorCode = (String) getSimID.invoke(telephonyManager, subID);

            // The MNC is everything after the first three characters. For example, "40445" gives
            // 45 and "310260" gives 260. A three-character code leaves an empty string, which
            // fails to parse and returns null.
            if (operatorCode!=null && operatorCode.length()>2) {
                mnc = Integer.valueOf(operatorCode.substring(3, operatorCode.length()));
            }

            Log.d(logTag, "getDefaultDataSubId =" + subID + " mnc = " + mnc);

        } catch (Exception e) {

            e.printStackTrace();
        }
        return mnc;
    }


    /**
     * get default Data subscription id
     */
    public Integer getDefaultDataSubId() {
        Integer defaultDataSubId = null;



        try {
            // API 24 and up use the public static getter. Older releases call the hidden static
            // getDefaultDataSubId, where invoke takes null as its target because the method is
            // static.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (subscriptionManager == null) {
                    subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                }
                defaultDataSubId = android.telephony.SubscriptionManager.getDefaultDataSubscriptionId();
                Logger.logDebug(logTag,"defaultDataSubId: 23"+defaultDataSubId);
            } else {
                Class<?> forName = Class.forName("android.telephony.SubscriptionManager");
                Method getSimID = forName
                        .getMethod("getDefaultDataSubId");
                defaultDataSubId = ((Integer) getSimID.invoke(null)).intValue();
            }

        } catch (Exception ex) {
            // Any failure on either path retries with getDefaultDataSubscriptionId through
            // reflection. If that also fails, the result is null.
            defaultDataSubId = getDefaultDataSubIdFallback();
        }
        return defaultDataSubId;
    }

    /**
     * Reflective form of the public getter, used only after the primary lookup threw. Failures are
     * swallowed and give null.
     */
    public Integer getDefaultDataSubIdFallback(){
        Integer defaultDataSubId = null;
        try {
            Class<?>  subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSimID  = subscriptionManagerClass.getMethod("getDefaultDataSubscriptionId");
            defaultDataSubId = ((Integer) getSimID.invoke(null)).intValue();
        }catch (Exception e){

        }
       return defaultDataSubId;
    }

    /**
     * get voice SIM subscription Id from Default defaultVoiceSubId
     * @return Integer if found, else null
     */
    public Integer getDefaultVoiceSubId() {
        Integer defaultVoiceSubId = null;
        try {
            // Same structure as getDefaultDataSubId, but for the default voice subscription. Older
            // releases use the hidden static getDefaultVoiceSubId.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (subscriptionManager == null) {
                    subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                }
                defaultVoiceSubId = android.telephony.SubscriptionManager.getDefaultVoiceSubscriptionId();
                Logger.logDebug(logTag,"defaultDataSubId: 23"+defaultVoiceSubId);
            } else {
                Class<?> forName = Class.forName("android.telephony.SubscriptionManager");
                Method getSimID = forName.getMethod("getDefaultVoiceSubId");
                defaultVoiceSubId = ((Integer) getSimID.invoke(null)).intValue();

            }

            Logger.logDebug("defaultVoiceSubId", "" + defaultVoiceSubId);
        } catch (Exception ex) {
            ex.printStackTrace();
            // The fallback runs after any exception, including a missing hidden method or a null
            // result from invoke failing to unbox.
            defaultVoiceSubId = getDefaultVoiceSubIdFallback();
        }
        return defaultVoiceSubId;
    }

    /**
     * Reflective form of the public voice getter. Any failure gives null.
     */
    public Integer getDefaultVoiceSubIdFallback(){
        Integer defaultVoiceSubId = null;
        try {
            Class<?>  subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
            Method getSimID  = subscriptionManagerClass.getMethod("getDefaultVoiceSubscriptionId");
            defaultVoiceSubId = ((Integer) getSimID.invoke(null)).intValue();
            Logger.logDebug("defaultVoiceSubId Nogut", "" + defaultVoiceSubId);
        }catch (Exception e){

        }
        return defaultVoiceSubId;
    }

    /**
     * check for multiple subscriptions
     *
     * @return true if more than one active SIM is found, else false
     */
    public final boolean hasMultipleSubscriptions() {

        // Counts active SIM records from SubscriptionHelper and answers true only for two or more.
        SubscriptionHelper subscriptionHelper = new SubscriptionHelper(context);
        List<SimInfo> simInfos = subscriptionHelper.getActiveSimInfos();

        new SubscriptionHelper(context);
        if(simInfos.size()>1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the extra info of the active network, or null when no network is active. Callers use
     * this string as the APN key for the operator table.
     */
    public String getApnExtraInfo() {
        String strExtraInfo = null;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            strExtraInfo = networkInfo.getExtraInfo();
        }

        return strExtraInfo;
    }

    /**
     * Returns null unless the phone is dual SIM and a network is connected. In that case the
     * connected APN is mapped to an operator name, and from API 22 SubscriptionHelper picks the
     * SIM whose carrier matches that name.
     */
    public NetworkParamHolder getSubscriptionNetworkParams(boolean isDualSim ) {
        NetworkParamHolder subscriptionNetworkParamHolder = new NetworkParamHolder();
        int currentApiVersion = Build.VERSION.SDK_INT;
        String apnDerivedOperatorNameFromExtraInfo = null;

        if(isDualSim && NetworkUtils.getInstance(context).isNetworkConnected()){
            String connectedExtraInfo = getApnExtraInfo();
            if(connectedExtraInfo !=null ){
                apnDerivedOperatorNameFromExtraInfo = getOperatorNameFromApn(connectedExtraInfo.toLowerCase());
            }

            Logger.logDebug(logTag, "ExtraInfo operator name from APN:" + apnDerivedOperatorNameFromExtraInfo);
            // Below API 22 the empty holder created above is kept, so only the operator name can
            // end up set on it.
            if (currentApiVersion >= 22) {
                SubscriptionHelper subHelper = new SubscriptionHelper(context);
                // The helper's result replaces the empty holder; the null check below covers the
                // case where it finds no matching SIM.
                subscriptionNetworkParamHolder = subHelper.findSimByCarrier(apnDerivedOperatorNameFromExtraInfo);

            }
            // The APN-derived name wins over the carrier name the helper may have set, but only
            // when the APN was found in the table.
            if (subscriptionNetworkParamHolder != null && apnDerivedOperatorNameFromExtraInfo!=null) {
                 subscriptionNetworkParamHolder.setOperatorName(apnDerivedOperatorNameFromExtraInfo);

            }
            return subscriptionNetworkParamHolder;
        }else
          return null;

    }


    /**
     * gets mcc and mnc from subscription id
     * @param subID
     * @return array of mcc and mnc, or null if no active subscription is found
     */
    @SuppressLint("MissingPermission")
    @TargetApi(22)
    public final int[] getMccMncFromSubscription(Integer subID) {
        int[] aryResult = null;
        try {
            if (subscriptionManager == null) {
                subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            }
            SubscriptionInfo subscriptionInfo = subscriptionManager
                    .getActiveSubscriptionInfo(subID);

            if (subscriptionInfo != null) {
                aryResult = new int[2];
                int mcc = subscriptionInfo.getMcc();
                int mnc = subscriptionInfo.getMnc();
                aryResult[0] = mcc;
                aryResult[1] = mnc;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return aryResult;
    }


    /**
     * gets subscription mcc through a hidden TelephonyManager method
     */
    public final Integer getSubscriptionMcc(Integer subID) {
        Integer mcc = null;
        try {
           // On API levels above O the reflective read is skipped entirely and null is returned.
           // getMccViaOperator is not tried, because it runs only after an exception.
           if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.O) {
               TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
               String stringMethod = "getNetworkOperatorForSubscription";
               Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
               Method getSimID = telephonyManagerClass.getMethod(stringMethod, int.class);
               getSimID.setAccessible(true);
               String operatorCode = (String) getSimID.invoke(telephonyManager, subID);

               // Same parsing as getMccViaOperator: the first three characters of the operator
               // code become the MCC.
               if (operatorCode!=null&&operatorCode.length()>=2)
                   mcc = Integer.valueOf(operatorCode.substring(0, 3));
           }
            Log.d(logTag, "getDefaultDataSubId =" + subID + " mcc = " + mcc);
        } catch (Exception e) {
            e.printStackTrace();
            mcc = getMccViaOperator(subID);
        }
        return mcc;
    }

    /**
     * gets subscription mnc through a hidden TelephonyManager method
     * @param subID
     */
    public final Integer getSubscriptionMnc(Integer subID) {
        Integer mnc = null;
        try {
            // Unlike getSubscriptionMcc, this has no API-level gate. The reflective call is tried
            // on every release, and any failure falls back to getMncViaOperator.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String stringMethod = "getNetworkOperatorForSubscription";
            Class<?> telephonyManagerClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyManagerClass.getMethod(stringMethod, int.class);
            getSimID.setAccessible(true);
            String operatorCode = (String) getSimID.invoke(telephonyManager, subID);
            // For example, "40445" gives 45. A three-character code leaves an empty rest, which
            // throws on parsing and so goes to the fallback.
            if (operatorCode!=null && operatorCode.length()>2)
                    mnc = Integer.valueOf(operatorCode.substring(3, operatorCode.length()));
            Log.d(logTag, "getDefaultDataSubId =" + subID + " mnc = " + mnc);
        } catch (Exception e) {

            e.printStackTrace();
            mnc = getMncViaOperator(subID);
        }
        return mnc;
    }


    public String getPrimaryOperatorName(Boolean isDualSim) {
        String primaryOpearatorName = null;

        try {

            // Takes element 0 from a NetworkUtils array. The source depends on whether the phone
            // is dual SIM and whether a network is connected. A "NONE" result (compared
            // case-insensitively) is replaced by the next source in order. A null from a fallback
            // stops the chain, because the "NONE" comparison is false for null. Any exception
            // returns null.
            if (isDualSim && !NetworkUtils.getInstance(context).isNetworkConnected()) {

                if (NetworkUtils.getInstance(context).getNetworkTypes()[0] != null) {
                    primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypes()[0];
                    if ("NONE".equalsIgnoreCase(primaryOpearatorName))
                        primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApi();
                    if ("NONE".equalsIgnoreCase(primaryOpearatorName))
                        primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            } else if (NetworkUtils.getInstance(context).isNetworkConnected() && isDualSim && NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0] != null) {
                primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                if ("NONE".equalsIgnoreCase(primaryOpearatorName))
                    primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
            } else {
                if (NetworkUtils.getInstance(context).getNetworkTypes()[0] != null) {
                    primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypes()[0];
                    if ("NONE".equalsIgnoreCase(primaryOpearatorName))
                        primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeForDualSim()[0];
                    if ("NONE".equalsIgnoreCase(primaryOpearatorName))
                        primaryOpearatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            }
        } catch (Exception ex) {

        }
        return primaryOpearatorName;
    }


    /**
     * Mirrors getPrimaryOperatorName with different sources: getSimNetworkType, the
     * connectivity-based array and the cell-info source, each taking element 0. "NONE" again
     * triggers the next fallback, and any exception returns null.
     */
    public String getSecondaryOperatorName(Boolean isDualSim) {
        String secondaryOperatorName = null;
        try {

            if (isDualSim && !NetworkUtils.getInstance(context).isNetworkConnected()) {

                if (NetworkUtils.getInstance(context).getSimNetworkType()[0] != null) {
                    secondaryOperatorName = NetworkUtils.getInstance(context).getSimNetworkType()[0];
                    if ("NONE".equalsIgnoreCase(secondaryOperatorName))
                        secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeFromHiddenApiForWifi();
                    if ("NONE".equalsIgnoreCase(secondaryOperatorName))
                        secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            } else if (NetworkUtils.getInstance(context).isNetworkConnected() && isDualSim && NetworkUtils.getInstance(context).getNetworkTypeFromConnectivity()[0] != null) {
                secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeFromConnectivity()[0];
                if ("NONE".equalsIgnoreCase(secondaryOperatorName))
                    secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
            } else {
                if (NetworkUtils.getInstance(context).getSimNetworkType()[0] != null) {
                    secondaryOperatorName = NetworkUtils.getInstance(context).getSimNetworkType()[0];
                    if ("NONE".equalsIgnoreCase(secondaryOperatorName))
                        secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeFromConnectivity()[0];
                    if ("NONE".equalsIgnoreCase(secondaryOperatorName))
                        secondaryOperatorName = NetworkUtils.getInstance(context).getNetworkTypeByCellInfo();
                }
            }
        } catch (Exception ex) {

        }
        return secondaryOperatorName;
    }

    /**
     * resolve network params for current network and isDualSim information
     * @return NetworkParamHolder containing network parameters
     */
    public NetworkParamHolder getCurrentNetworkParams() {
        NetworkParamHolder networkParamHolder = null;
        try {
            // Same chain as getDefaultNetworkParams: global network type and dual-SIM flag go into
            // resolveNetworkParams, and any exception gives null.
            String networkType = NetworkUtils.getInstance(context).getGlobalNetworkType();
            boolean isDualSim = ConnectivityHelper.getInstance(context).isPhoneDualSim();
            networkParamHolder = resolveNetworkParams(networkType,isDualSim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkParamHolder;
    }

    /**
     * @param networkType
     * @param isDualSim  boolean for is Dual sim phone
     * @return NetworkParamHolder containing network parameters
     */


    public NetworkParamHolder   getNetworkParamsFromTelephony(String networkType,
            boolean isDualSim){
        // Builds the holder from the default TelephonyManager. When that field is null, an empty
        // holder is returned. Each path below sets a different subset of fields, so callers cannot
        // assume cell ids are present.
        Logger.logDebug(logTag, "getNetworkParam:" + networkType);
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        if (telephonyManager != null) {
            // The operator code is expected as MCC digits followed by MNC digits. The operator
            // name containing the fixed substring is normalised to one label before any
            // comparison.
            String networkOperator = telephonyManager.getNetworkOperator();
            String operatorName = telephonyManager.getNetworkOperatorName();
            if (operatorName != null && operatorName.toLowerCase().contains("jio".toLowerCase())) {
                operatorName = "Jio 4g";
            }
            Integer mcc = null;
            Integer mnc = null;
            if (networkOperator != null) {
                try {

                    // For example, "40445" gives MCC 404 and MNC 45. A three-character code sets
                    // the MCC, then fails on the empty MNC, leaving mnc null while mcc stays set.
                    if (networkOperator != null && !networkOperator.isEmpty()) {
                        mcc = Integer.parseInt(networkOperator.substring(0, 3));
                        mnc = Integer.parseInt(networkOperator.substring(3));
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            int currentApiVersion = Build.VERSION.SDK_INT;

            // Dual-SIM phones with a connection compare the APN-derived operator with the
            // telephony operator before any subscription lookup.
            if(isDualSim &&NetworkUtils.getInstance(context).isNetworkConnected()){
                String extraInfo = getApnExtraInfo();
                String apnDerivedOperatorNameFromExtraInfo = null;
                if(extraInfo !=null ){
                    apnDerivedOperatorNameFromExtraInfo = getOperatorNameFromApn(extraInfo.toLowerCase());
                }



                Logger.logDebug(logTag, "extraInfo:" + extraInfo +" and operator name from apn :" + apnDerivedOperatorNameFromExtraInfo);
                String operatorNameByTelephoney = telephonyManager.getNetworkOperatorName();
                if (operatorNameByTelephoney != null && operatorNameByTelephoney.toLowerCase().contains("jio".toLowerCase())) {
                    operatorNameByTelephoney = "Jio 4g";
                }
                Logger.logDebug(logTag, "operatorNameByTelephoney:" + operatorNameByTelephoney);

                // Two known alternate spellings of telephony operator names are rewritten to the
                // names used in the APN table, so that the containment test below can match them.
                if(operatorNameByTelephoney!=null && "!dea".equalsIgnoreCase(operatorNameByTelephoney)){
                    operatorNameByTelephoney = "Idea";
                }
                if(operatorNameByTelephoney!=null && "cellone".equalsIgnoreCase(operatorNameByTelephoney)){
                    operatorNameByTelephoney = "BSNL";
                }

                if(apnDerivedOperatorNameFromExtraInfo!=null &&  operatorNameByTelephoney!=null && !operatorNameByTelephoney.trim().isEmpty()) {
                    // The names match when either contains the other, ignoring case. For example,
                    // a telephony name "X Mobile" matches the APN name "X". On a match, cell
                    // parameters for the type are read and the holder is returned with the APN
                    // name.
                    if(operatorNameByTelephoney.toLowerCase().contains(apnDerivedOperatorNameFromExtraInfo.toLowerCase())|| apnDerivedOperatorNameFromExtraInfo.toLowerCase().contains(operatorNameByTelephoney.toLowerCase())){
                            networkParamHolder = getCellParamsByType(networkType);
                            networkParamHolder.setMcc(mcc);
                            networkParamHolder.setMnc(mnc);
                            networkParamHolder.setNetworkType(networkType);
                            networkParamHolder.setOperatorName(apnDerivedOperatorNameFromExtraInfo);
                            return networkParamHolder;
                        }
                }

            }


                // getSubscriptionNetworkParams returns non-null only for a connected dual-SIM
                // phone. All other cases go to the else branch further down.
                NetworkParamHolder subscriptionHolder = getSubscriptionNetworkParams(isDualSim);
                if (subscriptionHolder != null) {

                    Logger.logDebug(logTag, "Network param  holder by Subscription Info:" + subscriptionHolder);
                    // With both MCC and MNC from the subscription, the holder gets the
                    // subscription's operator, MCC and MNC, the network type and the LTE flag set
                    // to true. No cell parameters are read on this path.
                    if (subscriptionHolder.getMcc()!=null && subscriptionHolder.getMnc()!=null) {
                        if (mcc != null && mnc != null && (subscriptionHolder.getMcc().intValue() != mcc.intValue() && subscriptionHolder.getMnc().intValue() != mnc.intValue())) {
                            networkParamHolder.setOperatorName(subscriptionHolder.getOperatorName());
                            networkParamHolder.setMcc(subscriptionHolder.getMcc());
                            networkParamHolder.setMnc(subscriptionHolder.getMnc());
                            networkParamHolder.setNetworkType(networkType);
                            networkParamHolder.setLte(true);
                            return networkParamHolder;
                        } else {
                            networkParamHolder.setOperatorName(subscriptionHolder.getOperatorName());
                            networkParamHolder.setMcc(subscriptionHolder.getMcc());
                            networkParamHolder.setMnc(subscriptionHolder.getMnc());
                            networkParamHolder.setNetworkType(networkType);
                            networkParamHolder.setLte(true);
                            return networkParamHolder;
                        }
                } else {

                    // Without subscription MCC and MNC, only the operator name and type are set.
                    // The LTE flag is set only below API 22, and execution continues to the log
                    // line instead of returning.
                    if(currentApiVersion<22) {

                        networkParamHolder.setOperatorName(subscriptionHolder.getOperatorName());
                        networkParamHolder.setNetworkType(networkType);
                        networkParamHolder.setLte(true);
                    } else {

                        networkParamHolder.setOperatorName(subscriptionHolder.getOperatorName());
                        networkParamHolder.setNetworkType(networkType);
                    }
                }
                }else {
                    // An empty telephony operator name is replaced by the table entry for the
                    // current APN. This lookup passes the extra info without lower-casing it.
                    if(operatorName!=null && operatorName.isEmpty() && getApnExtraInfo()!=null){
                        operatorName = getOperatorNameFromApn(getApnExtraInfo());
                    }
                    if(NetworkUtils.getInstance(context).isNetworkConnected()) {
                        // Connected dual-SIM phones get only name, type and the LTE flag.
                        // Single-SIM phones and phones without a connection get the full cell
                        // parameters plus MCC and MNC from the operator code.
                        if(isDualSim){
                            networkParamHolder.setOperatorName(operatorName);
                            networkParamHolder.setNetworkType(networkType);
                            networkParamHolder.setLte(true);
                        }else{
                            networkParamHolder = getCellParamsByType(networkType);
                            networkParamHolder.setOperatorName(operatorName);
                            networkParamHolder.setMcc(mcc);
                            networkParamHolder.setMnc(mnc);
                            networkParamHolder.setNetworkType(networkType);
                        }
                    }else {

                        networkParamHolder = getCellParamsByType(networkType);
                        networkParamHolder.setOperatorName(operatorName);
                        networkParamHolder.setMcc(mcc);
                        networkParamHolder.setMnc(mnc);
                        networkParamHolder.setNetworkType(networkType);
                    }
            }

            Logger.logDebug(logTag, "SdkNetworkParamHolder:" + networkParamHolder);
        }
        return networkParamHolder;

    }

    @SuppressLint("NewApi")
    public final NetworkParamHolder getCellParamsByType(String netType) {
        // Reads the cell parameters for netType into a new holder: "LTE", "3G" and "2G" are
        // handled case-insensitively, and any other type returns an empty holder. Registered
        // CellInfo is preferred, and the older CellLocation API is used when no matching cell info
        // exists. Any exception returns the holder with whatever was set so far.
        NetworkParamHolder networRetNetworkParamHolder= new NetworkParamHolder();
        try {


            if ("LTE".equalsIgnoreCase(netType)) {
                CellInfo info = NetworkUtils.getInstance(context).getRegisteredCellInfo(netType);
                if (info != null && info instanceof CellInfoLte) {
                    Logger.logDebug(logTag,"inside cellinfoLte");
                    CellInfoLte lte = (CellInfoLte) info;
                    Integer psc = lte.getCellIdentity().getPci();
                    Integer cellid = lte.getCellIdentity().getCi();
                    Integer tac = lte.getCellIdentity().getTac();
                    // The PCI is stored only in the range 1 to 511. The cell id and TAC are stored
                    // only when they are not 0, -1 or Integer.MAX_VALUE.
                    if (psc != null && (psc >= 1 && psc <= 511)) {
                        networRetNetworkParamHolder.setPci(psc);
                    }
                    if (cellid != null && cellid != 0 && cellid != -1 && cellid != Integer.MAX_VALUE) {
                        networRetNetworkParamHolder.setCellId(cellid);
                    }
                    if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac !=-1) {
                        networRetNetworkParamHolder.setTac(tac);
                    }
                    networRetNetworkParamHolder.setLte(true);

                } else {


                    // Without LTE cell info the cell location is used. On GSM phones the LAC goes
                    // into the TAC field; on CDMA phones the base station id becomes the cell id
                    // and the network id goes into the TAC field. Other phone types leave the
                    // holder empty.
                    if (telephonyManager != null && telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM) {
                        GsmCellLocation tem = (GsmCellLocation) telephonyManager.getCellLocation();
                        if (tem != null) {

                            Integer cellid = tem.getCid() ;

                            Integer tac = tem.getLac();
                            if (cellid != null && cellid != 0 && cellid != -1&& cellid != Integer.MAX_VALUE) {
                                networRetNetworkParamHolder.setCellId(cellid);
                            }
                            if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac !=-1) {
                                networRetNetworkParamHolder.setTac(tac);
                            }
                            networRetNetworkParamHolder.setLte(false);
                        }
                    } else if (telephonyManager != null && telephonyManager.getPhoneType()== TelephonyManager.PHONE_TYPE_CDMA) {
                        CdmaCellLocation tem = (CdmaCellLocation) telephonyManager.getCellLocation();
                        if (tem != null) {

                            Integer cellid = tem.getBaseStationId();

                            Integer tac = tem.getNetworkId();
                            if (cellid != null && cellid != 0 && cellid != -1&& cellid != Integer.MAX_VALUE) {
                                networRetNetworkParamHolder.setCellId(cellid);
                            }
                            if (tac != null && tac != 0 && tac != Integer.MAX_VALUE && tac !=-1) {
                                networRetNetworkParamHolder.setTac(tac);
                            }
                            networRetNetworkParamHolder.setLte(false);
                        }
                    }
                }
            } else {

                if ("3G".equalsIgnoreCase(netType)) {

                    // The PSC comes from NetworkUtils independently of the cell-id source chosen
                    // below.
                    Integer psc = NetworkUtils.getInstance(context).getWcdmaPsc(netType);
                    Integer lacTac = null;
                    Integer cellid = null;
                    CellInfo info = NetworkUtils.getInstance(context).getRegisteredCellInfo(netType);
                    // GSM, WCDMA and CDMA cell info are all accepted under "3G". CDMA maps the
                    // network id to LAC and the base station id to the cell id.
                    if (info != null && (info instanceof CellInfoGsm || info instanceof CellInfoWcdma || info instanceof CellInfoCdma)) {
                        if (info instanceof CellInfoGsm) {
                            Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + ((CellInfoGsm) info).getCellIdentity().getCid() + " LAC" + ((CellInfoGsm) info).getCellIdentity().getLac());

                            cellid = ((CellInfoGsm) info).getCellIdentity().getCid();
                            lacTac = ((CellInfoGsm) info).getCellIdentity().getLac();
                        } else if (info instanceof CellInfoWcdma) {
                            Logger.logDebug("CellIdentityGsm", "CellInfoWcdma " + ((CellInfoWcdma) info).getCellIdentity().getCid() + " LAC" + ((CellInfoWcdma) info).getCellIdentity().getLac());

                            lacTac  = ((CellInfoWcdma) info).getCellIdentity().getLac();
                            cellid = ((CellInfoWcdma) info).getCellIdentity().getCid();
                        } else if (info instanceof CellInfoCdma) {

                            Logger.logDebug("CellIdentityGsm", "CellInfoCdma " + ((CellInfoCdma) info).getCellIdentity().getBasestationId() + " LAC" + ((CellInfoCdma) info).getCellIdentity().getNetworkId());
                            lacTac = ((CellInfoCdma) info).getCellIdentity().getNetworkId();
                            cellid = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
                        }
                    } else {

                        // Used when no matching registered cell info exists; the same GSM or CDMA
                        // split as the LTE fallback applies.
                        if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                            GsmCellLocation tem = (GsmCellLocation) telephonyManager.getCellLocation();
                            if (tem != null) {
                                Logger.logDebug("CellIdentityGsm", "GsmCellLocation " + tem.getCid() + " LAC" + tem.getLac());

                                cellid = tem.getCid();
                                lacTac  = tem.getLac();
                            }
                        } else if (telephonyManager != null && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                            CdmaCellLocation tem = (CdmaCellLocation) telephonyManager.getCellLocation();
                            if (tem != null) {
                                Logger.logDebug("CellIdentityGsm", "CdmaCellLocation " + tem.getBaseStationId() + " LAC" + tem.getNetworkId());
                                lacTac = tem.getNetworkId();
                                cellid = tem.getBaseStationId();
                            }
                        }
                    }


                    // Under 3G, only the low 16 bits of a valid cell id are stored. For example,
                    // 439041101 becomes 15437.
                    if (cellid != null && cellid != 0 && cellid != -1&& cellid != Integer.MAX_VALUE) {
                        networRetNetworkParamHolder.setCellId(lastFourHexToInt(cellid));
                    }

                    if (lacTac != null && lacTac != 0 && lacTac != Integer.MAX_VALUE && lacTac !=-1) {
                        networRetNetworkParamHolder.setLac(lacTac);
                    }
                    // The PSC filter rejects only Integer.MAX_VALUE and -1, so a PSC of 0 is
                    // stored.
                    if (psc != null && psc != Integer.MAX_VALUE && psc !=-1 ) {
                        networRetNetworkParamHolder.setPsc(psc);
                    }
                } else if ("2G".equalsIgnoreCase(netType)) {
                    // 2G uses the same sources and checks as 3G, but it stores the full cell id
                    // and never sets a PSC.
                    Integer lacTac = null;
                    Integer cellid = null;
                    CellInfo info = NetworkUtils.getInstance(context).getRegisteredCellInfo(netType);
                    if (info != null && (info instanceof CellInfoGsm || info instanceof CellInfoWcdma || info instanceof CellInfoCdma)) {
                        if (info instanceof CellInfoGsm) {
                            Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + ((CellInfoGsm) info).getCellIdentity().getCid() + " LAC" + ((CellInfoGsm) info).getCellIdentity().getLac());

                            cellid = ((CellInfoGsm) info).getCellIdentity().getCid();
                            lacTac = ((CellInfoGsm) info).getCellIdentity().getLac();
                        } else if (info instanceof CellInfoWcdma) {
                            Logger.logDebug("CellIdentityGsm", "CellInfoWcdma " + ((CellInfoWcdma) info).getCellIdentity().getCid() + " LAC" + ((CellInfoWcdma) info).getCellIdentity().getLac());

                            lacTac  = ((CellInfoWcdma) info).getCellIdentity().getLac();
                            cellid = ((CellInfoWcdma) info).getCellIdentity().getCid();
                        } else if (info instanceof CellInfoCdma) {

                            Logger.logDebug("CellIdentityGsm", "CellInfoCdma " + ((CellInfoCdma) info).getCellIdentity().getBasestationId() + " LAC" + ((CellInfoCdma) info).getCellIdentity().getNetworkId());
                            lacTac = ((CellInfoCdma) info).getCellIdentity().getNetworkId();
                            cellid = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
                        }
                    } else {
                        if (telephonyManager != null && telephonyManager.getPhoneType()==TelephonyManager.PHONE_TYPE_GSM) {
                            GsmCellLocation tem = (GsmCellLocation) telephonyManager.getCellLocation();
                            Logger.logDebug("CellIdentityGsm", "CellIdentityGsm " + netType + " GSM" + tem);
                            if (tem != null) {
                                lacTac = tem.getLac();
                                cellid = tem.getCid();
                            }
                        } else if (telephonyManager != null && telephonyManager.getPhoneType()== TelephonyManager.PHONE_TYPE_CDMA) {
                            CdmaCellLocation tem = (CdmaCellLocation) telephonyManager.getCellLocation();
                            if (tem != null) {
                                Logger.logDebug("CellIdentityGsm", "CdmaCellLocation " + tem.getBaseStationId() + " LAC" + tem.getSystemId());

                                lacTac = tem.getNetworkId();
                                cellid = tem.getBaseStationId();
                            }
                        }
                    }
                    if (lacTac != null && lacTac != 0 && lacTac != Integer.MAX_VALUE && lacTac !=-1) {
                        networRetNetworkParamHolder.setLac(lacTac);
                    }
                    if (cellid != null && cellid != 0 && cellid != -1&& cellid != Integer.MAX_VALUE) {
                        networRetNetworkParamHolder.setCellId(cellid);
                    }
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return networRetNetworkParamHolder;
    }


    public NetworkParamHolder resolveNetworkParams(String networkType,boolean isDualSim){
        NetworkParamHolder networkParamHolder = new NetworkParamHolder();
        NetworkParamHolder finalNetworkParamHolder =null;
        // Single-SIM phones, and dual-SIM phones below API 22, go straight to
        // getNetworkParamsFromTelephony.
        if(!isDualSim){
            finalNetworkParamHolder = getNetworkParamsFromTelephony(networkType,isDualSim);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Starts from an empty holder and fills it from the default data subscription.
            finalNetworkParamHolder = fillDataSubscriptionParams(networkParamHolder, networkType);
            finalNetworkParamHolder.setNetworkType(networkType);
            // fall back to telephony values when the data subscription lacks mcc, cell id or network type
            if (finalNetworkParamHolder.getMcc() == null || finalNetworkParamHolder.getCellId() == null || finalNetworkParamHolder.getNetworkType() == null) {
                // For example, a subscription holder with MCC 404 but no cell id is discarded, and
                // the telephony result replaces it entirely rather than being merged with it.
                finalNetworkParamHolder = getNetworkParamsFromTelephony(networkType,isDualSim);
                finalNetworkParamHolder.setNetworkType(networkType);
            }
            finalNetworkParamHolder.setNetworkType(networkType);
        }else {
            finalNetworkParamHolder = getNetworkParamsFromTelephony(networkType,isDualSim);
        }

        if (finalNetworkParamHolder !=null) {
            finalNetworkParamHolder.getCellId();
        }

        // Any operator name containing the fixed substring is normalised to one display label on
        // every path, including names taken from the APN table or from the subscription.
        if(finalNetworkParamHolder !=null && finalNetworkParamHolder.getOperatorName()!=null && finalNetworkParamHolder.getOperatorName().toLowerCase().contains("jio")){
            finalNetworkParamHolder.setOperatorName("Jio 4g");
        }
        return finalNetworkParamHolder;
    }


}

/*
 * Reads active SIM subscriptions through SubscriptionManager, targeting API level 22. The manager
 * is kept in a static field created from the first constructor's context and shared by every later
 * instance, while each instance keeps its own context for TelephonyManager lookups.
 * getActiveSimInfos builds one SimInfo per subscription, findSimByCarrier maps an operator name to
 * MCC and MNC, and getSubscriptionIds reports ids for slots 0 and 1. When the platform returns no
 * subscription list, these give an empty list, null and null respectively.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(22)
public class SubscriptionHelper {
    public Context context;
    public static SubscriptionManager subscriptionManager;
    public SubscriptionHelper(Context context) {
        this.context = context;

        // Only the first instance creates the manager; contexts passed to later instances are not
        // used for it.
        if(subscriptionManager ==null) {
            subscriptionManager = SubscriptionManager.from(context);
        }
    }

    @SuppressLint("MissingPermission")
    public List<SimInfo> getActiveSimInfos() {
        // A null list yields an empty result, and null entries in it are skipped.
        List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

        List<SimInfo> simInfos = new ArrayList<>();

        if (subscriptions != null) {
            for(int i =0;i< subscriptions.size();i++) {
                SubscriptionInfo info = subscriptions.get(i);

                if(info !=null) {
                    SimInfo sim = new SimInfo();
                    sim.setName(String.valueOf(info.getDisplayName()));
                    sim.setIccId(info.getIccId());
                    // Roaming defaults to "0" for every SIM and is replaced only for the first
                    // list entry.
                    sim.setRoaming("0");
                    sim.setSlotIndex(info.getSimSlotIndex());

                    // Only the first entry gets the roaming flag as "1" or "0", and an empty ICCID
                    // replaced by the subscriber ID. Both values are read from the context's
                    // TelephonyManager, not from this subscription, and any exception leaves the
                    // defaults in place while the SIM is still added.
                    if(i ==0) {
                        try {
                            TelephonyManager telephonyManager =
                                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                            sim.setRoaming(String.valueOf(booleanToInt(telephonyManager.isNetworkRoaming())));

                            if(TextUtils.isEmpty(sim.getIccId())) {
                                sim.setIccId(telephonyManager.getSubscriberId());
                            }
                        }
                        catch (Exception e) {

                        }
                    }

                    simInfos.add(sim);
                }
            }
        }

        return simInfos;
    }

    /**
     * Returns the MCC and MNC of the active subscription whose carrier name matches the given
     * operator name, or null if none matches.
     * @param mNetworkOperatorName
     * @return
     */
    public NetworkParamHolder findSimByCarrier(String mNetworkOperatorName) {
        NetworkParamHolder result = null;

        List<SubscriptionInfo> mActiveSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
        NetworkParamHolder networkParam = new NetworkParamHolder();

        String operatorName = mNetworkOperatorName;

        // One operator name, compared ignoring case, is replaced by a fixed alternate spelling
        // before matching.
        if(operatorName !=null && operatorName.equalsIgnoreCase("Idea")) {
            operatorName = "!dea";
        }

        if (mActiveSubscriptionInfoList != null) {
            for(int i = 0; i< mActiveSubscriptionInfoList.size(); i++) {
                SubscriptionInfo subInfo = mActiveSubscriptionInfoList.get(i);

                Logger.logDebug("NetworkUtil", "outside if DualSim Manager Lolipop:" + subInfo.toString() + " list size " + mActiveSubscriptionInfoList.size());
                // A null or blank operator name matches nothing, so the method returns null.
                if(operatorName !=null && !operatorName.trim().isEmpty()) {
                    String networkOperator = subInfo.getCarrierName().toString();
                    Logger.logDebug("NetworkUtil", "operatorName:" + operatorName.trim().toLowerCase() + " and subInfo.getCarrierName():" + subInfo.getCarrierName().toString().trim().toLowerCase());
                    // Names match when either one contains the other after trimming and
                    // lowercasing: operator "Alpha Net" matches carrier "alpha", because "alpha
                    // net" contains "alpha". The break makes the first match win.
                    if((operatorName.trim().toLowerCase()).contains(networkOperator.trim().toLowerCase()) || (networkOperator.trim().toLowerCase()).contains(operatorName.trim().toLowerCase())) {
                        Logger.logDebug("NetworkUtil", "inside if DualSim Manager Lolipop:" + subInfo.toString());
                        networkParam.setMcc(subInfo.getMcc());
                        networkParam.setMnc(subInfo.getMnc());
                        result = networkParam;
                        break;
                    }
                }
            }
        }

        return result;
    }

    public Integer[] getSubscriptionIds() {
        Integer[] subscriptionIds = null;
        List<SubscriptionInfo> mActiveSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

        if (mActiveSubscriptionInfoList != null) {
            // -1 marks a slot with no active subscription. Entries in slots other than 0 and 1 are
            // ignored, and a later entry for the same slot overwrites an earlier one. For example,
            // a single subscription with id 3 in slot 1 gives {-1, 3}.
            Integer sim1SubId = -1;
            Integer sim2SubId = -1;
            for(int i = 0; i< mActiveSubscriptionInfoList.size(); i++) {
                SubscriptionInfo subInfo = mActiveSubscriptionInfoList.get(i);
                Logger.logDebug("NetworkUtil", " Call outside if DualSim Manager Lolipop:" + subInfo.toString() + " list size " + mActiveSubscriptionInfoList.size());
                if(subInfo.getSimSlotIndex() == 0) {
                    sim1SubId = subInfo.getSubscriptionId();
                    Logger.logDebug("NetworkUtil", " Call outside if DualSim Manager Lolipop: sim1SubId: " + sim1SubId);
                } else if(subInfo.getSimSlotIndex() == 1) {
                    sim2SubId = subInfo.getSubscriptionId();
                    Logger.logDebug("NetworkUtil", " Call outside if DualSim Manager Lolipop: sim2SubId: " + sim2SubId);
                }
            }
            // Whenever the list is non-null the array has two elements, so an empty list gives
            // {-1, -1}.
            subscriptionIds = new Integer[]{sim1SubId, sim2SubId};
        }
        return subscriptionIds;
    }

    /**
     * Turns the roaming flag into 1 or 0 before getActiveSimInfos stores it as text.
     */
    public int booleanToInt(boolean boolValue) {
        if(boolValue) {
            return 1;
        }
        return 0;
    }
}

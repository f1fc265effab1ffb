/*
 * Turns one telephony SignalStrength snapshot into a SignalStrengthHolder. createHolder fills the
 * GSM, CDMA and EVDO fields first and the LTE fields second, in two separate try blocks, so a
 * failure in one group never blanks the other. available and readHidden turn every LTE value the
 * platform cannot give into null, so a missing value is never mistaken for a real reading. One
 * shared instance is kept in a static field and handed out by getInstance.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import java.lang.reflect.Method;

/**
 * Copies the values of a SignalStrength into a SignalStrengthHolder: GSM, CDMA and EVDO from the
 * public getters, LTE from CellSignalStrengthLte (API 29 and later) or from the hidden
 * SignalStrength getters before that. Unavailable values stay null.
 */
public class SignalStrengthManager {
    public static final String TAG = SignalStrengthManager.class.getSimpleName();
    /**
     * Shared instance, created lazily by getInstance and never replaced afterwards.
     */
    public static SignalStrengthManager instance;
    public Context context;

    public SignalStrengthManager(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. After the first call the context argument is ignored, and the instance
     * keeps the context it was first built with.
     */
    public static SignalStrengthManager getInstance(Context context) {
        if (instance == null) {
            instance = new SignalStrengthManager(context);
        }
        return instance;
    }

    public SignalStrengthHolder createHolder(SignalStrength signalStrength) {
        SignalStrengthHolder holder = new SignalStrengthHolder();
        // A null snapshot yields a holder with every field left at its default, which is the same
        // result as a snapshot with no readable values.
        if (signalStrength == null) {
            return holder;
        }
        // If any getter here throws, the fields after it stay unset. The LTE block below still
        // runs because it has its own try.
        try {
            holder.setGsm(signalStrength.isGsm());
            holder.setGsmSignalStrength(signalStrength.getGsmSignalStrength());
            holder.setGsmBitErrorRate(signalStrength.getGsmBitErrorRate());
            holder.setCdmaDbm(signalStrength.getCdmaDbm());
            holder.setCdmaEcio(signalStrength.getCdmaEcio());
            holder.setEvdoDbm(signalStrength.getEvdoDbm());
            holder.setEvdoEcio(signalStrength.getEvdoEcio());
            holder.setEvdoSnr(signalStrength.getEvdoSnr());
        } catch (Exception e) {
            Logger.logError(TAG, "createHolder() Exception: " + e.getMessage());
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only the first LTE entry is copied because of the break. If the snapshot lists
                // no LTE cell, every LTE field stays null.
                for (CellSignalStrength cellSignalStrength : signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class)) {
                    CellSignalStrengthLte lte = (CellSignalStrengthLte) cellSignalStrength;
                    holder.setLteRsrp(available(lte.getRsrp()));
                    holder.setLteRsrq(available(lte.getRsrq()));
                    holder.setLteRssnr(available(lte.getRssnr()));
                    holder.setLteSignalStrength(available(lte.getRssi()));
                    holder.setLteCqi(available(lte.getCqi()));
                    break;
                }
            } else {
                // Before API 29 there is no public LTE accessor, so each value is read by name
                // through reflection. A getter that is missing on a device yields null without
                // affecting the others.
                holder.setLteSignalStrength(readHidden(signalStrength, "getLteSignalStrength"));
                holder.setLteRsrp(readHidden(signalStrength, "getLteRsrp"));
                holder.setLteRsrq(readHidden(signalStrength, "getLteRsrq"));
                holder.setLteRssnr(readHidden(signalStrength, "getLteRssnr"));
                holder.setLteCqi(readHidden(signalStrength, "getLteCqi"));
            }
        } catch (Exception e) {
            Logger.logError(TAG, "createHolder() LTE Exception: " + e.getMessage());
        }
        return holder;
    }

    public final Integer available(int value) {
        // Maps the platform's CellInfo.UNAVAILABLE sentinel to null and keeps every other int,
        // negative dBm values included, for example -105 stays -105.
        return value == CellInfo.UNAVAILABLE ? null : value;
    }

    public final Integer readHidden(SignalStrength signalStrength, String getterName) {
        try {
            // getMethod finds only public methods, including inherited ones. invoke boxes an int
            // return value into an Integer, so the cast holds for int getters.
            Method getter = SignalStrength.class.getMethod(getterName);
            return available((Integer) getter.invoke(signalStrength));
        } catch (Exception e) {
            // Logged at debug level and not as an error, because a missing hidden getter is an
            // expected case on some devices.
            Logger.logDebug(TAG, getterName + "() not readable: " + e.getMessage());
            return null;
        }
    }
}

/*
 * Turns a telephony SignalStrength update into range-checked 2G, 3G or LTE values and writes them
 * into a SignalData sink, using the dataSim flag to choose between the data and voice setters.
 * parseSignalData is the entry point: it applies the SIM slot and network type, builds a
 * SignalStrengthHolder, splits the platform's toString text, and hands off to one capture method.
 * On the LTE path, each raw value goes through a resolve method that can fall back to the
 * registered cell's CellSignalStrengthLte text, and setLteParameters then filters and stores the
 * results. The static previous* fields and the lastRsrp field carry state from one call to the
 * next, so results depend on call order and on sharing the getInstance object.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.util.Log;

import java.util.Locale;

/*
 * Parses raw Android signal strength data and reports the normalized values
 * (2G, 3G and LTE parameters such as RSRP, RSRQ, SINR and RSSI) to a {@link SignalSink}
 * for either the data SIM or the voice SIM.
 */
public class SignalReporter {

    public String logTag = SignalReporter.class.getSimpleName();

    /**
     * Created lazily on the first getInstance call, so later calls get this object with the
     * Context of that first caller.
     */
    public static SignalReporter instance;
    /**
     * Last in-range raw values seen by the resolve methods. These fields are static, so every
     * instance shares them across calls, and an exact repeat makes the resolver switch to the cell
     * reading.
     */
    public static Integer previousRsrp;
    public static Integer previousRsrq;
    public static Double previousSinr;
    /**
     * Set to true only while the threshold branch of captureLteSignal runs; while it is true,
     * captureLteSignal neither resolves nor stores anything.
     */
    public boolean thresholdActive = false;
    public Context context;
    /**
     * Offset into the space-split SignalStrength text used below Android Q. LTE signal strength,
     * RSRP, RSRQ and RSSNR are read at baseIndex+0 to +3, and 3G Ec/Io is read at baseIndex+4.
     */
    public static int baseIndex = 8;
    /**
     * Set by parseSignalData before any capture, because calculateRssiLte needs it to resolve the
     * current cell.
     */
    public String networkType;
    /**
     * Last RSRP that setLteParameters accepted. calculateRssiLte uses it as a fallback RSRP, and
     * shouldTriggerThreshold uses it as the previous level.
     */
    public Integer lastRsrp = null;
    /**
     * Selects the data or voice setters on the sink. applySimSlot changes it, and any slot other
     * than DATA_SIM or VOICE_SIM leaves it unchanged.
     */
    public boolean dataSim = true;

    public SignalReporter(Context context) {
        this.context = context;
    }

    public static SignalReporter getInstance(Context context) {
        if (instance == null) {
            instance = new SignalReporter(context);
        }
        return instance;
    }

    /**
     * Estimates LTE RSSI from RSRP and RSRQ for the bands 850, 1800 and 2300, looked up from the
     * current cell id. It returns null when the params, cell id, band or RSRQ are missing, for any
     * other band, and on any Exception or Error.
     */
    public final Integer calculateRssiLte(Integer rsrp, Integer rsrq) {
        try {
            boolean dualSimMode = ConnectivityHelper.getInstance(context).isPhoneDualSim();
            NetworkParamHolder networkParamHolder = NetworkParamResolver.getInstance(context).resolveNetworkParams(this.networkType, dualSimMode);
            if (networkParamHolder == null) return null;
            Integer cellId = networkParamHolder.getCellId();
            if (cellId == null) return null;
            String bandName = NetworkUtils.getInstance(context).getBandFromCgi(cellId);
            // A null RSRP falls back to the last stored one, which may come from an earlier
            // update.
            if (rsrp == null) rsrp = lastRsrp;
            Integer rssiValue = null;
            if (bandName != null && rsrp != null && rsrq != null) {
                // RSSI = RSRP - RSRQ + 10 * log10(N), with N depending on the band
                if (bandName.equalsIgnoreCase("850")) {
                    rssiValue = (int) (rsrq - 10 * Math.log10(50) - rsrp);
                } else if (bandName.equalsIgnoreCase("1800")) {
                    rssiValue = (int) (rsrq - 10 * Math.log10(25) - rsrp);
                } else if (bandName.equalsIgnoreCase("2300")) {
                    rssiValue = (int) (rsrq - 10 * Math.log10(100) - rsrp);
                }
                if (rssiValue != null) {
                    // The expression above is the formula with its sign flipped, so negating it
                    // gives RSSI. Example: band 1800, RSRP -100, RSRQ -10 gives -10 - 13.98 + 100
                    // = 76.02, which the cast truncates to 76 and this line stores as -76.
                    rssiValue = rssiValue * -1;
                }
                Log.d(logTag, " Rssi Calculate " + rssiValue);
            }
            return rssiValue;
        } catch (Exception e) {
            Log.d(logTag, "calculateRssiValueLTE() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "calculateRssiValueLTE() Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Converts the GSM ASU reading to dBm as 2*ASU-113 and stores it only within -113..-51. For
     * example, ASU 20 gives -73, while 99 (unknown) gives 85 and is dropped. Each field has its
     * own try block, so a failure in one does not stop the other.
     */
    public final void capture2GSignal(SignalData signalSink, SignalStrength signalStrength) {
        Log.d(logTag, "capture2GSignal()");
        try {
            try {
                int signalStrengthValue = (signalStrength.getGsmSignalStrength() * 2) - 113;
                if (signalStrengthValue >= -113 && signalStrengthValue <= -51) {
                    if (dataSim) {
                        signalSink.setDataGsmSignalStrength(signalStrengthValue);
                    } else {
                        signalSink.setVoiceGsmSignalStrength(signalStrengthValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int bitErrorRateValue = signalStrength.getGsmBitErrorRate();
                // Only bit error rates 0..7 are stored, so out-of-range values such as 99 never
                // reach the sink.
                if (bitErrorRateValue >= 0 && bitErrorRateValue <= 7) {
                    if (dataSim) {
                        signalSink.setDataGsmBitErrorRate(bitErrorRateValue);
                    } else {
                        signalSink.setVoiceGsmBitErrorRate(bitErrorRateValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.i(logTag, "capture2GSignal() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.i(logTag, "capture2GSignal() Error: " + e.getMessage());
        }
    }

    /**
     * Uses the same ASU-to-dBm conversion as 2G but accepts the wider window -121..-25; ASU 99
     * still maps to 85 and is dropped.
     */
    public final void capture3GSignal(SignalData signalSink, SignalStrength signalStrength, String[] signalString) {
        Log.d(logTag, "capture3GSignal()");
        try {
            try {
                int signalStrengthValue = (signalStrength.getGsmSignalStrength() * 2) - 113;
                if (signalStrengthValue >= -121 && signalStrengthValue <= -25) {
                    if (dataSim) {
                        signalSink.setData3gSignalStrength(signalStrengthValue);
                    } else {
                        signalSink.setVoice3gSignalStrength(signalStrengthValue);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int biterrorrate = signalStrength.getGsmBitErrorRate();
                // The rate is negated and kept only in -20..0, so raw values 0..20 are stored as
                // 0..-20 and any other value is skipped.
                biterrorrate = biterrorrate * -1;
                if (biterrorrate >= -20 && biterrorrate <= 0) {
                    if (dataSim) {
                        signalSink.setData3gBitErrorRate(biterrorrate);
                    } else {
                        signalSink.setVoice3gBitErrorRate(biterrorrate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                int evdo = signalStrength.getEvdoEcio();
                if (evdo >= -20 && evdo <= 0) {
                    if (dataSim) {
                        signalSink.setData3gEvdoEcio(evdo);
                    } else {
                        signalSink.setVoice3gEvdoEcio(evdo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The array is the one parseSignalData split, comma-separated from Android Q on
                // and space-separated before it. The token at baseIndex+4 is stored without a
                // range check, and a non-numeric token throws and is skipped.
                if (signalString.length > baseIndex + 4) {
                    int ecio = Integer.parseInt(signalString[baseIndex + 4]);
                    if (dataSim) {
                        signalSink.setData3gEcio(ecio);
                    } else {
                        signalSink.setVoice3gEcio(ecio);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.i(logTag, "capture3GSignal() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.i(logTag, "capture3GSignal() Error: " + e.getMessage());
        }
    }

    /**
     * Gathers raw RSRP, RSRQ, RSSNR and signal strength, resolves each one with a cell-info
     * fallback, and stores them. The RSRP threshold check runs only when dataSignal (the onChange
     * flag from parseSignalData) is true.
     */
    public final void captureLteSignal(SignalData signalSink, String[] signalString, SignalStrengthHolder signalStrengthHolder, boolean dataSignal) {
        Log.d(logTag, "captureLTESignal()");
        try {
            Integer rsrp, rsrq, rssnr, signalStrength;
            CellInfo cellInfo = null;
            // From Android Q on, tokens 1..4 of the LTE section look like name=value. Taking the
            // substring from '=' and dropping that first character leaves the number. A token
            // without '=' makes indexOf return -1, so substring throws and the value stays null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                try {
                    String rsrpStr = signalString[2].substring(signalString[2].indexOf("="));
                    rsrp = rsrpStr != null ? Integer.parseInt(rsrpStr.substring(1)) : null;
                } catch (Exception e) {
                    rsrp = null;
                    Log.d(logTag, e.getMessage());
                }
                try {
                    String signalStrengthStr = signalString[1].substring(signalString[1].indexOf("="));
                    signalStrength = signalStrengthStr != null ? Integer.parseInt(signalStrengthStr.substring(1)) : null;
                } catch (Exception e) {
                    signalStrength = null;
                    Log.d(logTag, e.getMessage());
                }
                try {
                    String rsrqStr = signalString[3].substring(signalString[3].indexOf("="));
                    rsrq = rsrqStr != null ? Integer.parseInt(rsrqStr.substring(1)) : null;
                } catch (Exception e) {
                    rsrq = null;
                    Log.d(logTag, e.getMessage());
                }
                try {
                    String rssnrStr = signalString[4].substring(signalString[4].indexOf("="));
                    rssnr = rssnrStr != null ? Integer.parseInt(rssnrStr.substring(1)) : null;
                } catch (Exception e) {
                    rssnr = null;
                    Log.d(logTag, e.getMessage());
                }
            } else {
                // Below Android Q the holder's values take priority. Positional tokens at
                // baseIndex+1, +2, +3 and baseIndex are parsed only when the holder value is null
                // and the array is long enough.
                try {
                    rsrp = null;
                    if (signalStrengthHolder.getLteRsrp() != null) {
                        rsrp = signalStrengthHolder.getLteRsrp();
                    } else {
                        if (signalString.length > baseIndex + 1) {
                            rsrp = Integer.parseInt(signalString[baseIndex + 1]);
                        }
                    }
                } catch (Exception e) {
                    rsrp = null;
                    Log.e(logTag, "captureLTESignal() Exception " + e.getMessage());
                }
                try {
                    rsrq = null;
                    if (signalStrengthHolder.getLteRsrq() != null) {
                        rsrq = signalStrengthHolder.getLteRsrq();
                    } else {
                        if (signalString.length > baseIndex + 2) {
                            rsrq = Integer.parseInt(signalString[baseIndex + 2]);
                        }
                    }
                } catch (Exception e) {
                    rsrq = null;
                    Log.e(logTag, "captureLTESignal() Exception " + e.getMessage());
                }
                try {
                    rssnr = null;
                    if (signalStrengthHolder.getLteRssnr() != null) {
                        rssnr = signalStrengthHolder.getLteRssnr();
                    } else {
                        if (signalString.length > baseIndex + 3) {
                            rssnr = Integer.parseInt(signalString[baseIndex + 3]);
                        }
                    }
                } catch (Exception e) {
                    rssnr = null;
                    Log.e(logTag, "captureLTESignal() Exception " + e.getMessage());
                }
                // Unlike the three blocks above, this block catches only NumberFormatException.
                // Any other exception ends the method in the outer handler, and nothing is stored.
                try {
                    signalStrength = null;
                    if (signalStrengthHolder.getLteSignalStrength() != null) {
                        signalStrength = signalStrengthHolder.getLteSignalStrength();
                    } else {
                        if (signalString.length > baseIndex) {
                            signalStrength = Integer.parseInt(signalString[baseIndex]);
                        }
                    }
                } catch (NumberFormatException e) {
                    signalStrength = null;
                    Log.e(logTag, "captureLTESignal() NumberFormatException " + e.getMessage());
                }
            }
            Log.d(logTag, "captureLTESignal() raw params rsrp: " + rsrp + " rsrq: " + rsrq + " snr: " + rssnr + " rawRssi: " + signalStrength);
            try {
                // The cell info feeds every fallback below; if it cannot be read it stays null,
                // and each get*FromCell method then returns null.
                cellInfo = NetworkUtils.getInstance(context).getRegisteredCellInfo("LTE");
            } catch (Exception e) {
                Log.e(logTag, "" + e.getMessage());
            }
            Double sinr = null;
            if (rssnr != null) {
                try {
                    // Above Android Q, RSSNR is used as it is. Older versions treat it as tenths
                    // of a dB, so 125 becomes 12.5. Formatting uses Locale.US so the decimal point
                    // parses back with Double.valueOf.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        sinr = Double.valueOf(rssnr);
                    } else {
                        sinr = Double.valueOf(String.format(Locale.US, "%.4f", (rssnr) * 0.1));
                    }
                } catch (Exception e) {
                    sinr = null;
                    Log.e(logTag, "" + e.getMessage());
                }
            }
            // Nothing is resolved or stored while a threshold notification is in progress.
            if (!thresholdActive) {
                // RSSI is resolved after RSRP and RSRQ because its band-based estimate uses their
                // resolved values.
                Integer rsrpFinal = resolveRsrp(rsrp, cellInfo);
                Integer rsrqFinal = resolveRsrq(rsrq, cellInfo);
                Integer rssiFinal = resolveRssi(signalStrength, cellInfo, rsrpFinal, rsrqFinal);
                Double sinrFinal = resolveSinr(sinr, cellInfo);
                Log.d(logTag, "captureLTESignal() final params rsrp: " + rsrpFinal + " rsrq: " + rsrqFinal + " sinr: " + sinrFinal + " rssi: " + rssiFinal);
                Log.d(logTag, "captureLTESignal() previousRSRP: " + this.lastRsrp);
                // shouldTriggerThreshold compares against lastRsrp from the previous store, and
                // setLteParameters then overwrites it, so the check must run first.
                // thresholdActive is true only between these lines, so later calls are not
                // blocked.
                if (dataSignal && shouldTriggerThreshold(rsrpFinal, thresholdActive)) {
                    thresholdActive = true;
                    setLteParameters(signalSink, rsrpFinal, rsrqFinal, rssiFinal, sinrFinal);
                    notifyThresholdCrossed(signalSink);
                    Log.d(logTag, "RSRP Threshold: raw params rsrp: " + rsrpFinal + " rsrq: " + rsrqFinal + " snr: " + rssnr + " rawRssi: " + signalStrength);
                    thresholdActive = false;
                } else {
                    setLteParameters(signalSink, rsrpFinal, rsrqFinal, rssiFinal, sinrFinal);
                }
            }
        } catch (Exception e) {
            Log.i(logTag, "captureLTESignal() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.i(logTag, "captureLTESignal() Error: " + e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    public final Integer getRsrpFromCell(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                Integer temp = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[2].split("=")[1]);
                if (temp >= -140 && temp <= -44) return temp;
                else if (temp > 0) {
                    temp = -temp;
                    if (temp >= -140 && temp <= -44) return temp;
                    else {
                        temp = temp / 10;
                        if (temp >= -140 && temp <= -44) return temp;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            Log.d(logTag, "getRsrpByCellSignalStrengthLte() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "getRsrpByCellSignalStrengthLte() Error: " + e.getMessage());
            return null;
        }
    }

    @SuppressLint("NewApi")
    public final Integer getRsrqFromCell(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                Integer temp = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[3].split("=")[1]);
                if (temp != null && temp >= -20 && temp <= -3) return temp;
            }
            return null;
        } catch (Exception e) {
            Log.d(logTag, "getRsrqByCellSignalStrengthLte() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "getRsrqByCellSignalStrengthLte() Error: " + e.getMessage());
            return null;
        }
    }

    @SuppressLint("NewApi")
    public final Integer getRssiFromCell(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                Integer temp = Integer.parseInt(cellSignalStrengthLte.toString().split(" ")[1].split("=")[1]);
                if (temp == Integer.MAX_VALUE) return null;
                temp = (temp * 2) - 113;
                if (temp != Integer.MAX_VALUE && temp != -113 && temp != 85) return temp;
            }
            return null;
        } catch (Exception e) {
            Log.d(logTag, "getRssiByCellSignalStrengthLte() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "getRssiByCellSignalStrengthLte() Error: " + e.getMessage());
            return null;
        }
    }

    @SuppressLint("NewApi")
    public final Double getSinrFromCell(CellInfo cellInfo) {
        try {
            if (cellInfo != null && cellInfo instanceof CellInfoLte) {
                CellSignalStrengthLte cellSignalStrengthLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                Double temp = Double.parseDouble(cellSignalStrengthLte.toString().split(" ")[4].split("=")[1]);
                temp = Double.valueOf(String.format(Locale.US, "%.4f", temp.doubleValue() * 1));
                if (temp != null && temp >= -20 && temp <= 30) return temp;
            }
            return null;
        } catch (Exception e) {
            Log.d(logTag, "getSinrByCellSignalStrengthLte() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "getSinrByCellSignalStrengthLte() Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * True only on the data SIM, when RSRP falls to -110 or below from a stored value above -110.
     * For example, -105 followed by -112 triggers, but -112 after -115 does not. The parameter
     * shadows the field of the same name.
     */
    public final boolean shouldTriggerThreshold(Integer rsrpFinal, boolean thresholdActive) {
        return dataSim && !thresholdActive && rsrpFinal != null && lastRsrp != null && rsrpFinal <= -110 && lastRsrp > -110;
    }

    /**
     * Parses a signal strength update for the given SIM slot and network type.
     */
    public synchronized void parseSignalData(SignalData signalSink,
                                             SignalStrength signalStrength,
                                             SimSlot sim,
                                             String networkType,
                                             boolean onChange) {
        // The method is synchronized on this instance, so concurrent calls cannot interleave
        // changes to dataSim and networkType. The static previous* fields are covered by this lock
        // only while every caller uses the same instance.
        Log.d(logTag, "parseSignalData() SIM_TYPE: " + sim);
        // The slot must be applied before any capture, so that values go to the correct data or
        // voice setters.
        applySimSlot(sim);
        this.networkType = networkType;
        SignalStrengthHolder signalStrengthHolder = SignalStrengthManager.getInstance(context).createHolder(signalStrength);
        Log.d(logTag, "parseSignalData() signalStrengthHolder: " + signalStrengthHolder.toString());
        if (onChange) {
            onSimSlotChanged(sim);
        }
        String[] signalString;
        // From Android Q on, the text is split at commas, and LTE reads the fifth part (index 4)
        // split again at spaces, only when there are more than five parts. Older versions split
        // the whole text at spaces and index it through baseIndex.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            signalString = signalStrength.toString().split(",");
            if (this.networkType != null && this.networkType.equalsIgnoreCase("LTE")) {
                if (signalString.length > 5) {
                    String[] rawSignal = signalString[4].split(" ");
                    captureLteSignal(signalSink, rawSignal, signalStrengthHolder, onChange);
                }
            } else if ("2G".equalsIgnoreCase(this.networkType)) {
                capture2GSignal(signalSink, signalStrength);
            } else if ("3G".equalsIgnoreCase(this.networkType)) {
                capture3GSignal(signalSink, signalStrength, signalString);
            }
        } else {
            signalString = signalStrength.toString().split(" ");
            if ("LTE".equalsIgnoreCase(this.networkType)) {
                captureLteSignal(signalSink, signalString, signalStrengthHolder, onChange);
            } else if ("2G".equalsIgnoreCase(this.networkType)) {
                capture2GSignal(signalSink, signalStrength);
            } else if ("3G".equalsIgnoreCase(this.networkType)) {
                capture3GSignal(signalSink, signalStrength, signalString);
            }
        }
    }

    /**
     * This is the last gate before the sink. Each value is stored only within its window (RSRP
     * -140..-44, RSRQ -20..-3, RSSI -120..-20, SINR -20..30), and a rejected value leaves the
     * sink's earlier value untouched. lastRsrp changes only when an RSRP is stored, for either
     * SIM.
     */
    public final void setLteParameters(SignalData signalSink, Integer rsrp, Integer rsrq, Integer rssi, Double sinr) {
        try {
            if (rsrp != null && rsrp >= -140 && rsrp <= -44) {
                lastRsrp = rsrp;
                if (dataSim) {
                    signalSink.setLteRsrp(rsrp);
                } else {
                    signalSink.setVoiceRsrp(rsrp);
                }
            }
            if (rsrq != null && rsrq >= -20 && rsrq <= -3) {
                if (dataSim) {
                    signalSink.setLteRsrq(rsrq);
                } else {
                    signalSink.setVoiceRsrq(rsrq);
                }
            }
            if (rssi != null && rssi >= -120 && rssi <= -20 && rssi != 85) {
                if (dataSim) {
                    signalSink.setLteRssi(rssi);
                } else {
                    signalSink.setVoiceRssi(rssi);
                }
            }
            if (sinr != null && sinr >= -20 && sinr <= 30) {
                // The primitive comparison treats 0.0 and -0.0 as equal, so both map to 0.0 and
                // the sink never receives negative zero.
                sinr = (sinr == -0.0 ? 0.0 : sinr);
                if (dataSim) {
                    signalSink.setLteSinr(sinr);
                } else {
                    signalSink.setVoiceSinr(sinr);
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "setLTEParameters() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(logTag, "setLTEParameters() Error: " + e.getMessage());
        }
    }

    /**
     * Keeps the raw RSRP when it is in range and differs from the last raw value. An out-of-range
     * value or an exact repeat switches to the cell reading, which must also be in range, or null
     * is returned. For example, raw -95 twice in a row makes the second call return the cell's
     * value. The fallback paths leave previousRsrp as it was.
     */
    public final Integer resolveRsrp(Integer rsrp, CellInfo cellInfo) {
        Log.d("RSRP BY", "by signalStrenghtchange():" + rsrp);
        try {
            if (rsrp == null || !(rsrp >= -140 && rsrp <= -44)) {
                rsrp = getRsrpFromCell(cellInfo);
                if (rsrp == null || !(rsrp >= -140 && rsrp <= -44)) {
                    rsrp = null;
                }
            } else {
                if (previousRsrp == null) {
                    previousRsrp = rsrp;
                } else if (previousRsrp.intValue() != rsrp.intValue()) {
                    previousRsrp = rsrp;
                } else {
                    rsrp = getRsrpFromCell(cellInfo);
                    if (!(rsrp != null && rsrp >= -140 && rsrp <= -44)) {
                        rsrp = null;
                    }
                }
            }
            return rsrp;
        } catch (Exception e) {
            Log.d(logTag, "setRsrpByVariosTechnique() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "setRsrpByVariosTechnique() Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Follows the same scheme as resolveRsrp for RSRQ in -20..-3, using previousRsrq to detect an
     * exact repeat.
     */
    public final Integer resolveRsrq(Integer rsrq, CellInfo cellInfo) {
        try {
            if (rsrq == null || !(rsrq >= -20 && rsrq <= -3)) {
                rsrq = getRsrqFromCell(cellInfo);
                if (rsrq == null || !(rsrq >= -20 && rsrq <= -3)) {
                    rsrq = null;
                }
            } else {
                if (previousRsrq == null) {
                    previousRsrq = rsrq;
                } else if (previousRsrq.intValue() != rsrq.intValue()) {
                    previousRsrq = rsrq;
                } else {
                    rsrq = getRsrqFromCell(cellInfo);
                    Log.d("RSRQ BY", "by getRsrqByCellSignalStrengthLte():" + rsrq);
                    if (!(rsrq != null && rsrq >= -20 && rsrq <= -3)) {
                        rsrq = null;
                    }
                }
            }
            return rsrq;
        } catch (Exception e) {
            Log.d(logTag, "setRsrqByVariosTechnique() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "setRsrqByVariosTechnique() Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Tries sources in order, each required to fall in -120..-20: first the band-based estimate
     * from the resolved RSRP and RSRQ, then the raw ASU-style value converted as 2*x-113, then the
     * cell reading. For example, raw 30 gives -53 and is used when the estimate is null.
     */
    public final Integer resolveRssi(Integer signalStrength, CellInfo cellInfo, Integer rsrp, Integer rsrq) {
        try {
            Integer rssi = calculateRssiLte(rsrp, rsrq);
            if (!(rssi != null && rssi >= -120 && rssi <= -20 && rssi != 85)) {
                rssi = null;
                if (signalStrength != null && signalStrength != Integer.MAX_VALUE) {
                    rssi = signalStrength;
                    rssi = (rssi * 2) - 113;
                }
                if (!(rssi != null && rssi >= -120 && rssi <= -20 && rssi != 85)) {
                    rssi = getRssiFromCell(cellInfo);
                    if (!(rssi != null && rssi >= -120 && rssi <= -20 && rssi != 85)) {
                        rssi = null;
                    }
                }
            }
            return rssi;
        } catch (Exception e) {
            Log.d(logTag, "setRssiByVariosTechnique() Exception: " + e.getMessage());
            return null;
        } catch (Error e) {
            Log.d(logTag, "setRssiByVariosTechnique() Error: " + e.getMessage());
            return null;
        }
    }

    /**
     * A null slot throws NullPointerException from the switch, and parseSignalData does not catch
     * it.
     */
    public final void applySimSlot(SimSlot sim) {
        switch (sim) {
            case DATA_SIM:
                dataSim = true;
                break;
            case VOICE_SIM:
                dataSim = false;
                break;
            default:
                break;
        }
    }

    /**
     * Works like resolveRsrp for SINR in -20..30, with two differences. On an exact repeat the
     * cell reading is used only if it is nonzero; otherwise the raw value is kept. An exception
     * returns whatever sinr held at that point, rather than always null.
     */
    public final Double resolveSinr(Double snrValue, CellInfo cellInfo) {
        Log.d("SINR BY", "by singalStrenghChange():" + snrValue);
        Double sinr = null;
        try {
            if (snrValue == null || !(snrValue >= -20 && snrValue <= 30)) {
                sinr = getSinrFromCell(cellInfo);
                if (sinr != null && sinr >= -20 && sinr <= 30) return sinr;
            } else {
                if (previousSinr == null) {
                    previousSinr = snrValue;
                    sinr = snrValue;
                } else if (previousSinr.doubleValue() != snrValue.doubleValue()) {
                    previousSinr = snrValue;
                    sinr = snrValue;
                } else {
                    Double cellSnr = getSinrFromCell(cellInfo);
                    // A cell reading of exactly 0 counts as absent here, so the repeated raw value
                    // is kept.
                    if (cellSnr != null && cellSnr >= -20 && cellSnr <= 30 && cellSnr != 0) {
                        return cellSnr;
                    }
                    sinr = snrValue;
                }
            }
        } catch (Exception e) {
            Log.d(logTag, "setSinrByVariosTechnique() Exception: " + e.getMessage());
        } catch (Error e) {
            Log.d(logTag, "setSinrByVariosTechnique() Error: " + e.getMessage());
        }
        return sinr;
    }

    public final void notifyThresholdCrossed(SignalData signalSink) {
    }

    public final void onSimSlotChanged(SimSlot sim) {
    }
}

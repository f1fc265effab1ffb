/*
 * Mutable holder of radio measurements for the data SIM and the voice SIM. The fields are boxed so
 * that an unread value can stay null. The data-SIM LTE values have getters and setters. The 2G and
 * 3G data-SIM values are read through getters named after the measured quantity. The voice-SIM
 * values have setters only. toString prints every value under those quantity names.
 */
package unnamed;

/**
 * Signal values of the data SIM and of the voice SIM, filled by SignalReporter and SignalMonitor.
 * A value stays null until a reading in its valid range arrives.
 */
public class SignalData implements Cloneable {

    // Data SIM: LTE
    public Integer lteRsrp;
    public Integer lteRsrq;
    public Integer lteRssi;
    /**
     * SINR is a Double, so fractional values are kept; the other LTE values are whole numbers.
     */
    public Double lteSinr;
    /**
     * No setter is defined for cqi, so it stays null unless the public field is assigned directly.
     */
    public Integer cqi;

    // Data SIM: 2G and 3G
    public Integer dataGsmSignalStrength;
    public Integer dataGsmBitErrorRate;
    public Integer data3gSignalStrength;
    public Integer data3gBitErrorRate;
    /**
     * EVDO and the other 3G Ec/Io are kept apart: getEcIo reads the EVDO field, and getEcNo reads
     * data3gEcio.
     */
    public Integer data3gEvdoEcio;
    public Integer data3gEcio;

    // Voice SIM
    public Integer voiceRsrp;
    /**
     * These mirror the data-SIM fields one for one. Outside toString they can be read only through
     * the public fields.
     */
    public Integer voiceRsrq;
    public Integer voiceRssi;
    public Double voiceSinr;
    public Integer voiceGsmSignalStrength;
    public Integer voiceGsmBitErrorRate;
    public Integer voice3gSignalStrength;
    public Integer voice3gBitErrorRate;
    public Integer voice3gEvdoEcio;
    public Integer voice3gEcio;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy. Integer and Double are immutable, so the clone shares no mutable state
        // with the original.
        return super.clone();
    }

    public Integer getLteRsrp() {
        return lteRsrp;
    }

    public void setLteRsrp(Integer lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public Integer getLteRsrq() {
        return lteRsrq;
    }

    public void setLteRsrq(Integer lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public Integer getLteRssi() {
        return lteRssi;
    }

    public void setLteRssi(Integer lteRssi) {
        this.lteRssi = lteRssi;
    }

    public Double getLteSinr() {
        return lteSinr;
    }

    public void setLteSinr(Double lteSinr) {
        this.lteSinr = lteSinr;
    }

    public Integer getCqi() {
        return cqi;
    }

    /**
     * 2G RxLev in dBm of the data SIM.
     */
    public Integer getRxLevel() {
        return dataGsmSignalStrength;
    }

    /**
     * 2G RxQual (bit error rate 0 to 7) of the data SIM.
     */
    public Integer getRxQuality() {
        return dataGsmBitErrorRate;
    }

    /**
     * 3G RSCP in dBm of the data SIM.
     */
    public Integer getRscp() {
        return data3gSignalStrength;
    }

    /**
     * 3G Ec/No of the data SIM.
     */
    public Integer getEcNo() {
        return data3gEcio;
    }

    /**
     * EVDO Ec/Io of the data SIM.
     */
    public Integer getEcIo() {
        return data3gEvdoEcio;
    }

    /**
     * The 2G and 3G setters take int and box it, so these fields can be set but never cleared back
     * to null through a setter.
     */
    public void setDataGsmSignalStrength(int dataGsmSignalStrength) {
        this.dataGsmSignalStrength = dataGsmSignalStrength;
    }

    public void setDataGsmBitErrorRate(int dataGsmBitErrorRate) {
        this.dataGsmBitErrorRate = dataGsmBitErrorRate;
    }

    public void setData3gSignalStrength(int data3gSignalStrength) {
        this.data3gSignalStrength = data3gSignalStrength;
    }

    public void setData3gBitErrorRate(int data3gBitErrorRate) {
        this.data3gBitErrorRate = data3gBitErrorRate;
    }

    public void setData3gEvdoEcio(int data3gEvdoEcio) {
        this.data3gEvdoEcio = data3gEvdoEcio;
    }

    public void setData3gEcio(int data3gEcio) {
        this.data3gEcio = data3gEcio;
    }

    /**
     * The voice LTE setters take boxed values and accept null, unlike the int setters.
     */
    public void setVoiceRsrp(Integer voiceRsrp) {
        this.voiceRsrp = voiceRsrp;
    }

    public void setVoiceRsrq(Integer voiceRsrq) {
        this.voiceRsrq = voiceRsrq;
    }

    public void setVoiceRssi(Integer voiceRssi) {
        this.voiceRssi = voiceRssi;
    }

    public void setVoiceSinr(Double voiceSinr) {
        this.voiceSinr = voiceSinr;
    }

    public void setVoiceGsmSignalStrength(int voiceGsmSignalStrength) {
        this.voiceGsmSignalStrength = voiceGsmSignalStrength;
    }

    public void setVoiceGsmBitErrorRate(int voiceGsmBitErrorRate) {
        this.voiceGsmBitErrorRate = voiceGsmBitErrorRate;
    }

    public void setVoice3gSignalStrength(int voice3gSignalStrength) {
        this.voice3gSignalStrength = voice3gSignalStrength;
    }

    public void setVoice3gBitErrorRate(int voice3gBitErrorRate) {
        this.voice3gBitErrorRate = voice3gBitErrorRate;
    }

    public void setVoice3gEvdoEcio(int voice3gEvdoEcio) {
        this.voice3gEvdoEcio = voice3gEvdoEcio;
    }

    public void setVoice3gEcio(int voice3gEcio) {
        this.voice3gEcio = voice3gEcio;
    }

    @Override
    public String toString() {
        // Labels follow the getter names, not the field names: ecIo prints the EVDO field and ecNo
        // prints data3gEcio.
        return "SignalData{" +
                "lteRsrp=" + lteRsrp +
                ", lteRsrq=" + lteRsrq +
                ", lteRssi=" + lteRssi +
                ", lteSinr=" + lteSinr +
                ", cqi=" + cqi +
                ", rxLevel=" + dataGsmSignalStrength +
                ", rxQuality=" + dataGsmBitErrorRate +
                ", rscp=" + data3gSignalStrength +
                ", ber3g=" + data3gBitErrorRate +
                ", ecIo=" + data3gEvdoEcio +
                ", ecNo=" + data3gEcio +
                ", voiceRsrp=" + voiceRsrp +
                ", voiceRsrq=" + voiceRsrq +
                ", voiceRssi=" + voiceRssi +
                ", voiceSinr=" + voiceSinr +
                ", voiceRxLevel=" + voiceGsmSignalStrength +
                ", voiceRxQuality=" + voiceGsmBitErrorRate +
                ", voiceRscp=" + voice3gSignalStrength +
                ", voiceBer3g=" + voice3gBitErrorRate +
                ", voiceEcIo=" + voice3gEvdoEcio +
                ", voiceEcNo=" + voice3gEcio +
                '}';
    }
}

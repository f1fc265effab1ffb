package unnamed;

/**
 * Mutable holder for cell signal readings across GSM, CDMA, EVDO and LTE, plus a flag for GSM.
 * Every value is a boxed type, so a field left unset stays null rather than reading as zero or
 * false. Setters exist for every field, but getters only for four LTE values; the rest are
 * reachable as public fields or through toString.
 */
public class SignalStrengthHolder {

    /**
     * Boxed Integer lets null mean "not reported", distinct from a real reading of 0.
     */
    public Integer gsmSignalStrength;
    public Integer gsmBitErrorRate;
    public Integer cdmaDbm;
    public Integer cdmaEcio;
    public Integer evdoDbm;
    public Integer evdoEcio;
    public Integer evdoSnr;
    public Integer lteSignalStrength;
    public Integer lteRsrp;
    public Integer lteRsrq;
    public Integer lteRssnr;
    public Integer lteCqi;
    /**
     * Three states: true, false, or null when unknown; toString prints it under the key isGsm.
     */
    public Boolean gsm;

    public Integer getLteRsrp() {
        return lteRsrp;
    }

    public Integer getLteRsrq() {
        return lteRsrq;
    }

    public Integer getLteRssnr() {
        return lteRssnr;
    }

    public Integer getLteSignalStrength() {
        return lteSignalStrength;
    }

    public void setCdmaDbm(Integer cdmaDbm) {
        this.cdmaDbm = cdmaDbm;
    }

    public void setCdmaEcio(Integer cdmaEcio) {
        this.cdmaEcio = cdmaEcio;
    }

    public void setEvdoDbm(Integer evdoDbm) {
        this.evdoDbm = evdoDbm;
    }

    public void setEvdoEcio(Integer evdoEcio) {
        this.evdoEcio = evdoEcio;
    }

    public void setEvdoSnr(Integer evdoSnr) {
        this.evdoSnr = evdoSnr;
    }

    public void setGsm(Boolean gsm) {
        this.gsm = gsm;
    }

    public void setGsmBitErrorRate(Integer gsmBitErrorRate) {
        this.gsmBitErrorRate = gsmBitErrorRate;
    }

    public void setGsmSignalStrength(Integer gsmSignalStrength) {
        this.gsmSignalStrength = gsmSignalStrength;
    }

    public void setLteCqi(Integer lteCqi) {
        this.lteCqi = lteCqi;
    }

    public void setLteRsrp(Integer lteRsrp) {
        this.lteRsrp = lteRsrp;
    }

    public void setLteRsrq(Integer lteRsrq) {
        this.lteRsrq = lteRsrq;
    }

    public void setLteRssnr(Integer lteRssnr) {
        this.lteRssnr = lteRssnr;
    }

    public void setLteSignalStrength(Integer lteSignalStrength) {
        this.lteSignalStrength = lteSignalStrength;
    }

    @Override
    public String toString() {
        // String concatenation renders unset fields as the text "null", so the output always lists
        // all thirteen fields.
        return "SignalStrengthHolder{" +
                "gsmSignalStrength=" + gsmSignalStrength +
                ", gsmBitErrorRate=" + gsmBitErrorRate +
                ", cdmaDbm=" + cdmaDbm +
                ", cdmaEcio=" + cdmaEcio +
                ", evdoDbm=" + evdoDbm +
                ", evdoEcio=" + evdoEcio +
                ", evdoSnr=" + evdoSnr +
                ", lteSignalStrength=" + lteSignalStrength +
                ", lteRsrp=" + lteRsrp +
                ", lteRsrq=" + lteRsrq +
                ", lteRssnr=" + lteRssnr +
                ", lteCqi=" + lteCqi +
                ", isGsm=" + gsm +
                '}';
    }

    public SignalStrengthHolder() {
    }
}

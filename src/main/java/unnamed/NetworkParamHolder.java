/*
 * Mutable value holder for one network's cell and operator parameters, filled field by field
 * through setters and read back through getters. No setter validates its input, and the holder
 * never derives one field from another. toString prints every field, which makes a holder easy to
 * inspect in logs.
 */
package unnamed;

/**
 * Cell and operator parameters of one network, as NetworkParamResolver and CellNetworkInfo fill
 * them. Every value is boxed, so a parameter that was not read stays null.
 */
public class NetworkParamHolder {

    /**
     * The number fields start as null and stay null until their setter runs, so a caller must
     * check for null before unboxing or it gets a NullPointerException.
     */
    private Integer cellId;

    private Integer tac;

    private Integer pci;

    private Integer lac;

    private Integer psc;

    private Integer mcc;

    private Integer mnc;

    /**
     * The operatorName and networkType strings are stored exactly as given, with no trimming,
     * checking or normalising.
     */
    private String operatorName;

    private String networkType;

    /**
     * True when the values come from a registered LTE cell, false for the other network types,
     * null when the resolver did not say.
     */
    private Boolean lte;

    private Integer simSlot;

    private Integer channelId;

    public Integer getCellId() {
        return cellId;
    }

    public void setCellId(Integer cellId) {
        this.cellId = cellId;
    }

    public Integer getTac() {
        return tac;
    }

    public void setTac(Integer tac) {
        this.tac = tac;
    }

    public Integer getPci() {
        return pci;
    }

    public void setPci(Integer pci) {
        this.pci = pci;
    }

    public Integer getLac() {
        return lac;
    }

    public void setLac(Integer lac) {
        this.lac = lac;
    }

    public Integer getPsc() {
        return psc;
    }

    public void setPsc(Integer psc) {
        this.psc = psc;
    }

    public Integer getMcc() {
        return mcc;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    /**
     * This setter takes a primitive, so once it has run the field can no longer be set back to
     * null through it.
     */
    public void setLte(boolean lte) {
        this.lte = lte;
    }

    /**
     * Returns the lte field itself, so a null result means setLte was never called.
     */
    public Boolean isRegistered() {
        return lte;
    }

    public Integer getSimSlot() {
        return simSlot;
    }

    public void setSimSlot(Integer simSlot) {
        this.simSlot = simSlot;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        // String concatenation prints any unset field as null, so missing values stay visible in
        // the output.
        return "NetworkParamHolder{" +
                "cellId=" + cellId +
                ", tac=" + tac +
                ", pci=" + pci +
                ", lac=" + lac +
                ", psc=" + psc +
                ", mcc=" + mcc +
                ", mnc=" + mnc +
                ", operatorName='" + operatorName + '\'' +
                ", networkType='" + networkType + '\'' +
                ", lte=" + lte +
                ", simSlot=" + simSlot +
                ", channelId=" + channelId +
                '}';
    }
}

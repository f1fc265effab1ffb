/*
 * Holds received and transmitted byte counts as boxed Longs, so either one stays null until it is
 * set.
 */
package com.welvador.aftm.dashboard.beans;

public class DataUsageInfoBean {

    private Long rxBytes;
    private Long txBytes;

    public Long getRxBytes() {
        return rxBytes;
    }

    public Long getTxBytes() {
        return txBytes;
    }

    public void setRxBytes(Long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public void setTxBytes(Long txBytes) {
        this.txBytes = txBytes;
    }

    @Override
    public String toString() {
        return "DataUsageInfoBean{" +
                "rxBytes=" + rxBytes +
                ", txBytes=" + txBytes +
                '}';
    }
}

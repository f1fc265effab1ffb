/*
 * Records one URL entry with its serial number, id, name, type and status, the first-byte,
 * page-load and DNS-resolve times measured for it, and deleted and search flags. All access goes
 * through plain getters and setters with no validation.
 */
package com.welvador.aftm.recipes.beans;

public class DefaultUrls
{
    /**
     * Boxed numbers stay null until set, while the two booleans below default to false.
     */
    private Integer sNo, id;
    private String urlName;
    private Double firstByteTime, totalPageLoadTime;
    private String status, urlType;;
    /**
     * The accessors drop the is prefix on the setters (setDeleted, setSearch) and keep it on the
     * getters, following the JavaBeans boolean pattern.
     */
    private boolean isDeleted, isSearch;
    private Long dnsResolveTime;

    public Long getDnsResolveTime() {
        return dnsResolveTime;
    }

    public Double getFirstByteTime() {
        return firstByteTime;
    }

    public Integer getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public Double getTotalPageLoadTime() {
        return totalPageLoadTime;
    }

    public String getUrlName() {
        return urlName;
    }

    public String getUrlType() {
        return urlType;
    }

    /**
     * getSNo and setSNo spell the property with a capital S for the field sNo.
     */
    public Integer getSNo() {
        return sNo;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setDnsResolveTime(Long dnsResolveTime) {
        this.dnsResolveTime = dnsResolveTime;
    }

    public void setFirstByteTime(Double firstByteTime) {
        this.firstByteTime = firstByteTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalPageLoadTime(Double totalPageLoadTime) {
        this.totalPageLoadTime = totalPageLoadTime;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setSNo(Integer sNo) {
        this.sNo = sNo;
    }

    /**
     * Leaves out urlType and isSearch, so two entries that differ only there print the same.
     */
    @Override
    public String toString() {
        return "DefaultUrls{" +
                "sNo=" + sNo +
                ", id=" + id +
                ", urlName='" + urlName + '\'' +
                ", firstByteTime=" + firstByteTime +
                ", totalPageLoadTime=" + totalPageLoadTime +
                ", status='" + status + '\'' +
                ", isDeleted=" + isDeleted +
                ", dnsResolveTime=" + dnsResolveTime +
                '}';
    }
}

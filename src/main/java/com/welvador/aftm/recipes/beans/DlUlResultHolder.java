/*
 * Keeps one download or upload measurement together with the radio, location, device and address
 * values stored beside it, and renders it as a single comma-separated line. toCsv picks one of
 * four layouts by networkType. Each layout writes the same 25 leading columns, then the columns
 * for that network kind, then three rate columns. Those rate columns come from the upload fields
 * when type is UL and from the download fields otherwise. A few text values go through
 * replaceCommaWithSpace so a comma inside them cannot split a column, and toString gives a
 * labelled dump of the fields.
 */
package com.welvador.aftm.recipes.beans;

import java.io.Serializable;

/**
 * No field is marked transient, so all of them take part in default Java serialization.
 */
public class DlUlResultHolder implements Serializable {

    /**
     * Decides the closing rate columns of every CSV line through equalsIgnoreCase("UL"), so ul or
     * Ul also mean upload and any other text, DL included, means download; it must be non-null
     * before any layout method runs, since the comparison is called on it.
     */
    private String type;
    private Integer healthIndex;
    private String recipeId;
    private Integer count;
    private Integer iteration;
    private Long endedOn;

    /**
     * Every layout writes mcc as column 9 before mnc at 10, the reverse of the order declared
     * here, with cellId at 11.
     */
    private Integer mnc;
    private Integer mcc;
    private Integer pci;
    private Integer cellId;
    private Integer tac;

    /**
     * lac is written by the 2G layout at column 26, by the 3G layout right after psc and by the
     * WiFi layout next to psc; the LTE layout writes pci and tac in that place instead.
     */
    private Integer lac;
    private Integer psc;

    private String gpsStatus;
    /**
     * Written as it is, commas kept, by the LTE and WiFi layouts only.
     */
    private String band;
    /**
     * Written through Double.toString, so 48.8566 prints as 48.8566 but a magnitude below 0.001,
     * such as 0.0005, prints as 5.0E-4.
     */
    private Double latitude;
    private Double longitude;
    private Float gpsAccuracy;
    /**
     * The RxLevel and RxQuality triples fill columns 27 to 32 of the 2G layout; the WiFi layout
     * writes only their averages.
     */
    private Integer minRxLevel;
    private Integer maxRxLevel;
    private Integer avgRxLevel;
    private Integer minRxquality;
    private Integer maxRxquality;
    private Integer avgRxquality;
    /**
     * The LTE layout writes these as Rsrp, Sinr, Rsrq, then Rssi, which differs from the
     * declaration order; the WiFi layout writes only the averages.
     */
    private Integer minRsrp;
    private Integer maxRsrp;
    private Integer avgRsrp;
    private Integer minRsrq;
    private Integer maxRsrq;
    private Integer avgRsrq;
    private Integer minRssi;
    private Integer maxRssi;
    private Integer avgRssi;
    /**
     * Double, unlike the other radio values, so a whole reading prints with a decimal point, e.g.
     * 12.0 rather than 12.
     */
    private Double minSinr;
    private Double maxSinr;
    private Double avgSinr;

    /**
     * The Rscp and EcNo triples are the 3G layout's signal columns, 28 to 33; the WiFi layout
     * writes their averages only.
     */
    private Integer minRscp;
    private Integer maxRscp;
    private Integer avgRscp;

    private Integer minEcNo;
    private Integer maxEcNo;
    private Integer avgEcNo;

    private Integer minEcIo;
    private Integer maxEcIo;
    private Integer avgEcIo;

    private Integer wifiMinRssi;
    private Integer wifiMaxRssi;
    private Integer wifiAvgRssi;

    private Integer wifiMinSnr;
    private Integer wifiMaxSnr;
    private Integer wifiAvgSnr;

    /**
     * Matched case-insensitively by toCsv against 2G, 3G, LTE and WiFi; null or any other text
     * makes toCsv return null. It is also column 2, with commas replaced.
     */
    private String networkType;

    /**
     * Written as the last three columns only when type is UL; the third of them ends the line with
     * no comma after it.
     */
    private Double minUlRate;
    private Double maxUlRate;
    private Double avgUlRate;

    /**
     * The closing three columns whenever type is anything other than UL.
     */
    private Double minDlRate;
    private Double maxDlRate;
    private Double avgDlRate;

    private Double minLatency;
    private Double maxLatency;
    private Double avgLatency;

    private String clientOperatorName;

    /**
     * In every layout startedOn is column 7, ahead of endedOn at 8, although it is declared later.
     */
    private Long startedOn;

    /**
     * The one WiFi-specific text passed through replaceCommaWithSpace; bssid, securityType and
     * macAddress are written as they are.
     */
    private String ssid;
    private String bssid;
    private Double minLinkspeed;
    private Double maxLinkspeed;
    private Double avgLinkspeed;
    private String securityType;
    private Integer channel;
    private Integer minSnr;
    private Integer maxSnr;
    private Integer avgSnr;
    private String baseband;
    private String macAddress;
    /**
     * Primitive, so it starts false and is written as true or false, never as null like the boxed
     * fields.
     */
    private boolean chargerConnected;
    /**
     * These three text values fill columns 15 to 17 as they are, without comma replacement.
     */
    private String batteryLevel;
    private String voltage;
    private String temperature;
    /**
     * Column 23 in every layout, written as it is.
     */
    private String neighboursInfo;
    private String ipV4;
    private String ipV6;

    /**
     * nearestServerIp is column 24 and nearestServerCity column 25, the city with commas replaced;
     * these close the 25 columns shared by all layouts.
     */
    private String nearestServerIp;
    private String nearestServerCity;


    /**
     * Swaps each comma for a space so a value stays within one CSV column without changing its
     * length, e.g. "New York, NY" becomes "New York  NY" with two spaces; null stays null and is
     * then written as the text null.
     */
    private String replaceCommaWithSpace(String inputString){
        if(inputString != null)
            return inputString.replace(",", " ");
        else
            return null;
    }

    /**
     * 2G layout: the 25 shared columns, lac, the RxLevel and RxQuality triples, then three rate
     * columns, 35 values in all with no trailing comma or line break.
     */
    public String toCsv2G(){
        StringBuilder finalCsv=new StringBuilder();
        // Only type, networkType, clientOperatorName and nearestServerCity go through
        // replaceCommaWithSpace; every other value is appended as it is. Any null field becomes the
        // text "null".
        finalCsv.append(replaceCommaWithSpace(type)).append(",");
        finalCsv.append(replaceCommaWithSpace(networkType)).append(",");
        finalCsv.append(replaceCommaWithSpace(clientOperatorName)).append(",");
        // Columns 4 to 8 sit at the same positions in all four layouts, as does everything up to
        // column 25.
        finalCsv.append(iteration).append(",");
        finalCsv.append(count).append(",");
        finalCsv.append(recipeId).append(",");
        finalCsv.append(startedOn).append(",");
        finalCsv.append(endedOn).append(",");

        finalCsv.append(mcc).append(",");
        finalCsv.append(mnc).append(",");
        finalCsv.append(cellId).append(",");

        finalCsv.append(latitude).append(",");
        finalCsv.append(longitude).append(",");

        finalCsv.append(chargerConnected).append(",");
        finalCsv.append(batteryLevel).append(",");
        finalCsv.append(voltage).append(",");
        finalCsv.append(temperature).append(",");
        finalCsv.append(healthIndex).append(",");
        finalCsv.append(gpsAccuracy).append(",");
        finalCsv.append(gpsStatus).append(",");
        finalCsv.append(ipV4).append(",");
        finalCsv.append(ipV6).append(",");
        finalCsv.append(neighboursInfo).append(",");
        finalCsv.append(nearestServerIp).append(",");
        finalCsv.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        // The 2G-specific part starts here at column 26.
        finalCsv.append(lac).append(",");
        finalCsv.append(minRxLevel).append(",");
        finalCsv.append(maxRxLevel).append(",");
        finalCsv.append(avgRxLevel).append(",");
        finalCsv.append(minRxquality).append(",");
        finalCsv.append(maxRxquality).append(",");
        finalCsv.append(avgRxquality).append(",");

        // For type DL the line ends with minDlRate,maxDlRate,avgDlRate, and for ul it ends with
        // the upload triple; a null type throws NullPointerException here, after 32 columns have
        // already been built.
        if(type.equalsIgnoreCase("UL")) {
            finalCsv.append(minUlRate).append(",");
            finalCsv.append(maxUlRate).append(",");
            finalCsv.append(avgUlRate);
        }
        else
        {
            finalCsv.append(minDlRate).append(",");
            finalCsv.append(maxDlRate).append(",");
            finalCsv.append(avgDlRate);
        }

        // The result carries no line break; each call yields one bare record.
        return finalCsv.toString();
    }
    /**
     * 3G layout: the 25 shared columns, psc, lac, the Rscp and EcNo triples, then three rate
     * columns, 36 values in all.
     */
    public String toCsv3G(){
        StringBuilder finalCsv=new StringBuilder();
        finalCsv.append(replaceCommaWithSpace(type)).append(",");
        finalCsv.append("").append(replaceCommaWithSpace(networkType)).append(",");
        finalCsv.append(replaceCommaWithSpace(clientOperatorName)).append(",");
        finalCsv.append(iteration).append(",");
        finalCsv.append(count).append(",");
        finalCsv.append(recipeId).append(",");
        finalCsv.append(startedOn).append(",");
        finalCsv.append(endedOn).append(",");

        finalCsv.append(mcc).append(",");
        finalCsv.append(mnc).append(",");
        finalCsv.append(cellId).append(",");

        finalCsv.append(latitude).append(",");
        finalCsv.append(longitude).append(",");

        finalCsv.append(chargerConnected).append(",");
        finalCsv.append(batteryLevel).append(",");
        finalCsv.append(voltage).append(",");
        finalCsv.append(temperature).append(",");
        finalCsv.append(healthIndex).append(",");
        finalCsv.append(gpsAccuracy).append(",");
        finalCsv.append(gpsStatus).append(",");
        finalCsv.append(ipV4).append(",");
        finalCsv.append(ipV6).append(",");
        finalCsv.append(neighboursInfo).append(",");
        finalCsv.append(nearestServerIp).append(",");
        finalCsv.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        // The 3G part: psc at 26, lac at 27, Rscp at 28 to 30, EcNo at 31 to 33, rates at 34 to
        // 36.
        finalCsv.append(psc).append(",");
        finalCsv.append(lac).append(",");
        finalCsv.append(minRscp).append(",");
        finalCsv.append(maxRscp).append(",");
        finalCsv.append(avgRscp).append(",");
        finalCsv.append(minEcNo).append(",");
        finalCsv.append(maxEcNo).append(",");
        finalCsv.append(avgEcNo).append(",");

        if(type.equalsIgnoreCase("UL")) {
            finalCsv.append(minUlRate).append(",");
            finalCsv.append(maxUlRate).append(",");
            finalCsv.append(avgUlRate);
        }
        else
        {
            finalCsv.append(minDlRate).append(",");
            finalCsv.append(maxDlRate).append(",");
            finalCsv.append(avgDlRate);
        }
        return finalCsv.toString();
    }

    /**
     * LTE layout: the 25 shared columns, pci, tac, four signal triples, band, then three rate
     * columns, 43 values in all.
     */
    public String toCsvLte(){
        StringBuilder finalCsv=new StringBuilder();
        finalCsv.append(replaceCommaWithSpace(type)).append(",");
        finalCsv.append(replaceCommaWithSpace(networkType)).append(",");
        finalCsv.append(replaceCommaWithSpace(clientOperatorName)).append(",");
        finalCsv.append(iteration).append(",");
        finalCsv.append(count).append(",");
        finalCsv.append(recipeId).append(",");
        finalCsv.append(startedOn).append(",");
        finalCsv.append(endedOn).append(",");

        finalCsv.append(mcc).append(",");
        finalCsv.append(mnc).append(",");
        finalCsv.append(cellId).append(",");

        finalCsv.append(latitude).append(",");
        finalCsv.append(longitude).append(",");

        finalCsv.append(chargerConnected).append(",");
        finalCsv.append(batteryLevel).append(",");
        finalCsv.append(voltage).append(",");
        finalCsv.append(temperature).append(",");
        finalCsv.append(healthIndex).append(",");
        finalCsv.append(gpsAccuracy).append(",");
        finalCsv.append(gpsStatus).append(",");
        finalCsv.append(ipV4).append(",");
        finalCsv.append(ipV6).append(",");
        finalCsv.append(neighboursInfo).append(",");
        finalCsv.append(nearestServerIp).append(",");
        finalCsv.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        // The LTE part: pci 26, tac 27, Rsrp 28 to 30, Sinr 31 to 33, Rsrq 34 to 36, Rssi 37 to
        // 39, band 40, rates 41 to 43.
        finalCsv.append(pci).append(",");
        finalCsv.append(tac).append(",");
        finalCsv.append(minRsrp).append(",");
        finalCsv.append(maxRsrp).append(",");
        finalCsv.append(avgRsrp).append(",");
        finalCsv.append(minSinr).append(",");
        finalCsv.append(maxSinr).append(",");
        finalCsv.append(avgSinr).append(",");
        finalCsv.append(minRsrq).append(",");
        finalCsv.append(maxRsrq).append(",");
        finalCsv.append(avgRsrq).append(",");
        finalCsv.append(minRssi).append(",");
        finalCsv.append(maxRssi).append(",");
        finalCsv.append(avgRssi).append(",");
        finalCsv.append(band).append(",");

        if(type.equalsIgnoreCase("UL")) {
            finalCsv.append(minUlRate).append(",");
            finalCsv.append(maxUlRate).append(",");
            finalCsv.append(avgUlRate);
        }
        else
        {
            finalCsv.append(minDlRate).append(",");
            finalCsv.append(maxDlRate).append(",");
            finalCsv.append(avgDlRate);
        }
        return finalCsv.toString();
    }
    /**
     * Chooses the layout from networkType ignoring case, so lte or wifi also match; a null
     * networkType or a value such as 5G produces null, and the chosen layout still needs a
     * non-null type for its rate check.
     */
    public String toCsv(){
        if(networkType!=null) {
            if (networkType.equalsIgnoreCase("2G")) return toCsv2G();
            else if (networkType.equalsIgnoreCase("3G")) return toCsv3G();
            else if (networkType.equalsIgnoreCase("LTE")) return toCsvLte();
            else if (networkType.equalsIgnoreCase("WiFi")) return toCsvWifi();
        }
        return null;
    }
    /**
     * WiFi layout, the widest: the 25 shared columns, 27 columns of WiFi and cellular values, then
     * three rate columns, 55 values in all.
     */
    public String toCsvWifi(){
        StringBuilder finalCsv=new StringBuilder();
        finalCsv.append(replaceCommaWithSpace(type)).append(",");
        finalCsv.append(replaceCommaWithSpace(networkType)).append(",");
        finalCsv.append(replaceCommaWithSpace(clientOperatorName)).append(",");
        finalCsv.append(iteration).append(",");
        finalCsv.append(count).append(",");
        finalCsv.append(recipeId).append(",");
        finalCsv.append(startedOn).append(",");
        finalCsv.append(endedOn).append(",");

        finalCsv.append(mcc).append(",");
        finalCsv.append(mnc).append(",");
        finalCsv.append(cellId).append(",");

        finalCsv.append(latitude).append(",");
        finalCsv.append(longitude).append(",");

        finalCsv.append(chargerConnected).append(",");
        finalCsv.append(batteryLevel).append(",");
        finalCsv.append(voltage).append(",");
        finalCsv.append(temperature).append(",");
        finalCsv.append(healthIndex).append(",");
        finalCsv.append(gpsAccuracy).append(",");
        finalCsv.append(gpsStatus).append(",");
        finalCsv.append(ipV4).append(",");
        finalCsv.append(ipV6).append(",");
        finalCsv.append(neighboursInfo).append(",");
        finalCsv.append(nearestServerIp).append(",");
        finalCsv.append(replaceCommaWithSpace(nearestServerCity)).append(",");
        // Columns 26 to 31: the wifi Rssi triple, then the Snr triple taken from minSnr, maxSnr
        // and avgSnr.
        finalCsv.append(wifiMinRssi).append(",");
        finalCsv.append(wifiMaxRssi).append(",");
        finalCsv.append(wifiAvgRssi).append(",");
        finalCsv.append(minSnr).append(",");
        finalCsv.append(maxSnr).append(",");
        finalCsv.append(avgSnr).append(",");
        // ssid at 32 is the one value in this part with commas replaced; bssid at 33 and band at
        // 34 go in as they are.
        finalCsv.append(replaceCommaWithSpace(ssid)).append(",");
        finalCsv.append(bssid).append(",");
        finalCsv.append(band).append(",");
        // Columns 35 to 42 carry only the averages of the cellular signal values, and 43 to 46 the
        // identifiers pci, tac, lac and psc, so the WiFi line also holds cellular readings.
        finalCsv.append(avgRsrp).append(",");
        finalCsv.append(avgRssi).append(",");
        finalCsv.append(avgRsrq).append(",");
        finalCsv.append(avgSinr).append(",");
        finalCsv.append(avgRscp).append(",");
        finalCsv.append(avgEcNo).append(",");
        finalCsv.append(avgRxLevel).append(",");
        finalCsv.append(avgRxquality).append(",");
        finalCsv.append(pci).append(",");
        finalCsv.append(tac).append(",");
        finalCsv.append(lac).append(",");
        finalCsv.append(psc).append(",");
        // Link speed triple at 47 to 49, then macAddress, channel and securityType at 50 to 52;
        // the rates follow at 53 to 55.
        finalCsv.append(minLinkspeed).append(",");
        finalCsv.append(maxLinkspeed).append(",");
        finalCsv.append(avgLinkspeed).append(",");
        finalCsv.append(macAddress).append(",");
        finalCsv.append(channel).append(",");
        finalCsv.append(securityType).append(",");

        if(type.equalsIgnoreCase("UL")) {
            finalCsv.append(minUlRate).append(",");
            finalCsv.append(maxUlRate).append(",");
            finalCsv.append(avgUlRate);
        }
        else
        {
            finalCsv.append(minDlRate).append(",");
            finalCsv.append(maxDlRate).append(",");
            finalCsv.append(avgDlRate);
        }
        return finalCsv.toString();
    }

    /**
     * Each value follows its label; strings are wrapped in single quotes, numbers are bare, null
     * prints as null and nothing is escaped, so a quote inside a value appears as is.
     */
    @Override
    public String toString() {
        return "DlUlResultHolder{" +
                "type='" + type + '\'' +
                ", healthIndex=" + healthIndex +
                ", recipeId='" + recipeId + '\'' +
                ", count=" + count +
                ", iteration=" + iteration +
                ", startedOn=" + startedOn +
                ", endedOn=" + endedOn +
                ", mnc=" + mnc +
                ", mcc=" + mcc +
                ", pci=" + pci +
                ", cellId=" + cellId +
                ", tac=" + tac +
                ", lac=" + lac +
                ", psc=" + psc +
                ", gpsStatus='" + gpsStatus + '\'' +
                ", band='" + band + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", gpsAccuracy=" + gpsAccuracy +
                ", minRxLevel=" + minRxLevel +
                ", maxRxLevel=" + maxRxLevel +
                ", avgRxLevel=" + avgRxLevel +
                ", minRxquality=" + minRxquality +
                ", maxRxquality=" + maxRxquality +
                ", avgRxquality=" + avgRxquality +
                ", minRsrp=" + minRsrp +
                ", maxRsrp=" + maxRsrp +
                ", avgRsrp=" + avgRsrp +
                ", minRsrq=" + minRsrq +
                ", maxRsrq=" + maxRsrq +
                ", avgRsrq=" + avgRsrq +
                ", minRssi=" + minRssi +
                ", maxRssi=" + maxRssi +
                ", avgRssi=" + avgRssi +
                ", minSinr=" + minSinr +
                ", maxSinr=" + maxSinr +
                ", avgSinr=" + avgSinr +
                ", minRscp=" + minRscp +
                ", maxRscp=" + maxRscp +
                ", avgRscp=" + avgRscp +
                ", minEcNo=" + minEcNo +
                ", maxEcNo=" + maxEcNo +
                ", avgEcNo=" + avgEcNo +
                ", minEcIo=" + minEcIo +
                ", maxEcIo=" + maxEcIo +
                ", avgEcIo=" + avgEcIo +
                ", wifiMinRssi=" + wifiMinRssi +
                ", wifiMaxRssi=" + wifiMaxRssi +
                ", wifiAvgRssi=" + wifiAvgRssi +
                ", wifiMinSnr=" + wifiMinSnr +
                ", wifiMaxSnr=" + wifiMaxSnr +
                ", wifiAvgSnr=" + wifiAvgSnr +
                ", networkType='" + networkType + '\'' +
                ", minUlRate=" + minUlRate +
                ", maxUlRate=" + maxUlRate +
                ", avgUlRate=" + avgUlRate +
                ", minDlRate=" + minDlRate +
                ", maxDlRate=" + maxDlRate +
                ", avgDlRate=" + avgDlRate +
                ", minLatency=" + minLatency +
                ", maxLatency=" + maxLatency +
                ", avgLatency=" + avgLatency +
                ", clientOperatorName='" + clientOperatorName + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", minLinkspeed=" + minLinkspeed +
                ", maxLinkspeed=" + maxLinkspeed +
                ", avgLinkspeed=" + avgLinkspeed +
                ", securityType='" + securityType + '\'' +
                ", channel=" + channel +
                ", minSnr=" + minSnr +
                ", maxSnr=" + maxSnr +
                ", avgSnr=" + avgSnr +
                ", baseband='" + baseband + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", chargerConnected=" + chargerConnected +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", voltage='" + voltage + '\'' +
                ", temperature='" + temperature + '\'' +
                ", neighboursInfo='" + neighboursInfo + '\'' +
                ", ipV4='" + ipV4 + '\'' +
                ", ipV6='" + ipV6 + '\'' +
                '}';
    }
}

/*
 * Mutable holder for one server entry: its IP, coordinates, host URL, live flag, location text,
 * machine, distance and location index. Every field has a setter, but only IP, latitude,
 * longitude, location, distance and location index can be read back; host URL, live and machine
 * come out only through toString.
 */
package com.welvador.aftm.bean;

public class ServerSelectionBean {

    private String ip;
    private Double latitude;
    private Double longitude;
    private String hostUrl;
    private boolean live;
    private String location;
    private String machine;

    /**
     * Boxed Double, so this returns null until setDistance has been called.
     */
    public Double getDistance() {
        return Distance;
    }

    public void setDistance(Double distance) {
        Distance = distance;
    }

    /**
     * Capitalised name used as it stands; toString prints it under the label "Distance".
     */
    private Double Distance;

    public String getLocationIndex() {
        return locationIndex;
    }

    public void setLocationIndex(String locationIndex) {
        this.locationIndex = locationIndex;
    }

    private String locationIndex;
    public String getIp() {
        return ip;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    @Override
    public String toString() {
        // Prints all nine fields, with unset boxed values rendered as "null" and the live flag as
        // false until set.
        return "ServerSelectionBean{" +
                "ip='" + ip + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", hostUrl='" + hostUrl + '\'' +
                ", live=" + live +
                ", location='" + location + '\'' +
                ", machine='" + machine + '\'' +
                ", Distance=" + Distance +
                ", locationIndex='" + locationIndex + '\'' +
                '}';
    }
}

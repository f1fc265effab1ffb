/*
 * Describes one scripted check: a URL plus three flag strings for ping, traceroute and web test,
 * bound by Gson from the keys url, isPing, isTraceRoute and isWebTest. It is also Parcelable, so
 * it can travel inside the parcel of WptWorkOrderTask. writeToParcel and the Parcel constructor
 * must write and read the four strings in the same order, url first and doWebTest last.
 */
package com.welvador.aftm.wpt.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WptScript implements Parcelable {
  @SerializedName("url") private String url;
  /**
   * The flags are kept as the Strings received; nothing here converts them to booleans, so callers
   * compare the text themselves.
   */
  @SerializedName("isPing") private String doPing;
  @SerializedName("isTraceRoute") private String doTraceroute;
  @SerializedName("isWebTest") private String doWebTest;

  public String getDoPing() {
    return doPing;
  }

  public String getDoTraceroute() {
    return doTraceroute;
  }

  public String getDoWebTest() {
    return doWebTest;
  }

  public String getUrl() {
    return url;
  }

  @Override public String toString() {
    return "{" +
            "url='" + url + '\'' +
            ", doPing=" + doPing +
            ", doTraceroute=" + doTraceroute +
            ", doWebTest= " + doWebTest +
            '}';
  }

  public WptScript() {
  }

  public WptScript(Parcel in) {
    url = in.readString();
    doPing = in.readString();
    doTraceroute = in.readString();
    doWebTest = in.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(doPing);
    dest.writeString(doTraceroute);
    dest.writeString(doWebTest);
  }

  @Override public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<WptScript> CREATOR = new Parcelable.Creator<WptScript>() {
    @Override public WptScript createFromParcel(Parcel source) {
      return new WptScript(source);
    }

    @Override public WptScript[] newArray(int size) {
      return new WptScript[size];
    }
  };
}

package com.welvador.aftm.holders;

/**
 * Answer of the ip-api.com lookup, read with Gson: status is "success" when the lookup worked,
 * isp names the provider of the address.
 */
public class IspHolder
{
	private String status;
	private String isp;

    public String getStatus() {
		return status;
	}
	public String getIsp() {
		return isp;
	}
	@Override
	public String toString() {
		return "IspHolder{" +
				"status='" + status + '\'' +
				", isp='" + isp + '\'' +
				'}';
	}
}

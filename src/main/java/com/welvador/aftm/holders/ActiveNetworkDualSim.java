/*
 * Serializable holder for one SIM slot's number, Imsi, roaming status, network type and carrier
 * name; it declares no accessors.
 */
package com.welvador.aftm.holders;

import java.io.Serializable;

public class ActiveNetworkDualSim implements Serializable 
{

	private static final long serialVersionUID = 1L;
	private int slotno;
	private String Imsi;
	private String roamingStatus;
	private String networkType;
	private String carrierName;

}

/*
 * Serializable pair of maintenance point and state strings with plain accessors. With no declared
 * serialVersionUID, Java serialization derives one from the class structure, so adding or removing
 * members changes it.
 */
package com.welvador.aftm.holders;

import java.io.Serializable;

public class UserDetailsWPT implements Serializable 
{
	private String MaintenancePoint;
	private String State;	
	public String getMaintenancePoint() {
		return MaintenancePoint;
	}
	public String getState() {
		return State;
	}
	public void setMaintenancePoint(String maintenancePoint) {
		MaintenancePoint = maintenancePoint;
	}
	public void setState(String state) {
		State = state;
	}	
}

/*
 * Gson model with a result string and a taskModifiedTime Long, each left null when its JSON key is
 * absent.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class UpdateTaskStatus {

	@SerializedName("taskModifiedTime")
	private Long taskModifiedTime;

	@SerializedName("result")
	private String result;

	public String getResult() {
		return result;
	}

	public Long getTaskModifiedTime() {
		return taskModifiedTime;
	}
}

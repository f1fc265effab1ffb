/*
 * Gson maps the JSON keys min, max and proportion onto private fields that have no getters, so the
 * values are visible only through toString, and any absent key leaves its field at zero.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class DistributionsItem {

	@SerializedName("min")
	private int min;

	@SerializedName("proportion")
	private double proportion;

	@SerializedName("max")
	private int max;

	@Override
	public String toString() {
		return
				"DistributionsItem{" +
						"min = '" + min + '\'' +
						",proportion = '" + proportion + '\'' +
						",max = '" + max + '\'' +
						"}";
	}
}

/*
 * Same shape as FirstContentfulPaintMs but a separate type: Gson fills percentile, category and
 * distributions, and getPercentile is the only accessor, returning 0 when the key is missing.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FirstInputDelayMs {

	@SerializedName("percentile")
	private int percentile;

	@SerializedName("category")
	private String category;

	@SerializedName("distributions")
	private List<DistributionsItem> distributions;

	public int getPercentile() {
		return percentile;
	}

	@Override
	public String toString() {
		return
				"FirstInputDelayMs{" +
						"percentile = '" + percentile + '\'' +
						",category = '" + category + '\'' +
						",distributions = '" + distributions + '\'' +
						"}";
	}
}

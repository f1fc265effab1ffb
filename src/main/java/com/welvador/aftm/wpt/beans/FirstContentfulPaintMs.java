/*
 * Gson model of one metric object holding a percentile, a category string and a list of
 * DistributionsItem buckets; only getPercentile is exposed, and it returns 0 when the JSON lacks
 * the percentile key.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FirstContentfulPaintMs {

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
				"FirstContentfulPaintMs{" +
						"percentile = '" + percentile + '\'' +
						",category = '" + category + '\'' +
						",distributions = '" + distributions + '\'' +
						"}";
	}
}

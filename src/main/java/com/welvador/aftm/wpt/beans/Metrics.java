/*
 * Gson model pairing two nested metric objects under the upper-case JSON keys
 * FIRST_CONTENTFUL_PAINT_MS and FIRST_INPUT_DELAY_MS; either getter returns null when its key is
 * missing, so callers must check before calling getPercentile.
 */
package com.welvador.aftm.wpt.beans;

import com.google.gson.annotations.SerializedName;

public class Metrics{

	@SerializedName("FIRST_CONTENTFUL_PAINT_MS")
	private FirstContentfulPaintMs firstContentfulPaintMs;

	@SerializedName("FIRST_INPUT_DELAY_MS")
	private FirstInputDelayMs firstInputDelayMs;

	public FirstContentfulPaintMs getFirstContentfulPaintMs() {
		return firstContentfulPaintMs;
	}

	public FirstInputDelayMs getFirstInputDelayMs() {
		return firstInputDelayMs;
	}

	@Override
	public String toString() {
		return
				"Metrics{" +
						"fIRST_CONTENTFUL_PAINT_MS = '" + firstContentfulPaintMs + '\'' +
						",fIRST_INPUT_DELAY_MS = '" + firstInputDelayMs + '\'' +
						"}";
	}
}

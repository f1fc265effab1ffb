/*
 * Min, max and average of a transfer rate, each set on its own; all three start at 0.0, and
 * nothing here keeps min at or below avg or avg at or below max.
 */
package com.welvador.aftm.holders;

public class TransferRateHolder 
{
	private double min;
	private double max;
	private double avg;
	
	public double getAvg() {
		return avg;
	}
	
	public double getMax() {
		return max;
	}
	public double getMin() {
		return min;
	}
	
	
	public void setAvg(double avg) {
		this.avg = avg;
	}
	
	public void setMax(double max) {
		this.max = max;
	}
	public void setMin(double min) {
		this.min = min;
	}
	@Override
	public String toString() {
		return "TransferRateHolder [min=" + min + ", max=" + max + ", avg=" + avg + "]";
	}
	
	
	
}

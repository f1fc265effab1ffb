package com.welvador.aftm.holders;

/**
 * One latency measurement: the ping statistics (packets, loss, total time, jitter) and the
 * min, max and average latency in ms. Boxed, so a value that was not measured stays null.
 */
public class PingValueHolder
{
	private Double minLatency;
	private Double maxLatency;
	private Double avgLatency;
	private Double packetsTransmitted;
	private Double packetsReceived;
	private Double packetLoss;
	private Double time;
	private Double jitter;

	public Double getMinLatency() {
		return minLatency;
	}

	public void setMinLatency(Double minLatency) {
		this.minLatency = minLatency;
	}

	public Double getMaxLatency() {
		return maxLatency;
	}

	public void setMaxLatency(Double maxLatency) {
		this.maxLatency = maxLatency;
	}

	public Double getAvgLatency() {
		return avgLatency;
	}

	public void setAvgLatency(Double avgLatency) {
		this.avgLatency = avgLatency;
	}

	public Double getPacketsTransmitted() {
		return packetsTransmitted;
	}

	public void setPacketsTransmitted(Double packetsTransmitted) {
		this.packetsTransmitted = packetsTransmitted;
	}

	public Double getPacketsReceived() {
		return packetsReceived;
	}

	public void setPacketsReceived(Double packetsReceived) {
		this.packetsReceived = packetsReceived;
	}

	public Double getPacketLoss() {
		return packetLoss;
	}

	public void setPacketLoss(Double packetLoss) {
		this.packetLoss = packetLoss;
	}

	public Double getTime() {
		return time;
	}

	public void setTime(Double time) {
		this.time = time;
	}

	public Double getJitter() {
		return jitter;
	}

	public void setJitter(Double jitter) {
		this.jitter = jitter;
	}

	@Override
	public String toString() {
		return "PingValueHolder [minLatency=" + minLatency + ", maxLatency=" + maxLatency + ", avgLatency=" + avgLatency
				+ ", packetsTransmitted=" + packetsTransmitted + ", packetsReceived=" + packetsReceived
				+ ", packetLoss=" + packetLoss + ", time=" + time + ", jitter=" + jitter + "]";
	}
}

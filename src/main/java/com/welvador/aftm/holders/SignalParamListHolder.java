/*
 * Accumulates radio measurement samples in fifteen lists, split into ten cell lists (sinr, rsrp,
 * rsrq, rssi, rx, rxQl, ecno, ecio, cqi, rscp) and five Wi-Fi and link lists (rssiWifi, snr,
 * noise, signal, linkspeed). Each add method appends one sample to its list, and getters hand out
 * the live list rather than a copy, so a caller's changes show up here. The two clear methods
 * reset each group on its own, so cell samples can be dropped while link samples keep
 * accumulating, or the other way round. For example, after addRsrp(-95) and addRsrp(-101),
 * getRsrpList() returns [-95, -101] until clearCellMeasurements runs.
 */
package com.welvador.aftm.holders;

import java.util.ArrayList;
import java.util.List;

public class SignalParamListHolder 
{
	
	/**
	 * The null initializers are replaced in the constructor, so every list exists from
	 * construction on.
	 */
	private List<Double> sinrList = null;
	private List<Integer> rsrpList = null;
	private List<Integer> rsrqList= null;
	private List<Integer> rssiList= null;
	private List<Integer> rxList= null;
	private List<Integer> rxQlList= null;
	private List<Integer> rssiWifiList= null;
	private List<Integer> snrList= null;
	private List<Double> noiseList= null;
	private List<Double> signalList= null;
	private List<Double> linkspeedList= null;
	
	private List<Integer> ecnoList= null;
	private List<Integer> ecioList= null;
	private List<Integer> cqiList= null;
	private List<Integer> rscpList= null;
	
	/**
	 * Every add and clear method calls straight into its list, so each list has to be created here
	 * before any of them runs.
	 */
	public SignalParamListHolder()
	{
		sinrList =  new ArrayList<>();
		rsrpList =  new ArrayList<>();
		rsrqList =  new ArrayList<>();
		rssiList =  new ArrayList<>();
		rxList =  new ArrayList<>();
		rxQlList =  new ArrayList<>();
		
		ecnoList =  new ArrayList<>();
		ecioList =  new ArrayList<>();
		cqiList =  new ArrayList<>();
		rscpList =  new ArrayList<>();
		
		rssiWifiList =  new ArrayList<>();
		snrList =  new ArrayList<>();
		noiseList =  new ArrayList<>();
		signalList =  new ArrayList<>();
		linkspeedList =  new ArrayList<>();
		
	}
	
	
	public List<Integer> getSnrList() {
		return snrList;
	}


	public void addCqi(Integer cqi) {
		cqiList.add(cqi);
	}

	public void addEcio(Integer ecio) {
		ecioList.add(ecio);
	}
	
	public void addEcno(Integer ecno) {
		ecnoList.add(ecno);
	}
	

	public void addLinkspeed(Double linkspeed) {
		linkspeedList.add(linkspeed);
	}
	
	public void addRscp(Integer rscp) {
		rscpList.add(rscp);
	}
	
	public void addRsrp(Integer rsrp) {
		rsrpList.add(rsrp);
	}
	public void addRsrq(Integer rsrq) {
		rsrqList.add(rsrq);
	}
	
	public void addRssi(Integer rssi) {
		rssiList.add(rssi);
	}
	
	public void addRssiWifi(Integer rssiWifi) {
		rssiWifiList.add(rssiWifi);
	}
	
	public void addRxQl(Integer rxQl) {
		rxQlList.add(rxQl);
	}
	
	public void addRx(Integer rx) {
		rxList.add(rx);
	}
	
	/**
	 * Like the other add methods, this keeps insertion order and duplicates, and a null argument
	 * is stored as a null element.
	 */
	public void addSinr(Double sinr) {
		sinrList.add(sinr);
	}
	
	public void addSnr(Integer snr) {
		snrList.add(snr);
	}
	
	
	/**
	 * Empties the ten cell lists in place, so a list a caller obtained earlier from a getter is
	 * emptied too; the five Wi-Fi and link lists are left untouched.
	 */
	public void clearCellMeasurements()
	{
		sinrList.clear();
		rsrpList.clear();
		rsrqList.clear();
		rssiList.clear();
		rxList.clear();
		rxQlList.clear();
		
		ecnoList.clear();
		ecioList.clear();
		cqiList.clear();
		rscpList.clear();
		
	}
	
	/**
	 * Empties the five Wi-Fi and link lists in place and leaves the cell lists as they are.
	 */
	public void clearWifiAndLinkMeasurements()
	{
		rssiWifiList.clear();
		snrList.clear();
		noiseList.clear();
		signalList.clear();
		linkspeedList.clear();
	}
	
	public List<Integer> getEcioList() {
		return ecioList;
	}
	public List<Integer> getEcnoList() {
		return ecnoList;
	}
	
	public List<Double> getLinkspeedList() {
		return linkspeedList;
	}
	public List<Integer> getRscpList() {
		return rscpList;
	}

	public List<Integer> getRsrpList() {
		return rsrpList;
	}

	public List<Integer> getRsrqList() {
		return rsrqList;
	}
	public List<Integer> getRssiList() {
		return rssiList;
	}
	public List<Integer> getRssiWifiList() {
		return rssiWifiList;
	}
	
	
	public List<Integer> getRxList() {
		return rxList;
	}
	
	public List<Integer> getRxQlList() {
		return rxQlList;
	}
	public List<Double> getSinrList() {
		return sinrList;
	}

	
	
	

}

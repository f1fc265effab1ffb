package com.welvador.aftm.bean;

import java.util.List;
import java.util.Map;

/**
 * Pairs a list of captured signal samples with a string-to-string map of provider data.
 */
public class SignalDataHolder
{
    /**
     * the signal data list
     */
    private List<SignalDataList> signalDataList;
    /**
     * the provider data
     */
    private Map<String , String> providerData;
}

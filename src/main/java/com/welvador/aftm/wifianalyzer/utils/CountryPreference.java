/*
 * Reads the country code of the locale in the current resource configuration, for example "US" for
 * an en_US locale; getLocale also exposes that locale directly.
 */
package com.welvador.aftm.wifianalyzer.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import unnamed.BasePreference;

public class CountryPreference extends BasePreference {

    public static String getCountryCode(Context context) {
        return getLocale(context.getResources().getConfiguration()).getCountry();
    }

    public static Locale getLocale(Configuration configuration) {
        return configuration.locale;
    }

}

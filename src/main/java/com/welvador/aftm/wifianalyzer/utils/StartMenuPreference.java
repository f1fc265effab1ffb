/*
 * Declares a distinct BasePreference subtype with no members of its own.
 */
package com.welvador.aftm.wifianalyzer.utils;

import unnamed.BasePreference;

public class StartMenuPreference extends BasePreference {
}

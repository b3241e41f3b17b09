package com.telnevex.apps.android.ashramonline.payment;

import com.telnevex.apps.android.ashramonline.constant.CCAvenueConstant;

/**
 * Small helpers for building the gateway's parameters.
 */
public class ServiceUtility {

    /** null becomes "", anything else is returned as it is. */
    public static Object chkNull(Object pData) {
        // Keeps string building from writing the word "null" for a missing value.
        return (pData == null ? "" : pData);
    }

    /** "key=value&", with CCAvenueConstant's separators. */
    public static String addToPostParams(String paramKey, String paramValue) {
        // Nothing is escaped. Every pair ends with a separator, including the last one.
        return paramKey + CCAvenueConstant.PARAMETER_EQUALS + paramValue + CCAvenueConstant.PARAMETER_SEP;
    }
}

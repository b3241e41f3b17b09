package com.telnevex.apps.android.ashramonline.payment;

// SKELETON: to be replaced by the real class.
public class ServiceUtility {
    public static Object chkNull(Object o) { return o == null ? "" : o; }
    public static String addToPostParams(String k, String v) { return k + "=" + v + "&"; }
}

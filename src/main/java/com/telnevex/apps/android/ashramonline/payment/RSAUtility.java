package com.telnevex.apps.android.ashramonline.payment;

// SKELETON: to be replaced by the real class.
public class RSAUtility {
    public static String encrypt(String plain, String key) { return ""; }
}

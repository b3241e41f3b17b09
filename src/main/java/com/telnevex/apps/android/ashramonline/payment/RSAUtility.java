package com.telnevex.apps.android.ashramonline.payment;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the gateway's parameters with the merchant's RSA public key.
 */
public class RSAUtility {

    private static final String TAG = "RSAUtility";

    /**
     * Encrypts plainText with key, a base64 X.509 public key (whitespace allowed), using
     * RSA/ECB/PKCS1Padding; returns the base64 cipher text, or "" when it cannot be done.
     */
    public static String encrypt(String plainText, String key) {
        try {
            // All whitespace, including line breaks inside the key text, is removed before base64
            // decoding.
            byte[] keyBytes = Base64.decode(key.replaceAll("\\s", ""), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 padding the plain text can be at most the key's byte length minus 11.
            // For a 2048-bit key that is 256 − 11 = 245 UTF-8 bytes; longer text fails and gives
            // "". NO_WRAP keeps the result on one line.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Unable to encrypt", e);
            // Callers get "" instead of an exception, so they must check for it.
            return "";
        }
    }
}

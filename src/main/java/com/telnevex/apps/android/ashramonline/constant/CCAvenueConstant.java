/*
 * Collects the payment gateway settings that the order screen puts into its payment intent:
 * merchant credentials, currency, and the RSA-key, redirect and cancel page addresses, plus
 * query-string separators and a transaction address.
 */
package com.telnevex.apps.android.ashramonline.constant;

public interface CCAvenueConstant {
    String order_merchandID = "YOUR_MERCHANT_ID";
    String order_accessCode = "YOUR_ACCESS_CODE";
    String order_currency = "INR";
    String order_rsakey_url = "https://203.0.113.10/GetRSA.php";
    String order_redirect_url = "https://203.0.113.10/ccavResponseHandler.php";
    String order_cancel_url = "https://203.0.113.10/ccavResponseHandler.php";


    String PARAMETER_SEP = "&";
    String PARAMETER_EQUALS = "=";
    String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
}

/*
 * Runs an in-app card payment. It fetches an RSA key for the order, encrypts the amount and
 * currency with that key, posts the order and billing details from the launching intent to the
 * payment gateway inside a WebView, and reads the result page back through a JavaScript bridge.
 * Control flows from onCreate to get_RSA_key (Volley), then to RenderView, which encrypts off the
 * main thread and then posts the form. From there it goes to the page callbacks and then to
 * processHTML, which opens StatusActivity and, on success, runs BackgroundOrderTask to tell the
 * app's own server. The launch intent, the key and the encrypted value are fields shared by these
 * stages, so each stage needs the one before it to have run.
 */
package com.telnevex.apps.android.ashramonline.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.telnevex.apps.android.ashramonline.R;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CCAvenueConstant;
import com.telnevex.apps.android.ashramonline.service.WebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity implements CCAvenueConstant{
    private static final String TAG = "Result";
    /**
     * Launch intent, kept so that RenderView can read the amount, billing and gateway extras long
     * after onCreate has returned.
     */
    Intent intent;
    /**
     * Written by RenderView.doInBackground and read in its onPostExecute; AsyncTask runs the
     * second after the first finishes, so the value is in place when the form is posted.
     */
    String encryptedParams;
    /**
     * Raw body of the key response, set only when that body is non-empty.
     */
    String rsaKey;
    UserDetails userDetails;
    RequestQueue requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        userDetails=new UserDetails(this);
        intent = getIntent();
        String access_code=intent.getStringExtra("access_code");
        String order_id=intent.getStringExtra("order_id");
        // The access code and order id are sent to the key endpoint, so the key is fetched for
        // this specific order before anything else happens.
        get_RSA_key(access_code, order_id);
    }
    public void get_RSA_key(final String access_code, final String order_id) {

        // The dialog stays up until one of the two Volley callbacks cancels it; both callbacks run
        // on the main thread.
        LoadingDialog.showLoadingDialog(this,"Loading...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,intent.getStringExtra("rsa_key_url"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadingDialog.cancelLoading();
                        // An empty body is treated like a network error and ends in the same "No
                        // response" alert.
                        if (response != null && !response.equals("")) {
                            rsaKey = response;
                            Log.i(TAG, "Result: "+"" + rsaKey);
                            // The key endpoint reports failures inside the body: a body containing
                            // "!ERROR!" is shown as the error text instead of being used as a key.
                            if(rsaKey.contains("!ERROR!"))
                            {
                                show_alert(rsaKey);
                            }
                            else
                            {
                                // Encryption runs in an AsyncTask so the main thread is not
                                // blocked, and it starts only once rsaKey holds the key.
                                new RenderView().execute();
                            }
                        } else {
                            show_alert("No response");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.cancelLoading();
                        show_alert("No response");
                    }
                }
        ){
            // Volley sends these values as a form-encoded body because the request method is POST.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("access_code", access_code);
                params.put("order_id", order_id);
                return params;
            }
        };
        // Allows 30000 ms per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is made on each call and kept in the field so that onDestroy can stop it.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Shows a single-button error dialog; pressing OK finishes the activity, so every error path
     * through here ends the payment screen.
     */
    public void show_alert(String msg){
        final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
        alertDialog.setTitle("Error!!!");
        // The pattern matches newline characters, so "!ERROR!\nInvalid" is shown as
        // "!ERROR!Invalid".
        if(msg.contains("\n"))
            msg=msg.replaceAll("\\\n","");

        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        alertDialog.show();
    }
    /**
     * Encrypts on a worker thread, then on the main thread sets up the WebView and posts the
     * payment form.
     */
    private class RenderView extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Encryption is skipped when the key is blank or contains "ERROR"; encryptedParams
            // then stays as it was.
            if(!ServiceUtility.chkNull(rsaKey).equals("") && ServiceUtility.chkNull(rsaKey).toString().indexOf("ERROR")==-1)
            {
                StringBuffer vEncVal = new StringBuffer("");

                // The plain text is built from the amount and currency extras through
                // ServiceUtility.addToPostParams.
                vEncVal.append(ServiceUtility.addToPostParams("amount", intent.getStringExtra("amount")));
                vEncVal.append(ServiceUtility.addToPostParams("currency", intent.getStringExtra("currency")));
                // The last character of the built string is cut off before the string is encrypted
                // with the fetched key.
                encryptedParams = RSAUtility.encrypt(vEncVal.substring(0, vEncVal.length() - 1), rsaKey);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            LoadingDialog.cancelLoading();
            final WebView webview = (WebView) findViewById(R.id.webview);
            // JavaScript is needed both for the gateway pages and for the injected call to HTMLOUT
            // below.
            webview.getSettings().setJavaScriptEnabled(true);
            // Exposes MyJavaScriptInterface to page scripts as window.HTMLOUT; processHTML is its
            // only @JavascriptInterface method, so it is the only one pages can call.
            webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each finished page clears the loading dialog that onPageStarted raised, so a
                    // spinner shows only while a page loads.
                    super.onPageFinished(webview, url);
                    LoadingDialog.cancelLoading();
                    Log.i(TAG,"URL : "+url);
                    String UrlToCheck="/ccavResponseHandler";
                    // Only a page whose URL contains the response-handler path carries the
                    // transaction result; for that page, the whole html innerHTML is handed to
                    // processHTML.
                    if(url.indexOf(UrlToCheck) != -1){
                        webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    LoadingDialog.showLoadingDialog(WebViewActivity.this,"Loading...");
                }
            });
            // Each value is URL-encoded as UTF-8 and joined as name=value pairs with '&', which
            // gives a form-encoded body for postUrl.
            StringBuffer params = new StringBuffer();
            try {
                params.append("access_code=").append(URLEncoder.encode(intent.getStringExtra("access_code"), "UTF-8"));
                params.append("&merchant_id=").append(URLEncoder.encode(intent.getStringExtra("merchant_id"), "UTF-8"));
                params.append("&order_id=").append(URLEncoder.encode(intent.getStringExtra("order_id"), "UTF-8"));
                params.append("&redirect_url=").append(URLEncoder.encode(intent.getStringExtra("redirect_url"), "UTF-8"));
                params.append("&cancel_url=").append(URLEncoder.encode(intent.getStringExtra("cancel_url"), "UTF-8"));
                params.append("&enc_val=").append(URLEncoder.encode(encryptedParams, "UTF-8"));
                params.append("&billing_name=").append(URLEncoder.encode(intent.getStringExtra("billing_name"), "UTF-8"));
                params.append("&billing_address=").append(URLEncoder.encode(intent.getStringExtra("billing_address"), "UTF-8"));
                params.append("&billing_email=").append(URLEncoder.encode(intent.getStringExtra("billing_email"), "UTF-8"));
                params.append("&billing_zip=").append(URLEncoder.encode(intent.getStringExtra("billing_zip"), "UTF-8"));
                params.append("&billing_tel=").append(URLEncoder.encode(intent.getStringExtra("billing_tel"), "UTF-8"));
                params.append("&billing_state=").append(URLEncoder.encode(intent.getStringExtra("billing_state"), "UTF-8"));
                params.append("&billing_city=").append(URLEncoder.encode(intent.getStringExtra("billing_city"), "UTF-8"));
                params.append("&billing_country=").append(URLEncoder.encode(intent.getStringExtra("billing_country"), "UTF-8"));
                // postUrl loads the gateway page as a POST with these bytes as its body;
                // URLEncoder output is plain ASCII, so the default charset used by getBytes does
                // not change it.
                webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", params.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        /* An instance of this class will be registered as a JavaScript interface */
        class MyJavaScriptInterface {
            @JavascriptInterface
            @SuppressWarnings("unused")
            public void processHTML(String html) {
                String status = null;
                if (html.indexOf("Failure") != -1) {
                    status = "Transaction Declined!";
                } else if (html.indexOf("Success") != -1) {
                    status = "Transaction Successful!";
                    // Only a successful payment is reported to the app's own server, while the
                    // status screen opens for every outcome.
                    BackgroundOrderTask task = new BackgroundOrderTask();
                    task.execute();
                } else if (html.indexOf("Aborted") != -1) {
                    status = "Transaction Cancelled!";
                } else {
                    status = "Status Not Known!";
                }
                Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT).show();
                // This local intent shadows the activity's field and carries only the status text
                // to StatusActivity.
                Intent intent = new Intent(getApplicationContext(), StatusActivity.class);
                intent.putExtra("transStatus", status);
                startActivity(intent);
            }
        }
    }

    /**
     * Records a successful payment on the app's server with the OrderPaymentComplete call.
     */
    @SuppressLint("NewApi")
    private class BackgroundOrderTask extends AsyncTask<Object,Void,Object> {

        @Override
        protected Object doInBackground(Object... params) {
            String jsonDATA="";
            try {
                WebService wService=new WebService(getApplicationContext());
                // Reloads the user details from the application context, replacing the field set
                // in onCreate; the e-mail and the stored orderID identify the paid order.
                userDetails=new UserDetails(getApplicationContext());
                HashMap<String, String> params1= new HashMap<String, String>();
                params1.put("call","OrderPaymentComplete");
                params1.put("email",userDetails.getEmail());
                params1.put("orderID",userDetails.get("orderID"));
                jsonDATA=wService.LaunchServiceCall(params1);
                Log.i("Result",jsonDATA);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Any failure in the call leaves an empty string, which onPostExecute then fails to
            // parse.
            return jsonDATA;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            try{
                Log.i("Result",o.toString());
                // Anything other than a JSON object with status 1 ends in the catch and a long
                // "Payment not recorded" toast, and that includes the empty string from a failed
                // call.
                if (new JSONObject(o.toString()).getInt("status") != 1) {
                    throw new Exception("Payment not recorded");
                }
            }catch (Exception exp){
                exp.printStackTrace();
                Log.e("Result",exp.getMessage());
                Toast.makeText(getApplicationContext(), "Payment not recorded. Please contact support.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}

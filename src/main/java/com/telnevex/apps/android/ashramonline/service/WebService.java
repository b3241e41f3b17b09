/*
 * Each entry of the map becomes key=value, with both parts URL-encoded as UTF-8. The pairs are
 * joined with '&' in the HashMap's iteration order. Any status other than 200 is turned into an
 * IOException. A 200 reply is read in 4 KB chunks and decoded as UTF-8. The finally block
 * disconnects the connection on every path, including the error path.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;

import com.telnevex.apps.android.ashramonline.constant.CommonConstant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a service call's fields, form-encoded, to the service and returns the reply's body.
 * The address is CommonConstant.domain unless the system property "ashramonline.service.url"
 * names another.
 */
public class WebService implements CommonConstant {

    /**
     * Setting this system property, for example in tests, sends every call to another address
     * without changing the domain constant.
     */
    public static final String SERVICE_URL_PROPERTY = "ashramonline.service.url";

    public WebService(Context context) {
    }

    public String LaunchServiceCall(HashMap<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty field rather than the text "null". For example,
            // {"a": null} becomes "a=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            // URLEncoder writes a space as '+', so {"q": "x y"} is sent as "q=x+y".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection)
                new URL(System.getProperty(SERVICE_URL_PROPERTY, domain)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The timeouts are in milliseconds: 15 s to connect and 30 s for each read. Either one
            // running out throws an IOException out of this method.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // A non-OK reply throws before the body is read, so the caller never receives an error
            // page as if it were data.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Service answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded only after the whole body has arrived, so a multi-byte
            // character split across two reads is not broken.
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Tells the server that a pooja booking was accepted, sending the booking id and the current
 * user's email as "emailKey" in an "acceptPoojaNotification" call. The reply is only written to
 * the log under the tag "POOJABOOKING"; no screen is updated. The fragment is used only for its
 * context.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.util.Log;

import com.telnevex.apps.android.ashramonline.SearchDetailFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

/**
 * AsycService Task Processing for Pooja Acceptance
 *
 */

public class poojaAcceptanceNotification extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

    SearchDetailFragment fragment;
    WebService webService;
    String bookingId;

    public poojaAcceptanceNotification(SearchDetailFragment fragment, String bookingId) {
        this.fragment = fragment;
        webService = new WebService(fragment.getContext());
        this.bookingId=bookingId;
    }

    /**
     * Sends the pooja acceptance notification to the web service
     *
     * @param params params
     * @return Response from the WebService
     */
    @Override
    protected Object doInBackground(Object... params) {
        String resp = "";
        try {
            // The user's email is read from UserDetails on the background thread when the task
            // runs.
            UserDetails ud = new UserDetails(fragment.getContext());
            HashMap<String, String> mapStr = new HashMap<>();
            mapStr.put("call", "acceptPoojaNotification");
            mapStr.put("bookingId", bookingId);
            mapStr.put("emailKey", ud.getEmail());
            resp = webService.LaunchServiceCall(mapStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the call threw, resp is still "", so an empty line is logged.
        Log.i("POOJABOOKING",resp);
        return resp;
    }

    @Override
    protected void onPostExecute(Object res) {
        super.onPostExecute(res);
        try {
            // If res were null, toString would throw; the catch below prints that error and the
            // task ends quietly.
            Log.i("POOJABOOKING",res.toString());
        } catch(Exception io) {
            io.printStackTrace();
        }
    }
}

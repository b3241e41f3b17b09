/*
 * Logs in automatically from the splash screen with saved credentials and chooses the next screen.
 * requestLogin sends a "signIn" call. On status 1, onPostExecute copies the profile from the first
 * element of "result" into UserDetails, then opens PriestActivity when loginType is "priest" (any
 * case) and MainActivity otherwise. Any other status, an unreadable reply or a cancelled task
 * leads to LoginActivity. Each navigation helper starts the next activity and then finishes the
 * Splash, so the context must be that Splash activity; if the cast fails, the exception is caught
 * and printed.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.LoginActivity;
import com.telnevex.apps.android.ashramonline.MainActivity;
import com.telnevex.apps.android.ashramonline.PriestActivity;
import com.telnevex.apps.android.ashramonline.Splash;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsycService Task Processing for Splash Screen login
 *
 */

public class splashService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

    private String email;
    private String password;
    private Context context;
    private WebService webService;
    private int id;
    /**
     * The default false is always replaced by the constructor argument; the value is only
     * forwarded to PriestActivity.
     */
    private boolean isMsg = false;

    public splashService(Context context, String email, String password, int id, boolean isMsg) {
        webService = new WebService(context);
        this.context = context;
        this.email = email;
        this.password = password;
        this.id = id;
        this.isMsg = isMsg;
    }

    private void loadLoginPage() {
        try {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            // Finishing the splash after starting the next screen takes it off the back stack, so
            // Back from the next screen does not return to it.
            Splash activity = (Splash) context;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPriestHomePage() {
        try {
            Intent intent = new Intent(context, PriestActivity.class);
            // The id is sent as a String, for example 42 becomes "42", so the receiver must read
            // it as a string extra.
            intent.putExtra("id", id + "");
            intent.putExtra("isMsg", isMsg);
            context.startActivity(intent);
            Splash activity = (Splash) context;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserHomePage() {
        try {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            Splash activity = (Splash) context;
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login request to the web service
     *
     * @param args args
     * @return Response from the WebService
     */
    protected String requestLogin(Object... args) {
        String resp="";
        try {
            HashMap<String, String> mapStr = new HashMap<>();
            mapStr.put("call", "signIn");
            mapStr.put("email", email);
            mapStr.put("password", password);
            resp = webService.LaunchServiceCall(mapStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params go unused; the email and password come from the constructor.
        return requestLogin(params);
    }

    @Override
    protected void onCancelled() {
        // A cancelled login sends the user to the manual login screen instead of leaving them on
        // the splash.
        loadLoginPage();
    }

    @Override
    public void onPostExecute(Object res) {
        super.onPostExecute(res);
        res = res != null ? res : "";
        try {
            JSONObject jObj = new JSONObject(res.toString());
            int status = jObj.getInt("status");
            if(status == 1) {
                JSONArray jArr = jObj.getJSONArray("result");
                // Only the first result is used; an empty array throws JSONException and leads to
                // "Login Failed".
                JSONObject jsonObj = jArr.getJSONObject(0);
                String userType = jsonObj.getString("loginType");
                String userName = jsonObj.getString("username");

                UserDetails userDetails = new UserDetails(context);

                // The email and password stored are the ones that were sent, not values taken from
                // the reply.
                userDetails.setEmail(email);
                userDetails.setPassword(password);
                userDetails.setUname(userName);
                userDetails.setUserType(userType);

                // Each getString throws if its key is missing, so a status-1 reply without these
                // fields still ends on the login page through the catch.
                userDetails.setFname(jsonObj.getString("fname"));
                userDetails.setLname(jsonObj.getString("lname"));
                userDetails.setMobile(jsonObj.getString("mobile"));
                userDetails.setAddress(jsonObj.getString("address"));
                userDetails.setLatitude(jsonObj.getString("latitude"));
                userDetails.setLongitude(jsonObj.getString("longitude"));

                // equalsIgnoreCase accepts "Priest" or "PRIEST"; any other loginType, including an
                // empty one, goes to the user home page.
                if(userType.equalsIgnoreCase("priest")) {
                    // These extra profile fields are read and stored only for priests, so a user
                    // reply does not need to contain them.
                    userDetails.setVedha(jsonObj.getString("vedha"));
                    userDetails.setVadhyar_name(jsonObj.getString("vadhyar_name"));
                    userDetails.setReference(jsonObj.getString("reference"));
                    userDetails.setAdhar(jsonObj.getString("adhar"));
                    userDetails.setDob(jsonObj.getString("dob"));
                    userDetails.setGothram(jsonObj.getString("gothram"));
                    userDetails.setPaadasala(jsonObj.getString("paadasala"));
                    userDetails.setPancard(jsonObj.getString("pancard"));
                    userDetails.setPassport(jsonObj.getString("passport"));

                    Toast.makeText(context, "Login Successful.\nWelcome " + userName, Toast.LENGTH_SHORT).show();
                    loadPriestHomePage();
                } else {
                    Toast.makeText(context, "Login Successful.\nWelcome " + userName, Toast.LENGTH_SHORT).show();
                    loadUserHomePage();
                }
            } else {
                // A status other than 1 must carry error.msg; if it is missing, the catch shows
                // "Login Failed" instead.
                JSONObject objErr= jObj.getJSONObject("error");
                String errStr=objErr.getString("msg");
                Toast.makeText(context,errStr,Toast.LENGTH_SHORT).show();
                loadLoginPage();
            }
        } catch(JSONException io) {
            // Any JSON failure, including the empty string returned when the call threw, ends on
            // the login page.
            io.printStackTrace();
            Toast.makeText(context,"Login Failed",Toast.LENGTH_SHORT).show();
            loadLoginPage();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

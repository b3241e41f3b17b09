/*
 * Runs a sign-up request off the UI thread and then acts on its JSON reply on the UI thread. The
 * constructor captures the form values, and doInBackground passes them through requestSignup as a
 * "signUp" call to WebService.LaunchServiceCall. onPostExecute reads "status": 1 shows success
 * toasts and opens LoginActivity, while any other value, or a reply that cannot be parsed, shows a
 * message and hides the progress indicator. Those failure paths, and onCancelled, cast the context
 * to SignupActivity, so the task must be created from that activity.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.LoginActivity;
import com.telnevex.apps.android.ashramonline.SignupActivity;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsycService Task Processing for Sign up Screen
 *
 */

public class SignupService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

    private String email;
    private String password;
    private String userName;
    private String type;
    private String mobile;
    Context context;
    WebService webService;

    public SignupService(Context context, String email, String password, String userName, String accountType, String mobile) {
        webService = new WebService(context);
        this.context = context;
        this.email = email;
        this.password = password;
        this.userName = userName;
        // The account type is sent in lower case, for example "Priest" becomes "priest"; a null
        // accountType throws here, in the constructor.
        this.type=accountType.toLowerCase();
        this.mobile=mobile;
    }

    /**
     * Sends the signup request to the web service
     *
     * @param args args
     * @return Response from the WebService
     */
    protected String requestSignup(Object... args) {
        // Starts empty so that any exception during the call returns "", which onPostExecute
        // cannot parse and reports as "Signup Failed".
        String resp="";
        try {
            HashMap<String, String> mapStr = new HashMap<>();
            mapStr.put("call", "signUp");
            mapStr.put("email", email);
            mapStr.put("password", password);
            mapStr.put("name", userName);
            mapStr.put("type", type);
            mapStr.put("mobile", mobile);
            resp = webService.LaunchServiceCall(mapStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are passed along, but requestSignup builds its request only from the fields
        // set in the constructor.
        return requestSignup(params);
    }

    @Override
    protected void onCancelled() {
        // Runs instead of onPostExecute when the task is cancelled, so the progress indicator must
        // be hidden here too.
        Toast.makeText(context,"Signup Failed",Toast.LENGTH_SHORT).show();
        SignupActivity activity = (SignupActivity)context;
        activity.showProgress(Boolean.FALSE);
    }

    @Override
    public void onPostExecute(Object res) {
        super.onPostExecute(res);
        // A null result becomes "", so the JSONObject constructor throws and the catch block
        // handles it like any other bad reply.
        res = res != null ? res : "";
        try {
            JSONObject jObj = new JSONObject(res.toString());
            int status = jObj.getInt("status");
            if(status == 1) {
                Toast.makeText(context,"Account Created Successfully", Toast.LENGTH_SHORT).show();
                Toast.makeText(context, "Authentication Mail sent to your registered mail id", Toast.LENGTH_SHORT).show();
                //redirect to login page
                Intent intent = new Intent(context, LoginActivity.class);
                // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it
                // are removed and it is brought to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                // A reply without "error" or "msg" throws JSONException and falls through to the
                // generic failure toast.
                JSONObject objErr= jObj.getJSONObject("error");
                String errStr=objErr.getString("msg");
                Toast.makeText(context,errStr,Toast.LENGTH_SHORT).show();
                SignupActivity activity = (SignupActivity)context;
                activity.showProgress(Boolean.FALSE);
            }
        } catch(JSONException io) {
            io.printStackTrace();
            Toast.makeText(context,"Signup Failed",Toast.LENGTH_SHORT).show();
            SignupActivity activity = (SignupActivity)context;
            activity.showProgress(Boolean.FALSE);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

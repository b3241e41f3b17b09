/*
 * Sends a support message, or loads the support history, for SupportFragment, and updates that
 * fragment when the reply arrives. The call string picks the branch: "getSupport" adds each
 * returned comment, and any reply to it, as chat entries; any other call counts as a send, and on
 * success clears the fragment's msg field and adds its text as a user entry. The email comes from
 * UserDetails in the background step. Whatever the outcome, onPostExecute ends by hiding the
 * fragment's progress indicator.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.SupportFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AsycService Task Processing for SupportFragment Screen
 *
 */

public class SupportService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

    String message;
    String call;
    SupportFragment fragment;
    WebService webService;

    public SupportService(SupportFragment fragment, String call, String message) {
        this.fragment = fragment;
        this.message = message;
        this.call = call;
        webService = new WebService(fragment.getContext());
    }

    /**
     * Sends the support request to the web service
     *
     * @param params params
     * @return Response from the WebService
     */
    @Override
    protected Object doInBackground(Object... params) {
        String resp = "";
        try {
            // UserDetails is read in the background step, so the email is the one stored at the
            // time the task runs.
            UserDetails ud = new UserDetails(fragment.getContext());
            String email = ud.getEmail();
            HashMap<String, String> mapStr = new HashMap<>();
            mapStr.put("call", this.call);
            mapStr.put("email", email);
            mapStr.put("msg", message);
            resp = webService.LaunchServiceCall(mapStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resp;
    }

    @Override
    protected void onPostExecute(Object res) {
        super.onPostExecute(res);
        // A null result becomes "", which fails to parse and ends in the "Error Occured" toast.
        res = res == null ? "" : res;
        try {
            JSONObject jObj = new JSONObject(res.toString());
            int status = jObj.getInt("status");
            if(status == 1) {
                // contentEquals compares text, so only the exact string "getSupport" loads
                // history; every other call value takes the send branch.
                if (this.call.contentEquals("getSupport")) {
                    JSONArray arr = jObj.getJSONArray("result");
                    for (int i=0; i < arr.length(); i++)
                    {
                        JSONObject obj = arr.getJSONObject(i);
                        // A missing key throws, and the broad catch stops the loop; entries added
                        // before that point stay in the fragment.
                        String msgStr =obj.getString("comments");
                        String createdOn =obj.getString("created_on");

                        fragment.addUserMsg(msgStr + "\n" + createdOn);

                        String replyStr = obj.getString("reply");
                        // Skips empty replies and the literal text "null", which is what a JSON
                        // null becomes when read with getString.
                        if (replyStr != null && replyStr.length()>0 && !replyStr.contentEquals("null"))
                        {
                            String replyON =obj.getString("replyon");
                            fragment.addAdminMsg(replyStr + "\n" + replyON);
                        }
                    }
                }
                else
                {
                    Toast.makeText(fragment.getContext(), "Message Sent Successfully", Toast.LENGTH_SHORT).show();
                    // The entry shown is whatever the field holds when the reply arrives, not the
                    // message given to the constructor.
                    String msgText = fragment.msg.getText().toString();
                    fragment.msg.setText("");

                    fragment.addUserMsg(msgText);
                }
            } else {
                JSONObject objErr= jObj.getJSONObject("error");
                String errStr=objErr.getString("msg");
                // An empty server message is replaced with "Failed" so that the toast still has
                // text.
                if (errStr.length() <=0 ) {
                    errStr = "Failed";
                }
                Toast.makeText(fragment.getContext(), errStr, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception io) {
            io.printStackTrace();
            Toast.makeText(fragment.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
        }
        // Placed after the try/catch so that the progress indicator is hidden on success, on a
        // server error and on an exception alike.
        fragment.showProgress(false);
    }
}

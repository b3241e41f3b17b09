/*
 * Requests a one-time password for a forgotten password. The background step sends a
 * forgotPassword call with the email through WebService, and the UI-thread step parses the JSON
 * reply. On status 1 it opens ForgotPwdChangeActivity with the returned value as otpVal plus the
 * email. Otherwise it puts the server's message on the activity's email field. The context must be
 * a ForgotPwdActivity because the cancel and completion paths cast it to hide that activity's
 * progress indicator.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.ForgotPwdActivity;
import com.telnevex.apps.android.ashramonline.ForgotPwdChangeActivity;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant{
	Context context;
	WebService webService;
	String email;
	
	public ForgotPasswordService(Context context, String email){
		this.context = context;
		this.email = email;
		webService = new WebService(context);
	}
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

 
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		// Stays empty when the call throws, so onPostExecute fails to parse it and shows the
		// generic error toast.
		String result = "";
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("call", "forgotPassword");
			hashMap.put("email", email);
			result = webService.LaunchServiceCall(hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onCancelled() {
		((ForgotPwdActivity) context).showProgress(false);
	}
 
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// A null result becomes an empty string, so the parse fails inside the try instead of
		// toString throwing outside it.
		String json = result == null ? "" : result.toString();
		
		try {
			JSONObject j = new JSONObject(json);
			// Only status 1 counts as success; any other value reads error.msg, and a reply
			// missing those keys lands in the catch.
			if (j.getInt("status") == 1) {
				Toast.makeText(context, "OTP sent to your mobile and email", Toast.LENGTH_LONG).show();
				String otpval = j.getString("result");
				Intent i = new Intent(context, ForgotPwdChangeActivity.class);
				i.putExtra("otpVal", otpval);
				i.putExtra("email", email);
				context.startActivity(i);
			} else {
				JSONObject errObj = j.getJSONObject("error");
				String errMsg = errObj.getString("msg");
				((ForgotPwdActivity) context).mEmailView.setError(errMsg);
				((ForgotPwdActivity) context).mEmailView.requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show();
		}
		((ForgotPwdActivity) context).showProgress(false);
	}
}

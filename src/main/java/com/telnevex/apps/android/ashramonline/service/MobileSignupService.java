/*
 * Asks the server to validate a mobile number for sign-up and send an OTP. The background step
 * sends a validateMobile call with the number. On status 1, onPostExecute passes the returned
 * result to SignupActivity.setOTPValue; otherwise it shows a generic error. Progress is hidden
 * after either outcome, so the context must be a SignupActivity.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.SignupActivity;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class MobileSignupService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant{
	Context context;
	WebService webService;
	String mobile;
	
	public MobileSignupService(Context context, String mobile){
		this.context = context;
		this.mobile = mobile;
		this.webService = new WebService(context);
	}
		
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		
			try {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("call", "validateMobile");
				hashMap.put("mobile", mobile);
				result = webService.LaunchServiceCall(hashMap);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		// Empty when the call throws, which makes the parse fail and show the generic error toast.
		return result;
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		String json = result == null ? "" : result.toString();
		
		try {
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1) {
				String otp = j.getString("result");
				((SignupActivity) context).setOTPValue(otp);
				Toast.makeText(context, "OTP sent to your mobile number", Toast.LENGTH_LONG).show();
			} else {
				// The server's error message is not read here, so every non-success status shows
				// the same text.
				Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show();
		}
		((SignupActivity) context).showProgress(false);
	}
}

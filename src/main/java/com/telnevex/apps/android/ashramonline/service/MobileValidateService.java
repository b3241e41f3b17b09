package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.Fragmenttab2;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * AsynchTask class to validate the mobile number
 */
public class MobileValidateService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	Fragmenttab2 fragment;
	String mobile;

	/**
	 * Constructor
	 * 
	 * @param fragment Fragmenttab2
	 * @param mobile String
	 */
	public MobileValidateService(Fragmenttab2 fragment, String mobile) {
		this.fragment = fragment;
		this.mobile = mobile;
		webService = new WebService(fragment.getContext());
	}

	/**
	 * Method to send HTTP Post to validate the mobile number
	 * 
	 * @param params Object 
	 * @return Object
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Starts empty so a failed request still hands onPostExecute a value; parsing "" then
		// throws and the error branch below runs.
		String result = "";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("call", "validateMobile");
			map.put("mobile", mobile);
			result = webService.LaunchServiceCall(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Override method to store the received OTP and show the OTP entry
	 * 
	 * @param result Object
	 */
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// A null result becomes "" so the parse fails inside the try block and ends in the error
		// toast.
		String data = (result == null) ? "" : result.toString();
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			// Only status 1 counts as success. Any other value, or a missing status key, shows the
			// same error toast.
			if (status == 1) {
				String otp = json.getString("result");
				// The value is stored on the fragment before showOTP runs.
				fragment.otpValue = otp;
				Toast.makeText(fragment.getContext(), "OTP sent to your mobile number", Toast.LENGTH_LONG).show();
				// Each branch hides the progress indicator itself, because nothing runs after the
				// try block.
				fragment.showProgress(false);
				fragment.showOTP();
			} else {
				Toast.makeText(fragment.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
				fragment.showProgress(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
			fragment.showProgress(false);
		}
	}

	/**
	 * Override method for onPreExecute
	 */
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}

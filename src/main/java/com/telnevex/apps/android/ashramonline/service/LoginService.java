/*
 * Signs a user in and routes them by account type. The background step sends signIn with the email
 * and password. On status 1, onPostExecute stores the credentials and the profile fields of the
 * first result element in UserDetails. It then opens PriestActivity when loginType equals priest,
 * ignoring case, or MainActivity otherwise, and finishes the LoginActivity. On a server error or a
 * malformed reply it shows a message on the activity's error label, clears its mAuthTask and hides
 * progress. The context must be a LoginActivity, since these paths cast it.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.LoginActivity;
import com.telnevex.apps.android.ashramonline.MainActivity;
import com.telnevex.apps.android.ashramonline.PriestActivity;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {
	WebService webService;
	private String email, password;
	Context context;
	
	public LoginService(Context loginActivity, String email, String password){
		webService = new WebService(loginActivity);
		this.context = loginActivity;
		this.email = email;
		this.password = password;
	}
	
	/**
	 * Returns an empty string when the call throws, which onPostExecute reports as Login Failed.
	 */
	protected String requestSignIn(Object... params) {
		String result = "";
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("call", "signIn");
			hashMap.put("email", email);
			hashMap.put("password", password);

			result = webService.LaunchServiceCall(hashMap);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return requestSignIn(params);
	}
	
	@Override
	protected void onCancelled() {
		// Resets the activity's label, task reference and progress; any failure here, such as a
		// context of another type, is only logged.
		try{
			((LoginActivity) context).errlabel.setText("");
			((LoginActivity) context).mAuthTask = null;
			((LoginActivity) context).showProgress(false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
 
	@Override
	public void onPostExecute(final Object result) {
		super.onPostExecute(result);
		try{
			String json = result == null ? "" : result.toString();
			System.out.print(json);
			
			// An empty or non-JSON body throws JSONException and is handled below as Login Failed.
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1){
				((LoginActivity) context).errlabel.setText("");
				
				JSONArray jsonArray = j.getJSONArray("result");
				// Only the first element is read; an empty array throws JSONException and the
				// login is reported as failed.
				JSONObject jObj = jsonArray.getJSONObject(0);
				
				String userType = jObj.getString("loginType");
				String uname = jObj.getString("username"); 
				
				// The setters run one by one, so if a later key is missing, the fields stored
				// before it stay saved while the login is reported as failed.
				UserDetails ud = new UserDetails(context);
				
				ud.setEmail(email);
				ud.setPassword(password);
				ud.setUname(uname);
				ud.setUserType(userType);
				
				ud.setFname(jObj.getString("fname"));
				ud.setLname(jObj.getString("lname"));
				ud.setMobile(jObj.getString("mobile"));
				ud.setAddress(jObj.getString("address"));
				ud.setLatitude(jObj.getString("latitude"));
				ud.setLongitude(jObj.getString("longitude"));
				
				// The extra fields are read only for priests, and a missing one fails the whole
				// login at that point.
				if (userType.equalsIgnoreCase("priest")){
					ud.setVedha(jObj.getString("vedha"));
					ud.setVadhyar_name(jObj.getString("vadhyar_name"));
					ud.setReference(jObj.getString("reference")); 
					
					ud.setAdhar(jObj.getString("adhar"));
					ud.setDob(jObj.getString("dob"));
					ud.setGothram(jObj.getString("gothram"));
					ud.setPaadasala(jObj.getString("paadasala"));
					
					ud.setPancard(jObj.getString("pancard"));
					ud.setPassport(jObj.getString("passport"));
					
					Toast.makeText(context, "Login Successful.", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(context, PriestActivity.class);
					context.startActivity(i);
				}else{
					Toast.makeText(context, "Login Successful.", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(context, MainActivity.class);
					context.startActivity(i);
				}
				((LoginActivity) context).finish();
				
			}else{ 
				JSONObject errObj = j.getJSONObject("error");		
				String errMsg = errObj.getString("msg");
				((LoginActivity) context).errlabel.setText(errMsg);	
				((LoginActivity) context).mAuthTask = null;
				((LoginActivity) context).showProgress(false);
			}
		}catch(JSONException j){
			// Only JSONException is caught here, so other runtime exceptions in onPostExecute are
			// not handled by this method.
			j.printStackTrace();
			((LoginActivity) context).errlabel.setText("Login Failed");
			((LoginActivity) context).mAuthTask = null;
			((LoginActivity) context).showProgress(false);
		}		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}

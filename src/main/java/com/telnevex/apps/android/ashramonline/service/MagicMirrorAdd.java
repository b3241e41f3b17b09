/*
 * Adds a magic mirror entry built from the name, number and nakshatra given to the constructor,
 * stamped with the device's current local time. The background step sends an addMagicMirror call.
 * onPostExecute toasts Added Successfully on status 1, the server message on any other status, or
 * Failed on a malformed reply. After any outcome the fragment's progress is hidden and its clear
 * method is called.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.MagicMirrorAddFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MagicMirrorAdd extends AsyncTask<Object, Void, Object>  implements CommonConstant, ServiceCallConstant{
	MagicMirrorAddFragment fragment;
	WebService webService; 
	
	private String name,number,nakshatra;
	
	public MagicMirrorAdd(MagicMirrorAddFragment f, String name,String number, String nakshatra){
		this.name = name;
		this.number = number;
		this.nakshatra=nakshatra;
		this.fragment = f;
		webService = new WebService(fragment.getContext());
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		try {
				UserDetails ud = new UserDetails(this.fragment.getContext());
				Calendar c = Calendar.getInstance();
				System.out.println("Current time =&gt; "+c.getTime());

				// This pattern gives a 19-character timestamp in the device's default time zone
				// with a 24-hour hour field; it is sent as oncreate.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime()); 

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("name", this.name);
				hashMap.put("num", this.number);
				hashMap.put("nakshatra", this.nakshatra); 
				hashMap.put("oncreate", formattedDate);
				hashMap.put("call", "addMagicMirror");
				
				// An exception here leaves result empty, which makes onPostExecute show Failed.
				result = webService.LaunchServiceCall(hashMap);	
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
 
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		String json = result == null ? "" : result.toString();
		
		try{
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1) {
				Toast.makeText(fragment.getContext(), "Added Successfully", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject errObj = j.getJSONObject("error");		
				String errMsg = errObj.getString("msg");
				// Rethrown so the second catch shows the server's message; JSONException is caught
				// first because it is the narrower type.
				throw new Exception(errMsg);
			}
		}catch(JSONException e){
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), "Failed", Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Both run whether or not the add succeeded, so the form is cleared even after a failure.
		fragment.showProgress(false);
		fragment.clear();
	}
}

/*
 * Fetches the signed-in user's magic mirror entries and hands them to MagicMirrorFragment. The
 * background step reads the stored email through UserDetails and sends a showAllMagicMirror call.
 * onPostExecute turns each element of the result array into a MagicMirrorDto and passes the
 * gathered list to the fragment's setListData. A server error is shown as its message in a toast,
 * and a malformed reply as a generic one.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.MagicMirrorDto;
import com.telnevex.apps.android.ashramonline.MagicMirrorFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllMagicMirror extends AsyncTask<Object, Void, Object>  implements CommonConstant, ServiceCallConstant{
	MagicMirrorFragment fragment;
	WebService webService;
	/**
	 * Filled only in onPostExecute, so it holds the entries of this task's single response.
	 */
	List<MagicMirrorDto> result;
	
	public GetAllMagicMirror(MagicMirrorFragment f){
			this.fragment = f;
			webService = new WebService(fragment.getActivity());   
			result = new ArrayList<MagicMirrorDto>();
	}

	/**
	 * Returns an empty string if the user lookup or the call throws, which sends onPostExecute to
	 * its generic error toast.
	 */
	protected String requestMagicMirrors(Object... params) {
		String result = "";
		try {
				UserDetails ud = new UserDetails(this.fragment.getContext());
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("call", "showAllMagicMirror");
				hashMap.put("email", ud.getEmail()); 
				
				result = webService.LaunchServiceCall(hashMap);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return requestMagicMirrors(params);
	}
	
	@Override
	protected void onCancelled() { 
	}
	
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		String json = result == null ? "" : result.toString(); 
		try{
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1) {
				Toast.makeText(fragment.getContext(), "Successful", Toast.LENGTH_LONG).show();
				JSONArray jArray = j.getJSONArray("result");
				
				JSONObject temp = null;
				for (int i=0;i<jArray.length();i++){
					// Each element is parsed in its own try, so an element missing any of the five
					// keys is skipped while the rest still load.
					try{
						temp = jArray.getJSONObject(i);
						
						String name = temp.getString("name");
						String num = temp.getString("num");
						String nakshatra = temp.getString("nakshatra");
						String oncreate = temp.getString("onusercreate");
						String date = temp.getString("result"); 
						
						// The constructor takes name, nakshatra, num, onusercreate and result in
						// that order, which differs from the order the keys are read above.
						this.result.add(new MagicMirrorDto(name,nakshatra,num, oncreate,date));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// Runs even when every element was skipped, so the fragment can receive an empty
				// list after the success toast.
				fragment.setListData(this.result);
 
			} else {
				JSONObject errObj = j.getJSONObject("error");
				String errMsg = errObj.getString("msg");
				Toast.makeText(fragment.getContext(), errMsg, Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
		}
	}
}

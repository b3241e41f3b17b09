/*
 * Fetches the package list for one pooja and passes it to a details screen. The constructor fixes
 * the fragment and pooja id. doInBackground posts them with the call name getPoojaDetails on a
 * background thread and returns the raw response text, or an empty string when the call throws.
 * onPostExecute runs on the main thread and parses that text into PoojaCostDTO objects for the
 * fragment. Every failure path goes to goBack instead, and the fragment's progress indicator is
 * hidden last in all cases.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.HomeFragment;
import com.telnevex.apps.android.ashramonline.MainActivity;
import com.telnevex.apps.android.ashramonline.PoojaCostDTO;
import com.telnevex.apps.android.ashramonline.PoojaDetailsFragment;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PoojaDetailsService Async Class to get the package details for the booking pooja
 *
 */
public class PoojaDetailsService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	PoojaDetailsFragment fragment;
	String poojaId;
	
	/**
	 * Constructor
	 * 
	 * @param fragment PoojaDetailsFragment
	 * @param poojaId String
	 */
	public PoojaDetailsService(PoojaDetailsFragment fragment, String poojaId) {
		this.fragment = fragment;
		this.webService = new WebService(fragment.getContext());
		this.poojaId = poojaId;
	}
	
	/**
	 * Method to send HTTP Post to get the Pooja Package details
	 * 
	 * @param params Object 
	 * @return Object
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// Starts empty so a failed call still returns a string; an empty string then fails JSON
		// parsing in onPostExecute and ends in goBack.
		String result = "";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("poojaId", poojaId);
			map.put("call", "getPoojaDetails");
			result = webService.LaunchServiceCall(map);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method to inform that no package is available and go back to the previous screen
	 */
	public void goBack(){
		// Shows a fixed message whatever the server said, then pops the top back stack entry of
		// the hosting activity; a host that is not a MainActivity makes the cast throw, and that
		// is only logged.
		try {
			Toast.makeText(fragment.getContext(), "Package Not Available", Toast.LENGTH_SHORT).show();
			new HomeFragment();
			FragmentManager fm = ((MainActivity) fragment.getActivity())
					.getSupportFragmentManager();
			fm.popBackStack();
			fm.beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Method to display the result from the HTTP Post response
	 * 
	 * @param result Object
	 */
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		String data = (result == null) ? "" : result.toString();
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			// Any status other than 1 counts as failure; the server's error text is raised as an
			// exception so it shares the goBack path, and the user never sees that text.
			if (status == 1) {
				List<PoojaCostDTO> pcDto = new ArrayList<PoojaCostDTO>();
				JSONArray list = json.getJSONArray("result");
				for(int i =0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					// Each array element must carry all five keys; a missing key makes getString
					// throw JSONException, which drops the whole list and goes back.
					PoojaCostDTO poojaCost = new PoojaCostDTO();
					poojaCost.setId(jo.getString("id"));
					poojaCost.setPriestCount(jo.getString("count"));
					poojaCost.setPackageName(jo.getString("packageName"));
					poojaCost.setPoojaCost(jo.getString("cost"));
					poojaCost.setMatCost(jo.getString("matCost"));
					pcDto.add(poojaCost);
				}
				// A success reply with an empty result array is treated like an error, so the
				// fragment gets no list and the user is sent back.
				if (pcDto.size() > 0) {
					fragment.setPcDto(pcDto);
					fragment.setDropDownValue();
				} else {
					throw new Exception("No Package Available");
				}
			
			} else {
				JSONObject error = json.getJSONObject("error");
				String errorMsg = error.getString("msg");
				throw new Exception(errorMsg);				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			goBack();
		} catch (Exception e) {
			e.printStackTrace();
			goBack();
		}
		// Reached after the success path and after either catch block, so the progress indicator
		// is cleared even when goBack ran.
		fragment.showProgress(false);
	}
}

/*
 * Asks the server for booking records near the user's stored position and shows them in a list.
 * The constructor keeps the material flag and distance and builds a UserDetails from the
 * fragment's context. doInBackground sends those with the stored latitude and longitude and
 * returns the response text. onPostExecute turns each result element into a DataModel and always
 * hands the list, possibly empty, to the fragment before hiding its progress indicator.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.DataModel;
import com.telnevex.apps.android.ashramonline.PriestSearchFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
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
 * PriestSearchService AsyncTask class to get the list of priest comes under the user arena
 */
public class PriestSearchService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	PriestSearchFragment fragment;
	private int matFlag;
	private int distance;
	UserDetails userDetails;
	
	/**
	 * Constructor
	 * 
	 * @param fragment PriestSearchFragment
	 * @param matFlag int
	 * @param distance int
	 */
	public PriestSearchService(PriestSearchFragment fragment, int matFlag, int distance) {
		this.fragment = fragment;
		this.webService = new WebService(fragment.getContext());
		this.matFlag = matFlag;
		this.distance = distance;
		this.userDetails = new UserDetails(fragment.getContext());
	}
	
	/**
	 * Method to send HTTP Post request for the priest search around the user location
	 * 
	 * @param params Object
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String users = "";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// Both ints are sent as decimal text; matFlag is passed through unchanged, so its
			// meaning is set by the caller.
			map.put("isMaterials", "" + matFlag);
			map.put("distance", "" + distance);
			map.put("userLatitude", userDetails.getLatitude());
			map.put("userLongitude", userDetails.getLongitude());
			map.put("call", "getPriestSearch");
			users = webService.LaunchServiceCall(map);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}
	
	/**
	 * Method to display the list of search results
	 * 
	 * @param result Object
	 */
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		// Created before parsing so that any error still leaves an empty list to give the
		// fragment.
		List<DataModel> model = new ArrayList<DataModel>();
		try {
			String data = (result == null) ? "" : result.toString();
			System.out.println(data);
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 1) {
				JSONArray list = json.getJSONArray("result");
				for(int i =0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					DataModel dataModel = new DataModel();
					dataModel.setId(jo.getString("id"));
					// The server's event field is stored as the model's name.
					dataModel.setName(jo.getString("event"));
					dataModel.setIsmat(jo.getString("material_flag"));
					dataModel.setPackageName(jo.getString("package"));
					dataModel.setCityName(jo.getString("city"));
					dataModel.setOnDate(jo.getString("order_date"));
					dataModel.setOnTime(jo.getString("order_time"));
					model.add(dataModel);
				}
				System.out.println(model.size());
			} else {
				JSONObject error = json.getJSONObject("error");
				String errorMsg = error.getString("msg");
				Toast.makeText(fragment.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSON error the exception's own message is shown, for example when an empty
			// response could not be parsed.
			Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		try {
        	// Runs on success and failure alike; after an error or server failure the fragment is
        	// given an empty list.
        	fragment.setListAdapter(model);
        	fragment.showProgress(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

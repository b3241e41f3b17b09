/*
 * Fetches a booking history list for the stored user and hands it to one of two fragments. The
 * call name given to the constructor is sent unchanged, together with the email read from
 * UserDetails at construction. onPostExecute maps each result element to a DataModel. The call
 * name then picks the receiver: getUserHistory feeds HistoryFragment and getPriestHistory feeds
 * PriestHistoryFragment, while any other name delivers nothing. The list is delivered even after a
 * parse error, so the fragment then gets an empty or partial list and its progress is hidden.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.DataModel;
import com.telnevex.apps.android.ashramonline.HistoryFragment;
import com.telnevex.apps.android.ashramonline.PriestHistoryFragment;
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

public class HistoryService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant{
	WebService webService;
	private Fragment historyFragment;
	String call, email;
	
	public HistoryService(Fragment fragment, String call){
		this.historyFragment = fragment;
		this.call = call;
		webService = new WebService(fragment.getContext());
		UserDetails ud = new UserDetails(fragment.getContext());
		// The email is captured when the task is built, not when it runs.
		email = ud.getEmail();
	}

	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("call", call);
			hashMap.put("email", email);
			result = webService.LaunchServiceCall(hashMap);	
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onPostExecute(Object result){
		super.onPostExecute(result);
		System.out.println(result);
		// Declared outside the try so that whatever was parsed before an error still reaches the
		// fragment.
		List<DataModel> modelList = new ArrayList<DataModel>();
		
		try{
			String json = result == null ? "" : result.toString();
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1) {
				JSONArray resArr = j.getJSONArray("result");
				
				for (int i=0;i<resArr.length();i++){
					JSONObject obj = resArr.getJSONObject(i);
					DataModel dm = new DataModel();
					dm.setId(obj.getString("id"));
					dm.setName(obj.getString("event"));
					dm.setIsmat(obj.getString("material_flag"));
					dm.setIspaid(obj.getString("amount_paid_flag"));
					dm.setTotCost(obj.getString("total_cost"));
					dm.setPackageName(obj.getString("package"));
					dm.setCityName(obj.getString("address_line2"));
					dm.setOnDate(obj.getString("order_date"));
					dm.setOnTime(obj.getString("order_time"));
					
					// An empty address_line2 falls back to city, so "" with city "X" shows X. A
					// JSON null arrives as the text "null" and is kept.
					if (dm.getCityName() == null || dm.getCityName().length() == 0){
						dm.setCityName(obj.getString("city"));
					}
					modelList.add(dm);
				}
				System.out.println(modelList.size());
				
			}else{
				JSONObject errObj = j.getJSONObject("error");		
				String errMsg = errObj.getString("msg");
				Toast.makeText(historyFragment.getContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		}catch(JSONException j){
			j.printStackTrace();
			Toast.makeText(historyFragment.getContext(), j.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		try{
			// The cast relies on the caller pairing each call name with the matching fragment
			// type; a ClassCastException is only logged, and progress is not hidden.
			if (call.contentEquals("getUserHistory")){
					((HistoryFragment) historyFragment).setListAdapter(modelList);
					((HistoryFragment) historyFragment).showProgress(false);
			}else if(call.contentEquals("getPriestHistory")){
					((PriestHistoryFragment) historyFragment).setListAdapter(modelList);
					((PriestHistoryFragment) historyFragment).showProgress(false);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

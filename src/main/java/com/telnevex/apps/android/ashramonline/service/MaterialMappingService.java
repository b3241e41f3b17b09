/*
 * Loads the material names for one pooja id and stores them in PoojaDetailsFragment. The
 * background step sends getMaterialsList with the id. onPostExecute collects each result element's
 * name in array order and assigns the list to the fragment's matListValues field. This task only
 * assigns that field and calls no fragment method to announce the change.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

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

public class MaterialMappingService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {
	PoojaDetailsFragment fragment;
	WebService webService;
	private String pooja_id;
	
	public MaterialMappingService(PoojaDetailsFragment fragment, String pooja_id){
		this.pooja_id = pooja_id;
		this.fragment = fragment;
		this.webService = new WebService(fragment.getContext());
	}	
	
	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id", pooja_id);
			hashMap.put("call", "getMaterialsList");
			
			result = webService.LaunchServiceCall(hashMap);	
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when the call throws, which leads onPostExecute to the Error Occured toast.
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		String json = result == null ? "" : result.toString();
		
		try {
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1) {
				JSONArray resArr = j.getJSONArray("result");
				
				// The list is built in full before it is assigned, so a parse error partway leaves
				// matListValues unchanged.
				List<String> materialList = new ArrayList<String>();
				
				for (int i=0;i<resArr.length();i++){
					JSONObject obj = resArr.getJSONObject(i);
					String mat_name = obj.getString("name");
					materialList.add(mat_name);
					
				}
				System.out.print("List Size: "+ materialList.size());
				fragment.matListValues = materialList;
				
			}else{
				JSONObject errObj = j.getJSONObject("error");		
				String errMsg = errObj.getString("msg");
				// Rethrown so the second catch shows the server's message as a toast.
				throw new Exception(errMsg);
			}
		} catch (JSONException j){
			j.printStackTrace();
			// Malformed replies, including an empty body, get a generic toast.
			Toast.makeText(fragment.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}

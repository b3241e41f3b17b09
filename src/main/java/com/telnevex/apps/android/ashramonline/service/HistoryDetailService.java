/*
 * Loads one booking's details by id and fills HistoryDetailFragment with them. doInBackground
 * sends getUserBookingDetails with the booking id. onPostExecute reads the first element of the
 * result array and builds display strings: the joined address, a paid label, and names in which
 * literal "null" parts are blanked. It passes eighteen arguments to fragment.setValues. A
 * non-success status is rethrown as an Exception carrying the server message so it appears as a
 * toast. Parse errors are only logged, and progress is hidden after either outcome.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.HistoryDetailFragment;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDetailService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant{
	WebService webService;
	HistoryDetailFragment fragment;
	private String booking_id;
	
	public HistoryDetailService(HistoryDetailFragment f, String booking_id){
		fragment = f;
		webService = new WebService(fragment.getContext());
		this.booking_id = booking_id;
	}
	
	/**
	 * JSONObject.getString returns the text "null" for a JSON null, and this blanks that exact
	 * text. For example, pfname "A" with plname null gives "A " with a trailing space.
	 */
	private String removeNull(String str){
		if (str.contentEquals("null")){
			return "";
		}
		return str;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		try {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("id",this.booking_id);
			hashMap.put("call", "getUserBookingDetails");
			
			result = webService.LaunchServiceCall(hashMap);	
		} catch (IOException e) {
			e.printStackTrace();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		String json = result == null ? "" : result.toString();
		
		try {
			JSONObject j = new JSONObject(json);
			if (j.getInt("status") == 1){
				JSONArray resArr = j.getJSONArray("result");
				// Only the first booking is shown; an empty array throws JSONException, which is
				// logged without a toast.
				JSONObject jobj = resArr.getJSONObject(0);
				String event = jobj.getString("event");
				String mat = jobj.getString("material_flag");
				String created = jobj.getString("created_on");
				String pack = jobj.getString("package");
				String paid = jobj.getString("amount_paid_flag");
				String cost = jobj.getString("total_cost");
				
				// The address parts do not go through removeNull, so a null city shows as the word
				// null inside the joined address.
				String addr = jobj.getString("address_line1") + ", " +
				jobj.getString("address_line2") + ", " +
				jobj.getString("city") + ", " +
				jobj.getString("state") + ", " +
				jobj.getString("country") + ", " +
				"Pincode:" + jobj.getString("pincode");
				
				String latitude = jobj.getString("latitude");
				String longitude = jobj.getString("longitude");
				String on_date = jobj.getString("order_date");
				String on_time = jobj.getString("order_time");
				String pemail = removeNull(jobj.getString("pemail"));
				String pmob = removeNull(jobj.getString("pmobile"));
				String pname = removeNull(jobj.getString("pfname")) + " " + removeNull(jobj.getString("plname"));
				String uemail = removeNull(jobj.getString("uemail"));
				String umob = removeNull(jobj.getString("umobile"));
				String uname = removeNull(jobj.getString("ufname")) + " " + removeNull(jobj.getString("ulname"));
				
				String ispaid = "Amounnt UnPaid";
				// Only the exact text "1" gives the paid label; "0", "null" or anything else gives
				// the unpaid one.
				if (paid.contentEquals("1")){
					ispaid = "Amounnt Paid";
				}
				
				fragment.setValues(fragment, event, mat, created, pack, 
						ispaid, pemail, cost, addr, latitude, longitude, on_date, on_time, pmob, pname, uemail, umob, uname);
				
			}else{
				JSONObject errObj = j.getJSONObject("error");		
				String errMsg = errObj.getString("msg");
				// Rethrown so the general catch below shows the server message; the JSONException
				// catch comes first because it is the narrower type.
				throw new Exception(errMsg);
			}
			
		} catch (JSONException e) {
			// Malformed or incomplete replies are logged only; the user sees no message, though
			// progress is still hidden.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		fragment.showProgress(false);
	}
}

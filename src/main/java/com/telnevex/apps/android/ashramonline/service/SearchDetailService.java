/*
 * Fetches one booking by id and fills a detail screen with its fields. doInBackground posts the id
 * with the call name getUserBookingDetails and returns the response text. onPostExecute reads the
 * first element of the result array, joins the address parts into one line, turns the paid flag
 * into a label and passes the values to the fragment's setValues. A server-side error is shown as
 * a toast, and the progress indicator is hidden at the end in every case.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.SearchDetailFragment;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SearchDetailService AsyncTask class to get the booking details from server
 */
public class SearchDetailService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	SearchDetailFragment fragment;
	private String booking_id;

	/**
	 * constructor
	 * @param fragment SearchDetailFragment
	 * @param booking_id String
	 */
	public SearchDetailService(SearchDetailFragment fragment, String booking_id) {
		this.fragment = fragment;
		this.webService = new WebService(fragment.getContext());
		this.booking_id = booking_id;
	}
	
	/**
	 * remove the word "null" from the API response and replace with empty string
	 * 
	 * @param str String
	 * @return String
	 */
	private String removeNull(String str) {
		// Matches only the exact text null; any other value, including "Null" or an empty string,
		// is returned unchanged.
		str = (str.contentEquals("null")) ? "" : str;
		return str;
	}
	
	/**
	 * Method to send HTTP Post request to get the booking details
	 * 
	 * @param params Object
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String users = "";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", booking_id);
			map.put("call", "getUserBookingDetails");
			users = webService.LaunchServiceCall(map);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return users;
	}
	
	/**
	 * Method to display the single booking details 
	 * 
	 * @param result Object
	 */
	@Override
	protected void onPostExecute(final Object result) {
		super.onPostExecute(result);
		try {
			String data = (result == null) ? "" : result.toString();
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			if (status == 1) {
				JSONArray list = json.getJSONArray("result");
				// The loop body runs once, for index 0, so extra elements are ignored; an empty
				// array makes getJSONObject throw JSONException, which is only logged.
				for(int i =0; i < 1; i++) {
					JSONObject jo = list.getJSONObject(i);
					String event = jo.getString("event");
					String isMat = jo.getString("material_flag");
					String bookedOn = jo.getString("created_on");
					String packageName = jo.getString("package");
					String amountPaid = jo.getString("amount_paid_flag");
					String totalCost = jo.getString("total_cost");
					// Parts are joined with ", " and the pincode gets a "Pincode:" prefix; for
					// example A, B, C, D, E and P give "A, B, C, D, E, Pincode:P". A missing key
					// makes getString throw.
					String address = jo.getString("address_line1") + ", " +
							jo.getString("address_line2") + ", " + jo.getString("city") + ", "
							+ jo.getString("state") + ", " + jo.getString("country") + ", "
							+ "Pincode:" + jo.getString("pincode");
					String latitude = jo.getString("latitude");
					String longitude = jo.getString("longitude");
					String onDate = jo.getString("order_date");
					String onTime = jo.getString("order_time");
					String priestEmail = jo.getString("pemail");
					String priestMobile = jo.getString("pmobile");
					// Each name half is cleaned before joining, so a first name of null and a last
					// name X give " X" with a leading space.
					String priestName = removeNull(jo.getString("pfname")) + " " + removeNull(jo.getString("plname"));
					String userEmail = jo.getString("uemail");
					String userMobile = jo.getString("umobile");
					String userName = removeNull(jo.getString("ufname")) + " " + removeNull(jo.getString("ulname"));
					
					priestEmail = removeNull(priestEmail);
					priestMobile = removeNull(priestMobile);
					userEmail = removeNull(userEmail);
					userMobile = removeNull(userMobile);
					userName = removeNull(userName);
					// Only the exact text 1 counts as paid; any other value, including 0 or null,
					// gives the unpaid label.
					String amountPaidFlag = (amountPaid.contentEquals("1")) ? "Amounnt Paid" : "Amounnt UnPaid";
					fragment.setValues(fragment, event, isMat, bookedOn, packageName, amountPaidFlag,
							totalCost, address, latitude, longitude, onDate, onTime);
				}
			} else {
				JSONObject error = json.getJSONObject("error");
				String errorMsg = error.getString("msg");
				// The server's message is raised so the generic catch below shows it as a toast.
				throw new Exception(errorMsg);
			}
		} catch (JSONException e) {
			// JSON problems, including an empty response that cannot be parsed, are logged without
			// telling the user.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		// Runs after success and after either catch block.
		fragment.showProgress(false);
    }
}

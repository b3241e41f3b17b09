/*
 * Sends one of four profile updates to the server and, on success, copies the sent values into a
 * local UserDetails store. Each constructor belongs to one tab fragment: it keeps only that
 * update's values, stores that fragment in its own field and sets action, the call name that every
 * later step switches on. doInBackground reads the stored email from UserDetails and posts it with
 * action and the matching fields. onPostExecute shows a result toast, then runs saveDetailsLocally
 * on success or reoveLoader on failure, and both hide the progress indicator of the fragment that
 * action selects. Fields that belong to the other updates stay null.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.telnevex.apps.android.ashramonline.Fragmenttab0;
import com.telnevex.apps.android.ashramonline.Fragmenttab1;
import com.telnevex.apps.android.ashramonline.Fragmenttab2;
import com.telnevex.apps.android.ashramonline.Fragmenttab3;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * AsyncTask to update the user or priest details on the server
 */
public class SetPriestDetails extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	private String firstName;
	private String lastName;
	private String userName;
	private String mobileNo;
	private String address;
	/**
	 * Every constructor sets this to one of setUserDetails, setPriestDetails, setUserContact or
	 * setUserLocation, and the same constructor sets the matching contextTab field, so the
	 * dispatch methods do not check for null.
	 */
	private String action;
	private LatLng location;
	private Context context;
	/**
	 * Exactly one of these four is non-null per instance, the one that matches action.
	 */
	private Fragmenttab0 contextTab0 = null;
	private Fragmenttab1 contextTab1 = null;
	private Fragmenttab2 contextTab2 = null;
	private Fragmenttab3 contextTab3 = null;
	private String vedha;
	private String dateOfBirth;
	private String aadhar;
	private String pancard;
	private String passport;
	private String gothram;
	private String paadasala;
	private String vadhyarName;
	private String reference;
	private String pincode;
	private String bankName;
	private String bankBranch;
	private String accountNo;
	private String ifscCode;
	private String suthram;
	private String qualification;
	private String experience;
	private String others;
	private String category;
	
	/**
	 * constructor for Fragmenttab0
	 * 
	 * @param fragment Fragmenttab0
	 * @param firstName String
	 * @param lastName String
	 * @param userName String
	 */
	public SetPriestDetails(Fragmenttab0 fragment, String firstName,
			String lastName, String userName) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.userName = userName;
		this.contextTab0 = fragment;
		this.context = fragment.getContext();
		// Names-only update; this text is both the server call name and the key for later
		// dispatch.
		this.action = "setUserDetails";
		webService = new WebService(fragment.getContext());
	}
	
	/**
	 * Constructor for Fragmenttab1
	 * 
	 * @param fragment Fragmenttab1
	 * @param _firstname String
	 * @param _lastname String
	 * @param _username String
	 * @param _vedha String
	 * @param _dob String
	 * @param _adhar String
	 * @param _pancard String
	 * @param _passport String
	 * @param _gothram String
	 * @param _paadasala String
	 * @param _vadhyarName String
	 * @param _reference String
	 * @param _pincode String
	 * @param _bankName String
	 * @param _bankBranch String
	 * @param _accountNo String
	 * @param _ifscCode String
	 * @param _suthram String
	 * @param _qualification String
	 * @param _experience String
	 * @param _others String
	 * @param _category String
	 */
	public SetPriestDetails(Fragmenttab1 fragment, String _firstname,
			String _lastname, String _username, String _vedha, String _dob,
			String _adhar, String _pancard, String _passport,
			String _gothram, String _paadasala, String _vadhyarName,
			String _reference, String _pincode, String _bankName, String _bankBranch,
			String _accountNo, String _ifscCode, String _suthram, String _qualification,
			String _experience, String _others, String _category) {
		this.firstName = _firstname;
		this.lastName = _lastname;
		this.userName = _username;
		this.vedha = _vedha;
		this.dateOfBirth = _dob;
		this.aadhar = _adhar;
		this.pancard = _pancard;
		this.passport = _passport;
		this.gothram = _gothram;
		this.paadasala = _paadasala;
		this.vadhyarName = _vadhyarName;
		this.reference = _reference;
		this.context = fragment.getContext();
		this.contextTab1 = fragment;
		// Marks the full profile update; all twenty-two fields are sent and saved locally only
		// under this action.
		this.action = "setPriestDetails";
		this.pincode = _pincode;
		this.bankName = _bankName;
		this.bankBranch = _bankBranch;
		this.accountNo = _accountNo;
		this.ifscCode = _ifscCode;
		this.suthram = _suthram;
		this.qualification = _qualification;
		this.experience = _experience;
		this.others = _others;
		this.category = _category;
		webService = new WebService(fragment.getContext());
	}
	
	/**
	 * constructor for Fragmenttab2
	 * 
	 * @param fragment Fragmenttab2
	 * @param mobile String
	 */
	public SetPriestDetails(Fragmenttab2 fragment, String mobile) {
		this.context = fragment.getContext();
		this.mobileNo = mobile;
		this.contextTab2 = fragment;
		webService = new WebService(fragment.getContext());
		// mobileNo is the only value sent for this action besides email and call.
		this.action = "setUserContact";
	}

	/**
	 * constructor for Fragmenttab3
	 * 
	 * @param fragment Fragmenttab3
	 * @param address String
	 * @param location LatLng
	 */	
	public SetPriestDetails(Fragmenttab3 fragment, String address, LatLng location) {
		this.context = fragment.getContext();
		this.address = address;
		// location must not be null, since doInBackground and saveDetailsLocally read its latitude
		// and longitude; a null raises an exception that the surrounding catch only logs.
		this.location = location;
		this.contextTab3 = fragment;
		webService = new WebService(fragment.getContext());
		this.action = "setUserLocation";
	}
	
	/**
	 * Method to remove progress dialog box in the Activity
	 */
	private void reoveLoader() {
		// Used on every failure path to hide the indicator of the fragment that action selects;
		// nothing is stored locally.
		if (action.contentEquals("setUserContact")) {
			contextTab2.showProgress(false);
		} else if (action.contentEquals("setUserLocation")) {
			contextTab3.showProgress(false);
		} else if (action.contentEquals("setUserDetails")) {
			contextTab0.showProgress(false);
		} else if (action.contentEquals("setPriestDetails")) {
			contextTab1.showProgress(false);
		}
	}

	/**
	 * Save the user details in SharedPreferences when successfully set 
	 */
	private void saveDetailsLocally() {
		try {
			// Local values are written only after the server returned status 1, so the store holds
			// only updates the server accepted.
			UserDetails ud = new UserDetails(context);
			if (action.contentEquals("setUserContact")) {
				contextTab2.showProgress(false);
				ud.setMobile(mobileNo);
				// Besides storing the number, the tab is given the new number and then asked to
				// show it.
				contextTab2.updateMobileNo(mobileNo);
				contextTab2.showProgress(false);
				contextTab2.showMobileNo();
			} else if (action.contentEquals("setUserLocation")) {
				contextTab3.showProgress(false);
				// Coordinates are stored as Java's default text for a double, for example 12.5
				// becomes "12.5"; doInBackground sends them in the same form.
				ud.setLatitude("" + location.latitude);
				ud.setLongitude("" + location.longitude);
				ud.setAddress(address);
			} else if (action.contentEquals("setUserDetails")) {
				contextTab0.showProgress(false);
				ud.setUname(userName);
				ud.setFname(firstName);
				ud.setLname(lastName);
			} else if (action.contentEquals("setPriestDetails")) {
				contextTab1.showProgress(false);
				ud.setUname(userName);
				ud.setFname(firstName);
				ud.setLname(lastName);
				ud.setPassport(passport);
				ud.setAdhar(aadhar);
				ud.setGothram(gothram);
				ud.setDob(dateOfBirth);
				ud.setPaadasala(paadasala);
				ud.setPancard(pancard);
				ud.setReference(reference);
				ud.setVadhyar_name(vadhyarName);
				ud.setVedha(vedha);
				ud.setPincode(pincode);
				ud.setBankName(bankName);
				ud.setBankBranch(bankBranch);
				ud.setAccountNo(accountNo);
				ud.setIfscCode(ifscCode);
				ud.setSuthram(suthram);
				ud.setQualification(qualification);
				ud.setExperience(experience);
				ud.setOthers(others);
				ud.setCategory(category);
			}
		} catch (Exception e) {
			// A failure part-way through leaves the earlier setters applied; the success toast has
			// already been shown by then.
			e.printStackTrace();
		}
	}

	/**
	 * Method to send HTTP Post request to set the details either gets or
	 * setUserDetails, setUserContact and setUserLocation
	 * 
	 * @param params Object
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String result = "";
		try {
			// The stored email goes into every request, whichever action runs.
			UserDetails ud = new UserDetails(context);
			String email = ud.getEmail();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("email", email);
			map.put("call", action);
			// Only the keys for the current action are added, and several server key names differ
			// from the field names, such as vadhyar_name, bank_name and account_no.
			if (action.contentEquals("setPriestDetails")) {
				map.put("fname", firstName);
				map.put("lname", lastName);
				map.put("uname", userName);
				map.put("vedha", vedha);
				map.put("dob", dateOfBirth);
				map.put("adhar", aadhar);
				map.put("pancard", pancard);
				map.put("passport", passport);
				map.put("gothram", gothram);
				map.put("paadasala", paadasala);
				map.put("vadhyar_name", vadhyarName);
				map.put("reference", reference);
				map.put("pincode", pincode);
				map.put("bank_name", bankName);
				map.put("bank_branch", bankBranch);
				map.put("account_no", accountNo);
				map.put("ifsc_code", ifscCode);
				map.put("suthram", suthram);
				map.put("qualification", qualification);
				map.put("experience", experience);
				map.put("others", others);
				map.put("category", category);
			} else if (action.contentEquals("setUserContact")) {
				map.put("mobile", mobileNo);
			} else if (action.contentEquals("setUserDetails")) {
				map.put("fname", firstName);
				map.put("lname", lastName);
				map.put("uname", userName);
			} else if (action.contentEquals("setUserLocation")) {
				map.put("address", address);
				map.put("latitude", "" + location.latitude);
				map.put("longitude", "" + location.longitude);
			}
			// If any step above throws, result stays empty and onPostExecute reports failure.
			result = webService.LaunchServiceCall(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Method to show the update result and save the details locally on success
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
			// Only status 1 counts as success; a missing status key or unparseable text goes to
			// the catch below.
			if (status == 1) {
				Toast.makeText(context, "Updated Successfully.",
						Toast.LENGTH_SHORT).show();
				// The toast comes first, so it appears even if the local save then fails.
				saveDetailsLocally();
			} else {
				Toast.makeText(context, "Updated Failed.", Toast.LENGTH_SHORT)
						.show();
				reoveLoader();
			}
		} catch (Exception e) {
			// Parse errors, including the empty string left by a failed request, end the same way
			// as a failure reported by the server.
			e.printStackTrace();
			Toast.makeText(context, "Updated Failed.", Toast.LENGTH_SHORT)
					.show();
			reoveLoader();
		}
	}
}

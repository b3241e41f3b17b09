/*
 * Loads the item list for one of four category screens and fills that screen with names, image
 * values and PoojaDto objects. Each constructor stores one fragment, leaves the other fragment
 * fields null, and fixes the category id from a constant, so the caller supplies only the type
 * text. doInBackground posts the type, id and call name and returns the response text.
 * onPostExecute parses it into three parallel lists and passes them on through setPoojaListView.
 * The private helpers showMsg and showProgress find the target fragment with the same null checks
 * in the same order, and the progress indicator is hidden when the task finishes or is cancelled.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.CeremonyFragment;
import com.telnevex.apps.android.ashramonline.HomamFragment;
import com.telnevex.apps.android.ashramonline.ParikaramFragment;
import com.telnevex.apps.android.ashramonline.PoojaDto;
import com.telnevex.apps.android.ashramonline.PoojaFragment;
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
 * Async Task class to get the List of pooja for each fragment - Ceremony, Homam, parikaram, Pooja.
 *
 */
public class PoojaListService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

	// Objects
	WebService webService;
	/**
	 * Only one of these four fragment fields is set per instance; the helpers below depend on that
	 * to find the target screen.
	 */
	PoojaFragment poojaFragment;
	HomamFragment homamFragment;
	ParikaramFragment parikaramFragment;
	CeremonyFragment ceremonyFragment;
	String poojaType;
	Context context;
	/**
	 * Category id sent to the server; the constructor that ran chooses it, never the caller.
	 */
	int poojaTypeId;
	/**
	 * names, images and poojaDtos are filled in the same loop, so index i in each list refers to
	 * the same server item.
	 */
	List<String> names;
	List<String> images;
	List<PoojaDto> poojaDtos;
	
	/**
	 * Constructor for Ceremony
	 * 
	 * @param fragment CeremonyFragment
	 * @param poojaType String
	 */
	public PoojaListService(CeremonyFragment fragment, String poojaType) {
		this.poojaType = poojaType;
		this.poojaTypeId = EVENT_CATEGORY_CEREMONY;
		this.ceremonyFragment = fragment;
		this.context = fragment.getContext();
		this.homamFragment = null;
		this.poojaFragment = null;
		this.webService = new WebService(fragment.getActivity());
		this.names = new ArrayList<String>();
		this.images = new ArrayList<String>();
		// The lists start empty, and an AsyncTask instance can execute only once, so they never
		// hold items from an earlier response.
		this.poojaDtos = new ArrayList<PoojaDto>();
	}
	
	/**
	 * Constructor for Homam
	 * 
	 * @param fragment HomamFragment
	 * @param poojaType String
	 */
	public PoojaListService(HomamFragment fragment, String poojaType) {
		this.poojaType = poojaType;
		this.poojaTypeId = EVENT_CATEGORY_HOMAM;
		this.homamFragment = fragment;
		this.context = fragment.getContext();
		this.ceremonyFragment = null;
		this.poojaFragment = null;
		this.webService = new WebService(fragment.getActivity());
		this.names = new ArrayList<String>();
		this.images = new ArrayList<String>();
		this.poojaDtos = new ArrayList<PoojaDto>();
	}

	/**
	 * Constructor for Parikaram
	 * 
	 * @param fragment ParikaramFragment
	 * @param poojaType String
	 */
	public PoojaListService(ParikaramFragment fragment, String poojaType) {
		this.poojaType = poojaType;
		// This screen sends the EVENT_CATEGORY_SAMASKARAM id, so the list it receives depends on
		// that constant.
		this.poojaTypeId = EVENT_CATEGORY_SAMASKARAM;
		this.parikaramFragment = fragment;
		this.context = fragment.getContext();
		this.homamFragment = null;
		this.poojaFragment = null;
		this.webService = new WebService(fragment.getActivity());
		this.names = new ArrayList<String>();
		this.images = new ArrayList<String>();
		this.poojaDtos = new ArrayList<PoojaDto>();
	}
	
	/**
	 * Constructor for Pooja
	 * 
	 * @param fragment PoojaFragment
	 * @param poojaType String
	 */
	public PoojaListService(PoojaFragment fragment, String poojaType) {
		this.poojaType = poojaType;
		this.poojaTypeId = EVENT_CATEGORY_PUJA;
		this.poojaFragment = fragment;
		this.context = fragment.getContext();
		this.homamFragment = null;
		this.ceremonyFragment = null;
		this.webService = new WebService(fragment.getActivity());
		this.names = new ArrayList<String>();
		this.images = new ArrayList<String>();
		this.poojaDtos = new ArrayList<PoojaDto>();
	}

	/**
	 * Method to display the List in the respective fragments
	 */
	private void setPoojaListView() {
        try {
        	System.out.println("name list size" + names.size());
        	// The first non-null fragment that is still attached receives the lists. If it is
        	// detached the later checks run, but the other fields are null, so nothing is shown.
        	// Exceptions from the fragment are logged and swallowed.
        	if (poojaFragment != null && !poojaFragment.isDetached()) {
        		poojaFragment.setListData(names, images, poojaDtos);
        	} else if (ceremonyFragment != null && !ceremonyFragment.isDetached()) {
        		ceremonyFragment.setListData(names, images, poojaDtos);        		
        	} else if (homamFragment != null && !homamFragment.isDetached()) {   
        		homamFragment.setListData(names, images, poojaDtos);
        	} else if (parikaramFragment != null && !parikaramFragment.isDetached()) {   
        		parikaramFragment.setListData(names, images, poojaDtos);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Method to show the message
	 * 
	 * @param msg String
	 */
	private void showMsg(String msg) {
		try {
	    	// Unlike the other helpers this does not check isDetached; an exception from
	    	// getContext or the toast is caught and only logged.
	    	if (poojaFragment != null) {
				Toast.makeText(poojaFragment.getContext(), msg, Toast.LENGTH_LONG).show();
	    	} else if (ceremonyFragment != null) {
	    		Toast.makeText(ceremonyFragment.getContext(), msg, Toast.LENGTH_LONG).show();
			} else if (homamFragment != null) {
				Toast.makeText(homamFragment.getContext(), msg, Toast.LENGTH_LONG).show();
			} else if (parikaramFragment != null) {
				Toast.makeText(parikaramFragment.getContext(), msg, Toast.LENGTH_LONG).show();
			}
        } catch (Exception e){
            e.printStackTrace();
        }
    }
	
	/**
	 * Method to show progress DialogBox
	 * 
	 * @param show boolean
	 */
	private void showProgress(boolean show) {
		try {
	    	if (poojaFragment != null && !poojaFragment.isDetached()) {
				poojaFragment.showProgress(show);
	    	} else if (ceremonyFragment != null && !ceremonyFragment.isDetached()) {
	    		ceremonyFragment.showProgress(show);
			} else if (homamFragment != null && !homamFragment.isDetached()) {
				homamFragment.showProgress(show);
			} else if (parikaramFragment != null && !parikaramFragment.isDetached()) {
				parikaramFragment.showProgress(show);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }        
    }
	
	/**
	 * Method to send HTTP Post request to get the pooja List for each fragments.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		String poojaList = "";
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("poojaType", poojaType);
			// The int id is sent as its decimal text, since concatenating with an empty string
			// converts it.
			map.put("poojaTypeID", "" + poojaTypeId);
			map.put("call", "getPoojaList");
			poojaList = webService.LaunchServiceCall(map);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string here means the call threw; onPostExecute then fails to parse it.
		return poojaList;
	}
	
	/**
	 * Method to cancel the progress dialog box when cancelled in the activity.
	 */
	@Override
    protected void onCancelled() {
		// When the task is cancelled, AsyncTask calls this instead of onPostExecute, so this is
		// the only place the indicator is hidden in that case.
		showProgress(false);
    }

	/**
	 * Method to send display the list of the pooja for each fragments.
	 * 
	 * @param result Object
	 */
	@Override
	public void onPostExecute(final Object result) {
		super.onPostExecute(result);
		String data = (result == null) ? "" : result.toString();
		try {
			JSONObject json = new JSONObject(data);
			int status = json.getInt("status");
			// Any status other than 1 shows the server's error message instead of filling the
			// lists.
			if (status == 1) {
				JSONArray list = json.getJSONArray("result");
				// Every element must have all five keys; a missing key throws JSONException, which
				// stops the loop and skips setPoojaListView, so items already added are never
				// shown.
				for(int i =0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					String id = jo.getString("id");
					String name = jo.getString("name");
					String desc = jo.getString("description");
					String matIds = jo.getString("matIds");
					String image = jo.getString("image");
					System.out.println(name);
					names.add(name);
					images.add(image);
					PoojaDto pd = new PoojaDto(id, name, desc, matIds, image);
					poojaDtos.add(pd);
				}
				// Called even when the array is empty, in which case the screen receives three
				// empty lists.
				setPoojaListView();
			} else {
				JSONObject error = json.getJSONObject("error");
				String errorMsg = error.getString("msg");
				showMsg(errorMsg);
			}
		} catch (JSONException e) {
			// Only JSON errors are caught here; an empty or unparseable response also lands here,
			// and the user sees no message.
			e.printStackTrace();
		}
		// Reached after success, server error and JSON failure alike.
		showProgress(false);
    }
	
}

/*
 * Fetches the booking list with the getBookingList call on a background thread and parses it on
 * the main thread. On status 1, each entry of the "result" array becomes a markerDTO keyed by its
 * id. Otherwise the server's error message, or a generic error, is shown on the fragment's
 * context. No user data is sent with the request.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.telnevex.apps.android.ashramonline.PriestSearchFragment;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;
import com.telnevex.apps.android.ashramonline.markerDTO;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingListService extends AsyncTask<Object,Void,Object> implements CommonConstant,ServiceCallConstant {

    WebService service;
    PriestSearchFragment fragment;


    public BookingListService(PriestSearchFragment fragment) {
        this.fragment = fragment;
        service = new WebService(fragment.getActivity());
    }


    /**
     * Returns the raw JSON text, or an empty string when the call throws.
     */
    protected String fetchBookingList(Object... params) {

        String jsonDATA="";
        try{
            HashMap<String,String> params1=new HashMap<String,String>();
            params1.put("call","getBookingList");
            jsonDATA=service.LaunchServiceCall(params1);
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonDATA;
    }
    @Override
    protected Object doInBackground(Object[] params) {

        return fetchBookingList(params);
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        JSONObject jOBJ = null;

        // A null result becomes the empty string, which JSONObject rejects, and that leads to the
        // generic error toast.
        if(o==null)
            o="";
        try {
            jOBJ = new JSONObject(o.toString());
            if(jOBJ.getInt("status")== 1){
                Toast.makeText(fragment.getContext(),"Successful",Toast.LENGTH_LONG).show();
                JSONArray results=jOBJ.getJSONArray("result");
                HashMap<String,markerDTO> markers = new HashMap<>();
                for(int n = 0; n < results.length(); n++)
                {
                    // Each entry is parsed in its own try, so an entry with a missing field or a
                    // non-numeric latitude or longitude is skipped and the remaining entries are
                    // still read.
                    try {
                        JSONObject object = results.getJSONObject(n);
                        String id=object.getString("id");
                        String name=object.getString("name");
                        String lat=object.getString("latitude");
                        String lng=object.getString("longitude");
                        String onDate=object.getString("onDate");
                        String onTime=object.getString("onTime");

                        // Double.parseDouble throws for text such as "" or "n/a", which drops that
                        // entry before it reaches the map.
                        LatLng latLng=new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                        // An entry whose id is already in the map replaces the earlier one, so the
                        // map holds one marker per id.
                        markers.put(id,new markerDTO(id,name,lat,lng,onDate,onTime));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else{
                // Failure replies are expected to carry error.msg; a reply without it throws a
                // JSONException, which the catch below handles.
                String msg=jOBJ.getJSONObject("error").getString("msg");
                Toast.makeText(fragment.getContext(),msg,Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(fragment.getContext(),"Error Occured",Toast.LENGTH_SHORT).show();
        }

    }


}

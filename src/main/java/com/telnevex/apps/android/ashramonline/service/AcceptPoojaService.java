/*
 * Accepts a pooja booking for the signed-in user in the background. doInBackground sends the
 * acceptPooja call with the booking id and the user's e-mail. onPostExecute reads the JSON status
 * and, on success, runs poojaAcceptanceNotification for the same booking and returns to
 * PriestActivity. The calling fragment supplies the context for every toast and service call, and
 * its progress indicator is cleared once a reply has been handled.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.PriestActivity;
import com.telnevex.apps.android.ashramonline.SearchDetailFragment;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class AcceptPoojaService extends AsyncTask<Object,Void,Object> implements CommonConstant,ServiceCallConstant {

    /**
     * Must stay usable until onPostExecute runs, because every toast, the progress indicator and
     * the restart go through it.
     */
    SearchDetailFragment fragment;
    WebService service;
    String bookingId;

    public AcceptPoojaService(SearchDetailFragment fragment,String bookingId){
        this.fragment=fragment;
        service=new WebService(fragment.getContext());
        this.bookingId=bookingId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String jsonDATA="";
        try{
            UserDetails userDetails = new UserDetails(fragment.getContext());
            HashMap<String,String> params1=new HashMap<String,String>();
            params1.put("call","acceptPooja");
            params1.put("bookingId",bookingId);
            params1.put("emailKey",userDetails.getEmail());
            // A failed call leaves jsonDATA empty, and onPostExecute cannot parse that, so it
            // reports "Error Occured".
            jsonDATA=service.LaunchServiceCall(params1);
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.i("POOJABOOKING",jsonDATA);
        return jsonDATA;

    }

    @Override
    protected void onCancelled() {
        try{
            Toast.makeText(fragment.getContext(),"Cancelled",Toast.LENGTH_SHORT).show();
            fragment.showProgress(false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        try{
            Log.i("POOJABOOKING",o.toString());
            if(o==null)
                o="";
            JSONObject jOBJ= new JSONObject(o.toString());
            // Only status 1 counts as accepted; any other value, or a missing status, shows an
            // error toast.
            if(jOBJ.getInt("status")==1 ){
                poojaAcceptanceNotification pAN= new poojaAcceptanceNotification(fragment,bookingId);
                pAN.execute();
                Toast.makeText(fragment.getContext(),"Pooja Accepted Successfully",Toast.LENGTH_LONG).show();
                refresh();
            }
            else{
                Toast.makeText(fragment.getContext(),"Error Occured",Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(fragment.getContext(),"Error Occured",Toast.LENGTH_SHORT).show();
        }
        // Runs after both the success branch and the error branch, so the progress indicator does
        // not stay on after a reply.
        fragment.showProgress(false);
    }
    public void refresh()
    {
        try{
            Intent i= new Intent(fragment.getContext(),PriestActivity.class );
            // CLEAR_TOP pops any activities above an existing PriestActivity instead of stacking a
            // new copy on top of them.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(i);

        }
        catch(Exception e){
            e.printStackTrace();
        }


    }
}

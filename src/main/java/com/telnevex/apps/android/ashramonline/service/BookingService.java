/*
 * Creates a booking order on the server and, when an order id comes back, opens the payment screen
 * for it. The full constructor captures every booking detail. doInBackground sends those details,
 * together with the signed-in user's e-mail, as an addBooking call, and onPostExecute reads the
 * JSON reply on the main thread. On success, the hosting activity's fragment manager replaces the
 * content frame with payOrderFragment, passing the booking details and the new order id as
 * arguments.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.telnevex.apps.android.ashramonline.MainActivity;
import com.telnevex.apps.android.ashramonline.R;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;
import com.telnevex.apps.android.ashramonline.payOrderFragment;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class BookingService extends AsyncTask<Object,Void,Object> implements CommonConstant,ServiceCallConstant {

    Context context;
    WebService service;
    private String id;
    private String costId;
    private String packageName;
    private int priestCount;
    private String payedAmt;
    private String date;
    private String time;
    private Boolean ismat;
    private String fullAddress;
    private LatLng geoLoc;
    private String city;
    /**
     * Owner of the fragment manager that shows the payment screen; it must still be active when
     * onPostExecute runs.
     */
    private final FragmentActivity activity;

    /**
     * Leaves every booking field unset; addBooking then throws on ismat or geoLoc, the catch
     * returns an empty string, and the post step shows "Booking Failed".
     */
    public BookingService(FragmentActivity activity,Context context){
        service= new WebService(context);
        this.activity=activity;
        this.context=context;
    }
    public BookingService(FragmentActivity activity,Context context, String id, String costId, String packageName, String date, String time, int priestCount, String payedAmt, Boolean ismat, String fullAddress, String city, LatLng geoLoc ) {
        service= new WebService(context);
        this.activity=activity;
        this.context=context;
        this.id = id;
        this.costId = costId;
        this.packageName = packageName;
        this.priestCount = priestCount;
        this.payedAmt = payedAmt;
        this.date = date;
        this.time = time;
        this.ismat = ismat;
        this.fullAddress = fullAddress;
        this.geoLoc = geoLoc;
        this.city=city;

    }

    /**
     * Returns the server's raw JSON, or an empty string if any step throws.
     */
    protected String addBooking(Object... params) {

        String jsonDATA="";
        try{
            String email = new UserDetails(context).getEmail();
            HashMap<String,String> params1=new HashMap<String,String>();
            params1.put("call","addBooking");
            params1.put("email",email);
            params1.put("bookingId",id);
            params1.put("poojaCostId",costId);
            params1.put("packageName", packageName);
            params1.put("bookingDate",date);
            params1.put("bookingTime",time);
            params1.put("bokingCost", payedAmt + "");
            // Counts are sent as text, so a priestCount of 2 becomes "2".
            params1.put("priestCount", priestCount + "");
            // Boolean.toString gives "true" or "false".
            params1.put("bookingIsMat", ismat.toString());
            params1.put("bookingAddress",fullAddress);
            params1.put("cityName",city);
            // Coordinates are sent as decimal text, so 12.97 becomes "12.97".
            params1.put("bookingLat",geoLoc.latitude+"");
            params1.put("bookingLon",geoLoc.longitude+"");
            jsonDATA=service.LaunchServiceCall(params1);
        }catch(IOException e){
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonDATA;
    }
    @Override
    protected Object doInBackground(Object[] params) {

        return addBooking(params);
    }

    @Override
    protected void onCancelled(Object o) {
        super.onCancelled(o);
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        JSONObject jOBJ = null;
        String orderId = "";
        if(o==null)
            o="";
        try {
            jOBJ = new JSONObject(o.toString());
            // Only status 1 yields an order id; other replies show the server's error.msg, and a
            // reply without that field falls into the generic catch.
            if(jOBJ.getInt("status")== 1){
                Toast.makeText(context,"Order Created Successfully",Toast.LENGTH_LONG).show();
                // The "result" field is read as the new order id, so the reply
                // {"status":1,"result":"245"} sets orderId to "245".
                orderId = jOBJ.getString("result");
            }
            else{
                String msg=jOBJ.getJSONObject("error").getString("msg");
                Toast.makeText(context,"Booking Failed : "+msg,Toast.LENGTH_LONG).show();
            }
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(context,"Booking Failed",Toast.LENGTH_LONG).show();
            // Makes sure the payment screen is skipped after any exception.
            orderId = "";
        }
        // An empty id, whether from a failed call, a refused booking or an empty "result", keeps
        // the user on the current screen.
        if(orderId.length() > 0) {
            // Open the payment screen for the created order
            Bundle args = new Bundle();
            args.putString("id", id);
            args.putString("orderId", orderId);
            args.putString("costId", costId);
            args.putString("package", packageName);
            args.putString("AmountPayed", payedAmt);
            args.putInt("priestCount", priestCount);
            args.putBoolean("ismat", ismat);
            args.putString("date", date);
            args.putString("time", time);
            args.putString("address", fullAddress);

            Fragment fragment = new payOrderFragment();
            fragment.setArguments(args);

            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_frame, fragment );
            // Adding to the back stack lets Back return to the previous fragment instead of
            // leaving the activity.
            fragmentTransaction.addToBackStack(null);
            // commit() schedules the transaction rather than running it at once, and it throws if
            // the activity has already saved its state.
            fragmentTransaction.commit();
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    /**
     * Restarts MainActivity with CLEAR_TOP, which removes any activities above an existing
     * instance; failures are only logged.
     */
    public void refresh()
    {
        try{
            Intent i= new Intent(context,MainActivity.class );
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        }
        catch(Exception e){
            e.printStackTrace();
        }


    }
}

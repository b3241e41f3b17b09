/*
 * Changes a user's password through the changePassword call and then moves the user on, along one
 * of two paths chosen by the constructor. Built with a ChangePwdFragment, it saves the new
 * password in UserDetails and swaps the fragment for HomeFragment. Built with a plain context, it
 * casts that context to ForgotPwdChangeActivity, and on success it sends the user to LoginActivity
 * in a fresh task. Each path clears the caller's progress indicator on success, on failure and on
 * cancel.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.telnevex.apps.android.ashramonline.ChangePwdFragment;
import com.telnevex.apps.android.ashramonline.ForgotPwdChangeActivity;
import com.telnevex.apps.android.ashramonline.HomeFragment;
import com.telnevex.apps.android.ashramonline.LoginActivity;
import com.telnevex.apps.android.ashramonline.R;
import com.telnevex.apps.android.ashramonline.UserDetails;
import com.telnevex.apps.android.ashramonline.constant.CommonConstant;
import com.telnevex.apps.android.ashramonline.constant.ServiceCallConstant;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordService extends AsyncTask<Object, Void, Object> implements CommonConstant, ServiceCallConstant {

    Context context;
    WebService service;
    String email;
    /**
     * Null selects the forgot-password path, and the later branches test this field to pick the
     * path.
     */
    ChangePwdFragment fragment;
    String password;

    /**
     * The context must be a ForgotPwdChangeActivity, because the cancel and result handlers cast
     * it to one to hide its progress.
     */
    public ChangePasswordService(Context context,String password, String email){
        this.context=context;
        service= new WebService(context);
        this.email=email;
        this.password=password;
        fragment=null;
    }

    public ChangePasswordService(ChangePwdFragment fragment,String password, String email){
        this.context=fragment.getContext();
        this.fragment=fragment;
        service= new WebService(fragment.getContext());
        this.email=email;
        this.password=password;
    }


    @Override
    protected Object doInBackground(Object... params) {

        // An exception leaves an empty reply, which onPostExecute cannot parse and so treats as a
        // failure.
        String jsonDATA="";
        try{
            HashMap<String,String> params1=new HashMap<String,String>();
            params1.put("call","changePassword");
            params1.put("email",email);
            params1.put("password" ,password);
            jsonDATA=service.LaunchServiceCall(params1);
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonDATA;

    }

    @Override
    protected void onCancelled() {
        try{
            Toast.makeText(context,"Cancelled",Toast.LENGTH_SHORT).show();
            if(fragment!=null)
                fragment.showProgress(false);
            else{
                ForgotPwdChangeActivity activity= (ForgotPwdChangeActivity)context;
                activity.showProgress(false);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if(o==null)
            o="";
        try{
            JSONObject jOBJ= new JSONObject(o.toString());
            if(jOBJ.getInt("status")==1 ){
                Toast.makeText(context,"Password Changed SuccessFully",Toast.LENGTH_LONG).show();
                // Only the fragment path updates the stored password, so the saved credentials
                // match the new server password.
                if(fragment!=null)
                    new UserDetails(context).setPassword(password);
            }
            else{
                // A refused change keeps the form open.
                throw new Exception("Error Occured");
            }
            // Reached only when status is 1, because any other status has already thrown into the
            // catch.
            if(fragment!=null){
                fragment.showProgress(false);
                HomeFragment fragment1 = new HomeFragment();
                FragmentTransaction fragmentTransaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment1);
                // The replace is not added to the back stack, so Back does not return to the
                // password form.
                fragmentTransaction.commit();
            }
            else {
                ForgotPwdChangeActivity activity=(ForgotPwdChangeActivity) this.context;
                activity.showProgress(false);
                Intent i= new Intent(context,LoginActivity.class );
                // CLEAR_TASK together with NEW_TASK discards the whole current task, so Back from
                // the login screen cannot reach the password-reset screens.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);

            }
        }
        catch(Exception e){
            e.printStackTrace();
            // Malformed replies, refused changes and errors thrown while moving on all end up
            // here.
            Toast.makeText(context,"Error Occured",Toast.LENGTH_SHORT).show();
            if(fragment!=null)
                fragment.showProgress(false);
            else
                ((ForgotPwdChangeActivity) context).showProgress(false);
        }
    }
}

/*
 * Background task whose work step does nothing and returns null.
 */
package com.telnevex.apps.android.ashramonline.service;

import android.os.AsyncTask;

public class GetUserDetails extends AsyncTask<Object, Void, Object>{

	@Override
	protected Object doInBackground(Object... params) {
		return null;
	}
	
}

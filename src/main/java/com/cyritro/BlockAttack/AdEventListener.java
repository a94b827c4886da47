/*
 * Logs each ad lifecycle callback at warning level under the tag "message", so ad loading can be
 * followed in logcat. InterstitialActivity subclasses it anonymously and adds its own handling,
 * calling the super methods for load success and failure to keep this logging.
 */
package com.cyritro.BlockAttack;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdEventListener extends AdListener{
	private Context mContext;
	
	public AdEventListener(Context context){
		mContext = context;
	}
	
	@Override
    public void onAdLoaded() {
      Log.w("message", "onAdLoaded()");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) 
    {
    	// An error code outside the four AdRequest constants matches no case, so it is logged with
    	// an empty reason.
    	String errorReason = "";
        switch (errorCode) 
        {
    	          case AdRequest.ERROR_CODE_INTERNAL_ERROR:
    	                  errorReason = "Internal error";
    	                  break;
    	          case AdRequest.ERROR_CODE_INVALID_REQUEST:
    	                  errorReason = "Invalid request";
    	                  break;
    	          case AdRequest.ERROR_CODE_NETWORK_ERROR:
    	                  errorReason = "Network Error";
    	                  break;
    	          case AdRequest.ERROR_CODE_NO_FILL:
    	                  errorReason = "No fill";
    	                  break;
        }
        // For example, ERROR_CODE_NO_FILL logs "onAdFailedToLoad=No fill".
        Log.w("message", "onAdFailedToLoad="+errorReason);
    }

    @Override
    public void onAdOpened() {
    	Log.w("message", "onAdOpened()");
    }

    @Override
    public void onAdClosed() {
    	Log.w("message", "onAdClosed()");
    }

    @Override
    public void onAdLeftApplication() {
    	Log.w("message", "onAdLeftApplication()");
    }
}

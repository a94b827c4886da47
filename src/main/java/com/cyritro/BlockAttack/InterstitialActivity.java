/*
 * Shows one full-screen interstitial ad with a pause dialog while it loads, then finishes itself.
 * onCreate picks the ad unit id, which Umeng online config may override. It then starts the load
 * and shows the dialog. The listener dismisses the dialog and shows the ad once it loads. It
 * finishes the activity on load failure, on close, or when the user leaves the app through the ad.
 */
package com.cyritro.BlockAttack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

public class InterstitialActivity extends Activity {
    private InterstitialAd mInterstitial;
    ProgressDialog mPDlg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        String ad_unit_id =  getResources().getString(R.string.ad_Interstitial_id);
        String mobBool = MobclickAgent.getConfigParams(this, "interBool");
        String adStr = MobclickAgent.getConfigParams(this, "interStr");
        // The remote "interStr" replaces the resource ad unit id only when "interBool" is "1" and
        // interStr is non-empty.
        if(mobBool!=null && mobBool.equals("1") && !TextUtils.isEmpty(adStr))
        	ad_unit_id =  adStr;
        
        // The id "empty" turns the ad off, so the activity closes without requesting anything.
        if(ad_unit_id.equals("empty")){
        	Log.w("ad_unit_id=", "empty");
        	finish();
        }else{
        	MobclickAgent.onEvent(this.getApplicationContext(), "InterstitialView");

        	mInterstitial = new InterstitialAd(this);
        	mInterstitial.setAdUnitId(ad_unit_id);
        	mInterstitial.setAdListener(new AdEventListener(this) {
      	    
                @Override
            public void onAdLoaded() {
                  super.onAdLoaded();
                  // The dialog is assigned only after loadAd returns, hence the null check before
                  // dismissing.
                  if(mPDlg!=null)
            		   mPDlg.dismiss();
                  MobclickAgent.onEvent(InterstitialActivity.this.getApplicationContext(), "Interstitialshow");
            	  if(mInterstitial.isLoaded())
            		  mInterstitial.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) 
                {
                	super.onAdFailedToLoad(errorCode);
            		if(mPDlg!=null)
            		   mPDlg.dismiss();
            		InterstitialActivity.this.finish();
                }

                @Override
                public void onAdClosed() {
                	// Closing a shown ad is the normal way out, returning to the activity
                	// underneath.
                	Log.w("message", "onAdClosed()");
            		InterstitialActivity.this.finish();
                }

                @Override
                public void onAdLeftApplication() {
                	Log.w("message", "onAdLeftApplication()");
            		InterstitialActivity.this.finish();
                }
            });
        	mInterstitial.loadAd(new AdRequest.Builder().build());
        	// Shown right after the load request starts. Either a successful load or a failure
        	// dismisses it.
        	mPDlg=ProgressDialog.show(InterstitialActivity.this, "",
                    "Game Puased ...");
        }
    }

}

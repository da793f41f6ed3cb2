/*
 * Shows one interstitial ad and then closes itself. The ad starts loading in onCreate. When it
 * loads, it is shown and bFinish is set. A failed load or a closed ad finishes the activity at
 * once. Until bFinish is set, back presses are swallowed; after that, returning to the activity
 * through onResume also finishes it.
 */
package com.Dradedex.Mobile.PaekSang.Awards2016;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tpmn.adsdk.publisher.AdError;
import com.tpmn.adsdk.publisher.AdView;
import com.tpmn.adsdk.publisher.InterstitialAd;

public class ActivityFinish extends Activity{
	private InterstitialAd mAdInter = null;
	private boolean bFinish = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initInterstitial();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		if(bFinish) finish();
	}
	@Override
	public void onBackPressed() {
		// Back is ignored while the ad is still loading.
		if(bFinish)	super.onBackPressed();
	}
	
	private void initInterstitial(){
		mAdInter = new InterstitialAd( this );
		mAdInter.setPublisherId("ADSQ");
		mAdInter.setInventoryId("664");
		
		mAdInter.setOnAdLoadedListener( new AdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				Log.d("nh", "광고 로딩 완료");
				mAdInter.showAd();
				bFinish = true;
			}
		});
		
		mAdInter.setOnAdFailedListener( new AdView.OnAdFailedListener() {
			@Override
			public void OnAdFailed(AdError adError, String message) {
				Log.d("nh", "fail : "+message);
				finish();
			}
		});
		
		mAdInter.setOnAdClosedListener( new AdView.OnAdClosedListener() {
			@Override
			public void OnAdClosed() {
				finish();
			}
		});
		
		mAdInter.loadAd();
	}

}

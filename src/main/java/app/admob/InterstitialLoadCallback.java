/*
 * Handles the result of an interstitial ad load for a mediation adapter. On success it stores the
 * ad on the adapter, attaches a FullScreenListener, and then reports the load, so later show and
 * dismiss events reach the same listener. On failure it only forwards the error.
 */
package app.admob;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

	public InterstitialLoadCallback(AbstractAdViewAdapter adapter, MediationInterstitialListener mediationInterstitialListener) {
		this.adapter = adapter;
		this.listener = mediationInterstitialListener;
	}

	@Override
	public final void onAdLoaded(InterstitialAd interstitialAd) {
		// The ad is stored and its callback attached before the listener hears of the load, so
		// anything the listener does in response already finds the ad ready on the adapter.
		adapter.zzb = interstitialAd;
		interstitialAd.setFullScreenContentCallback(new FullScreenListener(adapter, listener));
		listener.onAdLoaded(adapter);
	}

	@Override
	public final void onAdFailedToLoad(LoadAdError loadAdError) {
		listener.onAdFailedToLoad(adapter, loadAdError);
	}

	public final AbstractAdViewAdapter adapter;
	public final MediationInterstitialListener listener;
}

/*
 * Relays the ad's full-screen show and dismiss events to a mediation interstitial listener as
 * opened and closed events, each time passing along the adapter it was built with.
 */
package app.admob;

import com.google.ads.mediation.AbstractAdViewAdapter;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public final class FullScreenListener extends FullScreenContentCallback {

	public FullScreenListener(AbstractAdViewAdapter adapter, MediationInterstitialListener mediationInterstitialListener) {
		this.adapter = adapter;
		this.listener = mediationInterstitialListener;
	}

	@Override
	public final void onAdDismissedFullScreenContent() {
		listener.onAdClosed(adapter);
	}

	@Override
	public final void onAdShowedFullScreenContent() {
		listener.onAdOpened(adapter);
	}

	public final AbstractAdViewAdapter adapter;
	public final MediationInterstitialListener listener;
}

/*
 * Full-screen callbacks for a loaded AdMob interstitial. They clear the owner's ad state, request
 * a replacement and tell native code when the ad has closed or failed to show.
 */
package app.ads;

import android.util.Log;

import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.log.DebugLogger;

public class InterstitialAdCallback extends FullScreenContentCallback{
  @Override
  public void onAdDismissedFullScreenContent() {
    // The finished ad is dropped first so that LoadAdMobInterstitial below can store a fresh one.
    // Only the dismiss path sends a pingback.
    owner.parent.adSupport.interstitial = null;
    Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");
    DebugLogger.log( "FTTAdSupport","AdMob interstitial - onAdClosed" );
    FTTAdSupport.sendAdMobPingback(owner.parent.adSupport);
    owner.parent.adSupport.interstitialDisplayed = false;
    owner.parent.adSupport.LoadAdMobInterstitial();
    FTTJNI.interstitialClosed();
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
    owner.parent.adSupport.interstitial = null;
    owner.parent.adSupport.interstitialDisplayed = false;
    // If interstitial failed to show, request another one.
    owner.parent.adSupport.LoadAdMobInterstitial();
    FTTJNI.interstitialClosed();
  }

  @Override
  public void onAdShowedFullScreenContent() {
    Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
    // Native code learns here only that an interstitial is on screen; closing is reported through
    // interstitialClosed.
    FTTJNI.SaveInterstitialStatus(true);
  }

  public InterstitialAdCallback(FTTAdSupport.InterstitialLoader.LoadCallback owner){
    this.owner = owner;
  }
  public final FTTAdSupport.InterstitialLoader.LoadCallback owner;
}

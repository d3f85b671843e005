package app.ads;

import android.util.Log;

import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Full-screen callbacks for the video interstitial.
 */
public class VideoInterstitialCallback extends FullScreenContentCallback {
  @Override
  public void onAdDismissedFullScreenContent() {
    // The finished ad is dropped, the reward is granted on each dismissal, and requestAds then
    // loads a replacement.
    owner.parent.adSupport.videoInterstitial = null;
    Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");

    owner.parent.adSupport.adState = 3;
    FTTJNI.SaveVideoStatus(3);
    // Give the reward on close.
    owner.parent.adSupport.grantReward(0, true, "AdMob");
    owner.parent.adSupport.requestAds(false, true);
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
    owner.parent.adSupport.videoInterstitial = null;
    // Unlike dismissal, a failure to show clears the ad but neither grants a reward nor requests a
    // new one. Native code receives the ad error code and the pending reward slot.
    FTTJNI.cacheRewardedVideoFailed(4, owner.parent.adSupport.pendingRewardSlot, adError.getCode(), -1);
  }

  @Override
  public void onAdShowedFullScreenContent() {
    Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
    // Reports through the same interstitial status call that the plain interstitial uses.
    FTTJNI.SaveInterstitialStatus(true);
  }

  public VideoInterstitialCallback(FTTAdSupport.RewardedVideoLoader.LoadCallback owner){
    this.owner = owner;
  }

  public final FTTAdSupport.RewardedVideoLoader.LoadCallback owner;
}

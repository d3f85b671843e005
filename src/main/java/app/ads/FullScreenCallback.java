/*
 * Reacts to full-screen events of a loaded rewarded ad by updating the shared ad support state
 * reached through holder.parent.adSupport and reporting to native code. Showing sets adState and
 * the saved video status to 2, and dismissal sets both to 3. Dismissal and show failure both clear
 * rewardedAd, but only dismissal requests new ads.
 */
package app.ads;

import android.util.Log;

import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTJNI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class FullScreenCallback extends FullScreenContentCallback {
  public final FTTAdSupport.RewardedLoader.Loaded holder;

  public FullScreenCallback(FTTAdSupport.RewardedLoader.Loaded holder) {
    this.holder = holder;
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    this.holder.parent.adSupport.rewardedAd = null;
    Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");
    this.holder.parent.adSupport.adState = 3;
    FTTJNI.SaveVideoStatus(3);
    this.holder.parent.adSupport.requestAds(false, true);
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
    this.holder.parent.adSupport.rewardedAd = null;
    // A failed show leaves adState unchanged and requests no new ad.
    FTTJNI.cacheRewardedVideoFailed(4, this.holder.parent.adSupport.pendingRewardSlot, adError.getCode(), -1);
  }

  @Override
  public void onAdShowedFullScreenContent() {
    Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
    this.holder.parent.adSupport.adState = 2;
    FTTJNI.SaveVideoStatus(2);
  }
}

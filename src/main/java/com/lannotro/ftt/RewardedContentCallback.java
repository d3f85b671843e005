/*
 * Handles the show lifecycle of the rewarded ad held in FTTAdSupport slot 0 and reports each step
 * to the native side with the slot's mediation adapter code. Dismissal and a failure to show both
 * drop the ad and set the slot's load state back to NONE. Showing records videoStatus 2 and
 * dismissal records 3, both in FTTAdSupport and through FTTJNI.SaveVideoStatus.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedContentCallback extends FullScreenContentCallback {
    public final RewardedLoadCallback owner;

    public RewardedContentCallback(RewardedLoadCallback inOwner) {
        this.owner = inOwner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // The adapter name comes from slot 0, which the paid-event listener fills and AdLoadTask
        // clears when a load starts.
        FTTJNI.OnVideoAdEnd(FTTAdSupport.adapterCode(this.owner.adSupport.mediationAdapters[0]));
        this.owner.adSupport.rewardedAd = null;

        Log.d("FTTAdSupport", "AdMob onAdDismissedFullScreenContent");
        this.owner.adSupport.loadStates[0] = FTTAdSupport.LoadState.NONE;

        // Saved both locally and through FTTJNI before updateVideoState runs, so the update sees
        // the ended status.
        this.owner.adSupport.videoStatus = 3;
        FTTJNI.SaveVideoStatus(3);
        this.owner.adSupport.updateVideoState(true, false);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        int mediationCode = FTTAdSupport.adapterCode(this.owner.adSupport.mediationAdapters[0]);

        Log.d("FTTAdSupport", "onAdFailedToShowFullScreenContent");
        this.owner.adSupport.rewardedAd = null;
        this.owner.adSupport.loadStates[0] = FTTAdSupport.LoadState.NONE;

        // The last load error is passed together with this show error, and both native calls get
        // the same adapter code.
        FTTJNI.cacheRewardedVideoFailed(mediationCode, this.owner.adSupport.lastError, adError.getCode(), 4);
        FTTJNI.OnVideoAdError(mediationCode, adError.getCode(), adError.getMessage());
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("FTTAdSupport", "AdMob onAdShowedFullScreenContent");
        this.owner.adSupport.videoStatus = 2;
        FTTJNI.SaveVideoStatus(2);

        int type = FTTAdSupport.adapterCode(this.owner.adSupport.mediationAdapters[0]);
        FTTJNI.OnVideoAdPlay(type);
    }
}

/*
 * Turns a loaded UnifiedNativeAd into a mediation mapper. The constructor copies the ad's text,
 * images, icon, rating, store, price and video controller onto the mapper once, so later changes
 * to the source ad are not seen. It also marks impression recording and click handling as
 * overridden.
 */
package app.admob;

import android.view.View;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.zze;
import com.google.android.gms.ads.formats.zzg;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.Map;

public final class NativeAdMapper extends UnifiedNativeAdMapper {

	public NativeAdMapper(UnifiedNativeAd unifiedNativeAd) {
		setHeadline(unifiedNativeAd.getHeadline());
		setImages(unifiedNativeAd.getImages());
		setBody(unifiedNativeAd.getBody());
		setIcon(unifiedNativeAd.getIcon());
		setCallToAction(unifiedNativeAd.getCallToAction());
		setAdvertiser(unifiedNativeAd.getAdvertiser());
		setStarRating(unifiedNativeAd.getStarRating());
		setStore(unifiedNativeAd.getStore());
		setPrice(unifiedNativeAd.getPrice());
		zzb(unifiedNativeAd.zza());
		// Both overrides are set to true, so the mapper reports impressions and clicks itself.
		setOverrideImpressionRecording(true);
		setOverrideClickHandling(true);
		zza(unifiedNativeAd.getVideoController());
	}

	@Override
	public final void trackViews(View containerViews, Map<String, View> clickableContainerViews, Map<String, View> nonClickableContainerViews) {
		if (containerViews instanceof zzg)
		{
			zzg unifiedNativeAdView = (zzg)containerViews;
			throw null;
		}
	
		zze mediaView = (zze) zze.zza.get(containerViews);
		if (mediaView != null) 
		{
			throw null;
		}
	}

}

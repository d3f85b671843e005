/*
 * Initialization-complete callback that ignores both its constructor argument and the reported
 * status, so finishing setup triggers no work here.
 */
package app.ads;

import com.lannotro.ftt.FTTAdSupport;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdInitListener implements OnInitializationCompleteListener {

  public AdInitListener(FTTAdSupport ignored) {
  }

  @Override
  public void onInitializationComplete(InitializationStatus ignored) {
  }
}

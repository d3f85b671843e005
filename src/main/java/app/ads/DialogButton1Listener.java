/*
 * Click listener that reports dialog button index 1 to native code.
 */
package app.ads;

import android.view.View;

import com.lannotro.ftt.FTTJNI;

public final class DialogButton1Listener implements View.OnClickListener {
  @Override
  public void onClick(View v) {
    FTTJNI.NativeDialogButton(1);
  }
}

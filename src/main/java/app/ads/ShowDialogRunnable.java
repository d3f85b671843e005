/*
 * Creates the dialog from the builder and shows it. The supplied button is wired to report index 2
 * to native code and close the dialog, alongside the listeners for 0 and 1.
 */
package app.ads;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.lannotro.ftt.FTTJNI;

public final class ShowDialogRunnable implements Runnable {
    public final AlertDialog.Builder builder;
    public final Button button;

    public ShowDialogRunnable(final AlertDialog.Builder builder, final Button button) {
        this.builder = builder;
        this.button = button;
    }

    @Override
    public void run() {
        // The dialog is created here, before the click handler is set, so the handler can capture
        // the very instance it dismisses.
        final AlertDialog dialog = builder.create();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FTTJNI.NativeDialogButton(2);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

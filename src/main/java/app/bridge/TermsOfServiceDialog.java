/*
 * Shows a terms-of-service dialog with a scrollable message and three buttons, built from the
 * terms_of_service layout inside FTTMainActivity.current. The view and builder are prepared on the
 * calling thread, and ShowDialogRunnable then shows the dialog on the UI thread. Only the first
 * two buttons get click listeners here; the third button goes to ShowDialogRunnable along with the
 * builder.
 */
package app.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ads.DialogButton0Listener;
import app.ads.DialogButton1Listener;
import app.ads.ShowDialogRunnable;

import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTNativeDialog;
import com.lannotro.hero2.R;

public class TermsOfServiceDialog extends FTTNativeDialog
{
	@Override
	public void ShowNativeDialog(String title, String msg, String button1Text, String button2Text, String button3Text)
	{
		// FTTMainActivity.current must be non-null, because every step below dereferences it.
		Activity current = FTTMainActivity.current;

		LayoutInflater inflater = (LayoutInflater)current.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.terms_of_service, null, false);
		view.setScrollbarFadingEnabled(false);
		
		final TextView tv = view.findViewById(R.id.textViewWithScroll);
		tv.setText(msg);

		final Button b1 = view.findViewById(R.id.TOSbutton1);
		b1.setText(button1Text);
		final Button b2 = view.findViewById(R.id.TOSbutton2);
		b2.setText(button2Text);		

		final Button b3 = view.findViewById(R.id.TOSbutton3);
		b3.setText(button3Text);

		AlertDialog.Builder builder = new AlertDialog.Builder(current);
		builder.setTitle(title);
		builder.setView(view);
		// Back presses and outside touches cannot close the dialog, so the buttons are the only
		// way out.
		builder.setCancelable(false);

		b1.setOnClickListener(new DialogButton0Listener());
		b2.setOnClickListener(new DialogButton1Listener());

		// runOnUiThread calls the Thread's run() on the UI thread without starting a new thread,
		// and that run() in turn calls ShowDialogRunnable.
		current.runOnUiThread(new Thread(new ShowDialogRunnable(builder, b3)));
	}
}

/*
 * Manages native Android text fields that float over the game view and are addressed by integer
 * IDs. AddTextfield registers a TextField in the shared textFields list and queues creation of its
 * view on the UI thread. Later calls find the field with findField and post view changes through
 * runOnUiThread. Unless a field bypasses the filter, input is cut down to spaces, ASCII letters
 * and digits in three places: commitText, setComposingText and afterTextChanged. The static
 * keyboardVisible flag is set by Visible, ShowKeyboard and HideKeyboard, and ToggleKeyboard reads
 * it.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.log.DebugLogger;

import java.util.ArrayList;

public class FTTKeyboard
{
	/**
	 * Visible writes this on the calling thread, and the UI-thread runnables of ShowKeyboard and
	 * HideKeyboard also write it; ToggleKeyboard chooses by it.
	 */
	public static boolean keyboardVisible = false;
	/**
	 * Bottom edge, in pixels, of the window's visible display frame as last measured by Visible.
	 */
	public static int visibleBottom = 0;

	public static class TextField
	{
		/**
		 * An inner, non-static class, so its input connection reads the enclosing TextField's
		 * bypassFilter; this is why AddTextfield builds it with field.new.
		 */
		public class FilteredEditText extends AppCompatEditText
		{
			public FilteredEditText(final Context context)
			{
				super(context, null);
			}

			@Override
			public InputConnection onCreateInputConnection(final EditorInfo outAttrs)
			{
				// Wraps the platform connection so that text coming from the soft keyboard passes
				// through the filters below before it reaches the editor.
				return new FilteredInputConnection(super.onCreateInputConnection(outAttrs), true);
			}

			public class FilteredInputConnection extends InputConnectionWrapper
			{
				public FilteredInputConnection(final InputConnection target, final boolean mutable)
				{
					super(target, mutable);
				}

				@Override
				public boolean commitText(final CharSequence text, final int newCursorPosition)
				{
					if (bypassFilter)
					{
						return super.commitText(text, newCursorPosition);
					}

					// Keeps only allowed characters, so "a-b 1!" is committed as "ab 1".
					final StringBuilder sb = new StringBuilder();
					for (int i = 0; i < text.length(); i++)
					{
						final char c = text.charAt(i);
						if (isAllowedCharacter(c))
						{
							sb.append(c);
						}
					}

					if (sb.length() > 0)
					{
						return super.commitText(sb, newCursorPosition);
					}

					// If every character was removed, for example "?!", nothing is committed and
					// the input method receives false.
					return false;
				}

				@Override
				public boolean deleteSurroundingText(final int beforeLength, final int afterLength)
				{
					// A one-character backspace becomes a DEL key down and up pair, and the method
					// returns true only if both are accepted; because of the && short-circuit, the
					// up event is not sent if the down event fails.
					if(beforeLength == 1 && afterLength == 0)
					{
						return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
								super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
					}
					return super.deleteSurroundingText(beforeLength, afterLength);
				}

				@Override
				public boolean sendKeyEvent(final KeyEvent event)
				{
					return super.sendKeyEvent(event);
				}

				@Override
				public boolean setComposingText(final CharSequence text, final int newCursorPosition)
				{
					if (bypassFilter)
					{
						return super.setComposingText(text, newCursorPosition);
					}

					final StringBuilder sb = new StringBuilder();
					for (int i = 0; i < text.length(); i++)
					{
						final char c = text.charAt(i);
						if (isAllowedCharacter(c))
						{
							sb.append(c);
						}
					}

					if (sb.length() > 0)
					{
						return super.setComposingText(sb, newCursorPosition);
					}

					// When filtering removes every character, the original text is passed on
					// unchanged; the TextWatcher added in AddTextfield then strips the field's
					// contents after the change.
					return super.setComposingText(text, newCursorPosition);
				}
			}
		}

		/**
		 * fieldID is the handle the caller uses for every later call, and the bypass flag is fixed
		 * per field when the field is created.
		 */
		public TextField(final int inFieldID, final boolean inBypassAlphaNumFilter)
		{
			fieldID = inFieldID;
			bypassFilter = inBypassAlphaNumFilter;
		}

		public FilteredEditText editText;
		/**
		 * Set by SetText on the calling thread; GetText returns it while editText has not yet been
		 * created on the UI thread.
		 */
		public String text;
		public int fieldID;
		/**
		 * -1 before any EnableTextfield call, 1 once enabled, 0 once disabled; EnableTextfield
		 * uses it to skip repeated requests that are not forced.
		 */
		public int enableState = -1;

		public boolean bypassFilter = false;
	}

	/**
	 * ASCII ranges only, so accented letters such as 'é' and all punctuation are rejected; a char
	 * argument is autoboxed to Character.
	 */
	public static boolean isAllowedCharacter(final Character c)
	{
		return	   (c == ' ')
				|| (c >= '0' && c <= '9')
				|| (c >= 'A' && c <= 'Z')
				|| (c >= 'a' && c <= 'z');
	}

	/**
	 * Linear scan that returns the first field with a matching ID, or null if the list was never
	 * created or the ID is not present.
	 */
	public static synchronized TextField findField(final int fieldID)
	{
		if (textFields != null)
		{
			for (int i = 0; i < textFields.size(); i++)
			{
				final TextField field = textFields.get(i);
				if (field.fieldID == fieldID)
				{
					return field;
				}
			}
		}

		return null;
	}

	// Locked on FTTKeyboard.class: the game thread adds and looks up fields while the UI thread drops them.
	public static ArrayList<TextField> textFields = null;
	public static int nextFieldID = 0;

	/**
	 * The ID is returned at once, while the view is built later on the UI thread, so editText
	 * stays null until that runnable has run; IDs count up from 0 and are never reused.
	 */
	public static synchronized int AddTextfield(boolean allowUnfiltered)
	{
		final TextField field = new TextField(nextFieldID, allowUnfiltered);
		final Activity activity = FTTMainActivity.current;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Activity activity = FTTMainActivity.current;

				field.editText = field.new FilteredEditText(activity);
				field.editText.setGravity(Gravity.CENTER);
				field.editText.setSingleLine();
				field.editText.setTextColor(Color.WHITE);
				field.editText.setPadding(0, 0, 0, 0);
				field.editText.setBackgroundColor(Color.TRANSPARENT);
				field.editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);

				field.editText.setVisibility(View.VISIBLE);
				// Added with a 0x0 size; SetTextFieldPosition gives the field its real size and
				// position later.
				activity.addContentView(field.editText, new ViewGroup.LayoutParams(0, 0));

				final float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
				// The size is given in raw pixels scaled by density, so a density of 2.0 gives a
				// 40 px font.
				field.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * scale);

				field.editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					@Override
					public void onFocusChange(final View v, final boolean hasFocus)
					{
						if (hasFocus)
						{
							// keep the focus on the field if something else took it meanwhile
							v.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									if (!v.hasFocus())
									{
										v.requestFocus();
									}
								}
							}, 200);

							field.editText.setActivated(true);
							field.editText.setPressed(true);
							field.editText.setCursorVisible(true);
						}
					}
				});

				field.editText.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
					{
						// don't care
					}

					@Override
					public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
					{
						// process it later
					}

					@Override
					public void afterTextChanged(final Editable s)
					{
						// The whole contents are filtered after every change, so text from any
						// source is covered, including text set by SetText or text that bypassed
						// the composing filter.
						if (!field.bypassFilter)
						{
							final StringBuilder sb = new StringBuilder();
							for (int i = 0; i < s.length(); i++)
							{
								final char c = s.charAt(i);
								if (isAllowedCharacter(c))
								{
									sb.append(c);
								}
							}

							// The Editable is rewritten only when something was removed; clear and
							// append fire this watcher again, but on that pass the strings are
							// equal, which ends the recursion.
							if (!s.toString().equals(sb.toString()))
							{
								s.clear();
								s.append(sb);
							}
						}
					}
				});
			}
		});

		if (textFields == null)
		{
			textFields = new ArrayList<TextField>();
		}

		textFields.add(field);

		// Post-increment returns the ID just given to this field and moves the counter on for the
		// next one.
		return nextFieldID++;
	}

	public static boolean Visible()
	{
		final Rect r = new Rect();
		//r will be populated with the coordinates of your view that area still visible.
		final FTTMainActivity activity = FTTMainActivity.current;
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Stored so callers can read the measured bottom edge after this call returns.
		visibleBottom = r.bottom;

		// The keyboard counts as visible when the visible frame ends more than 100 px above
		// maxScreenDimension. With 1920, a bottom of 1200 means visible; a bottom of 1850 does not,
		// since 1850 is not below 1820.
		if(visibleBottom < (activity.maxScreenDimension - 100)) //keyboard visible
		{
			keyboardVisible = true;
		}
		else
		{
			keyboardVisible = false;
		}

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Queued on every call, whatever the result of the measurement.
				FTTMainActivity.current.applyImmersiveMode();
			}
		});

		return keyboardVisible;
	}

	public static void EnableTextfield(final int fieldID, final boolean enable, final boolean force)
	{
		final TextField field = findField(fieldID);
		if (field != null)
		{
			// Returns early when the field is already in the requested state, unless force is set.
			if ((enable && field.enableState == 1 && !force) || (!enable && field.enableState == 0 && !force))
			{
				return;
			}

			field.enableState = enable ? 1 : 0;

			FTTMainActivity.current.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (enable)
					{
						field.editText.setVisibility(View.VISIBLE);
						field.editText.setTextColor(Color.WHITE);
						field.editText.setFocusableInTouchMode(true);
						field.editText.setHint(null);
						field.editText.requestFocus();
						field.editText.setCursorVisible(true);
					}
					else
					{
						field.editText.setVisibility(View.GONE);
						field.editText.setTextColor(Color.TRANSPARENT);
						field.editText.setFocusable(false);
						field.editText.setHint("");
						field.editText.setCursorVisible(false);
					}

					// A forced call also drops the field from textFields after applying the state,
					// so findField returns null for this ID afterwards; the view stays attached to
					// the content view.
					if (force)
					{
						synchronized (FTTKeyboard.class)
						{
							for (int i = 0; i < textFields.size(); i++)
							{
								final TextField field = textFields.get(i);
								if (field.fieldID == fieldID)
								{
									textFields.remove(i);
									break;
								}
							}
						}
					}
				}
			});
		}
	}

	public static String GetText(final int fieldID)
	{
		final TextField field = findField(fieldID);
		if (field != null)
		{
			// Prefers the live text of the view, which includes what the user typed, over the
			// value last passed to SetText.
			return field.editText == null ? field.text : field.editText.getText().toString();
		}

		return null;
	}

	/**
	 * Returns 0 for an unknown ID as well as for an empty field.
	 */
	public static int GetTextLength(final int fieldID)
	{
		int length = 0;
		final String text = GetText(fieldID);
		if (text != null)
		{
			length = text.length();
		}

		return length;
	}

	public static void HideKeyboard(final int fieldID)
	{
		FTTMainActivity.current.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextField field = findField(fieldID);
				if (field != null)
				{
					final Activity activity = FTTMainActivity.current;
					final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The soft keyboard is hidden through the window token of the field's view,
					// then the field loses focus and is hidden without giving up its layout space.
					inputMethodManager.hideSoftInputFromWindow(field.editText.getWindowToken(), 0);
					field.editText.clearFocus();
					field.editText.setVisibility(View.INVISIBLE);
					keyboardVisible = false;
				}
			}
		});
	}

	public static void ShowKeyboard(final int fieldID)
	{
		FTTMainActivity.current.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextField field = findField(fieldID);
				if (field != null)
				{
					final Activity activity = FTTMainActivity.current;
					final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					field.editText.setVisibility(View.VISIBLE);
					field.editText.requestFocus();
					// SHOW_IMPLICIT only asks the input method to show; keyboardVisible is set
					// right after the request whether or not the keyboard appears.
					inputMethodManager.showSoftInput(field.editText, InputMethodManager.SHOW_IMPLICIT);
					keyboardVisible = true;
				}
			}
		});
	}

	public static void SetMaximumCharacters(final int fieldID, final int maxChars)
	{
		FTTMainActivity.current.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				InputFilter[] filterArray = new InputFilter[1];
				filterArray[0] = new InputFilter.LengthFilter(maxChars);

				final TextField field = findField(fieldID);
				if (field != null)
				{
					// setFilters replaces all InputFilters on the view; the character filtering is
					// done by the connection and the watcher, not by an InputFilter, so it is
					// unaffected.
					field.editText.setFilters(filterArray);
				}
			}
		});
	}

	public static void SetText(final int fieldID, final String s)
	{
		final TextField field = findField(fieldID);
		if (field != null)
		{
			field.text = s;
			FTTMainActivity.current.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					field.editText.setText(s, TextView.BufferType.NORMAL);
					// Moves the cursor to the end of the new text.
					field.editText.setSelection(field.editText.getText().length());
				}
			});
		}
	}

	public static void SetTextFieldPosition(final int fieldID, final int x, final int y, final int w, final int h)
	{
		FTTMainActivity.current.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final TextField field = findField(fieldID);
				if (field != null)
				{
					final ViewGroup.LayoutParams params = field.editText.getLayoutParams();

					//setup scaling factor
					final Activity activity = FTTMainActivity.current;
					final DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
					//force actual resolution
					activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
					DebugLogger.log("FTTKeyboard", "dm.widthPixels = " + dm.widthPixels);
					DebugLogger.log("FTTKeyboard", "dm.heightPixels = " + dm.heightPixels);
					DebugLogger.log("FTTKeyboard", "GetViewportWidth() = " + FTTMainActivity.viewportWidth);
					DebugLogger.log("FTTKeyboard", "GetViewportHeight() = " + FTTMainActivity.viewportHeight);
					// Scales from game viewport units to display pixels; with a 1280x720 viewport
					// on a 2560x1440 display both factors are 2.0, so x=100 and w=300 become 200
					// px and 600 px.
					final float scalex = (float)dm.widthPixels / FTTMainActivity.viewportWidth;
					final float scaley = (float)dm.heightPixels / FTTMainActivity.viewportHeight;

					final float posX = x * scalex;
					final float posY = y * scaley;
					field.editText.setX(posX);
					field.editText.setY(posY);
					params.width = (int)(w * scalex);
					params.height = (int)(h * scaley);
					field.editText.setLayoutParams(params);
				}
			}
		});
	}

	public static void ToggleKeyboard(final int fieldID)
	{
		// Chooses by the flag as last written, which ShowKeyboard and HideKeyboard update only
		// once their UI runnables have run.
		if (!keyboardVisible)
		{
			ShowKeyboard(fieldID);
		}
		else
		{
			HideKeyboard(fieldID);
		}
	}
}

/*
 * Drives FTTKeyboard's static text-field calls against a freshly started MainActivity. It checks
 * the EditText views, the stored text and the soft-keyboard state those calls produce, reading the
 * keyboard state from Robolectric's InputMethodManager shadow. GameTest's @Before runs before this
 * class's and empties the field table and ID counter, so each test's first AddTextfield returns 0
 * and later ones count up from there.
 */
package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lannotro.hero2.MainActivity;

import org.junit.Before;
import org.junit.Test;

public class FTTKeyboardTest extends GameTest
{
	private MainActivity activity;

	@Before
	public void start()
	{
		// The base reset does not touch keyboardVisible, so it is cleared here before the game
		// starts.
		FTTKeyboard.keyboardVisible = false;
		activity = startGame().get();
	}

	private boolean softInputShown()
	{
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	@Test
	public void addedFieldIsPlacedFilledAndGetsTheKeyboard()
	{
		FTTMainActivity.SetViewport(160, 235); // the host screen is 320 x 470 px: scale 2

		int id = FTTKeyboard.AddTextfield(false);
		FTTKeyboard.SetTextFieldPosition(id, 10, 20, 100, 30);
		FTTKeyboard.SetText(id, "Hero 42");
		FTTKeyboard.ShowKeyboard(id);
		// Runs the view work the calls posted to the main thread before anything is read.
		idleMainLooper();

		assertEquals(0, id);
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The new field is the content view's last child.
		EditText field = (EditText) content.getChildAt(content.getChildCount() - 1);
		// Each value doubles: x 10 becomes 20, y 20 becomes 40, width 100 becomes 200 and height
		// 30 becomes 60.
		assertEquals(20f, field.getX(), 0f);
		assertEquals(40f, field.getY(), 0f);
		assertEquals(200, field.getLayoutParams().width);
		assertEquals(60, field.getLayoutParams().height);
		assertEquals("Hero 42", field.getText().toString());
		assertEquals("Hero 42", FTTKeyboard.GetText(id));
		assertEquals(7, FTTKeyboard.GetTextLength(id));
		assertTrue(field.hasFocus());
		assertTrue(softInputShown());
	}

	@Test
	public void filterMaximumAndEnableFollowTheirRules()
	{
		int filtered = FTTKeyboard.AddTextfield(false);
		// The default filter drops the hyphen, the exclamation mark and the accented letter, and
		// keeps plain letters, digits and the space.
		FTTKeyboard.SetText(filtered, "a-b!c 9é");
		assertEquals("abc 9", FTTKeyboard.GetText(filtered));
		FTTKeyboard.SetMaximumCharacters(filtered, 3);
		// Longer text is cut to the maximum rather than refused, so six letters keep their first
		// three.
		FTTKeyboard.SetText(filtered, "abcdef");
		assertEquals("abc", FTTKeyboard.GetText(filtered));

		int bypassed = FTTKeyboard.AddTextfield(true);
		assertEquals(1, bypassed);
		FTTKeyboard.SetText(bypassed, "a-b!");
		assertEquals("a-b!", FTTKeyboard.GetText(bypassed));
		FTTKeyboard.SetText(filtered, "x-y"); // the unfiltered field leaves the first one filtered
		assertEquals("xy", FTTKeyboard.GetText(filtered));

		View view = FTTKeyboard.findField(bypassed).editText;
		FTTKeyboard.EnableTextfield(bypassed, false, false);
		assertEquals(View.GONE, view.getVisibility());
		// Showing the keyboard makes the field visible again, and the next identical disable does
		// not undo it.
		FTTKeyboard.ShowKeyboard(bypassed);
		FTTKeyboard.EnableTextfield(bypassed, false, false); // repeated: ignored
		assertEquals(View.VISIBLE, view.getVisibility());
		FTTKeyboard.EnableTextfield(bypassed, false, true); // forced: applied, and the field is dropped
		assertEquals(View.GONE, view.getVisibility());
		// A dropped field reads back as null text with a length of 0.
		assertNull(FTTKeyboard.GetText(bypassed));
		assertEquals(0, FTTKeyboard.GetTextLength(bypassed));
	}

	@Test
	public void toggleFollowsVisibleWhichComparesTheFrameWithTheScreen()
	{
		int id = FTTKeyboard.AddTextfield(false);
		assertFalse(FTTKeyboard.Visible());

		FTTKeyboard.ToggleKeyboard(id);
		assertTrue(softInputShown());

		activity.maxScreenDimension += 101; // the visible frame now ends more than 100 px above the screen's size
		assertTrue(FTTKeyboard.Visible());
		FTTKeyboard.ToggleKeyboard(id);
		assertFalse(softInputShown());
		// Hiding through the toggle leaves the field INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, FTTKeyboard.findField(id).editText.getVisibility());
	}
}

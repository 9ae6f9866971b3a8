/*
 * Drives the text flow end to end. The editor's button4 opens TextWriteAct for result code 102;
 * the test fills in text, colour and font, presses Done and hands the result back to the editor,
 * which adds a TextView as the last child of home1. The tests cover the colour and font of added
 * texts, the two refusals that keep TextWriteAct open, and dragging a text by long press.
 */
package com.beldenia.coupleweddingphotosuitnew;

import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.start;
import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.DragEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TextWriteActTest
{
	/** Text, then the text screen filled in and Done; returns that screen. A text that goes back to
	 * the editor is followed by the loading dialog, which must close. */
	private static TextWriteAct write(EditorActivity editor, String text, String colour, String font) throws Exception
	{
		editor.findViewById(R.id.button4).performClick();
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		// The request code equals the result code TextWriteAct sets on Done.
		assertEquals(102, request.requestCode);
		TextWriteAct screen = Robolectric.buildActivity(TextWriteAct.class, request.intent).setup().get();
		((EditText) screen.findViewById(R.id.editText)).setText(text);
		((Spinner) screen.findViewById(R.id.colours)).setSelection(Arrays.asList(EditorActivity.mycolors).indexOf(colour));
		Spinner fonts = (Spinner) screen.findViewById(R.id.fonts);
		// Selects the font by name; a name that isn't found leaves the spinner on its first entry.
		for (int i = 0; i < fonts.getCount(); i++)
		{
			if (fonts.getItemAtPosition(i).equals(font))
			{
				fonts.setSelection(i);
			}
		}
		screen.findViewById(R.id.done).performClick();
		// Only a finished screen has a result to hand back; a refused one stays open and the
		// editor is left untouched.
		if (screen.isFinishing())
		{
			shadowOf(editor).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			// waitFor lets queued main-thread work run until the latest dialog is hidden.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		return screen;
	}

	private static TextView lastText(EditorActivity editor)
	{
		ViewGroup home = (ViewGroup) editor.findViewById(R.id.home1);
		// Relies on the editor appending each new text after home1's other children.
		return (TextView) home.getChildAt(home.getChildCount() - 1);
	}

	private static void assertLooks(EditorActivity editor, TextView text, int colour, String font)
	{
		assertEquals(colour, text.getCurrentTextColor());
		// A copy of the text's paint with the expected typeface must measure the sample string to
		// the same width; this tells fonts apart without comparing Typeface objects.
		Paint expected = new Paint(text.getPaint());
		expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), font + ".ttf"));
		assertEquals(expected.measureText("Anna & Ben"), text.getPaint().measureText("Anna & Ben"), 0.001f);
	}

	@Test
	public void addedTextsShowInTheirColourAndFont() throws Exception
	{
		EditorActivity editor = start();
		ViewGroup home = (ViewGroup) editor.findViewById(R.id.home1);
		int children = home.getChildCount();
		write(editor, "Anna & Ben", "RED", "DejaVuSerif");
		TextView first = lastText(editor);
		assertEquals("Anna & Ben", first.getText().toString());
		assertLooks(editor, first, Color.RED, "DejaVuSerif");

		write(editor, "Anna & Ben", "BLUE", "DejaVuSans");
		// Two writes add exactly two children, and the first text keeps its own colour and font
		// after the second is added.
		assertEquals(children + 2, home.getChildCount());
		assertLooks(editor, lastText(editor), Color.BLUE, "DejaVuSans");
		assertLooks(editor, first, Color.RED, "DejaVuSerif");
	}

	@Test
	public void emptyTextOrNoColourAddsNothingAndSaysWhy() throws Exception
	{
		EditorActivity editor = start();
		int children = ((ViewGroup) editor.findViewById(R.id.home1)).getChildCount();
		// An empty text is refused first, even though a colour is chosen.
		TextWriteAct screen = write(editor, "", "RED", "DejaVuSans");
		assertEquals(editor.getString(R.string.no_text), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.editText)).setText("Anna");
		((Spinner) screen.findViewById(R.id.colours)).setSelection(0);
		screen.findViewById(R.id.done).performClick();
		assertEquals(editor.getString(R.string.no_colour), ShadowToast.getTextOfLatestToast());
		// The screen stays open after either refusal, and the editor gains no child.
		assertFalse(screen.isFinishing());
		assertEquals(children, ((ViewGroup) editor.findViewById(R.id.home1)).getChildCount());
	}

	// Only the legacy graphics give the window the valid surface that a drag needs.
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void longPressStartsADragThatMovesTheText() throws Exception
	{
		EditorActivity editor = start();
		write(editor, "Anna & Ben", "RED", "DejaVuSans");
		TextView text = lastText(editor);
		// The long press must start a drag whose clip carries the text.
		assertTrue(text.performLongClick());
		assertNotNull(ShadowWindowManagerGlobal.getLastDragClipData());
		assertEquals("Anna & Ben", ShadowWindowManagerGlobal.getLastDragClipData().getItemAt(0).getText().toString());
		// DRAG_EXITED at (150, 90) must centre the text there: x = 150 - width / 2 and y = 90 -
		// height / 2, with integer halves.
		text.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_EXITED).setX(150).setY(90).build());
		assertEquals(150 - text.getWidth() / 2, text.getX(), 0.01f);
		assertEquals(90 - text.getHeight() / 2, text.getY(), 0.01f);
	}
}

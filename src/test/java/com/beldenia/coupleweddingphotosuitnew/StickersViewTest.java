/*
 * Tests the frame flow. The editor's button1 starts StickersView for result with request code 3;
 * the test runs that screen and hands its result back to the editor, whose frame view selPhoto1
 * must then show the chosen drawable. Offline tests get the frames at once. The online test waits
 * for the ad step first, both when the ad closes and when it never arrives.
 */
package com.beldenia.coupleweddingphotosuitnew;

import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.offline;
import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.start;
import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StickersViewTest
{
	/** Opens the frames screen from the editor; a thumbnail id taps it, 0 goes back. */
	private static void chooseFrame(EditorActivity editor, IntentForResult request, int thumbnail)
	{
		assertEquals(StickersView.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(3, request.requestCode);
		// StickersView is built from the exact intent the editor started, and its result code and
		// intent go back through receiveResult under that same request.
		StickersView frames = Robolectric.buildActivity(StickersView.class, request.intent).setup().get();
		if (thumbnail == 0)
		{
			// Back sets no result, so the editor receives the cancelled code and a null intent.
			frames.onBackPressed();
		}
		else
		{
			frames.findViewById(thumbnail).performClick();
		}
		assertTrue(frames.isFinishing());
		shadowOf(editor).receiveResult(request.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
	}

	private static void assertFrame(EditorActivity editor, int drawable)
	{
		ImageView frame = (ImageView) editor.findViewById(R.id.selPhoto1);
		// Compares pixels with the drawable decoded the same way, so the check does not depend on
		// which drawable object the editor holds.
		assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeResource(editor.getResources(), drawable)));
	}

	@Test
	public void chosenFrameShowsInTheEditor()
	{
		offline();
		EditorActivity editor = start();
		editor.findViewById(R.id.button1).performClick();
		chooseFrame(editor, shadowOf(editor).getNextStartedActivityForResult(), R.id.frame2);
		assertFrame(editor, R.drawable.frm2);
		editor.findViewById(R.id.button1).performClick();
		chooseFrame(editor, shadowOf(editor).getNextStartedActivityForResult(), R.id.frame3);
		assertFrame(editor, R.drawable.frm3);
	}

	@Test
	public void onlineTheFramesOpenOnceTheAdCloses() throws Exception
	{
		final EditorActivity editor = start();
		editor.findViewById(R.id.button1).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// peek, not get, so the request is still there for chooseFrame to take.
		waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
		assertFalse(loading.isShowing());
		chooseFrame(editor, shadowOf(editor).getNextStartedActivityForResult(), R.id.frame2);
		assertFrame(editor, R.drawable.frm2);

		// An ad that never loads: the frames open when the loading dialog gives up.
		editor.findViewById(R.id.button1).performClick();
		// The private interstitial field is replaced by reflection after the click, with an ad
		// object that no load was ever asked of.
		ReflectionHelpers.setField(editor, "interstitial", new InterstitialAd(editor));
		final Dialog giveUp = ShadowDialog.getLatestDialog();
		// The latest dialog after the swap is the one that must close on its own before the frames
		// open.
		waitFor(() -> !giveUp.isShowing());
		chooseFrame(editor, shadowOf(editor).getNextStartedActivityForResult(), R.id.frame3);
		assertFrame(editor, R.drawable.frm3);
	}

	@Test
	public void backKeepsTheFrame()
	{
		offline();
		EditorActivity editor = start();
		editor.findViewById(R.id.button1).performClick();
		// 0 means back, and the starting frame frm1 must remain.
		chooseFrame(editor, shadowOf(editor).getNextStartedActivityForResult(), 0);
		assertFrame(editor, R.drawable.frm1);
	}
}

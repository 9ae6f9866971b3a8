/*
 * Tests saving the edited picture, a save that fails, and browsing the saves through ViewFilesAct
 * and ViewImage, reusing start and pick from EditorActivityTest. Each saved image is checked by
 * opening ViewImage with the intent that was started and sampling the middle of the left photo.
 * Saves go to real files under Robolectric's external storage, and the failing case points that
 * storage at a plain file.
 */
package com.beldenia.coupleweddingphotosuitnew;

import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.pick;
import static com.beldenia.coupleweddingphotosuitnew.EditorActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest
{
	/** Opens ViewImage as it was started and returns the colour at the middle of the left photo. */
	private static int leftPhotoColour(EditorActivity editor, Intent viewImage)
	{
		assertEquals(ViewImage.class.getName(), viewImage.getComponent().getClassName());
		ViewImage screen = Robolectric.buildActivity(ViewImage.class, viewImage).setup().get();
		int position = viewImage.getIntExtra("position", -1);
		assertEquals(viewImage.getStringArrayExtra("filename")[position], screen.getTitle().toString());
		// The shown bitmap must be as wide as home1, so the save is taken at the layout's full
		// width. The sample point, a quarter across home1 and half down photoWithFrame, falls
		// inside the left photo.
		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.image)).getDrawable()).getBitmap();
		View home = editor.findViewById(R.id.home1);
		assertEquals(home.getWidth(), shown.getWidth());
		return shown.getPixel(home.getWidth() / 4, editor.findViewById(R.id.photoWithFrame).getHeight() / 2);
	}

	@Test
	public void saveWritesThePictureAndShowsIt() throws Exception
	{
		EditorActivity editor = start();
		pick(editor, R.id.selPhotoone, Color.GREEN);
		pick(editor, R.id.selPhototwo, Color.MAGENTA);
		editor.findViewById(R.id.button5).performClick();
		// button5 saves. A toast confirms it, and the next started activity is ViewImage on the
		// new file.
		assertEquals(editor.getString(R.string.imagesaved), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.GREEN, leftPhotoColour(editor, shadowOf(editor).getNextStartedActivity()));
	}

	@Test
	public void saveWithNoFolderSaysSoAndBringsTheButtonsBack() throws Exception
	{
		// A temp file, not a folder, becomes the external storage root, so no save folder can be
		// made under it.
		ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", null).toPath());
		EditorActivity editor = start();
		editor.findViewById(R.id.button5).performClick();
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
		// bottomline must be visible again after the failed save.
		assertTrue(editor.findViewById(R.id.bottomline).isShown());
	}

	@Test
	public void viewListsTheSavesAndOpensTheTappedOne() throws Exception
	{
		EditorActivity editor = start();
		pick(editor, R.id.selPhotoone, Color.GREEN);
		editor.findViewById(R.id.button5).performClick();
		// Ten milliseconds of clock pass between the two saves, so the second file gets a later
		// name and sorts to position 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		pick(editor, R.id.selPhotoone, Color.RED);
		editor.findViewById(R.id.button5).performClick();

		editor.findViewById(R.id.button8).performClick();
		Intent view = shadowOf(editor).getNextStartedActivity();
		// Each save also starts ViewImage, so earlier started intents are skipped until the
		// ViewFilesAct one.
		while (!ViewFilesAct.class.getName().equals(view.getComponent().getClassName()))
		{
			view = shadowOf(editor).getNextStartedActivity();
		}
		ViewFilesAct files = Robolectric.buildActivity(ViewFilesAct.class, view).setup().get();
		ListView list = (ListView) files.findViewById(R.id.files);
		assertEquals(2, list.getCount());
		// Tapping row 1 must open the second save, the red one.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(files).getNextStartedActivity();
		assertEquals(1, opened.getIntExtra("position", -1));
		assertEquals(Color.RED, leftPhotoColour(editor, opened));
	}

	@Test
	public void viewWithNothingSavedSaysSo()
	{
		// Nothing has been saved in this test, so ViewFilesAct shows the alert instead of a list.
		Robolectric.buildActivity(ViewFilesAct.class).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("No saved photos yet", shadowOf(alert).getMessage().toString());
	}
}

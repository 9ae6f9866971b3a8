/*
 * Robolectric tests of the editor screen: placeholders and buttons at start, picking photos from a
 * fake gallery, drag and pinch on a photo, share, start over and the back button online and
 * offline. The static helpers (start, offline, touch, tap, pick, centre, waitFor) are shared with
 * the other editor tests. pick goes through the real flow: it taps a photo view, writes a solid
 * PNG to the cache folder and returns a content Uri that the Gallery provider resolves to that
 * file's path.
 */
package com.beldenia.coupleweddingphotosuitnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{
	/**
	 * The colour the tests expect at the centre of a photo view that has no picked photo.
	 */
	static final int PLACEHOLDER = 0xFF1E88E5;

	/** The gallery: a picked content://gallery/<path> Uri has that path in its DATA column. */
	public static class Gallery extends ContentProvider
	{
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
		{
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static EditorActivity start()
	{
		// setup drives the editor through create, start, resume and visible, so its views are laid
		// out and can be measured and drawn.
		return Robolectric.buildActivity(EditorActivity.class).setup().get();
	}

	static void offline()
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, NetIdentifier.isInterNetExist returns false for this app.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Sends a touch with one pointer per (x, y) pair. */
	static void touch(View view, int action, float... xy)
	{
		// Each (x, y) pair becomes one pointer whose id equals its index, so touch(v, MOVE, 40,
		// 50, 40, 130) sends pointer 0 at (40,50) and pointer 1 at (40,130).
		PointerProperties[] properties = new PointerProperties[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++)
		{
			properties[i] = new PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. Going through dispatchTouchEvent lets any touch
		// listener see the event before onTouchEvent does.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(View view)
	{
		// Down and up at one point with no move in between, so nothing is dragged.
		touch(view, MotionEvent.ACTION_DOWN, 20, 20);
		touch(view, MotionEvent.ACTION_UP, 20, 20);
	}

	static IntentForResult pick(EditorActivity editor, int viewId, int colour) throws Exception
	{
		// The default size, 40, is small enough that no scaling down is expected.
		return pick(editor, viewId, colour, 40);
	}

	/** Taps a photo view, picks a solid square picture of that colour and size from the gallery and returns the pick's request. */
	static IntentForResult pick(EditorActivity editor, int viewId, int colour, int size) throws Exception
	{
		tap(editor.findViewById(viewId));
		// Read right after the tap, so this is the request the tap started.
		IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
		Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		picture.eraseColor(colour);
		// The colour is part of the file name, so picks of different colours don't overwrite one
		// another.
		File file = new File(editor.getCacheDir(), "photo" + colour + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registers Gallery under the authority "gallery" so the returned Uri can be queried.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		// Answers the tap's own request with RESULT_OK and the file's Uri, as the gallery would.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + file.getPath())));
		return request;
	}

	static int centre(View view)
	{
		// Draws the view into an off-screen bitmap of its own size and reads the middle pixel,
		// which is the photo's centre while nothing has been moved.
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Lets the ad timer's ticks run on the main thread until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Each round runs whatever is queued on the main looper, then sleeps 20 ms of real time so
		// other threads can post more work; after 500 rounds, roughly ten seconds, the test fails.
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	@Test
	public void startShowsPlaceholdersFrameButtonsAndBanner()
	{
		EditorActivity editor = start();
		// Both photo views start with the placeholder, and the frame view selPhoto1, the buttons
		// and the banner are all visible.
		assertEquals(PLACEHOLDER, centre(editor.findViewById(R.id.selPhotoone)));
		assertEquals(PLACEHOLDER, centre(editor.findViewById(R.id.selPhototwo)));
		assertTrue(editor.findViewById(R.id.selPhoto1).isShown());
		for (int id : new int[] { R.id.button1, R.id.button4, R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.adView })
		{
			assertTrue(editor.findViewById(id).isShown());
		}
	}

	@Test
	public void pickShowsThePhotoAndCancelKeepsThePlaceholder() throws Exception
	{
		EditorActivity editor = start();
		// The first photo view picks with request code 1 and the second with 11. A cancelled
		// result must leave the second view as it was.
		IntentForResult request = pick(editor, R.id.selPhotoone, Color.GREEN);
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
		assertEquals(1, request.requestCode);
		assertEquals(Color.GREEN, centre(editor.findViewById(R.id.selPhotoone)));

		tap(editor.findViewById(R.id.selPhototwo));
		request = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(11, request.requestCode);
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(PLACEHOLDER, centre(editor.findViewById(R.id.selPhototwo)));
	}

	@Test
	public void aLargePhotoIsScaledDownAndAnUnreadableOneKeepsThePlaceholder() throws Exception
	{
		EditorActivity editor = start();
		pick(editor, R.id.selPhotoone, Color.GREEN, 2000);
		// Reads MultiTouchView's private bitmap by reflection: a 2000-pixel picture must reach the
		// view no wider than 500.
		Bitmap shown = ReflectionHelpers.getField(editor.findViewById(R.id.selPhotoone), "bitmap");
		assertTrue(shown.getWidth() <= 500);

		tap(editor.findViewById(R.id.selPhototwo));
		// Gallery answers with a path that has no file, so decoding fails and the placeholder
		// stays.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/missing.png")));
		assertEquals(PLACEHOLDER, centre(editor.findViewById(R.id.selPhototwo)));
	}

	@Test
	public void oneFingerDragsAndTwoFingersPinchAndTurn()
	{
		EditorActivity editor = start();
		MultiTouchView photo = (MultiTouchView) editor.findViewById(R.id.selPhotoone);
		touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
		touch(photo, MotionEvent.ACTION_MOVE, 80, 70);
		touch(photo, MotionEvent.ACTION_UP, 80, 70);
		assertEquals(30f, photo.offsetX, 0.01f);
		assertEquals(20f, photo.offsetY, 0.01f);
		// A drag must not be taken as a tap that opens the gallery.
		assertNull(shadowOf(editor).getNextStartedActivityForResult());

		// Traced: the drag from (50,50) to (80,70) gave offsets of 30 and 20. Next, the fingers
		// start 40 apart horizontally at angle 0; moving the second to (40,130) puts them 80 apart
		// straight down, so scale = 1 * 80 / 40 = 2 and rotation = atan2(80, 0) = 90 degrees.
		touch(photo, MotionEvent.ACTION_DOWN, 40, 50);
		// The action carries pointer index 1 in its upper bits, marking the second finger as the
		// one going down.
		touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 50, 80, 50);
		touch(photo, MotionEvent.ACTION_MOVE, 40, 50, 40, 130);
		assertEquals(2f, photo.scale, 0.01f);
		assertEquals(90f, photo.rotation, 0.01f);
	}

	@Test
	public void shareWritesThePictureAndOffersIt() throws Exception
	{
		EditorActivity editor = start();
		pick(editor, R.id.selPhotoone, Color.GREEN);
		editor.findViewById(R.id.button6).performClick();
		// Share must write exactly one file to the FlowerDualPhotoFrames folder under DCIM. The
		// file is as wide as photoWithFrame and shows the left photo's green a quarter of the way
		// across.
		File[] shared = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "FlowerDualPhotoFrames").listFiles();
		assertEquals(1, shared.length);
		Bitmap picture = BitmapFactory.decodeFile(shared[0].getPath());
		View photos = editor.findViewById(R.id.photoWithFrame);
		assertEquals(photos.getWidth(), picture.getWidth());
		assertEquals(Color.GREEN, picture.getPixel(photos.getWidth() / 4, photos.getHeight() / 2));

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(shared[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void startOverOpensANewEditor()
	{
		EditorActivity editor = start();
		// button7 starts a fresh EditorActivity and finishes this one.
		editor.findViewById(R.id.button7).performClick();
		assertEquals(EditorActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void backOnlineShowsTheAdThenFinishes() throws Exception
	{
		final EditorActivity editor = start();
		// Online is the default here: back shows a loading dialog, and the editor finishes only
		// after the ad step has run, with the dialog closed by then.
		editor.onBackPressed();
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> editor.isFinishing());
		assertFalse(loading.isShowing());
	}

	@Test
	public void backOfflineFinishesAtOnce()
	{
		// Offline, back finishes the editor straight away and no dialog is ever shown.
		offline();
		EditorActivity editor = start();
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}

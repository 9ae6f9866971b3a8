/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, starts it fully with that intent and draws its whole window into a bitmap. The picture is
 * written to target/editor.png, relative to the working directory, so the screen can be looked at
 * after the run. Nothing is asserted beyond getting that far.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/** Starts the app as the launcher does and writes what its screen shows to target/editor.png. */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher component is not an Activity.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		View screen = Robolectric.buildActivity(main, intent).setup().get().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Fails if no target folder exists under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/editor.png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The editor's screen is in target/editor.png");
	}
}

/*
 * Reads the parallel path and name arrays and the position from the starting intent. It titles the
 * screen with the name at that position and decodes the file at the same position into the image
 * view. The position defaults to 0 when the extra is absent.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/** Shows the saved image at "position" of the "filepath" extra, titled by the "filename" extra. */
public class ViewImage extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		String[] paths = getIntent().getStringArrayExtra("filepath");
		String[] names = getIntent().getStringArrayExtra("filename");
		int position = getIntent().getIntExtra("position", 0);
		setTitle(names[position]);
		((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(paths[position]));
	}
}

/*
 * Pairs each of three thumbnail views with one frame drawable by position in two parallel arrays,
 * so tapping THUMBNAILS[i] returns FRAMES[i] and closes the screen.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

/** The frames screen: a tap on a thumbnail returns that frame's drawable id in the extra "FRAME". */
public class StickersView extends Activity
{
	/**
	 * Must keep the same length and order as THUMBNAILS, because the loop indexes both with one
	 * counter.
	 */
	private static final int[] FRAMES = { R.drawable.frm1, R.drawable.frm2, R.drawable.frm3 };
	private static final int[] THUMBNAILS = { R.id.frame1, R.id.frame2, R.id.frame3 };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers);
		for (int i = 0; i < FRAMES.length; i++)
		{
			// Copied into a final local because the anonymous listener can only capture final
			// values; each listener then holds its own frame.
			final int frame = FRAMES[i];
			findViewById(THUMBNAILS[i]).setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					setResult(RESULT_OK, new Intent().putExtra("FRAME", frame));
					finish();
				}
			});
		}
	}
}

/*
 * Collects a text, a colour name from the editor's colour list and a font name from the .ttf
 * assets, and checks the text and colour before returning them. The Done listener refuses an empty
 * text or the first colour entry with a toast and keeps the screen open. Otherwise it puts the
 * three strings under "text", "textcolor" and "textfont" and finishes.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Writes a text with its colour and font; Done returns them to the editor with result code 102. */
public class TextWriteAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_write);
		final EditText text = (EditText) findViewById(R.id.editText);
		final Spinner colours = (Spinner) findViewById(R.id.colours);
		final Spinner fonts = (Spinner) findViewById(R.id.fonts);
		colours.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, EditorActivity.mycolors));
		// The font list is read from assets once, when the screen is created.
		fonts.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fontNames()));

		findViewById(R.id.done).setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				String written = text.getText().toString();
				if (written.isEmpty())
				{
					Toast.makeText(TextWriteAct.this, R.string.no_text, Toast.LENGTH_SHORT).show();
					return;
				}
				// The first colour is the "SELECT COLOUR" prompt, not a colour.
				if (colours.getSelectedItemPosition() == 0)
				{
					Toast.makeText(TextWriteAct.this, R.string.no_colour, Toast.LENGTH_SHORT).show();
					return;
				}
				// The colour goes back as its name string, exactly as it appears in
				// EditorActivity.mycolors.
				Intent data = new Intent();
				data.putExtra("text", written);
				data.putExtra("textcolor", (String) colours.getSelectedItem());
				data.putExtra("textfont", (String) fonts.getSelectedItem());
				setResult(102, data);
				finish();
			}
		});
	}

	// The fonts in assets, named without ".ttf" as the editor loads them.
	private List<String> fontNames()
	{
		List<String> names = new ArrayList<String>();
		try {
			// Only the top level of assets is listed, so a .ttf inside a subfolder is not found.
			// If listing fails, the error is printed and the names found so far are returned,
			// possibly none.
			for (String asset : getAssets().list(""))
			{
				if (asset.endsWith(".ttf"))
				{
					// Cuts the four-character suffix: "DejaVuSans.ttf" becomes "DejaVuSans".
					names.add(asset.substring(0, asset.length() - ".ttf".length()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return names;
	}
}

/*
 * Finds the .png files in a folder named after the app under external storage, sorts them and
 * lists their names. Tapping a row starts ViewImage with the full path and name arrays plus the
 * tapped position. When the folder is missing, unreadable or holds no PNGs, an alert from
 * EditorActivity is shown and no list is filled.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/** Lists the PNG files in the editor's save folder; a tap opens the tapped one in ViewImage. */
public class ViewFilesAct extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_files);
		File saveDir = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name));
		// listFiles returns null when the folder doesn't exist or can't be read; the check below
		// treats that the same as an empty folder.
		File[] files = saveDir.listFiles(new FilenameFilter()
		{
			public boolean accept(File dir, String name)
			{
				// The match is case-sensitive, so a file ending in ".PNG" is not listed.
				return name.endsWith(".png");
			}
		});
		if (files == null || files.length == 0)
		{
			EditorActivity.displayAlert(this, getString(R.string.no_saved));
			return;
		}
		// Save names files by time, so the name order is the order they were saved in.
		Arrays.sort(files);
		// Both arrays are filled in the sorted order, so index i in paths, in names and in the
		// list rows always refers to the same file.
		final String[] paths = new String[files.length];
		final String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
		{
			paths[i] = files[i].getPath();
			names[i] = files[i].getName();
		}
		ListView list = (ListView) findViewById(R.id.files);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = new Intent(ViewFilesAct.this, ViewImage.class);
				// The whole arrays are passed rather than one path, and ViewImage picks the entry
				// by position.
				i.putExtra("filepath", paths);
				i.putExtra("filename", names);
				i.putExtra("position", position);
				startActivity(i);
			}
		});
	}
}

/*
 * Shows a list of level files as rows of the list_row layout. Each row reads its file's first line
 * through manageFiles.readInfo to fill in the zone, name and author. A layout is inflated only
 * when no convertView is given, and for a non-null item each field is rewritten on every call, so
 * a recycled row never keeps another file's text.
 */
package com.cysalia.marcelo.skyfrontier.sdmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<File> {

	private ArrayList<File> items;
	private Context context;

	public CustomAdapter(Context context, int textViewResourceId,
			ArrayList<File> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileInputStream reader = null;
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_row, null);
		}
		File o = items.get(position);
		TextView tt2 = null;
		TextView tt3 = null;
		TextView tt4 = null;
		TextView tt5 = null;
		ImageView ic = null;
		// Preenchendo os campos do list_row
		if (o != null) {
			tt2 = (TextView) convertView.findViewById(R.id.filename);
			tt3 = (TextView) convertView.findViewById(R.id.txtAutor);
			tt4 = (TextView) convertView.findViewById(R.id.txtAutorpre);

			tt5 = (TextView) convertView.findViewById(R.id.txtZone);

			ic = (ImageView) convertView.findViewById(R.id.fileicon);

		}
		if (tt2 != null) {
			try {
				// If the file is missing, reader stays null and readInfo leaves v untouched, so
				// all three fallbacks below apply.
				reader = new FileInputStream(o);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			// requisitosFase, nome, autor
			String v[] = new String[3];
			// Example: the first line "@3 @Lava@Ann" gives v = {"3 ", "Lava", "Ann"}, and the row
			// shows name Lava, author Ann and zone 3. readInfo closes the stream itself.
			manageFiles.readInfo(reader == null ? null : new InputStreamReader(reader), v);

			if (v[1] != null) {
				tt2.setText(v[1].trim());
			} else {
				tt2.setText(o.getName());
			}

			if (v[2] != null) {
				tt4.setVisibility(View.VISIBLE);

				tt3.setText(v[2].trim());
			} else {
				tt3.setText(" ");
				// INVISIBLE hides the author label but keeps its space in the row.
				tt4.setVisibility(View.INVISIBLE);

			}
			if (v[0] != null) {
				tt5.setText(v[0].trim().replaceAll(" ", ""));
			} else {
				tt5.setText("1");
			}

		}
		if (ic != null) {
			ic.setImageResource(R.drawable.file);

		}

		return convertView;
	}
}

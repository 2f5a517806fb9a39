/*
 * Feeds a tag grid from a list held by reference. Position 0 inflates a button cell whose click
 * opens a text-input dialog, and every other position inflates a text cell showing its tag.
 * Changes to the list appear in the grid only after notifyDataSetChanged. The dialog's OK hands
 * the typed text to the listener without trimming or checking it.
 */
package com.pribevel.faceoff.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.faceoff.R;

import java.util.ArrayList;

/**
 * Tag grid of the upload screen. Item 0 ("") is the add-tag cell: its button asks for a tag and
 * hands the text to the listener, which checks and adds it. The other items show their tag.
 */
public class UploadTagsGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> tags;
	private PositiveClickListener listener;

	public UploadTagsGridAdapter(Context context, ArrayList<String> tags,
			PositiveClickListener listener) {
		this.context = context;
		this.tags = tags;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a fresh view is inflated on every call. The two kinds of cell
		// use different layouts, and getViewTypeCount is not overridden.
		LayoutInflater inflater = LayoutInflater.from(context);
		// Position 0 is always the button cell, whatever string sits at index 0, so that string is
		// never shown as a tag.
		if (position == 0) {
			View v = inflater.inflate(R.layout.item_tags_card, parent, false);
			Button btn = (Button) v.findViewById(R.id.btn_tag);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showInputDialog();
				}
			});
			return v;
		}
		View v = inflater.inflate(R.layout.item_tags_text, parent, false);
		TextView tv = (TextView) v.findViewById(R.id.tv_tag);
		tv.setText(tags.get(position));
		return v;
	}

	private void showInputDialog() {
		// The view is inflated with a null parent because it has no parent until the dialog holds
		// it. The EditText is final so the OK handler can read it when the button is pressed.
		View v = LayoutInflater.from(context).inflate(R.layout.view_tag_input, null);
		final EditText edt = (EditText) v.findViewById(R.id.edt_tag);
		new AlertDialog.Builder(context).setTitle(R.string.hint_add_tag).setView(v)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text goes out exactly as typed, which may be empty or only spaces.
						// Cancel has no listener and just closes the dialog.
						listener.refreshActivity(edt.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	public interface PositiveClickListener {
		void refreshActivity(String str);
	}
}

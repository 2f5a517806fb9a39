package com.pribevel.faceoff.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.faceoff.R;

/**
 * Shows the volume level (percent) briefly in the middle of the screen. The callers set the
 * stream volume themselves.
 */
public class VolumnController {
	private Toast toast;
	private TextView volumnView;

	public VolumnController(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.vv, null);
		volumnView = (TextView) v.findViewById(R.id.volumnView);
		toast = new Toast(context);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

	public void show(int percent) {
		volumnView.setText("音量 " + percent + "%");
		toast.show();
	}
}

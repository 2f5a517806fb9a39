/*
 * Shows the about screen: the installed version, plus taps that place a phone call, copy an
 * account name to the clipboard, open the Xieyi page with type 1, or close. onResume takes a fresh
 * uuid from Config and reports entering the page. onDestroy reports leaving with that same uuid
 * field, so the enter and leave events share an id. doResponseResult ignores every server reply.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;

public class About extends BaseActivity implements View.OnClickListener {
	EditText edt;
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.title).setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.sinoname).setOnClickListener(this);
		findViewById(R.id.weixinname).setOnClickListener(this);
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.banquan).setOnClickListener(this);
		// If the package lookup fails, the exception is only printed and the version text keeps
		// its layout value.
		try {
			((TextView) findViewById(R.id.versionname)).setText("演易    v"
					+ getVersion());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads versionName for the fixed package name passed here, not for the name taken from the
	 * running context.
	 */
	private String getVersion() throws PackageManager.NameNotFoundException {
		PackageInfo info = getPackageManager().getPackageInfo(
				"com.pribevel.faceoff", 0);
		return info.versionName;
	}

	@Override
	public void onResume() {
		super.onResume();
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INABOUTPAGE, "", "true", uuid);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(this, Config.OUTABOUTPAGE, "", "false", uuid);
	}

	@Override
	protected void doResponseResult(BaseEntity response) {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone) {
			// ACTION_CALL starts the call without a dialer confirmation step and needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:010-00000000"));
			startActivity(intent);
		} else if (v.getId() == R.id.weixinname) {
			copyToClipboard("demo_account");
			Toast.makeText(About.this, "以将文字复制粘贴板", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.sinoname) {
			copyToClipboard("演易");
			Toast.makeText(About.this, "以将文字复制粘贴板", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.rl_left) {
			// Both the left header area and the title close the screen.
			finish();
		} else if (v.getId() == R.id.title) {
			finish();
		} else if (v.getId() == R.id.banquan) {
			Intent intent = new Intent();
			intent.setClass(this, Xieyi.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
	}

	private void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The first argument is only the clip's label, reusing the toast text; the copied content
		// is text.
		ClipData clip = ClipData.newPlainText("以将文字复制粘贴板", text);
		clipboard.setPrimaryClip(clip);
	}

}

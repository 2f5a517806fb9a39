/*
 * Runs the settings screen. It reads the login state from shared preferences, asks the server for
 * the member's points, shows the cache size, and sends each tap to a sub-screen, cache clearing,
 * an update check or logout. Server replies come back through doResponseResult and are told apart
 * by function id. When the server has a newer version code, a dialog lets the user download the
 * APK on a background thread into the app's own storage. The download must match the running app's
 * package name and signatures before the system installer is started. The worker thread reports
 * storage and failure states to MHandler as a bundle with an int "flag", and the toasts are shown
 * from there.
 */
package com.pribevel.faceoff.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.VersionEnter;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.DataCleanManager;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.ItemButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ItemButton btnPasswordSet;
	private Button btnLogout;
	TextView catchsize;

	TextView total;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so messages from the download thread are handled there.
	 */
	MHandler handler = new MHandler();

	/**
	 * The true default never takes effect, because findViewById overwrites it from preferences
	 * before initView or any click handler reads it.
	 */
	boolean isLogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);
		findViewById();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The exit event is sent from both onPause and onDestroy, using the uuid captured at the
		// last onResume.
		Config.sendhttpaction(this, Config.OUTSETTPAGE, "", "false", uuid);
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTSETTPAGE, "", "false", uuid);
	}

	public void onResume() {
		super.onResume();
		// A fresh uuid is taken on each resume, so each visit's entry event and the exit events
		// after it share one id.
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INSETTPAGE, "", "true", uuid);
	}

	private void findViewById() {
		// This must run before initView, which chooses between a points request and the "not
		// logged in" text based on this flag.
		isLogin = SharedPrefUtils.getBoolean(this, "isLogin", false);
		btnPasswordSet = (ItemButton) findViewById(R.id.passwordset);
		btnLogout = (Button) findViewById(R.id.btn_logout);
	}

	private void initView() {
		btnPasswordSet.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title);
		catchsize = (TextView) findViewById(R.id.catchsize);
		total = (TextView) findViewById(R.id.total);
		if (!isLogin) {
			total.setText("未登录");
		} else {
			String userid = SharedPrefUtils.getString(this, "userId", "");
			HashMap<String, String> params = new HashMap<>();
			params.put("memberId", userid);
			// The reply is handled in doResponseResult under GETMEMBERMONEY, which fills the total
			// view.
			VolleyHelper.requestForData(Constant.url_memberMoney, params, this);
		}

		try {
			// If measuring the cache throws, the label shows "0kb" instead.
			catchsize.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			catchsize.setText("0kb");
			e.printStackTrace();
		}

		title.setText("设置");
		title.setOnClickListener(this);
		findViewById(R.id.newverson).setOnClickListener(this);
		findViewById(R.id.clearcatch).setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		findViewById(R.id.passwordset).setOnClickListener(this);
		findViewById(R.id.head).setOnClickListener(this);

		CheckBox chk = (CheckBox) findViewById(R.id.chk);
		chk.setChecked(SharedPrefUtils.getBoolean(this, "iswifiopenvideo",
				false));
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The preference is saved first, so the choice is kept whichever event is reported
				// next.
				SharedPrefUtils
						.saveBoolean(SettingActivity.this,
								"iswifiopenvideo"
								, isChecked);
				if (isChecked) {
					Config.sendhttpaction(SettingActivity.this,
							Config.ACTION60, "", "", "");
				} else {
					Config.sendhttpaction(SettingActivity.this,
							Config.ACTION61, "", "", "");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// The back area and the title both close the screen. The head, password and about items
		// need a login and otherwise only show a toast.
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.title:
			finish();
			break;
		case R.id.head:
			if (!isLogin) {
				Toast.makeText(this, "您没有登录", Toast.LENGTH_LONG).show();
				return;
			}
			Config.sendhttpaction(this, Config.ACTION57, "", "", "");
			// Request code 0 is not checked; onActivityResult reacts only to the result code.
			startActivityForResult(new Intent(this, PersonalActivity.class), 0);
			break;
		case R.id.passwordset:
			if (!isLogin) {
				Toast.makeText(this, "您没有登录", Toast.LENGTH_LONG).show();
				return;
			}
			Config.sendhttpaction(this, Config.ACTION59, "", "", "");
			startActivity(new Intent(this, NewPasswordActivity.class));
			break;
		case R.id.clearcatch:
			// Clears the app caches and the image loader's disk cache, then shows "0kb" without
			// measuring again.
			DataCleanManager.clearAllCache(this);
			ImageLoader.getInstance().clearDiskCache();
			catchsize.setText("0kb");
			break;
		case R.id.about:
			if (!isLogin) {
				Toast.makeText(this, "您没有登录", Toast.LENGTH_LONG).show();
				return;
			}
			Config.sendhttpaction(this, Config.ACTION62, "", "", "");
			startActivity(new Intent(this, About.class));
			break;
		case R.id.newverson:
			HashMap<String, String> params = new HashMap<>();
			params.put("appType", "0");
			// The version reply goes to doResponseResult under GETVERSON.
			VolleyHelper.requestForData(Constant.url_getVersion, params, this);
			Config.sendhttpaction(this, Config.ACTION64, "", "", "");
			break;
		case R.id.btn_logout:
			Config.sendhttpaction(this, Config.ACTION65, "", "", "");
			logout();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A user-info update from the personal screen is passed on to this screen's caller, and
		// this screen then closes.
		if (resultCode == Constant.ACT_RESULT_USER_INFO_UPDATE) {
			setResult(Constant.ACT_RESULT_USER_INFO_UPDATE);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void logout() {
		// Only the identity keys are reset; other preferences such as "iswifiopenvideo" are kept.
		SharedPrefUtils.saveBoolean(this, "isLogin", false);
		SharedPrefUtils.saveString(this, "userId", "");
		SharedPrefUtils.saveString(this, "userAccount", "");
		SharedPrefUtils.saveString(this, "userHead", "");
		SharedPrefUtils.saveString(this, "userNickname", "");
		setResult(Constant.ACT_RESULT_LOGOUT_SUCCESS);
		finish();

	}

	@Override
	protected void doResponseResult(BaseEntity response) {
		if (response.getFunctionId() == Constant.GETVERSON) {
			try {
				// The generic entity is serialized to JSON text and parsed back, to map it onto
				// VersionEnter. A parse error or missing package info ends in the response_error
				// toast.
				VersionEnter ve = JSON.parseObject(JSON.toJSONString(response
						.getEntity()), VersionEnter.class);
				// Compares version codes: installed 12 against server 13 opens the dialog, while
				// 13 against 13 shows the "already latest" toast.
				if (getVersion() < ve.getVersion()) {
					showdialog(ve.getIsMust(), ve.getUrl(), ve.getVersionDes());
				} else {
					Toast.makeText(this, "已是最新版本", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.response_error, Toast.LENGTH_LONG).show();
			}

		}
		if (response.getFunctionId() == Constant.GETMEMBERMONEY) {
			try {
				// Points are shown as the entity's text plus "分". A null entity throws on
				// toString, and the label then shows "0".
				total.setText(response.getEntity().toString() + "分");
			} catch (Exception e) {
				total.setText("0");
			}

		}
	}

	void showdialog(String isup, final String url, String message) {
		android.app.AlertDialog.Builder builer = new AlertDialog.Builder(this);
		builer.setTitle("更新内容");
		builer.setMessage(message);
		builer.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downLoadApk(url);
			}
		});
		// Only the exact string "false" adds the dismiss button. Any other value leaves just the
		// update button, and because the dialog is not cancelable the user can only update.
		if (isup.equals("false")) {
			builer.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}

		android.app.AlertDialog dialog = builer.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	private double getVersion() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// 读取本应用的包信息
		PackageInfo packInfo = packageManager.getPackageInfo("com.pribevel.faceoff",
				0);
		// The int version code is returned as a double for the comparison in doResponseResult.
		return packInfo.versionCode;
	}

	protected void downLoadApk(final String url) {

		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// Network and file work run on this thread, which also drives the progress dialog.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					File file = getFileFromServer(url, pd);
					sleep(3000);
					// A null file, as in the unmounted and shared storage cases, also fails this
					// check. After the storage message, a flag -1 message is then sent as well.
					if (!hasMatchingSignature(file)) {
						if (file != null) {
							file.delete();
						}
						throw new SecurityException("APK signature does not match the installed application");
					}
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
					// The activity closes once the installer has been started.
					finish();
				} catch (Exception e) {
					// Any exception, including the signature mismatch, dismisses the progress
					// dialog and reports flag -1.
					pd.dismiss();
					Bundle b = new Bundle();
					b.putInt("flag", -1);
					Message msg = new Message();
					msg.setData(b);
					handler.sendMessage(msg);
					e.printStackTrace();

				}

			}
		}.start();
	}

	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		File file = null;

		// The download runs only when external storage is mounted. In the other two cases the file
		// stays null and a flag message is posted instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// The app's own folder, which no other app can write, so the file checked below is
			// the file installed; readable, so the installer can open it.
			file = getFileStreamPath("intershow.apk");
			FileOutputStream fos = openFileOutput("intershow.apk", MODE_WORLD_READABLE);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// The finally block closes all three streams even if a read or write fails. The
			// exception still reaches downLoadApk's catch.
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
			} finally {
				fos.close();
				bis.close();
				is.close();
			}
		}

		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)) {

			Bundle b = new Bundle();
			b.putInt("flag", 1);
			Message msg = new Message();
			msg.setData(b);
			handler.sendMessage(msg);

		} else {

			Bundle b = new Bundle();
			b.putInt("flag", 2);
			Message msg = new Message();
			msg.setData(b);
			handler.sendMessage(msg);

		}

		return file;
	}

	private boolean hasMatchingSignature(File file)
			throws PackageManager.NameNotFoundException {
		// A missing path or anything that is not a regular file counts as a mismatch.
		if (file == null || !file.isFile()) {
			return false;
		}
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
				file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The archive must parse and must declare the same package name as the running app.
		if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		Signature[] installed = packageManager.getPackageInfo(getPackageName(),
				PackageManager.GET_SIGNATURES).signatures;
		Signature[] downloaded = archiveInfo.signatures;
		// Arrays.equals compares the two arrays element by element in order, so both must have the
		// same count and order, and at least one installed signature must exist.
		return installed != null && installed.length > 0
				&& downloaded != null && Arrays.equals(installed, downloaded);
	}

	protected void installApk(File file) {

		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Dispatches on "flag": 1 is USB sharing, 2 is no usable storage, -1 is download failure. A
	 * missing flag reads as 0 and shows nothing.
	 */
	class MHandler extends Handler {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			Bundle b = msg.getData();

			// 如果flag=1 表示sdCard被挂载
			if (b.getInt("flag") == 1) {
				Toast.makeText(SettingActivity.this,
						"您的手机正在进行usb分享，请拔掉数据线重试", Toast.LENGTH_LONG).show();

			}

			// flag=2 表示sdCard没有挂载外没有其他设备可用
			if (b.getInt("flag") == 2) {
				Toast.makeText(SettingActivity.this, "没有可用的存储设备",
						Toast.LENGTH_LONG).show();
			}
			if (b.getInt("flag") == -1) {
				Toast.makeText(SettingActivity.this, "下载失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}

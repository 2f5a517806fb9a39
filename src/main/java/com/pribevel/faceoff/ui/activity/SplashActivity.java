/*
 * Runs the app's launch screen: it checks connectivity, asks the server for version info, and then
 * either offers an update or moves on to the first-run guide or a short splash before opening
 * MainActivity. With no network, it shows a dialog whose two buttons both close the activity. The
 * version reply goes to doResponseResult, which compares the installed versionCode with the
 * server's. That leads either to showdialog and downLoadApk or straight to init, and onError also
 * falls through to init. The download runs on its own thread and reports storage or network
 * problems through MHandler, whose toasts then appear on the main thread.
 */
package com.pribevel.faceoff.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.ViewPagerAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.VersionEnter;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.widget.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity {

	/**
	 * Created with the activity on the main thread, so messages that the download thread sends
	 * here are handled on the main thread, where toasts can be shown.
	 */
	MHandler handler = new MHandler();
	/**
	 * Set to true on the guide branch of init and to false on the splash branch.
	 */
	boolean isfirstin = false;
	/**
	 * One dot indicator per guide page. It stays null unless init takes the first-run branch.
	 */
	private ImageView[] mImageViews = null;
	/**
	 * Updated by the page-change listener to the index of the page currently shown.
	 */
	int mImageIndex = 0;

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (isNetConnection()) {
			// Any network type other than 0 only adds the long toast advising wifi. The version
			// request below is sent either way.
			if (VolleyHelper.getNetworkType(this) != 0){
				Toast.makeText(this, "当前不是wifi网络，建议在wifi网络下更流畅", Toast.LENGTH_LONG).show();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("appType", "0");
			// Startup depends on the reply: both doResponseResult and onError end in init or the
			// update dialog, so the launch continues even when the check fails.
			VolleyHelper.requestForData(Constant.url_getVersion, params, this);
		} else {
			showSettingNetworkAlert();
		}

	}
	
	/**
	 * Returns false both when there is no active network (null info) and when one exists but is
	 * not connected.
	 */
	protected boolean isNetConnection() {
		ConnectivityManager connectivity =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
		return activeNetInfo != null && activeNetInfo.isConnected();
	}

	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		// A failed version check skips the update offer and continues the normal launch.
		init();
	}
	
	/**
	 * Reads the "isfirst" flag, which defaults to true. The flag is saved as false as soon as the
	 * guide is built, so the guide appears only once, even if the user leaves before pressing its
	 * button.
	 */
	void init() {
		boolean isfirst = SharedPrefUtils.getBoolean(this, "isfirst", true);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		if (isfirst) {
			// Density turns dp into pixels, and the + 0.5f rounds to the nearest pixel. At density
			// 1.5, a dot is (int)(7*1.5+0.5) = 11 px and a margin is (int)(10*1.5+0.5) = 15 px.
			float mScale = getResources().getDisplayMetrics().density;
			mImageViews = new ImageView[3];
			isfirstin = true;
			ImageView mImageView;
			LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
			findViewById(R.id.first).setVisibility(View.GONE);
			findViewById(R.id.pagerlayout).setVisibility(View.VISIBLE);
			SharedPrefUtils.saveBoolean(this, "isfirst", false);
			List<View> views = new ArrayList<View>();
			View v = LayoutInflater.from(this).inflate(R.layout.pagerlayout,
					null);
			v.findViewById(R.id.pagerviewid).setBackgroundResource(R.drawable.go1);
			views.add(v);
			 v = LayoutInflater.from(this).inflate(R.layout.pagerlayout, null);
			v.findViewById(R.id.pagerviewid).setBackgroundResource(R.drawable.go2);
			views.add(v);
			v = LayoutInflater.from(this).inflate(R.layout.pagerlayout, null);
			v.findViewById(R.id.pagerviewid).setBackgroundResource(R.drawable.go3);
			// Only the third page gets the button, so the guide can be left only from its last
			// page.
			View btn = v.findViewById(R.id.button);
			btn.setBackgroundResource(R.drawable.go4);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(SplashActivity.this,
							MainActivity.class));
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					finish();
				}
			});
			views.add(v);
			pager.setAdapter(new ViewPagerAdapter(views));
			for (int i = 0; i < 3; i++) {
				mImageView = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) (7 * mScale + 0.5f), (int) (7 * mScale + 0.5f));
				params.setMargins((int) (10 * mScale + 0.5f),
						(int) (10 * mScale + 0.5f), (int) (10 * mScale + 0.5f),
						(int) (10 * mScale + 0.5f));
				mImageView.setLayoutParams(params);
				mImageViews[i] = mImageView;
				if (i == 0) {
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_focus);
				} else {
					mImageViews[i]
							.setBackgroundResource(R.drawable.banner_dian_blur);
				}
				viewGroup.addView(mImageViews[i]);
				
				// This is called on every pass of the loop, and each call replaces the previous
				// listener, so a single listener ends up active.
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}

					@Override
					public void onPageSelected(int position) {
						// Marks the selected dot as focused and every other dot as blurred, so
						// exactly one dot is highlighted.
						mImageIndex = position;
						mImageViews[position]
								.setBackgroundResource(R.drawable.banner_dian_focus);
						for (int j = 0; j < mImageViews.length; j++) {
							if (position != j) {
								mImageViews[j]
										.setBackgroundResource(R.drawable.banner_dian_blur);
							}
						}
					}
				});

			}
		} else {
			isfirstin = false;
			findViewById(R.id.first).setVisibility(View.VISIBLE);
			findViewById(R.id.pagerlayout).setVisibility(View.GONE);
			// Shows the splash for one second before StartMainActivity runs on the main thread.
			new Handler().postDelayed(new StartMainActivity(), 1000);
			
		}
	}

	/**
	 * Turns the "flag" from a message into a toast: 1 for USB storage sharing, 2 for no storage,
	 * and -1 for a failed download. Any other value shows nothing.
	 */
	class MHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			if (b.getInt("flag") == 1) {
				Toast.makeText(SplashActivity.this, "您的手机正在进行usb分享，请拔掉数据线重试",
						Toast.LENGTH_LONG).show();
			}
			if (b.getInt("flag") == 2) {
				Toast.makeText(SplashActivity.this, "没有可用的存储设备",
						Toast.LENGTH_LONG).show();
			}
			if (b.getInt("flag") == -1) {
				Toast.makeText(SplashActivity.this, "下载失败，请检查网络",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Shows a horizontal progress dialog, then downloads on a new thread. On success it waits 3 s,
	 * launches the installer, dismisses the dialog and finishes this activity. Any exception
	 * dismisses the dialog and sends flag -1 so the main thread can show the failure toast.
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd;
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();

		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				try {
					File file = getFileFromServer(url, pd);
					sleep(3000);
					installApk(file);
					pd.dismiss();
					finish();
				} catch (Exception e) {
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

	// 安装apk
	protected void installApk(File file) {
		// ACTION_VIEW with the package-archive MIME type asks the system to open the file in its
		// package installer.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 从服务器中下载APK
	 */
	public File getFileFromServer(String path, ProgressDialog pd)
			throws Exception {
		// 判断手机状态是否是sd卡
		File file = null;
		// Downloads only when external storage reports MEDIA_MOUNTED. In the shared or unavailable
		// states it just posts flag 1 or 2 and returns null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect phase is limited to 5 s. No read timeout is set.
			conn.setConnectTimeout(5000);

			// 获取到文件的大小
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// The app's own folder, which no other app can write; readable, so the installer can
			// open it.
			file = getFileStreamPath("intershow.apk");
			FileOutputStream fos = openFileOutput("intershow.apk", MODE_WORLD_READABLE);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			// Counts bytes, the same unit as the dialog maximum, so the bar fills as the copy
			// proceeds.
			int total = 0;
			try {
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
			} finally {
				// Closes the streams after both a complete and a failed copy. A read or write
				// exception still propagates to downLoadApk.
				fos.close();
				bis.close();
				is.close();
			}
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_SHARED)) {

			// 验证手机为usb共享状态
			Bundle b = new Bundle();
			b.putInt("flag", 1);
			Message msg = new Message();
			msg.setData(b);
			handler.sendMessage(msg);
		} else {
			// 验证不存在可用存储设备
			Bundle b = new Bundle();
			b.putInt("flag", 2);
			Message msg = new Message();
			msg.setData(b);
			handler.sendMessage(msg);
		}
		return file;
	}

	/**
	 * Opens MainActivity with a fade and finishes the splash so that Back does not return to it.
	 * It is used by the delayed post in init.
	 */
	private class StartMainActivity implements Runnable {
		@Override
		public void run() {
			startActivity(new Intent(SplashActivity.this, MainActivity.class));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}
	}

	protected AlertDialog getAlertDialog() {
		return new AlertDialog(this).builder();
	}

	/** 展示设置网络提示框 */
	protected void showSettingNetworkAlert() {
		// Both buttons finish the activity, so after changing network settings the user has to
		// launch the app again.
		AlertDialog dialog = getAlertDialog();
		dialog.setTitle(getString(R.string.set_network));
		dialog.setMsg(getString(R.string.alert_unvalid_network));
		dialog.setNegativeButton(getString(R.string.quit),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		dialog.setPositiveButton(getString(R.string.setting),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Above API 10 (GINGERBREAD_MR1) this opens the main settings screen.
						// Older versions open wireless settings.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							// 3.0以上打开设置界面,也可以直接用ACTION_WIRELESS_SETTINGS打开到wifi界面
							startActivity(new Intent(
									android.provider.Settings.ACTION_SETTINGS));
						} else {
							startActivity(new Intent(
									android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
						finish();
					}
				});
		dialog.show();
	}

	/**
	 * Returns the installed versionCode of the hard-coded package as a double, for comparison with
	 * the server version. A NameNotFoundException is caught in doResponseResult, which then calls
	 * init.
	 */
	private double getVersion() throws PackageManager.NameNotFoundException {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				"com.pribevel.faceoff", 0);
		return packInfo.versionCode;

	}

	/**
	 * Only an isup of exactly "false" adds the button that declines the update and continues to
	 * init. Any other value leaves only the update button. Because the dialog cannot be cancelled,
	 * the user must then update.
	 */
	void showdialog(String isup, final String url, String message) {
		android.app.AlertDialog.Builder builer = new android.app.AlertDialog.Builder(SplashActivity.this);
		builer.setTitle("更新内容");
		builer.setMessage(message);
		builer.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downLoadApk(url);
					}
				});
		if (isup.equals("false")) {
			builer.setNegativeButton("暂不更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							init();
						}
					});
		}
		android.app.AlertDialog dialog = builer.create();

		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 子类实现该方法对返回结果进行处理
	 * 
	 * @param response
	 */
	@Override
	protected void doResponseResult(BaseEntity response) {
		// 版本更新
		if (response.getFunctionId() == Constant.GETVERSON) {
			// Re-serialises the entity and parses it into VersionEnter, then stores attribute1
			// under "inputvalue". For example, installed 5 against server 6 shows the update
			// dialog, while 6 against 6 goes to init. Any exception here, such as a parse or
			// package lookup failure, also ends in init.
			try {
				VersionEnter ve = JSON.parseObject(
						JSON.toJSONString(response.getEntity()),
						VersionEnter.class);
				SharedPrefUtils.saveString(this, "inputvalue",
						ve.getAttribute1());

				if (getVersion() < ve.getVersion()) {
					showdialog(ve.getIsMust(), ve.getUrl(), ve.getVersionDes());
				} else {
					init();
				}
			} catch (Exception e) {
				e.printStackTrace();
				init();
			}
		}
	}

}

/*
 * Signs a user in either with account and password or through QQ, WeChat or Sina Weibo
 * authorization via ShareSDK. A password login posts the fields directly to the login URL. A
 * third-party login calls authorize; ShareSDK reports through onComplete, onError or onCancel,
 * each of which posts a message to a main-thread Handler, and on completion the platform's stored
 * user data is posted to the third-party register URL. Both server replies reach doResponseResult,
 * which saves the returned Member in shared preferences and finishes with
 * ACT_RESULT_LOGIN_SUCCESS. thereLoginname records the chosen path and is saved with the member.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Member;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {
	private EditText phoneItem;
	private EditText passwordItem;
	private TextView forgotPassword;
	private TextView register;

	/**
	 * Message codes for handleMessage; MSG_SMSSDK_CALLBACK is accepted but does nothing.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	PlatformDb db;
	// 在操作过程中通过handler提示用户
	private Handler handler = new Handler(this);
	/**
	 * Holds "PHONE", "QQ", "Wechat" or "SinaWeibo", sent as threePlatform and saved as
	 * thereLoginname.
	 */
	String thereLoginname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		// Both limits are 20000 ms, i.e. 20 seconds.
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
		findViewById();
		initView();
	}


	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onPause sends the same leave event, and each one uses the uuid set by the latest
		// onResume.
		Config.sendhttpaction(this, Config.OUTLOGINPAGE, "", "false", uuid);
	}



	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTLOGINPAGE, "", "false", uuid);
	}
	@Override
	public void onResume() {
		super.onResume();
		// A new uuid on every resume ties this enter event to the leave events that follow it.
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INLOGINPAGE, "", "true", uuid);
	}


	private void findViewById() {
		phoneItem = (EditText) findViewById(R.id.iedt_phone);
		passwordItem = (EditText) findViewById(R.id.iedt_password);
		forgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		register = (TextView) findViewById(R.id.tv_register);
	}

	private void initView() {
		forgotPassword.setOnClickListener(this);
		register.setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
		findViewById(R.id.qqlogin).setOnClickListener(this);
		findViewById(R.id.weixinlogin).setOnClickListener(this);
		findViewById(R.id.sinologin).setOnClickListener(this);
		findViewById(R.id.facebooklogin).setOnClickListener(this);
	}

	private void authorize(Platform plat) {
		// The listener must be set before authorize so that the result reaches this activity's
		// callbacks.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		plat.authorize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right: {

			// Account and password are sent exactly as typed; nothing is checked here.
			final String account = phoneItem.getText().toString();
			final String password = passwordItem.getText().toString();
			// 正常登录
			thereLoginname = "PHONE";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", password);
			VolleyHelper.requestForData(Constant.url_login, params, this);
			Config.sendhttpaction(this, Config.ACTION36, "", "", "");
			break;
		}
		case R.id.qqlogin:
			Config.sendhttpaction(this, Config.ACTION41, "", "", "");
			 Platform qq = ShareSDK.getPlatform(QQ.NAME);
			 authorize(qq);
			 // Set after authorize but still early enough, because the completion message is
			 // handled on this same UI thread only after onClick returns.
			 thereLoginname = "QQ";
			break;
		case R.id.weixinlogin:
			Config.sendhttpaction(this, Config.ACTION42, "", "", "");
			 Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			 authorize(wechat);
			 thereLoginname = "Wechat";

			break;
		case R.id.sinologin:
			 Config.sendhttpaction(this, Config.ACTION43, "", "", "");
			 Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			 authorize(sina);
			 thereLoginname = "SinaWeibo";
			break;
		case R.id.tv_forgot_password:
			Config.sendhttpaction(this, Config.ACTION39, "", "", "");
			startActivity(new Intent(this, NewPasswordActivity.class));
			break;
		case R.id.tv_register:
			Config.sendhttpaction(this, Config.ACTION37, "", "", "");
			// The result comes back to onActivityResult.
			startActivityForResult(new Intent(this, RegisterActivity.class), 0);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful registration counts as a login: success is passed on and PHONE is saved,
		// but no member fields are stored here.
		if (resultCode == Constant.ACT_RESULT_REGISTER_SUCCESS) {
			setResult(Constant.ACT_RESULT_LOGIN_SUCCESS);
			thereLoginname = "PHONE";
			SharedPrefUtils.saveString(LoginActivity.this, "thereLoginname",
					thereLoginname);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void doResponseResult(BaseEntity response) {
		// Password login and third-party registration both return a Member entity; replies with
		// any other function id are ignored.
		if (response.getFunctionId() == Constant.THREEREG
				|| response.getFunctionId() == Constant.LOGIN) {
			Member member = VolleyHelper.getEntity(response.getEntity(),
					Member.class);

			SharedPrefUtils.saveBoolean(LoginActivity.this, "isLogin",
					true);
			// The numeric member id is stored as a string.
			SharedPrefUtils.saveString(LoginActivity.this, "userId",
					String.valueOf(member.getMemberId()));
			SharedPrefUtils.saveString(LoginActivity.this, "userAccount",
					member.getAccount());
			SharedPrefUtils.saveString(LoginActivity.this, "userHead",
					member.getImage());
			SharedPrefUtils.saveString(LoginActivity.this,
					"userNickname", member.getMemberName());
			SharedPrefUtils.saveString(LoginActivity.this,
			 					"thereLoginname",
					thereLoginname);

			// The login log is sent only after every preference above has been written.
			Config.sendloginlog(this);
			setResult(Constant.ACT_RESULT_LOGIN_SUCCESS);
			finish();
		}

	}




	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_AUTH_COMPLETE;
		// Only the platform name and the response map travel in the message; handling reads just
		// the name.
		msg.obj = new Object[] { platform.getName(), res };
		handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SMSSDK_CALLBACK: {

		}
			break;
		case MSG_AUTH_CANCEL: {

			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_ERROR: {

			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {

			Object[] objs = (Object[]) msg.obj;
			String platformName = (String) objs[0];

			// The platform is looked up again by name, and its PlatformDb holds the authorized
			// user's id, name and icon that sendhttpthreelogin reads.
			Platform platform = ShareSDK.getPlatform(platformName);
			db = platform.getDb();
			sendhttpthreelogin();
		}
			break;
		}
		// Returning false lets the Handler's own handleMessage run afterward as well.
		return false;

	}

	/**
	 * Needs db to have been set, which only happens in the MSG_AUTH_COMPLETE branch before this
	 * call.
	 */
	void sendhttpthreelogin() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", db.getUserId());
		params.put("threePlatform", thereLoginname);
		params.put("userNickName", db.getUserName());
		params.put("headerImage", db.getUserIcon());
		VolleyHelper
				.requestForData(Constant.url_threeRegistrer, params, this);

	}

}

/*
 * Signs up a new account from a phone number, an SMS verification code and a password. Tapping the
 * get-code button checks the phone number, disables the button and starts a countdown driven by a
 * Chronometer, and then requests a code. Tapping the done button checks every field in turn and
 * posts the registration. doResponseResult re-enables the code button when the code request fails.
 * On a successful registration it stores the member in shared preferences, sets a result and
 * finishes. onError resets the countdown, and the lifecycle hooks report entering and leaving the
 * page under a shared uuid.
 */
package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Member;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RegisterActivity extends BaseActivity  {
	EditText phone,password,verifyCode,confirmPassword;
	CheckBox checkBox;
	Chronometer chronometer;
	/**
	 * Last phone number a code was requested for; it is only written in the get-code branch.
	 */
	String phoneString;
	String num = "33";
	/**
	 * Seconds left before another code can be requested. Each tick decrements it, and it goes back
	 * to 120 when it reaches zero, when the code request fails, or on any error.
	 */
	int time=120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		initview();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(this, Config.OUTREGPAGE,"","false",uuid);
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(this, Config.OUTREGPAGE,"","false",uuid);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new uuid is taken on each resume, so the enter event and the later leave events from
		// onPause and onDestroy carry the same id.
		uuid = Config.getUUID();
		Config.sendhttpaction(this, Config.INREGPAGE, "", "true", uuid);
	}


    /** 初始化本界面布局 */
	void initview(){
		// Every clickable view on the page goes to the single listener below, which dispatches by
		// view id.
		Button getnum = (Button)findViewById(R.id.getnum);
		getnum.setOnClickListener(this.listener);
		phone = (EditText) findViewById(R.id.phone);
		verifyCode = (EditText) findViewById(R.id.shownum);
		password = (EditText) findViewById(R.id.password);
		confirmPassword= (EditText) findViewById(R.id.newpassword1);
		checkBox = (CheckBox) findViewById(R.id.chk);
		findViewById(R.id.iv_right).setOnClickListener(listener);
		findViewById(R.id.rl_left).setOnClickListener(listener);
		findViewById(R.id.title).setOnClickListener(listener);
		findViewById(R.id.xieyiclick).setOnClickListener(listener);
		checkBox.setOnClickListener(listener);
	}

    /** 点击事件监听器 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_left:                      //返回
				case R.id.title:
					finish();
					break;
				case R.id.iv_right:                     //完成
					String phonenum = phone.getText().toString().trim();
					String shownumnum = verifyCode.getText().toString().trim();
					String newpasswordnum = password.getText().toString().trim();
					String newpassword1num = confirmPassword.getText().toString().trim();
					// Checks run in order and stop at the first failure, which shows a toast and
					// breaks out of the switch before any request is sent. The pattern accepts
					// exactly 11 digits starting with 1; a 10-digit number, or one starting with
					// 2, is rejected.
					if(phonenum.length()==0){
						ToastUtils.showToast(RegisterActivity.this,"手机号不能为空");
						break;
					}else if(!(phonenum.matches("^((1))\\d{10}$"))){
						ToastUtils.showToast(RegisterActivity.this,"手机号格式不正确");
						break;
					}else if(shownumnum.length()!=6){
						ToastUtils.showToast(RegisterActivity.this,"验证码为6为");
						break;
					}else if(newpasswordnum.length()<6){
						ToastUtils.showToast(RegisterActivity.this,getString(R.string.user_regist_alert_message_input_user_password_syntax));
						break;
					}
					else if(!newpasswordnum.equals(newpassword1num)){
						ToastUtils.showToast(RegisterActivity.this,getString(R.string.user_regist_alert_message_confirm_password_differ));
						break;
					}else if(!checkBox.isChecked()){
						ToastUtils.showToast(RegisterActivity.this,"只有同意协议才能注册");
						break;
					}
					Map<String, String> params4 = new HashMap<>();
					params4.put("account", phonenum);
					params4.put("validateCode", shownumnum);
					params4.put("password", newpasswordnum);
					// The phone number is sent as the account, the member name and the phone.
					params4.put("memberName", phonenum);
					params4.put("phone", phonenum);
					Config.sendhttpaction(RegisterActivity.this, Config.ACTION69, "", "", "");
					VolleyHelper.requestForData(Constant.url_register, params4, RegisterActivity.this);
					break;

				case R.id.getnum:                                       //获取验证码
					String phonenum1 = phone.getText().toString().trim();
					if(phonenum1.length()==0){
						ToastUtils.showToast(RegisterActivity.this,"手机号不能为空");
						break;
					}else if(!(phonenum1.matches("^((1))\\d{10}$"))){
						ToastUtils.showToast(RegisterActivity.this,"手机号格式不正确");
						break;
					}else{
						// The button is disabled before the request so repeated taps cannot start
						// a second countdown.
						findViewById(R.id.getnum).setClickable(false);
                        findViewById(R.id.getnum).setEnabled(false);
                        chronometer = (Chronometer) findViewById(R.id.chronometer);
						chronometer.setBase(time);
						chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

							@Override
							public void onChronometerTick(Chronometer chronometer) {
								Button b = (Button)findViewById(R.id.getnum);
								b.setText(time+"秒后再次发送");
		                 		time--;
		                 		if (time == 0) {
		                 			time=120;
		                 			chronometer.stop();
		                 			b.setClickable(true);
									b.setEnabled(true);
		                 			b.setBackgroundResource(R.color.lv);
		                 			b.setText("获取");
								}
								
							}
						});
						chronometer.start();
						Map<Object, Object> params56 = new WeakHashMap<Object, Object>();
						params56.put("user_phone", phonenum1);
						phoneString = phonenum1;

                         Map<String, String> params = new HashMap<>();
                         params.put("phoneNum", phonenum1);
                         params.put("type", "1");

                         VolleyHelper.requestForData(Constant.url_getnum, params, RegisterActivity.this);
					}
					break;
				case R.id.xieyiclick:
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this,Xieyi.class);
					// Type 0 is passed to the agreement screen.
					intent.putExtra("type", 0);
					startActivity(intent);
					break;
			}
		}
	};


	@Override
	protected void doResponseResult(BaseEntity response) {
		switch (response.getFunctionId()) {
			case Constant.GETNUM:
				// An extra value of "0" keeps the button disabled while the countdown runs. Any
				// other value is treated as a failed send: the countdown is reset and the button
				// is re-enabled at once.
				if(response.getEntityEx().toString().equals("0")){
					findViewById(R.id.getnum).setClickable(false);
					findViewById(R.id.getnum).setEnabled(false);
				}else{
					ToastUtils.showToast(RegisterActivity.this,"发送失败");
					time=120;
					Button b = (Button)findViewById(R.id.getnum);
					b.setText("获取");
					b.setClickable(true);
					b.setBackgroundResource(R.color.lv);
					b.setEnabled(true);
					chronometer.stop();
				}
				break;
			case Constant.REGISTER:
				ToastUtils.showToast(RegisterActivity.this,R.string.register_success);
				//保存用户登录信息
				Member member = VolleyHelper.getEntity(response.getEntity(),Member.class);
				// The stored login state and user fields let other screens treat the user as
				// logged in. The result code tells the caller that registration succeeded.
				SharedPrefUtils.saveBoolean(RegisterActivity.this,"isLogin",true);
				SharedPrefUtils.saveString(RegisterActivity.this, "userId", String.valueOf(member.getMemberId()));
				SharedPrefUtils.saveString(RegisterActivity.this, "userAccount", member.getAccount());
				SharedPrefUtils.saveString(RegisterActivity.this, "userNickname", member.getMemberName());
				setResult(Constant.ACT_RESULT_REGISTER_SUCCESS);
				finish();
				break;
		}
	}

	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		// The chronometer is only assigned after the first code request, so it can still be null
		// when registration fails first. The button reset runs whichever request failed.
		if (chronometer != null) {
			chronometer.stop();
		}
		time = 120;
		Button b = (Button)findViewById(R.id.getnum);
		b.setText("获取");
		b.setClickable(true);
		b.setEnabled(true);
	}
}

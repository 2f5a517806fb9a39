package com.pribevel.faceoff.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.ToastUtils;

import java.util.HashMap;

/**
 * Password reset screen built on the registration layout. It checks the phone number, the code and
 * the password, then drives a 120-step countdown on the get-code button.
 */
public class NewPasswordActivity extends BaseActivity{
	EditText phone;
	EditText shownum;
	EditText password;
	EditText newpassword1;
	/**
	 * Countdown value shown on the get-code button. It is reset to 120 when it reaches 0, when
	 * sending fails, and on any request error.
	 */
	int time=120;
	Chronometer chronometer;
	String phoneString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(NewPasswordActivity.this,Config.OUTNEWPASSPAGE,"","false",uuid);
	}
	
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(NewPasswordActivity.this,Config.OUTNEWPASSPAGE,"","false",uuid);
	}
	
	/**
	* 开始页面
	*/
	public void onResume() {
		super.onResume();
		// A fresh id on each resume pairs this enter event with the leave event sent from onPause
		// or onDestroy.
		uuid = Config.getUUID();
		Config.sendhttpaction(NewPasswordActivity.this,Config.INNEWPASSPAGE,"","true",uuid);
	}
	
	View.OnClickListener lis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.title:
				finish();
				break;
			case R.id.iv_right:{
				String phonenum1=phone.getText().toString().trim();
				String shownumnum=shownum.getText().toString().trim();
				String newpasswordnum=password.getText().toString().trim();
				String newpassword1num=newpassword1.getText().toString().trim();
				if(phonenum1.length()==0){
					ToastUtils.showToast(NewPasswordActivity.this, "手机号不能为空");
					return;
				}
				// Accepts exactly 11 digits whose first digit is 1.
				if(!phonenum1.matches("^((1))\\d{10}$")){
					ToastUtils.showToast(NewPasswordActivity.this, "手机号格式不正确");
					return;
				}
				// The code must be exactly 6 characters after trimming.
				if(shownumnum.length()!=6){
					ToastUtils.showToast(NewPasswordActivity.this, "验证码为6为");
					return;
				}
				// Minimum length 6. No upper limit is checked here.
				if(newpasswordnum.length()<6){
					ToastUtils.showToast(NewPasswordActivity.this, getString(R.string.user_regist_alert_message_input_user_password_syntax));
					return;
				}
				// Both fields are trimmed first, so leading and trailing spaces never cause a
				// mismatch.
				if(!newpasswordnum.equals(newpassword1num)){
					ToastUtils.showToast(NewPasswordActivity.this, getString(R.string.user_regist_alert_message_confirm_password_differ));
					return;
				}
				
				
				HashMap<String, String>  params1 = new HashMap<String, String>();
				params1.put("validateCode",shownumnum);
				params1.put("newPassword",newpasswordnum);
				params1.put("phone",phonenum1);
				Config.sendhttpaction(NewPasswordActivity.this,Config.ACTION68,"","","");
				VolleyHelper.requestForData(Constant.url_updateNewPassword, params1, NewPasswordActivity.this);
				break;}
			case R.id.getnum:{
				String phonenum=phone.getText().toString().trim();
				if(phonenum.length()==0){
					ToastUtils.showToast(NewPasswordActivity.this, "手机号不能为空");
					return;
				}
				if(!phonenum.matches("^((1))\\d{10}$")){
					ToastUtils.showToast(NewPasswordActivity.this, "手机号格式不正确");
					return;
				}
				// The button is disabled before the request, so another tap cannot start a second
				// countdown or request.
				findViewById(R.id.getnum).setClickable(false);
				findViewById(R.id.getnum).setEnabled(false);
				chronometer=(Chronometer) findViewById(R.id.chronometer);
				chronometer.setBase(time);
				chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					@Override
					public void onChronometerTick(Chronometer chronometer) {
						Button b=(Button)findViewById(R.id.getnum);
						// The label shows the value before it is decremented. The first tick shows
						// 120 and the last shows 1, and then time reaches 0 and the button is
						// restored.
						b.setText(time+"秒后再次发送");
						time--;
						if(time==0){
							time=120;
							NewPasswordActivity.this.chronometer.stop();
							b.setClickable(true);
							b.setEnabled(true);
							b.setText("获取");
						}
					}
				});
				chronometer.start();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phoneNum", phonenum);
				params.put("type","-1");
				phoneString = phonenum;
				VolleyHelper.requestForData(Constant.url_getnum, params, NewPasswordActivity.this);
				
			}

				break;

			default:
				break;
			}
		}
	};

	void initview() {
		Button getnum = (Button) findViewById(R.id.getnum);
		getnum.setOnClickListener(lis);
		phone=(EditText)findViewById(R.id.phone);
		shownum=(EditText)findViewById(R.id.shownum);
		password=(EditText)findViewById(R.id.password);
		newpassword1=(EditText)findViewById(R.id.newpassword1);
		
		findViewById(R.id.iv_right).setOnClickListener(lis);
		findViewById(R.id.rl_left).setOnClickListener(lis);
		TextView tvtitle=(TextView) findViewById(R.id.title);
		tvtitle.setText("重置密码");
		tvtitle.setOnClickListener(lis);
	}


	@Override
	protected void doResponseResult(BaseEntity response) {
		switch (response.getFunctionId()) {
		// Code request result. "0" keeps the button locked while the countdown runs. Anything else
		// stops the countdown and re-enables the button at once.
		case Constant.GETNUM:
			// 获取验证码返回
			if (response.getEntityEx().toString().equals("0")) {
				findViewById(R.id.getnum).setClickable(false);
				findViewById(R.id.getnum).setEnabled(false);
			} else {
				ToastUtils.showToast(NewPasswordActivity.this, "发送失败");
				time=120;
				Button b=(Button)findViewById(R.id.getnum);
				b.setText("获取");
				b.setClickable(true);
				b.setEnabled(true);
				chronometer.stop();
			}
			break;
		case Constant.NEWPASS:
			// 修改密码返回
			ToastUtils.showToast(NewPasswordActivity.this, R.string.register_success);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onError(BaseEntity response) {
		super.onError(response);
		if (chronometer != null) chronometer.stop();
		time=120;
		Button b=(Button)findViewById(R.id.getnum);
		b.setText("获取");
		b.setClickable(true);
		b.setEnabled(true);
	}

}

package com.pribevel.faceoff.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.ui.activity.LoginActivity;
import com.pribevel.faceoff.ui.activity.MainActivity;
import com.pribevel.faceoff.ui.activity.MyCollectionActivity;
import com.pribevel.faceoff.ui.activity.MyWorksActivity;
import com.pribevel.faceoff.ui.activity.NoReadMessage;
import com.pribevel.faceoff.ui.activity.RelativeActivity;
import com.pribevel.faceoff.ui.activity.SettingActivity;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.BadgeView;

import java.util.HashMap;

public class MineFragment extends BaseActivity implements View.OnClickListener {
	private ImageView userHead;
	private RelativeLayout btnUserInfo;
	private EditText feedbackContent;
	private TextView userNickname;
	private TextView tv_action;
	private BadgeView badgeView;
	private BadgeView guanzhuBadgeView;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mine);
		findViewById();
		initView();
		requestNoReadSpeak();
	}

	void requestNoReadSpeak() {
		String userId = SharedPrefUtils.getString(this,
				"userId", "");
		if (!userId.equals("")) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("authorId", userId);
			VolleyHelper.requestForData(Constant.url_authorNoReaderCommentCount,
					params, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(MineFragment.this, Config.OUTCENTERPAGE, "",
				"false", uuid);
	}

	String uuid;

	public void onResume() {
		super.onResume();
		uuid = Config.getUUID();

		Config.sendhttpaction(MineFragment.this, Config.INCENTERPAGE, "", "true",
				uuid);
		initlogin();
		requestNoReadSpeak();
	}

	private void findViewById() {
		btnUserInfo = (RelativeLayout) findViewById(R.id.rl_user_info);
		feedbackContent = (EditText) findViewById(R.id.edt_feedback);
		tv_action = (TextView) findViewById(R.id.tv_action);
		userHead = (ImageView) findViewById(R.id.iv_user_head);
		userNickname = (TextView) findViewById(R.id.tv_user_nickname);
		badgeView = new BadgeView(this, findViewById(R.id.xiaoxi));
		guanzhuBadgeView = new BadgeView(this, findViewById(R.id.guanzhuimage));
		this.findViewById(R.id.submit).setOnClickListener(this);
		this.findViewById(R.id.hestory).setOnClickListener(this);
		this.findViewById(R.id.totalnum).setOnClickListener(this);
	}

	void initlogin() {
		// 初始化数据
		boolean isLogin = SharedPrefUtils.getBoolean(this,
				"isLogin", false);
		if (isLogin) {
			// 显示昵称
			String nickName = SharedPrefUtils.getString(this,
					"userNickname", "");
			userNickname.setText(nickName);
			// 显示头像
			String headUrl = SharedPrefUtils.getString(this,
					"userHead", "");
			VolleyHelper.requestForImage(headUrl, userHead,
					R.drawable.user_head_default, R.drawable.user_head_default);
			this.findViewById(R.id.gologin).setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
		} else {
			tv_action.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		initlogin();
		btnUserInfo.setOnClickListener(this);
		this.findViewById(R.id.btn_my_works).setOnClickListener(this);
		this.findViewById(R.id.btn_my_collection).setOnClickListener(this);
		this.findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.totalnum).setOnClickListener(this);
		this.findViewById(R.id.upload).setOnClickListener(this);

	}

	protected void submitFeedback() {
		String lianxi = ((EditText) findViewById(R.id.edt_feedback_lianxi))
				.getText().toString().trim();
		String content = feedbackContent.getText().toString().trim();
		if (content.length() < 10) {
			Toast.makeText(MineFragment.this, "用户反馈不可少于10个字", Toast.LENGTH_LONG)
					.show();
		} else {
			String userId = SharedPrefUtils.getString(MineFragment.this,
					"userId", "");
			String nickName = SharedPrefUtils.getString(MineFragment.this,
					"userNickname", "");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("feedbackContent", "联系方式：" + lianxi + "  " + content);
			params.put("memberId", userId);
			params.put("memberName", nickName);
			params.put("feedbackType", "feedback");
			VolleyHelper.requestForData(Constant.url_feedback, params,
					MineFragment.this);
			ToastUtils.showToast(MineFragment.this, R.string.sending);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_info:// 用户信息
			boolean isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				Config.sendhttpaction(MineFragment.this, Config.ACTION34, "",
						"", "");

				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			}
			break;

		case R.id.hestory:
			Config.sendhttpaction(MineFragment.this, Config.ACTION441, "", "",
					"");
			Intent historyIntent = new Intent(this, MyCollectionActivity.class);
			historyIntent.putExtra("iscollection", false);
			startActivity(historyIntent);
			break;
		case R.id.btn_my_works:// 我的作品
			Config.sendhttpaction(MineFragment.this, Config.ACTION52, "", "",
					"");
			isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			} else {
				startActivity(new Intent(this, MyWorksActivity.class));
			}
			break;
		case R.id.totalnum:
			isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			} else {
				startActivity(new Intent(this, RelativeActivity.class));
			}
			break;
		case R.id.upload:
			isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			} else {
				Intent intent = new Intent(this,
						NoReadMessage.class);
				intent.putExtra("nospeakcount", nospeakcount);
				startActivity(intent);
			}
			break;
		case R.id.btn_my_collection:// 我的收藏
			isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			} else {
				Config.sendhttpaction(MineFragment.this, Config.ACTION48, "",
						"", "");
				Intent collectionIntent = new Intent(this,
						MyCollectionActivity.class);
				collectionIntent.putExtra("iscollection", true);
				startActivity(collectionIntent);
			}
			break;
		case R.id.btn_setting:// 设置
			Config.sendhttpaction(MineFragment.this, Config.ACTION55, "", "",
					"");
			this.startActivityForResult(
					new Intent(this, SettingActivity.class), 0);
			break;
		case R.id.submit:// 用户意见
			isLogin = SharedPrefUtils.getBoolean(this,
					"isLogin", false);
			if (!isLogin) {
				this.startActivityForResult(new Intent(this,
						LoginActivity.class), 0);
			} else {
				Config.sendhttpaction(MineFragment.this, Config.ACTION67, "",
						"", "");
				submitFeedback();
			}
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Constant.ACT_RESULT_LOGIN_SUCCESS) {
			String nickname = SharedPrefUtils.getString(this,
					"userNickname", "");
			userNickname.setText(nickname);
			tv_action.setVisibility(View.GONE);
			this.findViewById(R.id.gologin).setVisibility(View.GONE);
			String headUrl = SharedPrefUtils.getString(this,
					"userHead", "");
			if (!headUrl.equals("")) {
				VolleyHelper.requestForImage(headUrl, userHead,
						R.drawable.user_head_default,
						R.drawable.user_head_default);
			} else {
				userHead.setImageResource(R.drawable.user_head_default);
			}
		}
		if (resultCode == Constant.ACT_RESULT_LOGOUT_SUCCESS) {
			userNickname.setText(R.string.unlogin);
			userHead.setImageResource(R.drawable.user_head_default);
			this.findViewById(R.id.gologin).setVisibility(View.VISIBLE);
			tv_action.setVisibility(View.VISIBLE);
		}
		if (resultCode == Constant.ACT_RESULT_USER_INFO_UPDATE) {
			String strHead = SharedPrefUtils.getString(this,
					"userHead", "");
			String strNickname = SharedPrefUtils.getString(this,
					"userNickname", "");
			userNickname.setText(strNickname);
			VolleyHelper.requestForImage(strHead, userHead,
					R.drawable.user_head_default, R.drawable.user_head_default);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void doResponseResult(BaseEntity response) {
		switch (response.getFunctionId()) {
		case Constant.FEEDBACK: // 用户反馈接口
			ToastUtils.showToast(this, "提交意见成功，感谢您对我们的支持");
			feedbackContent.setText("");
			((EditText) findViewById(R.id.edt_feedback_lianxi)).setText("");
			break;

		case Constant.GETNOREADSPEAKCOUNT:

			String count = response.getEntity().toString();
			int noReadCount = 0;
			if (!count.equals("") && !count.equals("0")) {
				badgeView.setText(count);
				badgeView.show();
				noReadCount = Integer.parseInt(count);
				nospeakcount = noReadCount;
			} else {
				badgeView.hide();
				nospeakcount = 0;
			}
			String countEx = response.getEntityEx().toString();
			int noReadCountEx = 0;
			if (!countEx.equals("") && !countEx.equals("0")) {
				guanzhuBadgeView.setText(countEx);
				guanzhuBadgeView.show();
				noReadCountEx = Integer.parseInt(countEx);
			} else {
				guanzhuBadgeView.hide();
			}

			if (noReadCount + noReadCountEx != 0) {
				MainActivity.showred(noReadCount + noReadCountEx + "");
			} else {
				MainActivity.hiddred();
			}
			break;
		default:
			break;
		}
	}

	int nospeakcount = 0;

	private static long firstTime = 0;

	public void onBackPressed() { // 双击返回键关闭程序
		if (firstTime + 2000 > System.currentTimeMillis()) {
			String memb = SharedPrefUtils.getString(MineFragment.this, "userId",
					"null");
			String threeLoginType = "";
			if(!memb.equals("null")){
				threeLoginType = SharedPrefUtils.getString(MineFragment.this, "thereLoginname", "PHONE");
			}
			Config.sendhttpaction(MineFragment.this, Config.OUTAPP, threeLoginType,
					"false", AppApplication.getInstance().getuuid());
			Config.sendhttpaction(this, Config.OUTCENTERPAGE, "", "false", uuid);

			System.out.println(AppApplication.getInstance().getuuid()
					+ "-------------");
			AppApplication.getInstance().AppExit();
		} else {
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
		}
		firstTime = System.currentTimeMillis();
	}
}

package com.pribevel.faceoff.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.faceoff.Config;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.FileToCard44;
import com.pribevel.faceoff.utils.SelectPictureUtils;
import com.pribevel.faceoff.utils.SharedPrefUtils;
import com.pribevel.faceoff.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Edits the avatar and nickname. When an image was picked, it is uploaded first and member info is
 * saved from the upload response.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private ImageView headImage;
	private RelativeLayout headImageBtn;
	private String headUrl;// 上传到服务器图片返回的文件名
	private EditText nicknameText;
	private boolean isChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		findViewById();
		initView();
	}
	
	
	@Override
	
	public void onDestroy() {
		super.onDestroy();
		Config.sendhttpaction(PersonalActivity.this,Config.OUTPHOTOSETPAGE,"","false",uuid);
	}
	
	public void onPause() {
		super.onPause();
		Config.sendhttpaction(PersonalActivity.this,Config.OUTPHOTOSETPAGE,"","false",uuid);
	}
	
	/**
	* 开始页面
	*/
	public void onResume() {
		super.onResume();
		uuid = Config.getUUID();
		
		Config.sendhttpaction(PersonalActivity.this,Config.INPHOTOSETPAGE,"","true",uuid);
	}

	private void findViewById() {
		headImageBtn = (RelativeLayout) findViewById(R.id.rl_head_image);
		headImage = (ImageView) findViewById(R.id.iv_user_head);
		nicknameText = (EditText) findViewById(R.id.tv_nickname);
		TextView title=(TextView) findViewById(R.id.title);
		title.setText("头像昵称设置");
		title.setOnClickListener(this);
		findViewById(R.id.rl_left).setOnClickListener(this);
		findViewById(R.id.iv_right).setOnClickListener(this);
	}

	private void initView() {
		// The full saved image URL; the headUrl field holds the upload file name.
		String savedHeadUrl = SharedPrefUtils.getString(this,"userHead","");
		String nickname = SharedPrefUtils.getString(this,"userNickname","");
		VolleyHelper.requestForImage(savedHeadUrl, headImage, R.drawable.user_head_default, R.drawable.user_head_default);
		nicknameText.setText(nickname);
		headImageBtn.setOnClickListener(this);// 设置上传图片的点击事件
	}
	Bitmap bmp = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			// 返回按钮
			finish();
			break;
		case R.id.title:
			// 返回按钮
			finish();
			break;
		case R.id.iv_right:
			// 保存按钮
			String nickname = nicknameText.getText().toString().trim();
			// 如果选择了图片，则上传服务器
			if (bmp != null) {

				this.headUrl = VolleyHelper.uploadImage(bmp, PersonalActivity.this);
			} else {
				// 如果没选择，则保存修改后的昵称
				String userNickname = SharedPrefUtils.getString(this,"userNickname","");
				// No request is made when the nickname equals the saved one.
				if (!userNickname.equals(nickname)) {
					String userId = SharedPrefUtils.getString(this,"userId","");
					HashMap<String, String>  params = new HashMap<String, String>();
					params.put("memberId", userId);
					params.put("memberName", nickname);
					Config.sendhttpaction(PersonalActivity.this,Config.ACTION66,"","","");
					VolleyHelper.requestForData(Constant.url_setMemberInfo, params, this);
				} else {
					Toast.makeText(this,"您没有修改数据", Toast.LENGTH_LONG)
							.show();
				}

			}

			break;
		case R.id.rl_head_image:

			SelectPictureUtils.selectPicture(this);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 8 is the same code this screen returns after a successful save. It means the
		// nickname in prefs may have changed, so it is reloaded.
		if (resultCode == Constant.ACT_RESULT_USER_INFO_UPDATE) {
			isChanged = true;
			String strNickname = SharedPrefUtils.getString(this,"userNickname","");
			nicknameText.setText(strNickname);
			
		}
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 5 reads the fixed file picture.jpg, 6 reads the returned content URI, and
			// both go to cropping. Request 7 receives the cropped bitmap in the "data" extra.
			case Constant.ACT_RESULT_CAMERA:
				File f = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picture.jpg");
				SelectPictureUtils.startPictureCrop(Uri.fromFile(f), this);
				break;
			case Constant.ACT_RESULT_GALLARY:
				Uri uri = data.getData();
				
				String path = FileToCard44.getPath(this, uri);
				SelectPictureUtils.startPictureCrop(Uri.fromFile(new File(path)), this);
				break;
			case Constant.ACT_RESULT_CROP:
				Bundle extras = data.getExtras();
				if (extras != null) {
					bmp = extras.getParcelable("data");
				}
				if (bmp != null) {
					headImage.setImageBitmap(bmp);
				}

				break;

			default:
				break;
			}
			// The base class is only called for successful results.
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void doResponseResult(BaseEntity response) {

		String userId = SharedPrefUtils.getString(this,"userId","");
		// The nickname is read from the field when the response arrives, not when save was tapped.
		String nickname = nicknameText.getText().toString().trim();
		switch (response.getFunctionId()) {
		case Constant.SAVE_FILE:
			// 上传头像返回
			HashMap<String, String>  params = new HashMap<String, String>();
			params.put("memberId", userId);
			params.put("image", headUrl);
			// 如果昵称也改过则一并提交
			if (!SharedPrefUtils.getString(this,"userNickname","").equals(nickname)) {
				params.put("memberName", nickname);

			}
			VolleyHelper.requestForData(Constant.url_setMemberInfo, params, this);
			break;

		case Constant.SET_MEMBER_INFO:
			// 更改用户信息返回
			ToastUtils.showToast(this,R.string.update_data_success);
			// The avatar URL is stored as url_image plus the returned file name, and only when a
			// new image was chosen.
			if (bmp != null) {
				SharedPrefUtils.saveString(this,"userHead",Constant.url_image+headUrl);
			}
			SharedPrefUtils.saveString(this,"userNickname",nickname);
			// Code 8 tells the caller to reload the nickname, matching the check in
			// onActivityResult.
			setResult(Constant.ACT_RESULT_USER_INFO_UPDATE);
			finish();

			break;
		default:
			break;
		}

	}

}

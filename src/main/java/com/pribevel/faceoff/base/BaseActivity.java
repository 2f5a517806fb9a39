/*
 * Base for the app's screens. Each activity registers with AppApplication on create and
 * unregisters on destroy. Replies arrive at onResponse, which passes successful ones to the
 * subclass's doResponseResult and turns any other status into a toast and an onError call.
 */
package com.pribevel.faceoff.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.utils.ToastUtils;

/**
 * 负责基础的界面处理
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	public ProgressDialog p;
	public String uuid;
	protected void onCreate(Bundle savedInstanceState) {
		// 标识界面被打开
		AppApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		// 标识界面被关闭
		AppApplication.getInstance().removeActivity(this);
		System.gc();
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Null replies are ignored. Any other status code is used as an index into Constant.Messages.
	 * An index outside that array, or an exception thrown from onError, is caught and shows the
	 * generic response_error toast instead.
	 */
	public void onResponse(BaseEntity response) {

		if (response != null) {
			switch (response.getMessage()) {
			case Constant.MSG_SUCCESS:
				doResponseResult(response);
				break;
			default:
				try {
					String message = Constant.Messages[response.getMessage()];
					ToastUtils.showToast(this, message);
					onError(response);
				} catch (Exception e) {
					ToastUtils.showToast(this, R.string.response_error);
				}
				break;
			}
		}
	}

	/**
	 * 业务处理
	 * @param data
	 */
	protected abstract void doResponseResult(BaseEntity data);
	/**
	 * 业务异常处理
	 * @param data
	 */
	public void onError(BaseEntity data) {
	}
	/**
	 * 退出应用
	 */
	protected void exitApp() {
		AppApplication.getInstance().AppExit(
				);
	}

}

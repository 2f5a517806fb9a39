/*
 * Fills in and sends the upload form for a made work against the local backend. openUpload first
 * starts HomeFragment and waits until the category tree is in the app's cache map, because the
 * form's category chooser reads it from there. chooseCategory picks from two levels of list
 * dialog, and addTag goes through the tag dialog opened by the grid's first cell. One test creates
 * a work through the backend and deletes it in finally, whether or not its checks pass. The other
 * checks the form's validations, ending with a works id the backend refuses.
 */
package com.pribevel.faceoff.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.AppHost;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.fragment.HomeFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	@Test
	public void formWithCategoryAndTagsIsSentForReview() {
		Backend.start();
		// A made work of member 3 (from source 4, 动漫), not yet reviewed.
		final String worksId = AppHost.post("makeVideo", "memberId", "3", "sourceId", "4").getJSONObject("entity").getString("videoId");
		try {
			UploadActivity upload = openUpload(worksId);
			((EditText) upload.findViewById(R.id.edt_video_name)).setText("上传测试" + worksId);
			// First level 0, second level 1 gives category 12, as the checks below confirm.
			chooseCategory(upload, 0, 1);
			addTag(upload, "猫");
			addTag(upload, "跳舞");
			// The grid's first cell is the add-tag button, so two tags make three entries.
			assertEquals(3, ((GridView) upload.findViewById(R.id.grid_tags)).getAdapter().getCount());

			upload.findViewById(R.id.btn_upload).performClick();
			SourceDetailActivityTest.toastWait(upload.getString(R.string.upload_success));
			// The backend updates the work asynchronously, so the test waits until the new name is
			// there.
			AppHost.until(() -> info(worksId).getString("videoName").equals("上传测试" + worksId));
			assertEquals(12, info(worksId).getIntValue("categoryId"));
			// The newest work in category 12 is this one.
			assertEquals(worksId, AppHost.post("getVideoListByCategory", "categoryId", "12", "count", "1").getJSONArray("entity")
					.getJSONObject(0).getString("videoId"));
		} finally {
			AppHost.post("deleteVideo", "memberId", "3", "videoId", worksId);
		}
	}

	@Test
	public void nameCategoryAndTagsAreCheckedBeforeSending() {
		Backend.start();
		// "999999" is not a work, so only the backend's answer stops the final send.
		UploadActivity upload = openUpload("999999");
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("请输入视频名称", ShadowToast.getTextOfLatestToast());
		((EditText) upload.findViewById(R.id.edt_video_name)).setText("名字");
		upload.findViewById(R.id.btn_upload).performClick();
		assertEquals("请选择视频分类", ShadowToast.getTextOfLatestToast());

		// A tag of spaces only is refused as empty.
		addTag(upload, "  ");
		assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
		addTag(upload, "猫");
		addTag(upload, "猫");
		assertEquals("标签已存在", ShadowToast.getTextOfLatestToast());
		// The duplicate was not added: one tag plus the add-tag cell.
		assertEquals(2, ((GridView) upload.findViewById(R.id.grid_tags)).getAdapter().getCount());

		// First level 1, second level 0; the chosen name is shown in tv_category.
		chooseCategory(upload, 1, 0);
		assertEquals("电影", ((TextView) upload.findViewById(R.id.tv_category)).getText().toString());
		upload.findViewById(R.id.btn_upload).performClick();
		AppHost.until(() -> "作品无效".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** As the program would have it: the home screen first, which caches the category tree. */
	private static UploadActivity openUpload(String worksId) {
		HomeFragment home = Robolectric.buildActivity(HomeFragment.class).setup().get();
		AppHost.until(() -> AppApplication.getInstance().getCacheMap().get(Constant.alllistCategory) != null);
		Intent intent = new Intent(home, UploadActivity.class);
		intent.putExtra("worksId", worksId);
		return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
	}

	private static void chooseCategory(UploadActivity upload, int first, int second) {
		upload.findViewById(R.id.rl_category).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(first);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(second);
	}

	private static void addTag(UploadActivity upload, String tag) {
		GridView grid = (GridView) upload.findViewById(R.id.grid_tags);
		// Runs pending layout so the grid has its child views before getChildAt(0).
		shadowOf(Looper.getMainLooper()).idle();
		grid.getChildAt(0).findViewById(R.id.btn_tag).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_tag)).setText(tag);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the grid lay out again so the new tag is in place for the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static JSONObject info(String worksId) {
		return AppHost.post("getVideoInfo", "videoId", worksId).getJSONObject("entity");
	}
}

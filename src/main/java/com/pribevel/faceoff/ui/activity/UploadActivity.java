/*
 * Builds a form for submitting a video for review: a name, a category chosen in two steps, and a
 * list of tags. tagsData starts with an empty placeholder at index 0, and user tags follow it. The
 * adapter's callback adds new tags after checking for blanks and duplicates. uploadVideo validates
 * the form, joins the tags with "|", and sends them with the worksId from the launching intent.
 * Only a VIDEO_CHECK reply shows the success toast.
 */
package com.pribevel.faceoff.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.AppApplication;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.UploadTagsGridAdapter;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.entity.Category;
import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.ToastUtils;
import com.pribevel.faceoff.widget.FixedGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText edtVideoName;
	private RelativeLayout categoryLayout;
	private TextView categoryText;
	private FixedGridView tagsGrid;
	private ArrayList<String> tagsData;
	private UploadTagsGridAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		// The no-argument overload binds the fields. It must run before initView, which uses
		// categoryLayout and tagsGrid.
		findViewById();
		initView();
	}

	private void findViewById() {
		edtVideoName = (EditText) findViewById(R.id.edt_video_name);
		categoryLayout = (RelativeLayout) findViewById(R.id.rl_category);
		categoryText = (TextView) findViewById(R.id.tv_category);
		tagsGrid = (FixedGridView) findViewById(R.id.grid_tags);
	}
	
	private void initView(){
		categoryLayout.setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		
		tagsData = new ArrayList<String>();
		// This placeholder stays at index 0. uploadVideo starts from index 1, so it is never sent.
		tagsData.add("");
		adapter = new UploadTagsGridAdapter(this, tagsData, new UploadTagsGridAdapter.PositiveClickListener() {
			
			@Override
			public void refreshActivity(String tag) {
				// Whitespace-only tags are rejected. The duplicate check uses exact equals on the
				// untrimmed text, so "cat" and "cat " are both accepted.
				if (tag.trim().equals("")) {
					ToastUtils.showToast(UploadActivity.this, R.string.cant_be_null);
				} else {
					if (tagsData.contains(tag)) {
						ToastUtils.showToast(UploadActivity.this, R.string.existed_tags);
					} else {
						tagsData.add(tag);
						adapter.notifyDataSetChanged();
						tagsGrid.setAdapter(adapter);
					}
				}
			}
		});
		tagsGrid.setAdapter(adapter);
	}
	
	/**
	 * 上传信息给服务器进行审核
	 */
	protected void uploadVideo() {
		String videoName = edtVideoName.getText().toString();
		// Only an empty name is rejected. A name made only of spaces passes.
		if (TextUtils.isEmpty(videoName)) {
			ToastUtils.showToast(this, R.string.empty_video_name);
			return;
		}
		
		// The tag holds the category id and is set only after a second-level category is picked,
		// so null means no choice has been made.
		if (categoryText.getTag() == null) {
			ToastUtils.showToast(this, R.string.empty_video_category);
			return;
		} else {
			String categoryId = String.valueOf(categoryText.getTag());
			String tags = "";
			// Joins tags from index 1 onward. ["", "a", "b"] becomes "a|b", and the placeholder
			// alone gives "".
			for (int i = 1, size = tagsData.size(); i < size; i++) {
				if (i > 1) {
					tags = tags + "|"; 
				}
				tags = tags + tagsData.get(i);
			}
			
			String worksId = getIntent().getStringExtra("worksId");
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("videoId", worksId);
			params.put("tag", tags);
			params.put("categoryId", categoryId);
			params.put("videoName", videoName);
			params.put("script", "");
			VolleyHelper.requestForData(Constant.url_videoCheck, params, this);
		}
	}	
	
	/**
	 * Reads the cached top-level categories. Picking one opens a second dialog with its children,
	 * and picking a child stores its id as the text's tag, shows its name, and turns the text
	 * black.
	 */
	private void selectCategory() {
		@SuppressWarnings("unchecked")
		final ArrayList<Category> categoriesA = (ArrayList<Category>) AppApplication.getInstance().getCacheMap().get(Constant.alllistCategory);
		int sizeA = categoriesA.size();
		String[] strA = new String[sizeA];
		for (int i = 0; i < sizeA; i++) {
			strA[i] = categoriesA.get(i).getCategoryName();
		}
		new AlertDialog.Builder(UploadActivity.this).setTitle(R.string.categoryA)
				.setItems(strA, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final ArrayList<Category> categoriesB = categoriesA.get(which).getChildren();
						int sizeB = categoriesB.size();
						final String[] strB = new String[sizeB];
						final int[] idB = new int[sizeB];
						for (int i = 0; i < sizeB; i++) {
							strB[i] = categoriesB.get(i).getCategoryName();
							idB[i] = categoriesB.get(i).getCategoryId();
						}
						
						new AlertDialog.Builder(UploadActivity.this).setTitle(R.string.categoryB)
								.setItems(strB, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										categoryText.setTag(idB[which]);
										categoryText.setText(strB[which]);
										categoryText.setTextColor(getResources().getColor(R.color.black));
									}
								}).setNegativeButton("取消", null).show();
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 子类实现该方法对返回结果进行处理
	 * @param response
	 */
	@Override
	protected void doResponseResult(BaseEntity response) {
		// Shows the toast only for the check reply. The activity stays open with the form as
		// entered.
		if (response.getFunctionId() == Constant.VIDEO_CHECK) {
			ToastUtils.showToast(this, R.string.upload_success);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_category:
			selectCategory();
			break;
		case R.id.btn_upload:
			uploadVideo();
			break;
		}
		
	}
}

package com.pribevel.faceoff.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.R;

import java.io.File;

/**
 * Camera, gallery and crop for head pictures. The results come back to the activity's
 * onActivityResult with Constant.ACT_RESULT_CAMERA / ACT_RESULT_GALLARY / ACT_RESULT_CROP;
 * the crop's bitmap is in the extra "data".
 */
public class SelectPictureUtils {

	private static final String PICTURE_NAME = "picture.jpg";

	/**
	 * Lets the user choose between the camera and the gallery.
	 */
	public static void selectPicture(final Activity activity) {
		final CharSequence[] items = { activity.getString(R.string.from_camera),
				activity.getString(R.string.from_gallary) };
		new AlertDialog.Builder(activity)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startTakePicture(true, activity);
						} else {
							startSelectFromGallary(activity);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Takes a photo into the app's pictures folder as picture.jpg; its path is left in
	 * Constant.SaveBitmapName.
	 *
	 * @param frontCamera asks the camera app to open on the front camera (a face picture)
	 */
	public static void startTakePicture(boolean frontCamera, Activity activity) {
		File f = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), PICTURE_NAME);
		Constant.SaveBitmapName = f.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		if (frontCamera) {
			intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		}
		activity.startActivityForResult(intent, Constant.ACT_RESULT_CAMERA);
	}

	public static void startSelectFromGallary(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, Constant.ACT_RESULT_GALLARY);
	}

	/**
	 * Square crop; the cropped bitmap comes back in the result's extra "data".
	 */
	public static void startPictureCrop(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, Constant.ACT_RESULT_CROP);
	}

	/**
	 * The largest centred circle of the bitmap, transparent outside it.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), paint);
		return output;
	}
}

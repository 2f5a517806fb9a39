package com.pribevel.faceoff.net;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

/**
 * Requests, JSON conversion and image loading. Every answer is handed to the sending activity's
 * onResponse on the main thread. A failed request (no connection, HTTP error, unreadable body)
 * arrives there as functionId 0 with message 3, so the activity's onError runs.
 */
public class VolleyHelper {

	private static final int TIMEOUT_MS = 30000;

	private static RequestQueue mQueue;

	private static synchronized RequestQueue getQueue(Context context) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mQueue;
	}

	/**
	 * POSTs the params form-urlencoded (UTF-8). May be called from any thread.
	 */
	public static void requestForData(String url, final Map<String, String> params,
			final Activity activity) {
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String body) {
						BaseEntity entity = null;
						try {
							entity = JSON.parseObject(body, BaseEntity.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (entity == null) {
							entity = getErrorEntity();
						}
						((BaseActivity) activity).onResponse(entity);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						((BaseActivity) activity).onResponse(getErrorEntity());
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			// Without a charset in the answer's Content-Type the body is read as UTF-8.
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String parsed;
				try {
					parsed = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// A request is sent once: a retry could repeat a comment, a like or an upload.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		getQueue(activity).add(request);
	}

	private static BaseEntity getErrorEntity() {
		BaseEntity entity = new BaseEntity();
		entity.setFunctionId(0);
		entity.setMessage(Constant.MSG_ERROR_SERVER_EXCEPTION);
		return entity;
	}

	/**
	 * Turns an answer's entity (a fastjson JSONObject) into the given class.
	 */
	public static <T> T getEntity(Object entity, Class<T> cls) {
		return JSON.parseObject(JSON.toJSONString(entity), cls);
	}

	/**
	 * Turns an answer's entity (a fastjson JSONArray) into a list of the given class. A list that
	 * already holds that class (the locally stored "hes" history) is returned as it is.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getListEntity(Object entity, Class<T> cls) {
		if (entity instanceof ArrayList) {
			boolean same = true;
			for (Object o : (List<Object>) entity) {
				if (!cls.isInstance(o)) {
					same = false;
					break;
				}
			}
			if (same) {
				return (ArrayList<T>) entity;
			}
		}
		return (ArrayList<T>) JSON.parseArray(JSON.toJSONString(entity), cls);
	}

	/**
	 * @return 0 on Wi-Fi, 1 on any other connected network, -1 when not connected
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 0;
		}
		return 1;
	}

	private static DisplayImageOptions.Builder getOptions(int loadingRes, int failRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true);
	}

	public static void requestForImage(String url, ImageView iv, int loadingRes, int failRes) {
		ImageLoader.getInstance().displayImage(url, iv,
				getOptions(loadingRes, failRes).build());
	}

	/**
	 * The user's replaced heads, shown round like the freshly cropped ones (a corner radius
	 * larger than the image gives a circle).
	 */
	public static void requestForRoundImage(String url, ImageView iv, int loadingRes, int failRes) {
		ImageLoader.getInstance().displayImage(url, iv,
				getOptions(loadingRes, failRes).displayer(new RoundedBitmapDisplayer(10000)).build());
	}

	public static void requestForGIF(String url, GifImageView v, int defaultResId) {
		requestForImage(url, v, defaultResId, defaultResId);
	}

	public static String uploadImage(Bitmap bmp, Activity activity) {
		return uploadImage(bmp, activity, 100);
	}

	/**
	 * Names the file, POSTs it (JPEG, Base64) to saveFile and returns the name at once. The
	 * answer (functionId 10015) reaches the activity's onResponse later.
	 */
	public static String uploadImage(Bitmap bmp, Activity activity, int quality) {
		String fileName = System.currentTimeMillis() + ".jpg";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
		Map<String, String> params = new HashMap<String, String>();
		params.put("fileName", fileName);
		params.put("file", Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
		requestForData(Constant.url_saveFile, params, activity);
		return fileName;
	}
}

/*
 * Runs one HTTP request off the UI thread with an Apache HttpClient and hands the parsed reply to
 * the activity that started it. doInBackground executes the first request and returns the body as
 * text, or an empty string if a protocol or I/O error is caught. onPostExecute then runs on the UI
 * thread, turns an empty body into a serialized default BaseEntity, parses the JSON into a
 * BaseEntity and passes it to onResponse. The context must therefore be a BaseActivity, or the
 * cast there throws ClassCastException.
 */
package com.pribevel.faceoff.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.pribevel.faceoff.Constant;
import com.pribevel.faceoff.base.BaseActivity;
import com.pribevel.faceoff.base.BaseEntity;
import com.pribevel.faceoff.utils.LogUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class RestTask extends AsyncTask<HttpUriRequest, Void, String> {

	public static final String HTTP_RESPONSE = "httpResponse";

	private Activity mContext = null;
	private String mAction = null;
	private ProgressDialog progressdialog;

	private HttpClient mClient;

	public RestTask(Activity context) {
		mContext = context;
		mClient = new DefaultHttpClient();
		// Values are milliseconds: 300000 is a five-minute read timeout and 100000 is a 100-second
		// connect timeout.
		mClient.getParams().setIntParameter("http.socket.timeout", 300000);
		mClient.getParams().setIntParameter("http.connection.timeout", 100000);
	}

	public RestTask(Activity context, String action) {
		mContext = context;
		mAction = action;
		mClient = new DefaultHttpClient();
		mClient.getParams().setIntParameter("http.socket.timeout", 300000);
		mClient.getParams().setIntParameter("http.connection.timeout", 100000);
	}

	/**
	 * The supplied client is used as given, so the timeouts set by the other constructors are not
	 * applied.
	 */
	public RestTask(Activity context, String action, HttpClient client) {
		mContext = context;
		mAction = action;
		mClient = client;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(HttpUriRequest... params) {
		String response = "";
		// Only the first request is executed; any further ones passed to execute are ignored.
		HttpUriRequest request = params[0];
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		try {
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for a
			// status of 300 or more, so such replies also end up as the empty string.
			response = mClient.execute(request, responseHandler);
			LogUtil.w(Constant.LOGNAME, response);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty body means the request failed, and substituting a default entity means
		// onResponse always receives an object.
		if (result.equals("")) {
			result = JSON.toJSONString(new BaseEntity());
		}
		((BaseActivity) mContext).onResponse(JSON.parseObject(result,
				BaseEntity.class));
	}
}

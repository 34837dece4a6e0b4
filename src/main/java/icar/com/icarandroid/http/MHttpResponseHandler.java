/*
 * Turns the JSON HTTP callbacks into two abstract hooks, onSuccess(headers, response) and
 * onFailure(String), and manages an optional loading dialog bound to an Activity. onStart shows
 * the dialog, and the JSON success callback dismisses it before routing on the reply's "status"
 * field. Every HTTP-error callback goes through failureHandle, which dismisses the dialog and
 * reports a fixed server-error text.
 */
package icar.com.icarandroid.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.LoginActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * http相应公用响应方法
 * 
 */
public abstract class MHttpResponseHandler extends JsonHttpResponseHandler {
	private static final String TAG = "MHttpResponseHandler";
	/**
	 * Null when the handler was built without a dialog, so every use checks for null first.
	 */
	private Dialog progressDialog;
	private Activity context;
	/**
	 * 自定义http请求结果消息
	 * 
	 */
	public enum resultcode {
		EXCEPTION, SUCCESS, FAIL,
	}

	public MHttpResponseHandler(Activity context) {
		this(context, true);
	}

	/**
	 * The dialog is only created here and is shown later in onStart, so the Activity must be
	 * usable when the handler is constructed.
	 */
	public MHttpResponseHandler(Activity context, boolean isShowDilog) {
		this.context = context;
		if (isShowDilog) {
			progressDialog = new Dialog(context, R.style.Translucent_NoTitle);
			progressDialog.setContentView(R.layout.loding_view);
		}
	}

	/**
	 * 服务器返回 FAILURE 时传入服务器的 message，请求失败时传入本地错误提示
	 */
	public abstract void onFailure(String error);

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		try {
			// Dismissal is skipped once the Activity is finishing. The field is cleared afterwards
			// so that later callbacks leave the dialog alone.
			if (progressDialog != null && !context.isFinishing()) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
 
			}
			Log.d(TAG, "HTTP RESPONSE: " + response);
			if (null == response || "".equals(response)) {
				onFailure("解析失败");
				return;
			}
			// getString throws when "status" is absent, which sends control to the catch.
			// optString returns empty text when "message" is absent.
			String responsecode = response.getString("status");
			String message = response.optString("message");
			// An UNAUTHORIZED reply only opens the login screen and calls neither hook. Any status
			// other than the three named ones only shows a toast.
			if ("UNAUTHORIZED".equals(responsecode)) {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else if ("OK".equals(responsecode)) {
				onSuccess(headers, response);
			} else if ("FAILURE".equals(responsecode)) {
				onFailure(message);
			}else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// A reply without a status, or a success handler that fails, ends as a failure.
			e.printStackTrace();
			onFailure("解析失败");
		}

	}

	public abstract void onSuccess(Header[] headers, JSONObject response);

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		failureHandle(statusCode);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONArray errorResponse) {
		failureHandle(statusCode);

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {
		failureHandle(statusCode);

	}

	@Override
	public void onStart() {
		if (!context.isFinishing() && progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * A status of 0 means no HTTP status was received, so the user is also told to check the
	 * network. The abstract onFailure runs in every case.
	 */
	private void failureHandle(int statusCode) {
		if (!context.isFinishing() && progressDialog != null) {
			progressDialog.dismiss();

		}
		if (statusCode == 0) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
		}
		onFailure("服务器异常");
	}

}

/*
 * Login screen that fills the phone and code fields from the app's cache preferences. It requests
 * a verification code by GET, and on login it POSTs mobile and vcode. A successful answer is
 * parsed into a UserInfo held by myApplication, and the user id is set as the JPush alias through
 * aliasHandler. The token, phone and code are then committed to preferences, and the screen
 * returns result 300 and closes. While JPush reports a timeout, the alias is retried through the
 * same handler every 60 seconds. Touches that reach the activity and onPause hide the keyboard.
 */
package icar.com.icarandroid.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.business.PrivateSeActivity;
import icar.com.icarandroid.activity.business.UserProActivity;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.http.MHttpResponseHandler;
import icar.com.icarandroid.mode.UserInfo;
import icar.com.icarandroid.mode.myApplication;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CommonActivity {

	private EditText et_username;
	private EditText et_password;
	SharedPreferences pref;
	private TextView tv_userP;
	private TextView tv_privateS;
	private Button login;
	private Button getCodeBtn ;
	private static final int GET_MEG_SUG = 0;
	private SharedPreferences.Editor editor;
	private String TAG = "LoginActivity";
	/**
	 * aliasHandler never checks msg.what, so any message it receives sets the alias from msg.obj.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.activity_login);
		// The same file is read in initView and written after login, so the fields come back
		// filled from the last successful login.
		pref = getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME,	MODE_PRIVATE);
		// One editor is kept for the activity's life; its staged values are written only by the
		// commit after a successful login.
		editor = pref.edit();
		initView();
	}

	/**
	 * 控件的findViewByID以及点击事件
	 */
	private void initView() {
		et_username = findEditTextById(R.id.et_username);
		et_password = findEditTextById(R.id.et_password);
		String loginName = pref.getString(ParamCommon.APP_LOGIN_NAME, "");
		String loginPaw =  pref.getString(ParamCommon.APP_LOGIN_PASSWORD, "");
		et_username.setText(loginName);
		et_password.setText(loginPaw);
		tv_userP = findTextViewById(R.id.user_pro);
		tv_privateS = findTextViewById(R.id.private_set);
		login = findButtonById(R.id.login);
		getCodeBtn = findButtonById(R.id.getCodeBtn);
		getCodeBtn.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final  String loginName = et_username.getText().toString();
						// Only an empty field is rejected; any other text is appended to the code
						// URL as it stands.
						if("".equals(loginName)){
							Toast.makeText(LoginActivity.this, "用户名不能为空，请输入手机号！",Toast.LENGTH_SHORT).show();
						}else{
							AsyncHttpClient client = new AsyncHttpClient();
							client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							client.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
							// AsyncHttpClient runs the request in the background, so the click
							// returns at once and a toast appears when the answer arrives.
							client.get("https://www.api-host.example/api/login/code/"+loginName, null, new MHttpResponseHandler(LoginActivity.this) {

								@Override
								public void onSuccess(Header[] headers, JSONObject resultModel) {
									showToast("获取验证码成功");
								}

								@Override
								public void onFailure(String errorMsg) {
									Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
		);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final String loginName = et_username.getText().toString();
				final String loginPsw = et_password.getText().toString();
				// The phone is checked before the code, so with both fields empty only the phone
				// message shows.
				if("".equals(loginName)){
					Toast.makeText(LoginActivity.this, "手机号不能为空，请输入手机号！",Toast.LENGTH_SHORT).show();
				}else if ("".equals(loginPsw)){
					Toast.makeText(LoginActivity.this, "验证码不能为空，请输入验证码！",Toast.LENGTH_SHORT).show();
				}else{
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					client.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
					RequestParams params = new RequestParams();
					params.put("vcode", loginPsw);
					params.put("mobile",loginName);
					// The phone and code go as form fields mobile and vcode; this endpoint is the
					// code path without the phone suffix.
					client.post("https://www.api-host.example/api/login/code",params, new MHttpResponseHandler(LoginActivity.this) {

						@Override
						public void onSuccess(Header[] headers, JSONObject resultModel) {
							JSONObject jsonObject;
							String data = "";
							String token = "";

							// An answer missing a user field ends as a failure: nothing is saved and
							// the screen stays open.
							try {
								// getString also returns a nested object's JSON text, so data may
								// be an object or a string; either way it is parsed again into
								// jsonObject.
								data = resultModel.getString("data");
								jsonObject = new JSONObject(data);
								token = jsonObject.getString("token");

								UserInfo user = new UserInfo();
								user.setUserId(jsonObject.getString("userId"));
								user.setNickName(jsonObject.getString("nickName"));
								user.setEmail(jsonObject.getString("email"));
								user.setIndustry(jsonObject.getString("industry"));
								user.setSex(jsonObject.getString("sex"));
								user.setMobile(jsonObject.getString("mobile"));
								user.setSign(jsonObject.getString("sign"));
								user.setAvatar(jsonObject.getString("avatar"));
								user.setUserAreaCode(jsonObject.getString("userAreaId"));
								user.setUserAreaName(jsonObject.getString("userAreaName"));
								user.setUserRealName(jsonObject.getString("userRealName"));
								user.setToken(token);
								//设置Jpush推送别名
								setAlias(jsonObject.getString("userId"));
								myApplication.setUser(user);
							} catch (JSONException e) {
								e.printStackTrace();
								onFailure("解析失败");
								return;
							}
							// Reached only when parsing succeeded, since the catch returns first;
							// the token is stored under the cookies key.
							editor.putString(ParamCommon.APP_COOKIES_NAME, token);
							editor.putString(ParamCommon.APP_LOGIN_NAME, loginName);
							editor.putString(ParamCommon.APP_LOGIN_PASSWORD, loginPsw);
							editor.commit();
							Intent intent = new Intent();
							// Result code 300 lets the caller tell a completed login from a back
							// press, which gives RESULT_CANCELED.
							LoginActivity.this.setResult(300, intent);
							LoginActivity.this.finish();
						}

						@Override
						public void onFailure(String erroeMsg) {
							Toast.makeText(getApplicationContext(), erroeMsg, Toast.LENGTH_SHORT).show();
						}
                    });
				}
			}


		});
		tv_userP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, UserProActivity.class);
				startActivity(intent);
			}
		});
		tv_privateS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, PrivateSeActivity.class);
				startActivity(intent);
			}
		});
	}

	public String getUsername() {
		return et_username.getText().toString();
	}

	public String getPassword() {
		return et_password.getText().toString();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs for touches that no child view consumed, so tapping empty space closes the
		// keyboard.
		hideKeyboard(et_username,et_password);
		return super.onTouchEvent(event);
	}

	private void hideKeyboard(EditText first, EditText second) {
		// Activity 隐藏键盘
		hideSoftInput(first);
		hideSoftInput(second);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard before the screen leaves the foreground.
		hideKeyboard(et_password,et_username);
	}

	private class MyHandler extends Handler {
		public  MyHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MEG_SUG:
				// msg.arg1 goes to the makeText overload that takes an int, which treats it as a
				// string resource id.
				Toast.makeText(LoginActivity.this, msg.arg1, Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	//设置用户别名，如果已有别名-更新别名
	private void setAlias(String alias ){
		// obtainMessage puts MSG_SET_ALIAS in what and the alias in obj, which handleMessage casts
		// back to String.
		aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS,
				alias));
		Log.d(TAG, "设置Jpush推送的别名alias=" + alias);
	}

	private final Handler aliasHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Log.d(TAG,"设置激光推送的别名-aliasHandler" );
			// Passes null for the tags argument, so only the alias is supplied; the outcome comes
			// back to mAliasCallback.
			JPushInterface.setAliasAndTags(getApplicationContext(),
					(String) msg.obj,
					null,
					mAliasCallback);
		}
	};


	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Code 0 is success and 6002 is a timeout, as the log texts say; any other code is
			// logged as an error with no retry.
			switch (code) {
			case 0:
				String logs = "Set tag and alias success"+"极光推送别名设置成功";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s."+"极光推送别名设置失败，60秒后重试";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置别名
				aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "极光推送设置失败，Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
}

/*
 * Edits the cached user profile one field at a time. initView wires each row. The real name,
 * nickname and signature rows open editor screens and pass the current value as an extra. The sex
 * and address rows send their update from here and call initData on success. The avatar row checks
 * camera and storage permissions, then opens an image picker, and onActivityResult uploads the
 * chosen file. State is shared through the static user info on myApplication: the update callbacks
 * and the editor screens write to it, and initData reads it back into the fields and labels. The
 * three address codes persist between dialog openings to preselect the current place.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.AddressSelectDialog;
import icar.com.icarandroid.common.CommonUtils;
import icar.com.icarandroid.common.DialogItem;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.MHttpResponseHandler;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.UserInfo;
import icar.com.icarandroid.mode.myApplication;
import icar.com.icarandroid.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile edit screen. Each row either opens an editor screen or sends a one-field update. Labels
 * are refreshed from myApplication.getUserInfo() in onStart.
 */
public class UserActivity extends CommonActivity {

	/**
	 * Row containers wired in initView: rl0 real name, rl1 avatar, rl2 nickname, rl3 sex, rl5
	 * area, rl6 signature.
	 */
	private RelativeLayout rl1;
	private RelativeLayout rl0;
	private RelativeLayout rl2;
	private RelativeLayout rl3;
	private RelativeLayout rl5;
	private RelativeLayout rl6;
	private TextView tv_city, real_name_tv, for_nick_tv, sign, sex;
	private CircleImageView cv_header;

	/**
	 * Copies of the cached values, refreshed by initData. The click handlers pass them as extras
	 * to the editor screens.
	 */
	private String realName = "";
	private String nickName = "";
	private String signName = "";
	/**
	 * Used only as a holder for the label; initData maps "0" to 男 and every other value to 女.
	 */
	private String sexName = "女";
	private String areaName = "";
	private String areaId = "";

	/**
	 * Preselection codes for the address dialog. They start at fixed defaults, are replaced by the
	 * dialog's choice, and are rebuilt from the area code in initData.
	 */
	String provinceCode = "A340000000";
	String cityCode = "A340800000";
	String regionCode = "A340823000";

	UserInfo user;

	/**
	 * Request code for the permission request, matched in onRequestPermissionsResult.
	 */
	static final int CAMERAPRESS = 3;
	private static final int REQUEST_CAMERA = 100;
	/**
	 * Request code passed to the picker and matched in onActivityResult.
	 */
	private static final int REQUEST_IMAGE = 2;

	/**
	 * Paths from the last picker result, fed back to selector.origin the next time the picker
	 * opens.
	 */
	private ArrayList<String> mSelectPath;
	private ImageLoadingListener animateFirstListener = new CommonUtils.AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		initTitle("资料编辑");
		initCommonListener();
		initView();
	}

	private void initView() {

		tv_city = (TextView) findViewById(R.id.tv_city);
		real_name_tv = findTextViewById(R.id.real_name_tv);
		for_nick_tv = (TextView) findViewById(R.id.for_nick_tv);
		sign = (TextView) findViewById(R.id.for_sign_tv);
		sex = (TextView) findViewById(R.id.for_sex_tv);

		rl0 = (RelativeLayout) findViewById(R.id.rl0);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl5 = (RelativeLayout) findViewById(R.id.rl5);
		rl6 = (RelativeLayout) findViewById(R.id.rl6);

		rl0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("NAME", realName);
				intent.setClass(UserActivity.this, RealNameActivity.class);
				startActivity(intent);
			}
		});
		rl1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runtime permission checks apply from API 23 on. Older versions grant permissions
				// at install, so the picker opens directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (ContextCompat.checkSelfPermission(UserActivity.this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
							&& ContextCompat.checkSelfPermission(UserActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
						startCamera();
					} else {
						// Both permissions are requested under CAMERAPRESS. The answer arrives in
						// onRequestPermissionsResult, which opens the picker only if both are
						// granted.
						ActivityCompat.requestPermissions(UserActivity.this, new String[] { "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE" }, CAMERAPRESS);
					}
				} else {
					startCamera();
				}
			}
		});
		rl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("NICK_NAME", nickName);
				intent.setClass(UserActivity.this, NameActivity.class);
				startActivity(intent);
			}
		});
		rl3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog returns the chosen label. It is mapped to the server code, 男 to "0"
				// and 女 to "1", the reverse of the mapping in initData.
				DialogItem.show(UserActivity.this, "性别选择", new String[] { "男", "女" }, new DialogItem.DialogItemClickListener() {

					@Override
					public void confirm(String result) {
						if (result.equals("男")) {
							updateSex("0");
						} else if (result.equals("女")) {
							updateSex("1");
						}
					}
				});
			}
		});
		rl5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressSelectDialog.open(UserActivity.this, provinceCode, cityCode, regionCode, new AddressSelectDialog.OnAddressListener() {

					@Override
					public void onClick(String provinceName, String cityName, String countryName, String provinceCode, String cityCode, String countryCode) {

						// The chosen codes are stored before the server replies, so the next
						// opening preselects them even if the save fails.
						UserActivity.this.provinceCode = provinceCode;
						UserActivity.this.cityCode = cityCode;
						UserActivity.this.regionCode = countryCode;

						// The label is shown at once as the three names joined by dashes. On
						// success, initData sets it again from the cache.
						String additionAddress = provinceName + "-" + cityName + "-" + countryName;
						tv_city.setText(additionAddress);

						updateArea(countryCode, additionAddress);
					}
				});
			}
		});
		rl6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("SIGN", signName);
				intent.setClass(UserActivity.this, SignActivity.class);
				startActivity(intent);
			}
		});
		cv_header = (CircleImageView) findViewById(R.id.cv_header);
	}

	//性别更新
	private void updateSex(final String value) {
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("key","SEX");
		map.put("value",value);

		HttpUtil.get(this.getApplicationContext()).updateUser(this,
				map,this, new NetCallBack<JSONObject, String>() {
					@Override
					public void onSuccess(JSONObject result) {
						if(myApplication.getUserInfo() == null) {
							myApplication.setUser(new UserInfo());
						}
						myApplication.getUserInfo().setSex(value);

						Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
						initData();
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
					}

				});
	}

	//地区更新
	private void updateArea(final String newAreaId, final String newAreaName) {
		// Keeps characters 1 to 6 of the region code and drops the leading letter, so the default
		// "A340823000" gives "340823". initData rebuilds the ten-character codes from this value.
		final String areaCode = newAreaId.substring(1, 7);

		HashMap<String,String> map = new HashMap<String,String>();
		// This endpoint takes two key/value pairs in one request, so the code and the name are
		// saved together.
		map.put("key1", "AREA_ID");
		map.put("value1",areaCode);
		map.put("key2", "AREA_NAME");
		map.put("value2",newAreaName);

		HttpUtil.get(this.getApplicationContext()).updateUserArea(map,this, new NetCallBack<JSONObject, String>() {
			@Override
			public void onSuccess(JSONObject result) {
				if(myApplication.getUserInfo() == null) {
					myApplication.setUser(new UserInfo());
				}
				myApplication.getUserInfo().setUserAreaCode(areaCode);
				myApplication.getUserInfo().setUserAreaName(newAreaName);

				Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
				initData();
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//初始化数据
	private void initData() {
		// Does nothing when getUserInfo returns null, leaving the field defaults. Runs from onStart,
		// so values saved in child screens such as SignActivity show on return.
		user = myApplication.getUserInfo();

		if (user != null) {
			realName = user.getUserRealName();
			areaId = user.getUserAreaCode();
			nickName = user.getNickName();
			areaName = user.getUserAreaName();
			signName = user.getSign();
			if ("0".equals(user.getSex())) {
				sexName = "男";
			} else {
				sexName = "女";
			}

			tv_city.setText(areaName);
			for_nick_tv.setText(nickName);
			sign.setText(signName);
			sex.setText(sexName);
			real_name_tv.setText(realName);

			// For a six-character code such as "340823", the province is the first two characters
			// and the city the first four. Each is zero-padded and prefixed with "A":
			// "A340000000", "A340800000", "A340823000". Shorter codes leave the current values
			// unchanged.
			if(areaId.length() > 5) {
				String new_pro = areaId.substring(0, 2);
				String new_city = areaId.substring(0, 4);
				provinceCode = "A" + new_pro + "0000000";
				cityCode = "A" + new_city + "00000";
				regionCode = "A" + areaId + "000";
			}

			// The avatar is loaded only for a non-empty URL. Otherwise the current image stays.
			String headerUrl = user.getAvatar();
			if (StringUtils.isNoEmpty(headerUrl)) {
				ImageLoader.getInstance().displayImage(headerUrl, cv_header, myApplication.getOptions(),
						animateFirstListener);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		initData();
	}

	/**
	 * Opens the picker with a camera entry and a limit of one image. The result returns through
	 * onActivityResult under REQUEST_IMAGE.
	 */
	private void startCamera() {

		boolean showCamera = true;
		int maxNum = 1;
		MultiImageSelector selector = MultiImageSelector.create(this);
		selector.showCamera(showCamera);
		selector.count(maxNum);
		selector.multi();
		selector.origin(mSelectPath);
		selector.start(UserActivity.this, REQUEST_IMAGE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// "select_result" holds the chosen paths. Only the first is used, since the picker
				// allows one.
				mSelectPath = data.getStringArrayListExtra("select_result");

				String filePath = mSelectPath.get(0).toString();

				AsyncHttpClient client = new AsyncHttpClient();
				// The upload sends the cached user's token in the "authentication" header, so
				// getUserInfo must be non-null here.
				String token = myApplication.getUserInfo().getToken();
				client.addHeader("authentication", token);

				RequestParams params = new RequestParams();
				// If the file is missing, the trace is printed and the post still goes out without
				// a file part.
				try {
					params.put("file", new File(filePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				String url = "https://www.carservice.example/api/user/avatar";
				client.post(url, params, new MHttpResponseHandler(this) {
					@Override
					public void onSuccess(Header[] headers, JSONObject resultModel) {
						// The new avatar URL is read from "data". It stays empty if the key is
						// missing, and then neither the image nor the cached URL changes.
						String url = "";
						try {
							url = resultModel.getString("data");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (StringUtils.isNoEmpty(url)) {
							ImageLoader.getInstance().displayImage(url, cv_header, myApplication.getOptions(),animateFirstListener);
							myApplication.getUserInfo().setAvatar(url);
						}
					}

					// A failed upload shows nothing and leaves the avatar as it was.
					@Override
					public void onFailure(String errorMsg) {
					}
				});
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only CAMERAPRESS is handled. Any other code gets just the base class call above.
		switch (requestCode) {
			case CAMERAPRESS:

				// Index 0 is camera and index 1 is storage, in request order.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					startCamera();
				} else {
					Toast.makeText(this, "对不起你没有同意该权限", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

}

/*
 * Shows the about-us page: config entry "C008" is fetched from the server and its HTML is rendered
 * into html_tv, and a failed request leaves the view blank.
 */
package icar.com.icarandroid.activity.business.one;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

/**
 * 关于我们
 */
public class AboutUsActivity extends CommonActivity{

	private TextView html_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_se);
		initTitle("关于我们");
		initCommonListener();
		initView();
	}

	private void initView() {
		html_tv = this.findTextViewById(R.id.html_tv);
		//加载关于我们内容
		HttpUtil.get(getApplicationContext()).getConfig("C008", this, new NetCallBack<String,String>(){
			@Override
			public void onSuccess(String result) {
				// Html.fromHtml turns the returned markup into styled text so the view shows
				// formatting rather than raw tags.
				html_tv.setText(Html.fromHtml(result));
			}
			@Override
			public void onFailure(String error) {
			}	
		});	
	}
	
}

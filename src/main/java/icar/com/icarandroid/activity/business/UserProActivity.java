/*
 * Shows a text page filled from the server config entry C001, which is rendered as HTML into one
 * text view.
 */
package icar.com.icarandroid.activity.business;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

public class UserProActivity extends CommonActivity{
    private TextView html_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pro);
        initTitle(getResources().getString(R.string.title_activity_user_pro));
        initCommonListener();

        initView();
    }

    private void initView() {
        html_tv = findTextViewById(R.id.html_tv);
        HttpUtil.get(getApplicationContext()).getConfig("C001", UserProActivity.this, new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String data) {
                // The returned string is treated as HTML markup; onFailure sets nothing, so the
                // view keeps whatever it showed before.
                html_tv.setText(Html.fromHtml(data));
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }
}

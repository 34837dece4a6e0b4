/*
 * Shows the claims-assistant screen. Four text rows open the phone dialer with whatever number
 * they display. Three independent config requests fill the screen: key C005 fills tv1, C006 fills
 * tv2, and C007 supplies HTML text for ass_html. tv3 and tv4 are not set here, so they dial
 * whatever text the layout gives them.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

/*******************
 * 出险助手
 ******************/

public class ClaimAssisantActivity extends CommonActivity {

    private TextView tv1, tv2, tv3, tv4, ass_html;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_assisant);
        initCommonListener();
        initTitle("出险助手");
        initView();
    }

    private void initView() {
        tv1 = findTextViewById(R.id.tv1);
        tv2 = findTextViewById(R.id.tv2);
        tv3 = findTextViewById(R.id.tv3);
        tv4 = findTextViewById(R.id.tv4);
        ass_html = findTextViewById(R.id.ass_html);
        // Each listener reads the row's text at click time, so a number that arrives after setup
        // is the one dialed.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(tv1.getText().toString());
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(tv2.getText().toString());
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(tv3.getText().toString());
            }
        });
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPhone(tv4.getText().toString());
            }
        });
        initData();
    }

    private void initData() {
        // The three requests are not ordered against each other, and each failure callback is
        // empty. A failed key leaves its view with the layout's text.
        HttpUtil.get(getApplicationContext()).getConfig("C005", this, new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String res) {
                tv1.setText(res);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
        HttpUtil.get(getApplicationContext()).getConfig("C006", this, new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String res) {
                tv2.setText(res);
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
        HttpUtil.get(getApplicationContext()).getConfig("C007", this, new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String res) {
                // A scrolling movement method lets long HTML content scroll inside the TextView
                // itself.
                ass_html.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置可滚动
                // Html.fromHtml turns the server's markup into styled text before it is shown.
                ass_html.setText(Html.fromHtml(res));
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    private void callPhone(String number) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        // Without the "tel:" scheme the intent would carry no phone URI for the dialer.
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}

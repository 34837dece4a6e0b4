/*
 * Settings screen that wires three rows to one click handler: two rows open further screens, and
 * the third logs out by clearing the in-memory user and the stored cookies entry, then closes this
 * screen.
 */
package icar.com.icarandroid.activity.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.activity.business.four.NoticeSettingActivity;
import icar.com.icarandroid.activity.business.one.AboutUsActivity;
import icar.com.icarandroid.common.ParamCommon;
import icar.com.icarandroid.mode.myApplication;

/**
 * 设置：通知设置、关于我们、退出登录
 */
public class SettingActivity extends CommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initTitle("设置");
        initCommonListener();
        findViewById(R.id.setting_notice_tv).setOnClickListener(this);
        findViewById(R.id.setting_about_tv).setOnClickListener(this);
        findViewById(R.id.setting_logout_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Switching on R.id values compiles because resource ids are constants in an application
        // module.
        switch (v.getId()) {
            case R.id.setting_notice_tv:
                startActivity(new Intent(this, NoticeSettingActivity.class));
                break;
            case R.id.setting_about_tv:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.setting_logout_tv:
                // 清除登录用户和令牌（HttpUtil 以 authentication 发送的令牌）
                myApplication.setUser(null);
                // commit writes synchronously, so the cookies entry is already gone from the file
                // before the toast and finish.
                getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME, Context.MODE_PRIVATE).edit()
                        .remove(ParamCommon.APP_COOKIES_NAME).commit();
                showToast("已退出登录");
                // Closes only this settings screen; other activities in the task stay as they are.
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the notification settings screen: it sets the layout, a fixed title and the shared
 * listeners, and adds no logic of its own.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

/**
 * 通知设置
 *
 */
public class NoticeSettingActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting);
        initTitle("通知设置");
        initCommonListener();
    }
}

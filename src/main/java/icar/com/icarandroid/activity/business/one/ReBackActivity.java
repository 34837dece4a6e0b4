/*
 * Shows the reservation-feedback screen with only the layout, the shared listeners from
 * CommonActivity and the title, and no logic of its own.
 */
package icar.com.icarandroid.activity.business.one;

import android.os.Bundle;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

public class ReBackActivity extends CommonActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_back);
        initCommonListener();
        initTitle("预约反馈");

    }
}

/*
 * Shows the maintenance contacts screen. It sets its layout, the shared listeners and its title,
 * and loads no data of its own.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;

public class ContactListActivity extends CommonActivity{

    //维修联系人
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        initCommonListener();
        initTitle("维保联系人");
    }
}

/*
 * Lets the user edit their real name and save it to the server. The current name arrives as the
 * NAME intent extra and fills the text field, and handleClick sends the edited text through
 * updateUser. On success the app-wide user info takes the new name and the screen closes. Empty
 * input only shows a prompt toast and sends nothing.
 */
package icar.com.icarandroid.activity.business.four;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;
import icar.com.icarandroid.mode.UserInfo;
import icar.com.icarandroid.mode.myApplication;

import java.util.HashMap;

import org.json.JSONObject;

public class RealNameActivity extends CommonActivity {
    private EditText editText;
    private String realName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initCommonListener();
        initTitleSave("姓名编辑","保存");
        realName = getIntent().getStringExtra("NAME");
        editText = findEditTextById(R.id.et_name);
        editText.setText(realName);
    }

    @Override
    public void handleClick() {
        super.handleClick();
        // The field is read again at save time, so realName holds both what is sent and what the
        // success callback stores.
        realName = editText.getText().toString();
        if(StringUtils.isNoEmpty(realName)){
            HashMap<String, String> map = new HashMap<>();
            // The update is one key/value pair: the field name goes under key and the new text
            // under value.
            map.put("key","NAME");
            map.put("value",realName);
            HttpUtil.get(getApplicationContext()).updateUser(this, map, this, new NetCallBack<JSONObject, String>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A user object is created when none is held, so setUserRealName always has an
                    // object to write to.
                    if(myApplication.getUserInfo() == null){
                        myApplication.setUser(new UserInfo());
                    }
                    myApplication.getUserInfo().setUserRealName(realName);
                    finish();
                    Toast.makeText(getApplicationContext(),"保存成功！",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String error) {
                    Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            Toast.makeText(getApplicationContext(),"请输入姓名！",Toast.LENGTH_SHORT).show();
        }
    }
}

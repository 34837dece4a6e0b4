/*
 * Edits the user's nickname. onCreate fills the edit box from the NICK_NAME intent extra.
 * handleClick reads the box and, if it is not empty, sends the text through updateUser as a
 * key/value pair. On success, the UserInfo held by myApplication gets the new nickname (a new
 * UserInfo is created first if none is held) and the screen closes. On failure, the returned
 * message is toasted and the screen stays open.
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

public class NameActivity extends CommonActivity {

    private String nickName = "";
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        initCommonListener();
        initTitleSave("昵称编辑", "保存");
        // A missing extra gives null here, and setText(null) leaves the box empty.
        nickName = getIntent().getStringExtra("NICK_NAME");
        editText = findEditTextById(R.id.et_name);
        editText.setText(nickName);
    }

    @Override
    public void handleClick() {
        super.handleClick();
        // The field is overwritten before the request, and the success callback reads this field,
        // so the nickname stored locally is the one that was sent.
        nickName = editText.getText().toString();
        if (StringUtils.isNoEmpty(nickName)) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The update request is generic: key names the user field and value carries its new
            // content.
            map.put("key", "NICK_NAME");
            map.put("value", nickName);
            HttpUtil.get(getApplicationContext()).updateUser(this,map,this,new NetCallBack<JSONObject, String>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (myApplication.getUserInfo() == null) {
                        myApplication.setUser(new UserInfo());// 对象为空时，新建一个实体类对象，防止空指针异常
                    }
                    myApplication.getUserInfo().setNickName(nickName);
                    // finish runs before the toast. The toast uses the application context, so it
                    // can still show after this activity has closed.
                    finish();
                    Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "请输入昵称！", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Lets the user edit a personal signature and save it to the server. onCreate fills the text box
 * from the "SIGN" intent extra. handleClick reads the box and sends a one-field update. On success
 * it copies the same text into the cached user info on myApplication and closes the screen, so
 * UserActivity shows it when its onStart runs again.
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

public class SignActivity extends CommonActivity {

    /**
     * Starts as the passed-in value and is overwritten with the edited text in handleClick. The
     * success callback reads this field, so it holds exactly the value that was sent.
     */
    private String signName = "";

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        initCommonListener();
        initTitleSave("个性签名编辑", "保存");

        signName = getIntent().getStringExtra("SIGN");
        editText = findEditTextById(R.id.et_sign);
        editText.setText(signName);
    }


    @Override
    public void handleClick() {
        super.handleClick();

        signName = editText.getText().toString();
        // When the check fails, a toast asks for input and no request is made.
        if (StringUtils.isNoEmpty(signName)) {
            HashMap<String,String> map = new HashMap<String,String>();
            // The update names one field and its new value, the same shape UserActivity uses for
            // SEX.
            map.put("key","SIGN");
            map.put("value",signName);

            HttpUtil.get(this.getApplicationContext()).updateUser(this,
                    map,this, new NetCallBack<JSONObject, String>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // Calls setUser with a new UserInfo when getUserInfo returns null,
                            // before the field is written.
                            if(myApplication.getUserInfo() == null) {
                                myApplication.setUser(new UserInfo());
                            }
                            myApplication.getUserInfo().setSign(signName);

                            Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
                            // The screen closes only on success. On failure it stays open with the
                            // text still in the box, so the user can retry.
                            finish();
                        }

                        @Override
                        public void onFailure(String error) {
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        }

                    });

        }else {
            Toast.makeText(this.getApplicationContext(), "请输入个性签名！", Toast.LENGTH_SHORT).show();
        }
    }
}

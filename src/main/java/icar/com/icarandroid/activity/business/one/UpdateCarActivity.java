/*
 * Edits one field of a car record. The caller passes a title, a field key, the current value and
 * the car id, and the value is shown for editing. The save button sends the new text under that
 * key, and on success returns the car id with result code 100 and closes the screen.
 */
package icar.com.icarandroid.activity.business.one;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.quanotro.util.StringUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

public class UpdateCarActivity extends CommonActivity {


    private String flag = "";
    private String key = "";
    private String value = "";
    private String title = "";
    private String id = "";
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_car);
        title = getIntent().getStringExtra("TITLE");
        key = getIntent().getStringExtra("KEY");
        value = getIntent().getStringExtra("VALUE");
        flag = getIntent().getStringExtra("FLAG");
        id = getIntent().getStringExtra("ID");
        initTitleSave(title,"保存");
        initCommonListener();
        initView();
    }

    private void initView(){
        editText = findEditTextById(R.id.value_et);
        editText.setText(value);
    }

    @Override
    public void handleClick() {
        super.handleClick();
        String et_text = editText.getText().toString();
        if(StringUtils.isEmpty(et_text)){
            showToast("请输入相应的值！");
            return;
        }

        HttpUtil.get(this).updateCsCarInfo(id, key, et_text, this, new NetCallBack<String, String>() {
            @Override
            public void onSuccess(String result) {
                showToast("更新成功");
                Intent intent = new Intent();
                intent.putExtra("ID",id);
                setResult(100,intent);
                finish();
            }

            // On failure nothing is shown, and the screen stays open with the entered text.
            @Override
            public void onFailure(String error) {

            }
        });
    }
}

/*
 * Base activity that subclasses extend for shared screen wiring. onCreate fetches the input method
 * service, and both onCreate and onResume record the current instance for static lookup.
 * Subclasses call setContentView first and then the init methods. These look up views by fixed ids
 * in that layout (title, save, ll_back, slidelayout, cv_header) and attach click handlers that
 * finish the screen, run handleClick or open the slide panel. The find helpers are typed casts
 * over findViewById, and the toast and keyboard helpers use the application context and the cached
 * InputMethodManager.
 */
package icar.com.icarandroid.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.controller.SlideLayout;

import icar.com.icarandroid.R;
import icar.com.icarandroid.view.CircleImageView;

public class CommonActivity extends AppCompatActivity {
    /**
     * This is set on every onCreate and onResume and is not reset anywhere here, so it holds the
     * subclass instance most recently shown (DialogUtil shows its dialogs there).
     */
    private static CommonActivity instance = null;
    private InputMethodManager inputManager;

    private TextView title;
    private TextView save;
    private ImageView back;
    private RelativeLayout backll;
    public static SlideLayout slideLayout;
    private CircleImageView cv_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for hideSoftInput; a call to hideSoftInput before this line runs would find
        // the field null.
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume, so returning to an earlier screen makes it the current instance
        // once more.
        instance = this;
    }

    public static CommonActivity getInstance() {
        return instance;
    }

    /**
     * 初始化通用监听（返回键）
     */
    public void initCommonListener() {
        // The layout must contain ll_back, because initBack calls setOnClickListener on the
        // findViewById result without a null check.
        initBack();
    }

    public void initTitle(String title_str) {
        title = findTextViewById(R.id.title);
        // Tapping the title text also closes the screen.
        title.setText(title_str);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initTitleSave(String title_str, String save_str) {
        title = findTextViewById(R.id.title);
        title.setText(title_str);
        save = findTextViewById(R.id.save);
        // The save view is shown only here, so the layout can keep it hidden by default. Its click
        // runs handleClick, which does nothing unless a subclass overrides it.
        save.setVisibility(View.VISIBLE);
        save.setText(save_str);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 保存事件
     */
    public void handleClick() {
    }



    /**
     * 返回键
     */
    private void initBack() {
        back = (ImageView) findViewById(R.id.back);
        backll = (RelativeLayout) findViewById(R.id.ll_back);
        backll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonActivity.this.finish();
            }
        });
    }

    public void initSlideListener() {
        // slideLayout is static, so it refers to the layout of whichever activity called this
        // method last, shared across all instances.
        slideLayout = (SlideLayout) findViewById(R.id.slidelayout);
        cv_header = (CircleImageView) findViewById(R.id.cv_header);
        //　slidelayout侧滑打开
        cv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snaps to screen index 1, which opens the side panel as the comment above states.
                slideLayout.snapToScreen(1, false);
            }
        });

    }

    public TextView findTextViewById(int id) {
        return ((TextView) findViewById(id));
    }

    public String findTextViewStringById(int id) {
        // String.valueOf turns the CharSequence from getText into a plain String; a missing view
        // throws NullPointerException at getText.
        return String.valueOf(findTextViewById(id).getText());
    }

    public EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    public String findEditTextStringById(int id) {
        return String.valueOf(findEditTextById(id).getText());
    }

    public Button findButtonById(int id) {
        return (Button) findViewById(id);
    }

    public ImageButton findImageButtonById(int id) {
        return (ImageButton) findViewById(id);
    }

    public GridView findGridViewById(int id) {
        return (GridView) findViewById(id);
    }

    public ListView findListViewById(int id) {
        return (ListView) findViewById(id);
    }

    public void showToast(String message) {
        // The one-argument form defaults the duration to LENGTH_SHORT.
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int toast) {
        Toast.makeText(getApplication(), message,toast).show();
    }

    /**
     * 隐藏键盘-可以在EditText控件加 android:imeOptions="actionDone|flagNoFullscreen|flagNoExtractUi" 取消全屏
     *
     * @param editText
     */
    protected void hideSoftInput(EditText editText) {
        // A null field, or one not attached to a window, has no token, so it is skipped. Flags 0
        // asks for the keyboard to be hidden however it was opened.
        if (editText != null && editText.getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}

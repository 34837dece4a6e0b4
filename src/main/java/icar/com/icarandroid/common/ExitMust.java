/*
 * Dialog activity that the user must answer through one of its buttons. It picks its message from
 * the FLAG extra, and mustupdate shows a caller-supplied text under a forced-update title. Both
 * buttons return result 200 with the FLAG, so the caller tells the choice apart by the TYPE extra.
 */
package icar.com.icarandroid.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import icar.com.icarandroid.R;

public class ExitMust extends Activity {
	
	private TextView t1 ;
	private TextView title;
	
	private String flag="";
	private String text="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.exit_dialog);
	    t1 = (TextView) findViewById(R.id.t1);
	    title = (TextView) findViewById(R.id.title);
	    flag=this.getIntent().getExtras().getString("FLAG");
	    //必须升级
	    if("mustupdate".equals(flag)){
	    	title.setText("注意：此版本必须更新！");
	    	text=this.getIntent().getExtras().getString("text");
	    	t1.setText(text);
	    }else if("synchronization".equals(flag)){
	    	t1.setText("当前用户已经登录，是否要与服务器进行数据同步比对？");
	    }else{
	    	t1.setText("全心全意助您谋发展");
	    }
    }

    public void exitbutton0(View v) {
        /* 返回 */
        Intent intent = new Intent();
        intent.putExtra("FLAG", flag);
        // TYPE "0" marks the first button and "1" the second; nothing else separates the two
        // results.
        intent.putExtra("TYPE", "0");
        ExitMust.this.setResult(200, intent);
        ExitMust.this.finish();
    }

    public void exitbutton1(View v) {
        /* 返回 */
        Intent intent = new Intent();
        intent.putExtra("FLAG", flag);
        intent.putExtra("TYPE", "1");
        ExitMust.this.setResult(200, intent);
        ExitMust.this.finish();
    }

    /**
     * 重写主界面事件处理函数
     *  可以根据 return false和true来决定父界面是否消费此事件  
     *  返回键不做处理，对话框不能用返回键关闭
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back-key branch is empty and super is never called, so key events never reach the
    	// default Activity handling.
    	if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
    	}   
    	return false;   
    }
}

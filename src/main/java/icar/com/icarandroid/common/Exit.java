/*
 * Activity shown as a small dialog whose message text is picked from the FLAG extra of the Intent
 * that started it; the update and phoneToPrivate cases show a caller-supplied text extra instead.
 * The confirm button hands the same FLAG back to the caller with result code 200, while the cancel
 * button or any touch that reaches the activity just closes it without setting a result.
 */
package icar.com.icarandroid.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import icar.com.icarandroid.R;

public class Exit extends Activity {
	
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
	    // getExtras() returns null when the Intent carries no extras, so starting this activity
	    // without any extras throws here.
	    flag=this.getIntent().getExtras().getString("FLAG");
	    if("exit".equals(flag)){
	    	t1.setText("是否确定退出整个应用？");
	    }else if("editpass".equals(flag)){
	    	t1.setText("密码已修改，请重新登录认证！");
	    	
	    }else if("sendemail".equals(flag)){
	    	t1.setText("当前邮箱已认证，是否重新认证？");
	    }
	    //软件升级
	    else if("update".equals(flag)){
	    	title.setText("软件升级");
	    	text=this.getIntent().getExtras().getString("text");
	    	t1.setText(text);
	    	
	    }else if("synchronization".equals(flag)){
	    	t1.setText("当前用户已经登录，是否要与服务器进行数据同步比对？");
	    	
	    }
	    //（联网）记录同步到手机上
	    else if("phoneToPrivate".equals(flag)){
	    	text=this.getIntent().getExtras().getString("text");
	    	t1.setText(text);
	    }else{
	    	t1.setText("全心全意助您谋发展");
		    //检测是否联网 
		    ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    }
    }
    //屏幕外单击会关闭此窗体
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	//这里加入关闭窗口事件
    	this.finish();
        // Returning true consumes the event, and finish() runs on the first touch event received.
        return true;
    }
    //单击确定按钮，把FLAG返回给调用者
    public void exitbutton0(View v) {
        /* 返回 */
        Intent intent = new Intent();
        intent.putExtra("FLAG", flag);
        // The result code 200 equals IntCodeParams.TWO_CODE.
        this.setResult(200, intent);
        this.finish();
    }
    
    //单击取消按钮
    public void exitbutton1(View v) {
        /* 取消 */
    	this.finish();
    	
    }
}

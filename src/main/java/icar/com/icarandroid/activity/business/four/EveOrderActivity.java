/*
 * Lets a user rate an order with three rows of five star images and a comment box. Tapping a star
 * fills that star and every star to its left with star01, empties the rest with star02, and stores
 * its position (1 to 5) in skill, speed or attitude. The submit view checks the comment and all
 * three ratings, then sends them with the order id from the launching intent through HttpUtil's
 * evaluateOrder. On success it shows a toast, returns result code 500 and finishes the screen.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.HashMap;

public class EveOrderActivity extends CommonActivity {

	private ImageView img1,img2,img3,img4,img5,img2_1,img2_2,img2_3,img2_4,img2_5,img3_1,img3_2,img3_3,img3_4,img3_5;
	/**提交*/
	private TextView submitTV;
	/**
	 * Free-text comment; it must be non-empty before submit, and its text is sent as comment.
	 */
	private  EditText editText;
	/**
	 * Ratings for the three star rows: skill for img1 to img5, speed for img2_1 to img2_5,
	 * attitude for img3_1 to img3_5. 0 means not yet rated. A tap sets a value from 1 to 5, and a
	 * rating can be changed but never reset to 0.
	 */
	private int skill=0,speed=0,attitude=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eve_order);
		initCommonListener();
		initTitle("评价");
		initView();
	}
	
	/**
	 * Views must be looked up before any listener is set, because each handler uses the image
	 * fields directly. setContentView in onCreate has to run first, or findViewById finds nothing.
	 */
	private void initView(){
		img1=(ImageView) findViewById(R.id.img1);
		img2=(ImageView) findViewById(R.id.img2);
		img3=(ImageView) findViewById(R.id.img3);
		img4=(ImageView) findViewById(R.id.img4);
		img5=(ImageView) findViewById(R.id.img5);
		img2_1=(ImageView) findViewById(R.id.img2_1);
		img2_2=(ImageView) findViewById(R.id.img2_2);
		img2_3=(ImageView) findViewById(R.id.img2_3);
		img2_4=(ImageView) findViewById(R.id.img2_4);
		img2_5=(ImageView) findViewById(R.id.img2_5);
		img3_1=(ImageView) findViewById(R.id.img3_1);
		img3_2=(ImageView) findViewById(R.id.img3_2);
		img3_3=(ImageView) findViewById(R.id.img3_3);
		img3_4=(ImageView) findViewById(R.id.img3_4);
		img3_5=(ImageView) findViewById(R.id.img3_5);
		submitTV=(TextView) findViewById(R.id.submitBtn);
		editText=(EditText) findViewById(R.id.et_sign);
		
		// Skill row. Every handler repaints all five images, not only the tapped one, so the row
		// always shows as many filled stars as the stored value. For example, tapping star 4 and
		// then star 2 leaves two filled stars and skill equal to 2.
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img1.setImageResource(R.drawable.star01);
				img2.setImageResource(R.drawable.star02);
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				skill=1;
			}
		});
		
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img1.setImageResource(R.drawable.star01);
				img2.setImageResource(R.drawable.star01);
				img3.setImageResource(R.drawable.star02);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				skill=2;
			}
		});
		
		img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img1.setImageResource(R.drawable.star01);
				img2.setImageResource(R.drawable.star01);
				img3.setImageResource(R.drawable.star01);
				img4.setImageResource(R.drawable.star02);
				img5.setImageResource(R.drawable.star02);
				skill=3;
			}
		});
		
		img4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img1.setImageResource(R.drawable.star01);
				img2.setImageResource(R.drawable.star01);
				img3.setImageResource(R.drawable.star01);
				img4.setImageResource(R.drawable.star01);
				img5.setImageResource(R.drawable.star02);
				skill=4;
			}
		});
		
		img5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img1.setImageResource(R.drawable.star01);
				img2.setImageResource(R.drawable.star01);
				img3.setImageResource(R.drawable.star01);
				img4.setImageResource(R.drawable.star01);
				img5.setImageResource(R.drawable.star01);
				skill=5;
			}
		});
		
		
		// Speed row: the same pattern as the skill row, writing to speed.
		img2_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img2_1.setImageResource(R.drawable.star01);
				img2_2.setImageResource(R.drawable.star02);
				img2_3.setImageResource(R.drawable.star02);
				img2_4.setImageResource(R.drawable.star02);
				img2_5.setImageResource(R.drawable.star02);
				speed=1;
			}
		});
		
		img2_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img2_1.setImageResource(R.drawable.star01);
				img2_2.setImageResource(R.drawable.star01);
				img2_3.setImageResource(R.drawable.star02);
				img2_4.setImageResource(R.drawable.star02);
				img2_5.setImageResource(R.drawable.star02);
				speed=2;
			}
		});
		
		img2_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img2_1.setImageResource(R.drawable.star01);
				img2_2.setImageResource(R.drawable.star01);
				img2_3.setImageResource(R.drawable.star01);
				img2_4.setImageResource(R.drawable.star02);
				img2_5.setImageResource(R.drawable.star02);
				speed=3;
			}
		});
		
		img2_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img2_1.setImageResource(R.drawable.star01);
				img2_2.setImageResource(R.drawable.star01);
				img2_3.setImageResource(R.drawable.star01);
				img2_4.setImageResource(R.drawable.star01);
				img2_5.setImageResource(R.drawable.star02);
				speed=4;
			}
		});
		
		img2_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img2_1.setImageResource(R.drawable.star01);
				img2_2.setImageResource(R.drawable.star01);
				img2_3.setImageResource(R.drawable.star01);
				img2_4.setImageResource(R.drawable.star01);
				img2_5.setImageResource(R.drawable.star01);
				speed=5;
			}
		});
		
		
		// Attitude row: the same pattern, writing to attitude.
		img3_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img3_1.setImageResource(R.drawable.star01);
				img3_2.setImageResource(R.drawable.star02);
				img3_3.setImageResource(R.drawable.star02);
				img3_4.setImageResource(R.drawable.star02);
				img3_5.setImageResource(R.drawable.star02);
				attitude=1;
			}
		});
		
		img3_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img3_1.setImageResource(R.drawable.star01);
				img3_2.setImageResource(R.drawable.star01);
				img3_3.setImageResource(R.drawable.star02);
				img3_4.setImageResource(R.drawable.star02);
				img3_5.setImageResource(R.drawable.star02);
				attitude=2;
			}
		});
		
		img3_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img3_1.setImageResource(R.drawable.star01);
				img3_2.setImageResource(R.drawable.star01);
				img3_3.setImageResource(R.drawable.star01);
				img3_4.setImageResource(R.drawable.star02);
				img3_5.setImageResource(R.drawable.star02);
				attitude=3;
			}
		});
		
		img3_4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img3_1.setImageResource(R.drawable.star01);
				img3_2.setImageResource(R.drawable.star01);
				img3_3.setImageResource(R.drawable.star01);
				img3_4.setImageResource(R.drawable.star01);
				img3_5.setImageResource(R.drawable.star02);
				attitude=4;
			}
		});
		
		img3_5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				img3_1.setImageResource(R.drawable.star01);
				img3_2.setImageResource(R.drawable.star01);
				img3_3.setImageResource(R.drawable.star01);
				img3_4.setImageResource(R.drawable.star01);
				img3_5.setImageResource(R.drawable.star01);
				attitude=5;
			}
		});
		
		
		// Checks run in a fixed order: comment text, then skill, speed, attitude. Only the first
		// missing item is reported. Any non-empty text passes, including text made only of spaces.
		submitTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//请输入评价意见
				if(editText.getText().toString().length()<=0){
					showToast("请输入评价意见");
				}else if(skill<=0){
					//技术水平请打分
					showToast("技术水平请打分");
				}else if(speed<=0){
					//完成速度请打分
					showToast("完成速度请打分");
				}else if(attitude<=0){
					//服务态度请打分
					showToast("服务态度请打分");
				}else{
					// Builds the request parameters. Every value is a string, so the ratings are
					// converted below.
					HashMap<String, String> params=new HashMap<String, String>();
					// getStringExtra returns null when the launching intent has no "orderId"
					// extra, and that null is then the map value.
					params.put("orderId", getIntent().getStringExtra("orderId"));
					params.put("comment", editText.getText().toString());
					// Each rating goes out as a decimal string such as "4"; attitude goes under the
					// key "attitute".
					params.put("attitute", String.valueOf(attitude));
					params.put("skill", String.valueOf(skill));
					params.put("speed", String.valueOf(speed));
					// The activity is passed both for HttpUtil.get and as the second argument of
					// evaluateOrder. The callback's result string is not read on success.
					HttpUtil.get(EveOrderActivity.this).evaluateOrder(params, EveOrderActivity.this, new NetCallBack<String, String>() {
						@Override
						public void onSuccess(String result) {
							//评价成功
							showToast("评价成功");
							Intent intent=new Intent();
							// Code 500 with an empty intent is what the caller receives through
							// its activity result once finish runs.
							setResult(500, intent);
							finish();
						}
						// Nothing is shown on failure and the screen stays open with its text and
						// ratings kept, so tapping submit sends the same values again.
						@Override
						public void onFailure(String error) {
						}
					});
				}
				
			}
		});
		
	}
	
	

}

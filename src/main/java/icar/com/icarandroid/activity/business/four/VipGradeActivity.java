/*
 * Shows a car's membership level and lets the user pick a higher level and pay the difference.
 * When launched with FLAG "0", the intent supplies the record ID, plate number, current service ID
 * and name. initView then loads the current level's privileges and the list of levels, each
 * inflated into a tappable row. Tapping a row highlights it, loads that level's privileges and,
 * from its ENABLE value, arms or disarms the upgrade button through isSubmit, targetId and
 * submitPrice. Pressing an armed button asks for a payment method, submits the order and, on a
 * reported success, returns the record ID with result code 100 and finishes.
 */
package icar.com.icarandroid.activity.business.four;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanotro.pay.IPayCallback;
import com.quanotro.pay.PayUtils;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.CommonActivity;
import icar.com.icarandroid.common.DialogItem;
import icar.com.icarandroid.common.DialogItem.DialogItemClickListener;
import icar.com.icarandroid.http.HttpUtil;
import icar.com.icarandroid.http.NetCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VipGradeActivity extends CommonActivity implements OnClickListener{

	private RelativeLayout RelativeLayout1;//选择车辆
	private LinearLayout RelativeLayout5;//会员等级列表
	private TextView car_no_tv;//选择车辆文字显示
	private Button lev_btn;//升级按键
	private TextView vip_grade_tv;//会员等级
	private TextView vip_content;//会员说明文字显示
	private TextView select_vip_content;//点击选择会员卡所显示的文字内容
	
	private String id="";
	private String carNo="";
	private String serviceId="";
	private String targetId="";
	private String serviceName="";
	/**
	 * Text toasted when the upgrade button is pressed while disarmed; each row selection
	 * overwrites it.
	 */
	private String showMessage="会员不能降级";
	/**
	 * Filled from the selected level's DIFF_PRICE and sent as the order amount.
	 */
	private String submitPrice="0";
	
	private String flag="";
	
	/**
	 * Becomes true only after a row whose ENABLE is 1 is selected, so before any tap the button
	 * only shows showMessage.
	 */
	private boolean isSubmit=false;
	private List<HashMap<String,String>> dataList=new ArrayList<>();
	/**
	 * Index-aligned with dataList: row i in the container is views.get(i), which selectVipGrade
	 * relies on to find the tapped row.
	 */
	private List<View> views=new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_grade);
		
		// Only "0" and "1" are handled later; with any other value the ID fields keep their
		// defaults and initView sets up neither branch.
		flag=this.getIntent().getStringExtra("FLAG");
		if("0".equals(flag)){
			id=this.getIntent().getStringExtra("ID");
			carNo=this.getIntent().getStringExtra("PLATE_NUMBER");
			serviceId=this.getIntent().getStringExtra("CAR_BASE_SERVICE_ID");
			serviceName=this.getIntent().getStringExtra("CAR_BASE_SERVICE_NAME");
		}
		
		
		initCommonListener();
		initTitle("爱车会员等级");
		initView();
	}
	/**
	 * 初始化界面
	 */
	private void initView() {
		RelativeLayout5=(LinearLayout) findViewById(R.id.RelativeLayout5);
		RelativeLayout1=(RelativeLayout) findViewById(R.id.RelativeLayout1);
		car_no_tv=this.findTextViewById(R.id.car_no_tv);
		vip_grade_tv=this.findTextViewById(R.id.vip_grade_tv);
		// Set before the flag check, so for flags other than "0" it shows the field's default
		// value.
		vip_grade_tv.setText(serviceName);
		vip_content=this.findTextViewById(R.id.vip_content);
		select_vip_content=this.findTextViewById(R.id.select_vip_content);
		lev_btn=this.findButtonById(R.id.lev_btn);
		
		lev_btn.setOnClickListener(this);
		
		if("0".equals(flag)){
			car_no_tv.setText(carNo);
			
			//根据爱车基础服务ID访问会员说明
			initData(serviceId, vip_content);
			
			//获取爱车基础服务ID获得该车辆服务多少有多少车级
			initVipGrade();
		}else if("1".equals(flag)){
			car_no_tv.setText("请选择车辆");
			
			RelativeLayout1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		
	}
	/**
	 * 获取爱车基础服务ID获得该车辆服务多少的说明
	 */
	private void initData(String sId,final TextView tv) {
		// Shared by the current level (vip_content) and the selected level (select_vip_content);
		// privileges become a numbered list, e.g. two entries A and B give "1.A\n2.B\n". A null or
		// empty result leaves the text unchanged.
		HttpUtil.get(getApplicationContext()).getCarLevelInfoList(sId, this, new NetCallBack<List<HashMap<String,String>>,String>(){

			@Override
			public void onSuccess(List<HashMap<String, String>> result) {
				if(result!=null&&result.size()!=0){
					StringBuilder sb=new StringBuilder();
					for (int i = 0; i < result.size(); i++) {
						String showName=result.get(i).get("PRIVILEGE_CONTENT");
						sb.append((i+1)+".").append(showName).append("\n");
					}
					tv.setText(sb.toString());
				}
			}

			@Override
			public void onFailure(String error) {
				
			}
			
		});
	}
	/**
	 * 获取爱车基础服务ID获得该车辆服务多少有多少车级
	 */
	private void initVipGrade() {
		HttpUtil.get(getApplicationContext()).getCarLevelVip(serviceId, this, new NetCallBack<List<HashMap<String,String>>,String>(){

			@Override
			public void onSuccess(List<HashMap<String, String>> result) {
				// Clearing before adding makes a repeated load replace the list instead of
				// appending to it, and the rows are then rebuilt from it.
				dataList.clear();
				dataList.addAll(result);
				initVipGradeLayout();
			}

			@Override
			public void onFailure(String error) {
				
			}
			
		});
	}
	/**
	 * 添加会员等级按钮
	 */
	private void initVipGradeLayout() {
		// Removing old rows and starting a fresh views list keeps the container, views and
		// dataList aligned by index.
		RelativeLayout5.removeAllViews();
		views=new ArrayList<>();
		for (int i = 0; dataList!=null&&dataList.size()!=0&&i < dataList.size(); i++) {
			// Final copies so the click listener keeps this row's own index and data.
			final int j=i;
			final HashMap<String,String> dataMap=dataList.get(i);
			View v=LayoutInflater.from(getApplicationContext()).inflate(R.layout.vip_grade_child, null);

			TextView child_vip_name=(TextView) v.findViewById(R.id.child_vip_name);
			TextView child_vip_price=(TextView) v.findViewById(R.id.child_vip_price);
			child_vip_name.setText(dataMap.get("NAME"));
			child_vip_price.setText(dataMap.get("PRICE"));
			
			RelativeLayout5.addView(v);
			views.add(v);
			
			
			v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectVipGrade(j,dataMap);
				}
			});
		}
	}
	/**
	 * 選擇會員按鈕
	 */
	private void selectVipGrade(int i,HashMap<String,String> map) {
		// Every row is restyled on each tap: the tapped one gets the red ring and text, all others
		// revert to the default look.
		if(views!=null&&views.size()!=0){
			for (int j = 0; j < views.size(); j++) {
				View v=views.get(j);
				LinearLayout child_vip_layout=(LinearLayout) v.findViewById(R.id.child_vip_layout);
				TextView child_vip_name=(TextView) v.findViewById(R.id.child_vip_name);
				TextView child_vip_price=(TextView) v.findViewById(R.id.child_vip_price);
				
				if(j==i){
					child_vip_layout.setBackgroundResource(R.drawable.vip_ring_red);
					child_vip_name.setTextColor(this.getResources().getColor(R.color.red_ff514f));
					child_vip_price.setTextColor(this.getResources().getColor(R.color.red_ff514f));
				}else{
					child_vip_layout.setBackgroundResource(R.drawable.vip_ring);
					child_vip_name.setTextColor(this.getResources().getColor(R.color.vipgrade));
					child_vip_price.setTextColor(this.getResources().getColor(R.color.vipgrade));
				}
			}
			initData(map.get("ID"), select_vip_content);
			
			// c stays -1 when ENABLE is missing or not a number, because parseInt throws
			// NumberFormatException, and that falls into the downgrade branch. For example, "1"
			// arms the button, "0" gives "no upgrade needed", and "2" or an absent value gives
			// "cannot downgrade".
			int c=-1;
			String enable=map.get("ENABLE");
			try {
				c=Integer.parseInt(enable);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			if(c==1){
				// targetId and submitPrice change only here; the other branches leave earlier
				// values, but isSubmit=false keeps them from being used.
				isSubmit=true;
				targetId=map.get("ID");
				submitPrice=map.get("DIFF_PRICE");
				lev_btn.setText("可升级"+map.get("NAME")+"会员");
				lev_btn.setBackgroundResource(R.drawable.btn_shape_blue_select);
			}else if(c==0){
				isSubmit=false;
				showMessage="当前不需要升级";
				lev_btn.setText("不可升级会员");
				lev_btn.setBackgroundResource(R.drawable.btn_shape_enable);
			}else{
				isSubmit=false;
				showMessage="会员不能降级";
				lev_btn.setText("不可升级会员");
				lev_btn.setBackgroundResource(R.drawable.btn_shape_enable);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lev_btn:
			if(isSubmit){
				// The order ID is the three IDs joined with no separator, e.g. "12" + "3" + "5"
				// gives "1235".
				final String orderId= id+serviceId+targetId;
				// The dialog passes back the chosen label itself, so confirm compares against the
				// same two strings offered here.
				DialogItem.show(this, "支付方式", new String[]{"支付宝","微信"}, new DialogItemClickListener() {
					
					@Override
					public void confirm(String result) {
						if(result.equals("支付宝")){
							//支付宝支付
							HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(), orderId, submitPrice+"", "1000", "1000", VipGradeActivity.this, new NetCallBack<JSONObject,String>(){

								@Override
								public void onSuccess(JSONObject result) {
									// The response's "data" string goes to alipayOfUrl, and only
									// its success callback returns code 100 with the record ID and
									// closes the screen.
									PayUtils.get(VipGradeActivity.this).alipayOfUrl(result.optString("data"), new IPayCallback() {
										
										@Override
										public void onSuccess() {
											Intent intent=new Intent();
											intent.putExtra("ID", id);
											VipGradeActivity.this.setResult(100, intent);
											VipGradeActivity.this.finish();
										}
										
										@Override
										public void onFailure() {
											
										}
									});
								}

								@Override
								public void onFailure(String error) {
									Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
								}
								
							});
						}else if(result.equals("微信")){
							//微信支付
							HttpUtil.get(getApplicationContext()).paySubmit(getApplicationContext(), orderId, submitPrice+"", "2000", "1000", VipGradeActivity.this, new NetCallBack<JSONObject,String>(){

								@Override
								public void onSuccess(JSONObject result) {
									try {
										// Here "data" must itself hold a JSON string whose fields
										// are passed to wxpayByServer. A missing or non-JSON value
										// throws JSONException and shows the toast below.
										JSONObject weixInfo =new JSONObject(result.getString("data"));
										boolean flag=PayUtils.get(VipGradeActivity.this).wxpayByServer(weixInfo.optString("appid"), weixInfo.optString("noncestr"), weixInfo.optString("package"), weixInfo.optString("partnerid"), weixInfo.optString("prepayid"), weixInfo.optString("timestamp"), weixInfo.optString("sign"));
										// A true return from wxpayByServer is treated as success
										// and closes the screen at once; false is reported as the
										// device lacking support.
										if(flag){
											Intent intent=new Intent();
											intent.putExtra("ID", id);
											VipGradeActivity.this.setResult(100, intent);
											VipGradeActivity.this.finish();
										}else{
											Toast.makeText(getApplicationContext(), "对不起，您的设备不支持微信支付", Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										Toast.makeText(getApplicationContext(),"服务器没有返回微信信息，请检查！", Toast.LENGTH_SHORT).show();
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(String error) {
									Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
								}
							});
						}
						
					}
				});
			}else{
				// Shows the message set by the last row selection, or the initial default if none
				// was tapped.
				showToast(showMessage);
			}
			
			break;

		default:
			break;
		}
	}
		
}

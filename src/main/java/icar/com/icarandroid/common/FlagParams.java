/*
 * Shared string constants: keys for car-info fields, and booking-state codes with matching display
 * labels.
 */
package icar.com.icarandroid.common;

/**
 * 常用参数类
 *
 */
public class FlagParams {
	public static final int FLAG_INT_ZERO=0;//通用
	
	public static final String FLAG_CS_CAR_INFO_OWNER="CS_CAR_INFO_OWNER";
	public static final String FLAG_CS_CAR_INFO_EIN="CS_CAR_INFO_EIN";
	public static final String FLAG_CS_CAR_INFO_INSURANCE_COMP="CS_CAR_INFO_INSURANCE_COMP";
	public static final String FLAG_CS_CAR_INFO_PLATE_NUMBER="CS_CAR_INFO_PLATE_NUMBER";

	//预约状态
	public static final String FLAG_STATE_SURE="0";//等待确认
	public static final String FLAG_STATE_SUCCESS="1";//成功（待进厂）


	public static final String FLAG_STATE_ING="2";//正在维保，相当于进厂；
	public static final String FLAG_STATE_PRE="3";//未发起的预约
	public static final String FLAG_STATE_CANCEL="4";//取消
	public static final String FLAG_STATE_FINISH="9";//完工


	public static final String FLAG_STATE_SURE_STR="等待确认";//等待确认
	public static final String FLAG_STATE_SUCCESS_STR="预约成功";
	public static final String FLAG_STATE_ING_STR="正在维保";
	public static final String FLAG_STATE_CANCEL_STR="取消";
	/**
	 * This label starts with a space, so an exact string match must include it.
	 */
	public static final String FLAG_STATE_FINISH_STR=" 完工";

	/**
	 * Label for code "3", a booking that has not been sent.
	 */
	public static final String FLAG_STATE_PRE_STR="预约草稿";//未发起的预约

}

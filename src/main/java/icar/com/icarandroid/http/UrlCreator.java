/*
 * Holds the server endpoint addresses as string constants, each built by joining a path onto a
 * shared base. The doc on each constant names the HTTP method the server expects. Where a path
 * ends with a slash, callers append IDs or further segments themselves.
 */
package icar.com.icarandroid.http;

/**
 * Every member is a static final String built from literals, so each one is a compile-time
 * constant that Java copies into the classes that use it. Changing a value therefore needs those
 * classes rebuilt too.
 */
public class UrlCreator {

	/**
	 * http请求
	 */

	public final static String APK_URL = "https://www.carservice.example/meiyin.apk";

	/**
	 * APK_URL and VERSION_URL are complete literals rather than values built from HOST, so
	 * changing HOST leaves them unchanged.
	 */
	public final static String VERSION_URL = "https://www.carservice.example/meiyin/resources/version.json";
	/**
	 * HOST must keep its trailing slash. Every path below is appended directly, so without the
	 * slash "api/" would run into the host name.
	 */
	public static final String HOST = "https://www.carservice.example/";

	/**
	 * Most endpoints start from this base; for example, LOGIN_URL becomes HOST + "api/login".
	 * Derived bases chain further: GET_STATUSCOUNT_URL is HOST + "api/orders/statuscount". Some
	 * constants resolve to the same path and differ only in the method named in their docs, such
	 * as the precontract list and add entries, or the two car brand entries.
	 */
	public static final String BASE_API_URL = HOST + "api/";
	/**
	 * Avatar files sit under HOST + "avatar/", outside the API base, while POST_HEADER_IMG_URL
	 * posts to "api/user/avatar".
	 */
	public static final String BASE_API_FILE_URL = HOST + "avatar/";

	/**
	 * 登录 POST
	 */
	public static final String LOGIN_URL = BASE_API_URL + "login";

	/**
	 * 更新用户属性
	 */
	public static final String UPDATE_USER_INFO_URL = BASE_API_URL
			+ "user/property";

	/**
	 * 提交新车订单 POST
	 */
	public static final String ADD_NEW_CAR_URL = BASE_API_URL
			+ "enquiryrequest/";

	/**
	 * 提交车辆服务等级意向 POST
	 */
	public final static String ADD_CAR_INS_URL = BASE_API_URL
			+ "insuranceintention/";

	/**
	 * 获取车辆基础服务等级列表 GET
	 */
	public final static String GET_CAR_BASE_LEVEL_LIST_URL = BASE_API_URL
			+ "carbaseservicelevel/";

	/**
	 * 获取车辆基础等级特权列表 GET
	 */
	public final static String GET_CAR_BASE_LEVEL_PRIVILEGE_LIST_BY_ID_URL = BASE_API_URL
			+ "carbaselevelprivilege/";

	/**
	 * 提交卖车申请意向 POST
	 */
	public final static String ADD_SELL_CAR_URL = BASE_API_URL + "sellcarreg/";

	/**
	 * 提交评价订单信息 POST
	 */
	public static final String EVALUATE_ORDER_URL = BASE_API_URL
			+ "mteevaluate";

	/**
	 * 创建cs车辆信息不带文件 POST
	 */
	public final static String CREATE_CS_CAR_INFO_NO_FILE_URL = BASE_API_URL
			+ "cscars/nofile/";
	
	/**
	 * 创建车辆 POST
	 */
	public final static String CREATE_CS_CAR_INFO_URL = BASE_API_URL
			+ "cscars";

	/**
	 * 获取车辆预约合同列表 GET
	 */
	public final static String GET_PRECONTRACT_LIST_URL = BASE_API_URL
			+ "precontract/";

	/**
	 * 提交车辆预约信息 POST
	 */
	public final static String ADD_PRE_CONTACT_URL = BASE_API_URL
			+ "precontract/";

	/**
	 * 获取cs车辆列表 GET
	 */
	public final static String GET_CS_CAR_LIST_URL = BASE_API_URL + "cscars/";

	/**
	 * 车辆违章信息 GET
	 */
	public final static String GET_VIOLATIONINFO_URL = BASE_API_URL
			+ "cscars/violation/";

	/**
	 * 获取提交订单返回短订单号现金券 POST
	 */
	public final static String GET_CONFIRM_ORDER_URL = BASE_API_URL + "orders";

	/**
	 * 订单各个状态的数量 GET
	 */
	public final static String GET_STATUSCOUNT_URL = GET_CONFIRM_ORDER_URL
			+ "/statuscount";

	/**
	 * 获取订单详情 GET
	 */
	public final static String GET_ORDERINFO_URL = GET_CONFIRM_ORDER_URL + "/";

	/**
	 * 获取客户账户 GET
	 */
	public final static String GET_ACCOUNT_URL = BASE_API_URL + "user/account/";

	/**
	 * 获取客户现金券 GET
	 */
	public final static String GET_COUPON_URL = BASE_API_URL + "user/coupons";

	/**
	 * 城市列表
	 */
	public final static String GET_AREA_LIST_URL = BASE_API_URL + "area/list/";
	/**
	 * 品牌列表 GET BY 车系
	 */
	public final static String GET_CAR_BRAND_LIST_URL = BASE_API_URL
			+ "carbrand/";


	/**
	 * 品牌列表
	 */
	public final static String GET_CAR_BRAND_LIST_BY_ID_URL = BASE_API_URL
			+ "carbrand/";

	/**
	 * 获取车辆 GET carinfo
	 */
	public final static String GET_CAR_INFO_URL = BASE_API_URL + "carinfo/";

	/**
	 * 某城市及二手车辆在售品牌 GET carinfo/salelines
	 */
	public final static String GET_CAR_SALES_URL = GET_CAR_INFO_URL
			+ "salelines/";

	/**
	 * 新车品牌 GET carinfo/brands
	 */
	public final static String GET_NEW_CAR_BRANDS_URL = GET_CAR_INFO_URL
			+ "brands/";

	/**
	 * 品牌车型 GET carseries
	 */
	public final static String GET_CAR_SERIES_URL = BASE_API_URL
			+ "carseries/";

	/**
	 * 车系车型列表 GET carmodel
	 */
	public final static String GET_CAR_MODEL_URL = BASE_API_URL + "carmodel/";


	/** 获取车辆点评 */
	public final static String GET_CAR_COMMENT_BY_ID_URL = BASE_API_URL + "carcomment/";


	/**
	 * FSS车辆列表接口 GET
	 */
	public final static String GET_FSS_LIST_URL = BASE_API_URL + "joinfss/";

	/**
	 * 获取站点服务列表 GET
	 */
	public final static String GET_FSS_SERVICE_LIST_URL = BASE_API_URL
			+ "joinfss/services/";

	/**
	 * 获取消息列表 GET
	 */
	public final static String GET_MESSAGE_URL = BASE_API_URL + "messages/";

	/**
	 * 获取未读消息数量 GET
	 */
	public final static String GET_MESSAGE_COUNT_URL = GET_MESSAGE_URL
			+ "unreadsize/";

    /**
     * 上传头像
     */
    public final static String POST_HEADER_IMG_URL = BASE_API_URL + "user/avatar";
    // 客户端统一配置信息
    public static final String APP_CONFIG = BASE_API_URL + "config/";
    // 用户信息
    public static final String LOGIN_USER = BASE_API_URL + "user/";
    //支付提交url;
    public static final String PAY_SUBMIT_URL = BASE_API_URL + "pay/submit";
    //支付异步通知请求,同步返回URL
    public static final String PAY_NOTIFY_URL = BASE_API_URL + "pay/notify";
}

/*
 * Wraps one AsyncHttpClient around the calls to the car-service backend. Each public method builds
 * RequestParams or a path from its arguments and sends a GET, POST, PUT or DELETE. It passes the
 * result to the caller's NetCallBack through an anonymous MHttpResponseHandler bound to the given
 * Activity. Instances come only from get(), whose constructor reads the saved token from
 * SharedPreferences and installs it as the "authentication" header before any request goes out.
 * List methods turn the response's "data" array into one HashMap of strings per row, and detail
 * methods flatten the "data" object. Headers added by any method stay on the instance's client and
 * also go out with every later request made through the same HttpUtil.
 */
package icar.com.icarandroid.http;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import icar.com.icarandroid.common.ParamCommon;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http工具类
 */
public class HttpUtil {

    /**
     * The one client behind every request of this instance. Its header map is state shared by all
     * methods, so a header one method adds, such as the form Content-Type, is also sent by later
     * requests on the same instance.
     */
    private AsyncHttpClient asyncHttpClient;
    /**
     * Application context handed in by get(); the constructor uses it to open the preferences
     * file.
     */
    private Context mAppContext;
    //验证密钥
    private String header_token;
    /**
     * Preferences file opened in private mode. The constructor reads the token from it once, and
     * nothing in this class writes to it.
     */
    private SharedPreferences pref;
    /**
     * The steps inside must run in this order. The preferences must be open before the token is
     * read, and the token must be read before it becomes a header. The header keeps the String the
     * field holds at that moment, so reassigning header_token later would not change what is sent.
     */
    private HttpUtil(Context appContext) {
        this.mAppContext = appContext;
        // A fresh client for each HttpUtil, so two instances never share header state.
        asyncHttpClient = new AsyncHttpClient();
        pref = appContext.getSharedPreferences(ParamCommon.APP_CACHE_FILE_NAME,
                Context.MODE_PRIVATE);
        // When no token has been saved under this key, the lookup falls back to the default given
        // here, and the header carries that value.
        header_token = pref.getString(ParamCommon.APP_COOKIES_NAME, "");
        // Installed once per instance. A token saved after this instance was built reaches the
        // server only through a new instance obtained from get().
        asyncHttpClient.addHeader("authentication", header_token);
        // Default Accept list for every request of this instance. Several methods below add it
        // again with the same value, which leaves the header as it is.
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
    }

    public static HttpUtil get(Context c){
        // Not a singleton: every call builds a new instance with a new client and a fresh token
        // read. Passing getApplicationContext() instead of c means an Activity passed in is not
        // kept by the instance.
        return new HttpUtil(c.getApplicationContext());
    }

    //HTTP异常码 服务器异常
    public static final int ERROR_CODE_HTTP_SERVICE = 500;
    //HTTP异常码 参数异常
    public static final int ERROR_CODE_HTTP_PARAMS = 404;
    //HTTP异常码 JSON异常
    public static final int ERROR_CODE_DATA_JSON = 100000;
    //默认每页显示条数
    public static final int CON_SIZE = 20;

    /**
     * 成功回调
     */
    private void success(){
    }

    /**
     * 失败回调
     * @return 服务器异常和参数异常时返回false，其余返回true
     */
    private boolean failure(Activity activity,int statusCode){
        // Only 500 and 404 give false; every other code falls through to true, including
        // ERROR_CODE_DATA_JSON. Example: statusCode 401 matches none of the three constants,
        // reaches the final else and returns true. ERROR_CODE_DATA_JSON is 100000, far above the
        // three-digit HTTP status range, so it cannot equal a real response code.
        if(ERROR_CODE_HTTP_SERVICE==statusCode){//服务器异常
            return false;
        }else if(ERROR_CODE_HTTP_PARAMS==statusCode){//参数、条件异常
            return false;
        }else if(ERROR_CODE_DATA_JSON==statusCode){//JSON异常
            return true;
        }else{
            return true;
        }
    }

    /**
     * 登录接口
     * @param username 用户名
     * @param password 密码
     */
    public void login(String username,String password,Activity activity,final NetCallBack<JSONObject, String> netCallBack){
        // Username and password go as two form fields of a POST. Unlike most POSTs below, no
        // Content-Type header is added here, so the request carries one only if an earlier call on
        // this same instance already set it.
        RequestParams params = new RequestParams();
        params.put("username",username);
        params.put("password",password);
        // The handler is built with the caller's activity. Its onSuccess receives the response as
        // a JSONObject, which is forwarded to the callback untouched.
        asyncHttpClient.post("https://www.autoservice.example/api/login", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }
            // Failures reach the caller only as the message string the handler supplies; no status
            // code is passed on.
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });

    }

    /**
     * 支付接口
     * @param orderId 订单ID
     * @param price 价格
     * @param pmt 支付方式
     */
    public void paySubmit(Context context, String orderId,String price,String pmt,String pmbt,Activity activity,final NetCallBack<JSONObject, String> netCallBack){
        // Sends four form fields, all as strings, so any formatting of price, such as decimal
        // places, is the caller's job before the call.
        RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        params.put("price",price);
        params.put("pmt",pmt);
        params.put("pmbt",pmbt);
        String url = "https://www.autoservice.example/api/pay/submit";
        // Form-encoded body with UTF-8. The header stays set on this instance's client for any
        // later request made through it.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        // This method takes context and activity separately. context goes to the client's post
        // overload and activity to the response handler; they need not be the same object.
        asyncHttpClient.post(context,url, params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // The whole response object is passed on; no field is picked out here.
                netCallBack.onSuccess(resultModel);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 支付回调接口
     * @param orderId 订单id
     * @param pmt 支付方式
     */
    public void paynotify(Context context,String orderId,String pmt,Activity activity,final NetCallBack<JSONObject,String> netCallBack){
        // Same shape as paySubmit, but with only orderId and pmt, posted to the pay notify path.
        RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        params.put("pmt",pmt);
        String url = "https://www.autoservice.example/api/pay/notify";
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept","application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        // The callback receives the response unchanged, so the caller reads any result fields
        // itself.
        asyncHttpClient.post(context,url, params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }


    /**
     * 修改用户信息
     * @param map 包含"key"和"value"
     */
    public void updateUser(Context context,HashMap<String,String> map,Activity activity,final NetCallBack<JSONObject, String> netCallBack){
        // Posts a single field whose name is not fixed: it comes from the caller's map.
        String url = "https://www.autoservice.example/api/user/property";
        RequestParams params = new RequestParams();
        // The map must hold both "key" and "value". A missing entry makes get return null, and
        // toString then throws NullPointerException before any request is made. Example:
        // {"key":"nickname","value":"x"} posts the field nickname=x.
        params.put(map.get("key").toString(), map.get("value").toString());
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept","application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        // The callback gets the raw response JSON; success does not mean the field name was
        // accepted, only that the handler reported success.
        asyncHttpClient.post(context,url, params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 修改用户信息（两个字段）
     * @param map 包含"key1"、"value1"、"key2"、"value2"
     */
    public void updateUserArea(HashMap<String,String> map,Activity activity,final NetCallBack<JSONObject, String> netCallBack){
        // Same path as updateUser, but with two fields in one request. All four entries key1,
        // value1, key2 and value2 must be present, or toString on a null throws before sending.
        RequestParams params = new RequestParams();
        params.put(map.get("key1").toString(), map.get("value1").toString());
        // If key2 equals key1, this put replaces the first value, so only one field is sent.
        params.put(map.get("key2").toString(), map.get("value2").toString());
        String url = "https://www.autoservice.example/api/user/property";
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept","application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        // Unlike updateUser, this uses the post overload that takes no Context.
        asyncHttpClient.post(url, params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }


    /**
     * 获取车源列表接口
     * @param modelId 车型ID
     */
    public void getCarInfoList(int index, int count, int size,String isSpec,String ctype, String search,String modelId, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Query parameters for a paged GET. count goes out under the name itemcount, and the
        // string filters special, ctype, s and modelId are sent exactly as given.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        params.put("itemcount",count);
        params.put("special", isSpec);
        params.put("ctype", ctype);
        params.put("s", search);
        params.put("modelId", modelId);
        // With a GET, RequestParams are appended to the address as a query string rather than sent
        // as a body.
        asyncHttpClient.get("https://www.autoservice.example/api/carinfo/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // data stays null when the response has no usable "data" array. The loop is then
                // skipped and the callback still gets onSuccess with an empty list, never
                // onFailure.
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // getJSONArray throws JSONException when "data" is missing, null or not an
                    // array. The catch only logs it, so parsing goes on with data still null.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // A null array and an empty array both produce the same empty list, so the caller
                // cannot tell them apart.
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        // The try covers one row at a time. If element i is not a JSON object,
                        // getJSONObject throws, only that row is dropped, and the loop continues
                        // with the next one.
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // optString never throws; an absent key yields an empty string, and a
                            // number is turned into its text. Example: a row {"ID":7} gives ID "7"
                            // and an empty string for every other field.
                            map.put("ID", obj.optString("ID"));
                            map.put("COLOR", obj.optString("COLOR"));
                            map.put("CTYPE", obj.optString("CTYPE"));
                            map.put("SPECIAL", obj.optString("SPECIAL"));
                            map.put("GUIDE_PRICE", obj.optString("GUIDE_PRICE"));
                            map.put("VIP_PRICE", obj.optString("VIP_PRICE"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MODEL_NAME", obj.optString("MODEL_NAME"));
                            map.put("SERIES_NAME", obj.optString("SERIES_NAME"));
                            map.put("BRAND_NAME", obj.optString("BRAND_NAME"));
                            map.put("BRAND_ICON", obj.optString("BRAND_ICON"));
                            map.put("IMG_URL",obj.optString("IMG_URL"));
                            // Copied per row like the other fields. The list keeps no page totals
                            // outside the rows, so a caller that needs this value reads it from
                            // one of the maps.
                            map.put("PAGE_ITEM_COUNT",obj.optString("PAGE_ITEM_COUNT"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The list is built fresh for each response and handed over whole once every row
                // has been tried.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取车源详细信息接口
     * @param id 车源id
     */
    public void getCarInfoById(String id,Activity activity, final NetCallBack<HashMap<String, Object>, String> netCallBack) {
        // id is concatenated into the path as given, with no encoding.
        asyncHttpClient.get("https://www.autoservice.example/api/carinfo/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {


                // The values are mixed: Strings for the scalar fields and, under "IMAGES", a List
                // of maps, so callers must cast per key.
                HashMap<String, Object> map = new HashMap<>();
                List<HashMap<String,String>> imgList = new ArrayList<>();
                // A null or empty response skips parsing and delivers an empty map.
                if (resultModel!=null&&resultModel.length() != 0) {
                        try {
                            // Throws if "data" is missing or not an object. The catch below then
                            // delivers whatever the map holds at that point, which here is still
                            // nothing.
                            JSONObject obj=resultModel.getJSONObject("data");
                            map.put("ID", obj.optString("ID"));
                            map.put("COLOR", obj.optString("COLOR"));
                            map.put("CTYPE", obj.optString("CTYPE"));
                            map.put("SPECIAL", obj.optString("SPECIAL"));
                            map.put("GUIDE_PRICE",obj.optString("GUIDE_PRICE"));
                            map.put("VIP_PRICE", obj.optString("VIP_PRICE"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MODEL_NAME",obj.optString("MODEL_NAME"));
                            map.put("SERIES_NAME",obj.optString("SERIES_NAME"));
                            map.put("BRAND_NAME",obj.optString("BRAND_NAME"));
                            map.put("BRAND_ICON",obj.optString("BRAND_ICON"));
                            map.put("REMARK", obj.optString("REMARK"));
                            // Unlike the scalar fields, this uses getJSONArray, which throws when
                            // IMAGES is missing. The scalar fields already put stay in the map,
                            // but the put below is skipped, so the "IMAGES" key is absent.
                            JSONArray array=obj.getJSONArray("IMAGES");
                            if(array!=null&&array.length()!=0){
                                for (int i=0;i<array.length();i++){
                                    HashMap<String,String> dataMap = new HashMap<>();
                                    // A non-object element also throws here and ends the whole try
                                    // block, not just this element. Images parsed before it are
                                    // lost as well, because imgList never reaches the map.
                                    JSONObject json=array.getJSONObject(i);
                                    dataMap.put("IMAGE_URL",json.optString("IMAGE_URL"));
                                    imgList.add(dataMap);
                                }
                            }
                            // Put only after every image has parsed, so IMAGES is either complete
                            // or absent, never partial.
                            map.put("IMAGES",imgList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                // Always reported as success, even when parsing stopped part-way.
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取正在服务中的订单
     */
    public void getCaringOrderList(int index,int count, int size, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack){
        // Shares its endpoint and row format with getToEvaluateOrderList, getToConfirmOrderList
        // and getAllOrderList. Only the fixed status and cmt values sent tell the four apart.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        // Fixed status "1" with an empty cmt filter.
        params.put("status", "1");
        params.put("cmt", "");
        asyncHttpClient.get("https://www.autoservice.example/api/orders", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // Same lenient parsing as the car list: a missing "data" array yields an empty
                // list through onSuccess.
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            // Fourteen fields per order, all copied as strings. TOTAL_AMOUNT stays
                            // text, so any arithmetic needs parsing by the caller.
                            JSONObject obj = data.getJSONObject(i);
                            map.put("PAGE_ROW_NUM", obj.optString("PAGE_ROW_NUM"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("FSS", obj.optString("FSS"));
                            map.put("CAR_ID", obj.optString("CAR_ID"));
                            map.put("FSS_NAME", obj.optString("FSS_NAME"));
                            map.put("TOTAL_AMOUNT", obj.optString("TOTAL_AMOUNT"));
                            map.put("ID", obj.optString("ID"));
                            map.put("CMT_STATUS", obj.optString("CMT_STATUS"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("FSS_TEL", obj.optString("FSS_TEL"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MTE_TYPE", obj.optString("MTE_TYPE"));
                            map.put("MODEL_IMAGE", obj.optString("MODEL_IMAGE"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One map per object row, in response order.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取待评价订单列表
     */
    public void getToEvaluateOrderList(int index,int count, int size, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack){
        // index and size page the query in the same way as the sibling order lists.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        // Of the four order lists, this is the only one that sends a non-empty cmt ("0"), together
        // with status "3".
        params.put("status","3");
        params.put("cmt","0");
        asyncHttpClient.get("https://www.autoservice.example/api/orders", params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing or non-array "data" leaves the list empty, and the callback still
                    // reports success.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            // Non-object elements are skipped one by one; the remaining rows keep
                            // their original order.
                            JSONObject obj = data.getJSONObject(i);
                            map.put("PAGE_ROW_NUM", obj.optString("PAGE_ROW_NUM"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("FSS", obj.optString("FSS"));
                            map.put("CAR_ID", obj.optString("CAR_ID"));
                            map.put("FSS_NAME", obj.optString("FSS_NAME"));
                            map.put("TOTAL_AMOUNT", obj.optString("TOTAL_AMOUNT"));
                            map.put("ID", obj.optString("ID"));
                            map.put("CMT_STATUS", obj.optString("CMT_STATUS"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("FSS_TEL", obj.optString("FSS_TEL"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MTE_TYPE", obj.optString("MTE_TYPE"));
                            map.put("MODEL_IMAGE", obj.optString("MODEL_IMAGE"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Delivered even when every row was skipped.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取待确认订单列表
     */
    public void getToConfirmOrderList(int index,int count, int size, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack){
        // Same request shape as the other order lists, with its own fixed filter values.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        // Status "2" with an empty cmt.
        params.put("status","2");
        params.put("cmt","");
        asyncHttpClient.get("https://www.autoservice.example/api/orders", params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // getJSONArray throws on a missing array; the catch leaves data null, so the
                    // result is an empty list.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            // Each object row becomes one map with the same fourteen keys as the
                            // other order lists.
                            JSONObject obj = data.getJSONObject(i);
                            map.put("PAGE_ROW_NUM", obj.optString("PAGE_ROW_NUM"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("FSS", obj.optString("FSS"));
                            map.put("CAR_ID", obj.optString("CAR_ID"));
                            map.put("FSS_NAME", obj.optString("FSS_NAME"));
                            map.put("TOTAL_AMOUNT", obj.optString("TOTAL_AMOUNT"));
                            map.put("ID", obj.optString("ID"));
                            map.put("CMT_STATUS", obj.optString("CMT_STATUS"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("FSS_TEL", obj.optString("FSS_TEL"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MTE_TYPE", obj.optString("MTE_TYPE"));
                            map.put("MODEL_IMAGE", obj.optString("MODEL_IMAGE"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The list goes out through onSuccess in every case the parsing reaches.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取所有订单列表
     */
    public void getAllOrderList(int index,int count, int size, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack){
        // Sends both filters empty, so this is the least restricted of the four order queries.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        params.put("status","");
        params.put("cmt","");
        asyncHttpClient.get("https://www.autoservice.example/api/orders", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // As in the sibling methods, a missing array is only logged.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            // The row format is identical to the other order lists, so the same
                            // display code can consume all four results.
                            JSONObject obj = data.getJSONObject(i);
                            map.put("PAGE_ROW_NUM", obj.optString("PAGE_ROW_NUM"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("FSS", obj.optString("FSS"));
                            map.put("CAR_ID", obj.optString("CAR_ID"));
                            map.put("FSS_NAME", obj.optString("FSS_NAME"));
                            map.put("TOTAL_AMOUNT", obj.optString("TOTAL_AMOUNT"));
                            map.put("ID", obj.optString("ID"));
                            map.put("CMT_STATUS", obj.optString("CMT_STATUS"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("FSS_TEL", obj.optString("FSS_TEL"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("MTE_TYPE", obj.optString("MTE_TYPE"));
                            map.put("MODEL_IMAGE", obj.optString("MODEL_IMAGE"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An empty list here can mean either no orders or a response without a "data"
                // array.
                netCallBack.onSuccess(dataList);

            }

            @Override
            public void onFailure(String errorMsg) {

                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 绑定优惠券信息
     * @param orderID 订单id
     * @param cartID 优惠券id
     */
    public void bindCouponInfo(String orderID,String cartID,Activity activity, final NetCallBack<JSONObject, String> netCallBack){
        // Both IDs go into the path, orderID first and then cartID, with no body. Swapping the two
        // arguments addresses a different resource.
        asyncHttpClient.post("https://www.autoservice.example/api/orders/" +orderID+ "/" +cartID, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // The response is forwarded unchanged.
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取违章信息
     * @param id 爱车id
     */
    public void getViolationInfo(String id,Activity activity, final NetCallBack<HashMap<String, Object>, String> netCallBack) {
        // id is appended to the violation path without encoding.
        asyncHttpClient.get("https://www.autoservice.example/api/cscars/violation/" + id, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                // data stays null when "data" is missing or not an object. The map is then
                // delivered empty.
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                HashMap<String, Object> map = new HashMap<>();
                if(data!=null){
                    // The totals are kept as strings, like every other field here.
                    map.put("totalFine",data.optString("totalFine"));
                    map.put("totalPoints",data.optString("totalPoints"));
                    List<HashMap<String, String>> list = new ArrayList<>();
                    // optJSONArray returns null instead of throwing. A missing violations array
                    // therefore still leaves an empty list under "violations", unlike
                    // getCarInfoById, where a missing IMAGES array drops its key.
                    JSONArray array = data.optJSONArray("violations");
                    if (array != null && array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, String> dataMap = new HashMap<>();
                            try {
                                // A non-object entry is skipped on its own; its neighbours are
                                // kept.
                                JSONObject obj = array.getJSONObject(i);
                                dataMap.put("TFC_VLO_DATE", obj.optString("TFC_VLO_DATE"));
                                dataMap.put("MONEY", obj.optString("MONEY"));
                                dataMap.put("FEN", obj.optString("FEN"));
                                dataMap.put("UPDATE_DATE", obj.optString("UPDATE_DATE"));
                                dataMap.put("TFC_VLO_AREA", obj.optString("TFC_VLO_AREA"));
                                dataMap.put("TFC_VLO_ACT", obj.optString("TFC_VLO_ACT"));
                                dataMap.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));

                                list.add(dataMap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Present whenever data was an object, so in that case map.get("violations")
                    // is always a List.
                    map.put("violations",list);
                }
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取订单详情
     * @param id 订单id编号
     */
    public void getOrderInfo(String id,Activity activity, final NetCallBack<HashMap<String, Object>, String> netCallBack) {
        asyncHttpClient.get("https://www.autoservice.example/api/orders/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                // data stays null when "data" is missing or not an object, and the map is then
                // delivered empty.
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The values are mixed. couponTotal, total, maxCouponAmount and discounts are
                // Strings; the other five are raw JSONArray or JSONObject values taken straight
                // from the response.
                HashMap<String, Object> map = new HashMap<>();
                if(data!=null){
                    map.put("couponTotal",data.optString("couponTotal"));
                    map.put("total",data.optString("total"));
                    // optJSONArray gives null when a key is missing or not an array. These entries
                    // can therefore exist with a null value, so check the value rather than
                    // containsKey.
                    map.put("discountsItems",data.optJSONArray("discountsItems"));
                    map.put("mteItems",data.optJSONArray("mteItems"));
                    // The same holds for order, read with optJSONObject.
                    map.put("order",data.optJSONObject("order"));
                    map.put("maxCouponAmount",data.optString("maxCouponAmount"));
                    map.put("discounts",data.optString("discounts"));
                    map.put("unusedCoupon",data.optJSONArray("unusedCoupon"));
                    map.put("usedCoupons",data.optJSONArray("usedCoupons"));
                }
                netCallBack.onSuccess(map);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取订单统计
     */
    public void getOrderCountInfo(Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        // No parameters are sent; the request carries only the client's headers.
        asyncHttpClient.get("https://www.autoservice.example/api/orders/statuscount", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                if(data!=null){
                    // Three counters as strings. With no data object the map is empty, so get
                    // returns null for each key rather than an empty string.
                    map.put("WAIT_EVALUATE",data.optString("WAIT_EVALUATE"));
                    map.put("WAIT_CONFIRM",data.optString("WAIT_CONFIRM"));
                    map.put("IN_PROGRESS",data.optString("IN_PROGRESS"));
                }
                netCallBack.onSuccess(map);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 确认订单信息
     */
    public void confirmOrderInfo(String id,Activity activity, final NetCallBack<String, String> netCallBack) {
        // PUT with no body to the order's path. The JSON response is ignored, and the caller only
        // receives the constant "OK".
        asyncHttpClient.put("https://www.autoservice.example/api/orders/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 取消订单信息
     */
    public void cancelOrderInfo(String id,Activity activity, final NetCallBack<String, String> netCallBack) {
        // The last path segment is the literal 4. This is the same path CanceldDeleteOrder(id,
        // "4", ...) builds, except that this method adds no Content-Type header and reports "OK"
        // instead of the response.
        asyncHttpClient.put("https://www.autoservice.example/api/orders/" + id + "/" + 4, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 删除订单
     */
    public void deleteOrderInfo(String id,Activity activity, final NetCallBack<String, String> netCallBack) {
        // Same as cancelOrderInfo, with 5 as the final path segment.
        asyncHttpClient.put("https://www.autoservice.example/api/orders/" + id + "/" + 5, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 评价订单接口
     */
    public void evaluateOrder(HashMap<String, String> map, Activity activity, final NetCallBack<String, String> netCallBack) {
        // Reads five entries from the caller's map. The keys must match exactly, including the
        // spelling attitute, which is also the form field name sent.
        RequestParams params = new RequestParams();
        params.put("orderId", map.get("orderId"));
        params.put("comment", map.get("comment"));
        params.put("attitute", map.get("attitute"));
        params.put("skill", map.get("skill"));
        params.put("speed", map.get("speed"));
        // Only Content-Type is added here; Accept stays as the constructor set it.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.post("https://www.autoservice.example/api/mteevaluate", params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // Success carries only "OK"; nothing from the response body is passed on.
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 取消、删除订单
     * @param status 订单状态
     */
    public void CanceldDeleteOrder(String id, String status, Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // This Content-Type has no charset. It replaces any earlier value on this client, so later
        // requests from the same instance also send it without charset until another method sets
        // it again.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // status becomes the last path segment, so the caller picks the operation through it.
        // Example: id "12" with status "4" addresses the path ending in orders/12/4.
        asyncHttpClient.put("https://www.autoservice.example/api/orders/" + id + "/" + status, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }
            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取登录用户信息接口
     */
    public void login(Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // Same path as the credential login, but as a GET with no parameters. The only credential
        // this instance adds is the authentication header installed by the constructor.
        asyncHttpClient.get("https://www.autoservice.example/api/login", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });

    }
    /**
     * 获取用户的账户信息接口
     */
    public void getAccount(Activity activity, final NetCallBack<JSONObject, String> netCallBack){
        // The whole response is forwarded, and parsing is left to the caller.
        asyncHttpClient.get("https://www.autoservice.example/api/user/account/",new MHttpResponseHandler(activity){

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取用户优惠券接口
     */
    public void getCouponList(Activity activity, final NetCallBack<List<HashMap<String, String>>, String>  netCallBack){
        // No paging parameters are sent, unlike the order and message lists.
        asyncHttpClient.get("https://www.autoservice.example/api/user/coupons",new MHttpResponseHandler(activity){

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> couponList = new ArrayList<>();
                try {
                    // A missing "data" array leaves couponList empty, and onSuccess still fires.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Five fields per coupon, kept under the names the server uses,
                            // including VD and AN.
                            map.put("NAME", obj.optString("NAME"));
                            map.put("LIMIT", obj.optString("LIMIT"));
                            map.put("EXP_DAY", obj.optString("EXP_DAY"));
                            map.put("VD", obj.optString("VD"));
                            map.put("AN", obj.optString("AN"));
                            couponList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Rows that were not objects are absent from this list.
                netCallBack.onSuccess(couponList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取爱车列表
     */
    public void getCsCarList(Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // No parameters; the list is not paged.
        asyncHttpClient.get("https://www.autoservice.example/api/cscars/", new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> csCarList = new ArrayList<>();
                try {
                    // As elsewhere, a missing array yields an empty list, not an error.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();

                        try {
                            // A row that is not an object is skipped. Rows lacking some fields
                            // still appear, with empty strings for those fields.
                            JSONObject obj = data.getJSONObject(i);
                            map.put("OWNER", obj.optString("OWNER"));
                            map.put("CAR_MODEL_ID", obj.optString("CAR_MODEL_ID"));
                            map.put("REG_DATE", obj.optString("REG_DATE"));
                            map.put("END_DATE", obj.optString("END_DATE"));
                            map.put("DRIVER_LICENSE", obj.optString("DRIVER_LICENSE"));
                            map.put("EIN", obj.optString("EIN"));
                            map.put("CAR_BASE_SERVICE_ID", obj.optString("CAR_BASE_SERVICE_ID"));
                            map.put("DRIVER_REG_DATE", obj.optString("DRIVER_REG_DATE"));
                            map.put("CAR_BASE_SERVICE_NAME", obj.optString("CAR_BASE_SERVICE_NAME"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("BEGIN_DATE", obj.optString("BEGIN_DATE"));
                            map.put("VIN", obj.optString("VIN"));
                            map.put("ID", obj.optString("ID"));
                            map.put("CAR_MODEL_TITLE", obj.optString("CAR_MODEL_TITLE"));
                            map.put("VIN",obj.optString("VIN"));
                            map.put("LAST_SEARCH_DATE",obj.optString("LAST_SEARCH_DATE"));
                            map.put("INSURANCE_DATE",obj.optString("INSURANCE_DATE"));
                            map.put("PLATE_NUMBER",obj.optString("PLATE_NUMBER"));
                            map.put("MODEL_IMAGE",obj.optString("MODEL_IMAGE"));
                            csCarList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One map per parsed car, in response order.
                netCallBack.onSuccess(csCarList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /*获取爱车详细信息*/
    public void getCsCarInfo(String id,Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        // id is appended to the path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/cscars/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // With no data object the map is empty; otherwise every key below is present,
                // empty when the server omits it.
                HashMap<String, String> map = new HashMap<>();
                if(data!=null){
                    map.put("INSURANCE_DATE",data.optString("INSURANCE_DATE"));
                    map.put("PID",data.optString("PID"));
                    map.put("VIN",data.optString("VIN"));
                    map.put("END_DATE",data.optString("END_DATE"));
                    map.put("EIN",data.optString("EIN"));
                    map.put("UPDATE_DATE",data.optString("UPDATE_DATE"));
                    map.put("CAR_MODEL_ID",data.optString("CAR_MODEL_ID"));
                    map.put("OWNER",data.optString("OWNER"));
                    map.put("BUY_DATE",data.optString("BUY_DATE"));
                    map.put("INSURANCE_COMP",data.optString("INSURANCE_COMP"));
                    map.put("DRIVER_REG_DATE",data.optString("DRIVER_REG_DATE"));
                    map.put("ID",data.optString("ID"));
                    map.put("CAR_BASE_SERVICE_NAME",data.optString("CAR_BASE_SERVICE_NAME"));
                    map.put("CAR_MODEL_TITLE",data.optString("CAR_MODEL_TITLE"));
                    map.put("REG_DATE",data.optString("REG_DATE"));
                    map.put("ANNUAL_DATE",data.optString("ANNUAL_DATE"));
                    map.put("EIN",data.optString("EIN"));
                    map.put("PLATE_NUMBER",data.optString("PLATE_NUMBER"));
                    map.put("BEGIN_DATE",data.optString("BEGIN_DATE"));
                    map.put("DRIVER_LICENSE",data.optString("DRIVER_LICENSE"));
                    map.put("CAR_BASE_SERVICE_ID",data.optString("CAR_BASE_SERVICE_ID"));
                    map.put("LAST_SEARCH_DATE",data.optString("LAST_SEARCH_DATE"));
                }
                // Delivered through onSuccess in both cases.
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /*删除爱车*/
    public void deleteCsCarInfo(String id,Activity activity, final NetCallBack<String, String> netCallBack) {
        // HTTP DELETE on the car's path. Success yields "OK" whatever the body holds.
        asyncHttpClient.delete("https://www.autoservice.example/api/cscars/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /*编辑爱车信息*/
    public void updateCsCarInfo(String id, String key, String value, Activity activity, final NetCallBack<String, String> netCallBack) {
        // key and value become path segments without encoding, so they must not contain characters
        // such as '/' or '?' that would change the path. Example: id "3", key "OWNER" and value
        // "x" address cscars/3/OWNER/x.
        asyncHttpClient.put("https://www.autoservice.example/api/cscars/" + id + "/" + key + "/" + value, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 批量修改爱车信息
     */
    public void updateCsCarInfo(Context context, String id, Set<String> values, Activity activity, final NetCallBack<String, String> netCallBack) {
        // The whole set is handed to RequestParams as one value under the single name data.
        RequestParams params = new RequestParams();
        params.put("data", values);
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Posted with the Context overload to the multifield path for this car.
        asyncHttpClient.post(context, "https://www.autoservice.example/api/cscars/" + id + "/multifield",params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 批量修改爱车信息（字段名与字段值分开提交）
     */
    public void updateCsCarInfo1(Context context, String id, Set<String> fields, Set<String> values, Activity activity, final NetCallBack<String, String> netCallBack) {
        // fields and values travel as two independent sets, and nothing here ties an element of
        // one to an element of the other. Any pairing depends on both sets iterating in the same
        // order, as two LinkedHashSets filled in step would.
        RequestParams params = new RequestParams();
        params.put("fields", fields);
        params.put("values", values);
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Same multifield path as the single-set update.
        asyncHttpClient.post(context, "https://www.autoservice.example/api/cscars/" + id + "/multifield", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加爱车(有图)
     * @param file 图片，可为null
     */
    public void createCsCarInfo(HashMap<String, String> map, File file, Activity activity, final NetCallBack<String, String> netCallBack) {
        // The map mixes key styles. PLATE_NUMBER, EIN, VIN, OWNER, DRIVER_REG_DATE, REG_DATE and
        // USER_TYPE are upper case and the rest camel case, so a caller must fill exactly these
        // keys. USER_TYPE is sent as useType.
        RequestParams params = new RequestParams();
        params.put("plateNumber", map.get("PLATE_NUMBER"));
        params.put("carModelId", map.get("carModelId"));
        params.put("carModelTitle", map.get("carModelTitle"));
        params.put("buyDate", map.get("buyDate"));
        params.put("annualDate", map.get("annualDate"));
        params.put("insuranceComp", map.get("insuranceComp"));
        params.put("insuranceDate", map.get("insuranceDate"));
        params.put("ein", map.get("EIN"));
        params.put("vin", map.get("VIN"));
        params.put("owner", map.get("OWNER"));
        params.put("driverRegDate", map.get("DRIVER_REG_DATE"));
        params.put("regDate", map.get("REG_DATE"));
        params.put("useType", map.get("USER_TYPE"));
        // With no file, the request goes out with the text fields only.
        if (file != null) {
            // If the file does not exist, the FileNotFoundException is only logged and the car is
            // still posted, without the image.
            try {
                params.put("file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        asyncHttpClient.post("https://www.autoservice.example/api/cscars", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // Success reports "OK", and the response body is not passed on.
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取城市列表
     */
    public void getAreaList(Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // The whole response is forwarded, so the caller walks the area structure itself.
        asyncHttpClient.get("https://www.autoservice.example/api/area/list/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });

    }
    /**
     * 获取品牌列表
     */
    public void getCarBrandList(Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // No parameters; the full brand list comes back in one response.
        asyncHttpClient.get("https://www.autoservice.example/api/carbrand/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // getJSONArray throws when "data" is missing; the catch leaves data null and
                    // the result empty.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Four fields per brand. getNewCarBrandList produces the same map
                            // shape from a different path.
                            map.put("ID", obj.optString("ID"));
                            map.put("NAME", obj.optString("NAME"));
                            map.put("ICON", obj.optString("ICON"));
                            map.put("FSPELL", obj.optString("FSPELL"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Delivered through onSuccess even when empty.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 根据品牌获取车系信息
     */
    public void getCarSeriesList(String id, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // id is appended to the series path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/carseries/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array is only logged, giving an empty list.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Each row is reduced to ID and NAME, the same shape getCarModelList
                            // produces.
                            map.put("ID", obj.optString("ID"));
                            map.put("NAME", obj.optString("NAME"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 根据车系获取车型列表
     */
    public void getCarModelList(String id, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // id is appended to the model path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/carmodel/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // Lenient like the other lists: a missing array yields an empty list.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Only ID and NAME are kept from each row.
                            map.put("ID", obj.optString("ID"));
                            map.put("NAME", obj.optString("NAME"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取对应vip等级会员卡的专享会员特权列表
     */
    public void getCarLevelPriList(String id, Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // Sends id as a query parameter and returns the raw JSON. getCarLevelInfoList instead puts
        // an id in the path and parses the rows.
        RequestParams params = new RequestParams();
        params.put("id", id);
        asyncHttpClient.get("https://www.autoservice.example/api/carbaselevelprivilege/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);

            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });

    }

    /**
     * 获取vip等级列表
     */
    public void getCarLevelList(Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // Returns the raw JSON of the level list. getCarLevelVip reads the same path with an id
        // suffix and filters the rows.
        asyncHttpClient.get("https://www.autoservice.example/api/carbaseservicelevel/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {

                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {

                netCallBack.onFailure(errorMsg);
            }
        });

    }

    /**
     * 更换用户头像
     */
    public void uploadHeaderImg(File file, Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // A missing file is only logged, and the POST still goes out with empty params.
        RequestParams params = new RequestParams();
        try {
            params.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The response JSON is forwarded unchanged.
        asyncHttpClient.post("https://www.autoservice.example/api/user/avatar", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取已加盟服务站列表
     */
    public void getFssList(int index, int size, String lng, String lat, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // The method takes lng before lat, while the query lists lat first. Query order does not
        // matter, but callers passing arguments by position must keep lng first.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        params.put("lat", lat);
        params.put("lng", lng);
        asyncHttpClient.get("https://www.autoservice.example/api/joinfss/", params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array gives an empty station list through onSuccess.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // LAT and LNG are read back as strings; callers parse them before any
                            // distance or map use.
                            map.put("ID", obj.optString("ID"));
                            map.put("ADDRESS", obj.optString("ADDRESS"));
                            map.put("SERVICES", obj.optString("SERVICES"));
                            map.put("NAME", obj.optString("NAME"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("LAT", obj.optString("LAT"));
                            map.put("LNG", obj.optString("LNG"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取服务站的服务类型列表
     */
    public void getFssServiceList(String id, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // id is appended to the services path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/joinfss/services/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // As elsewhere, a missing "data" array is only logged.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Each row is reduced to its service type id and name.
                            map.put("SERVICE_TYPE_ID", obj.optString("SERVICE_TYPE_ID"));
                            map.put("SERVICE_TYPE_NAME", obj.optString("SERVICE_TYPE_NAME"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加新的预约
     */
    public void addProContact(Context context, HashMap<String, String> map, Set<String> servicesId, Set<String> serviceNames, Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // id is always sent empty and status always "0". Only the map entries and the two sets
        // vary per call.
        RequestParams params = new RequestParams();
        params.put("id", "");
        params.put("carId", map.get("carId"));
        params.put("contacts", map.get("contacts"));
        params.put("contactPhone", map.get("contactPhone"));
        params.put("fssId", map.get("fssId"));
        params.put("doorService", map.get("doorService"));
        params.put("beginDatetime", map.get("beginDatetime"));
        params.put("endDatetime", map.get("endDatetime"));
        params.put("status", "0");//预约的状态
        // servicesId and serviceNames are separate sets, so the link between an id and its name
        // depends on both sets iterating in the same order.
        params.put("serviceIds", servicesId);// 服务类型的id
        params.put("serviceNames", serviceNames);//服务类型的名称
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Posted with the Context overload; the response JSON is forwarded unchanged.
        asyncHttpClient.post(context, "https://www.autoservice.example/api/precontract/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加爱车（无图）
     */
    public void addCsCarInfo(HashMap<String, String> map, Activity activity, final NetCallBack<JSONObject, String> netCallBack) {
        // Reads the same map keys as createCsCarInfo, so one map can feed either method. This one
        // adds a form Content-Type, posts to a separate cscars path and returns the response JSON
        // rather than "OK".
        RequestParams params = new RequestParams();
        params.put("carModelId", map.get("carModelId"));
        params.put("carModelTitle", map.get("carModelTitle"));
        params.put("plateNumber", map.get("PLATE_NUMBER"));
        params.put("ein", map.get("EIN"));
        params.put("vin", map.get("VIN"));
        params.put("regDate", map.get("REG_DATE"));
        params.put("buyDate", map.get("buyDate"));
        params.put("annualDate", map.get("annualDate"));
        params.put("owner", map.get("OWNER"));
        params.put("useType", map.get("USER_TYPE"));
        params.put("insuranceComp", map.get("insuranceComp"));
        params.put("insuranceDate", map.get("insuranceDate"));
        params.put("driverRegDate", map.get("DRIVER_REG_DATE"));

        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.post("https://www.autoservice.example/api/cscars/nofile/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess(resultModel);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 根据车辆id获取预约列表
     */
    public void getPrecontractList(int index, int size, String carid, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // The query name carid is all lower case, unlike the camel-case fields addProContact
        // posts.
        RequestParams params = new RequestParams();
        params.put("carid", carid);
        params.put("index", index);
        params.put("size", size);
        asyncHttpClient.get("https://www.autoservice.example/api/precontract/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array yields an empty booking list, not an error.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Nineteen fields per booking. Dates and times stay as the server's
                            // text, so comparisons need parsing by the caller.
                            map.put("ID", obj.optString("ID"));
                            map.put("CAR_ID", obj.optString("CAR_ID"));
                            map.put("CAR_MODEL_TITLE", obj.optString("CAR_MODEL_TITLE"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CAR_BASE_SERVICE_NAME", obj.optString("CAR_BASE_SERVICE_NAME"));
                            map.put("CONTACTS", obj.optString("CONTACTS"));
                            map.put("CONTACT_PHONE", obj.optString("CONTACT_PHONE"));
                            map.put("FSS", obj.optString("FSS"));
                            map.put("LNG", obj.optString("LNG"));
                            map.put("LAT", obj.optString("LAT"));
                            map.put("FSS_NAME", obj.optString("FSS_NAME"));
                            map.put("FSS_ADDRESS", obj.optString("FSS_ADDRESS"));
                            map.put("DOOR_SERVICE", obj.optString("DOOR_SERVICE"));
                            map.put("BEGIN_DATETIME", obj.optString("BEGIN_DATETIME"));
                            map.put("END_DATETIME", obj.optString("END_DATETIME"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("UPDATE_DATE", obj.optString("UPDATE_DATE"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            map.put("MODEL_IMAGE", obj.optString("MODEL_IMAGE"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // One map per object row.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 根据预约ID获取预约详细信息
     */
    public void getPrecontractInfo(String id, Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        // id is appended to the booking path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/precontract/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // With no data object the map is empty; otherwise every key below is present.
                HashMap<String, String> map = new HashMap<>();
                if (data != null) {
                    map.put("ID", data.optString("ID"));
                    map.put("CAR_ID", data.optString("CAR_ID"));
                    map.put("CAR_MODEL_TITLE", data.optString("CAR_MODEL_TITLE"));
                    map.put("PLATE_NUMBER", data.optString("PLATE_NUMBER"));
                    map.put("CONTACTS", data.optString("CONTACTS"));
                    map.put("CONTACT_PHONE", data.optString("CONTACT_PHONE"));
                    map.put("FSS", data.optString("FSS"));
                    map.put("FSS_NAME", data.optString("FSS_NAME"));
                    map.put("FSS_ADDRESS", data.optString("FSS_ADDRESS"));
                    map.put("DOOR_SERVICE", data.optString("DOOR_SERVICE"));
                    map.put("BEGIN_DATETIME", data.optString("BEGIN_DATETIME"));
                    map.put("END_DATETIME", data.optString("END_DATETIME"));
                    map.put("STATUS", data.optString("STATUS"));
                    map.put("UPDATE_DATE", data.optString("UPDATE_DATE"));
                    map.put("FSS_CTP", data.optString("FSS_CTP"));
                    map.put("FSS_TEL", data.optString("FSS_TEL"));
                    map.put("LNG", data.optString("LNG"));
                    map.put("LAT", data.optString("LAT"));
                    // SERVICES is read with optString. If the server sends an array, it arrives as
                    // its JSON text and the caller must parse it again.
                    map.put("SERVICES", data.optString("SERVICES"));
                }
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 根据预约ID删除预约
     */
    public void deletePreContractInfo(String id, Activity activity, final NetCallBack<String, String> netCallBack) {
        // HTTP DELETE on the booking's path. Success yields "OK".
        asyncHttpClient.delete("https://www.autoservice.example/api/precontract/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取对应vip等级会员卡的专享会员特权列表
     */
    public void getCarLevelInfoList(String id, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // The id goes into the path. Unlike getCarLevelPriList, the rows are parsed here.
        asyncHttpClient.get("https://www.autoservice.example/api/carbaselevelprivilege/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array gives an empty privilege list.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Each privilege is reduced to its ID and content text.
                            map.put("ID", obj.optString("ID"));
                            map.put("PRIVILEGE_CONTENT", obj.optString("PRIVILEGE_CONTENT"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取vip等级列表（不含普通会员）
     */
    public void getCarLevelVip(String id, Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // The id goes into the path, and the rows are filtered below.
        asyncHttpClient.get("https://www.autoservice.example/api/carbaseservicelevel/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        // The map is created before the filter but added only when the row passes,
                        // so skipped rows leave nothing in the list.
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Rows whose NAME equals this literal are skipped, so the list can be
                            // shorter than data. A row with no NAME yields an empty string and is
                            // kept. Example: three levels, one named with this literal, give two
                            // maps.
                            if (!"普通会员".equals(obj.optString("NAME"))) {
                                map.put("ID", obj.optString("ID"));
                                map.put("NAME", obj.optString("NAME"));
                                map.put("DEFAULT_DEFINE", obj.optString("DEFAULT_DEFINE"));
                                map.put("DIFF_PRICE", obj.optString("DIFF_PRICE"));
                                map.put("PRICE", obj.optString("PRICE"));
                                map.put("ENABLE", obj.optString("ENABLE"));
                                dataList.add(map);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The filtered list goes out through onSuccess, possibly empty.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取参数配置值
     *
     * @param code       参数编码
     */
    public void getConfig(String code, Activity activity, final NetCallBack<String, String> netCallBack) {
        // code goes into the path without encoding.
        asyncHttpClient.get("https://www.autoservice.example/api/config/" + code, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // optString turns a non-string data value into its text and gives an empty string
                // when data is absent. Example: data 30 is delivered as "30".
                if (resultModel != null) {
                    netCallBack.onSuccess(resultModel.optString("data"));
                } else {
                    // A null response still counts as success, with an empty string.
                    netCallBack.onSuccess("");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取新车销售热线
     */
    public void getCarSalesInfoList(Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // No parameters; every sales line comes in one response.
        asyncHttpClient.get("https://www.autoservice.example/api/carinfo/salelines/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // NAME的格式为"名称:电话"
                            String[] value = obj.optString("NAME").split(":");
                            // Example: "A:123" splits into ["A","123"], and "A:1:2" keeps "A" and
                            // "1" and drops the rest. A NAME without ':' gives one part, so the
                            // map stays empty but is still added below, and the list keeps one
                            // entry per object row.
                            if(value!=null&&value.length>1){
                                map.put("SALE_NAME", value[0]);
                                map.put("SALE_PHONE", value[1]);
                            }
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Callers must allow for maps without SALE_NAME or SALE_PHONE.
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取新车品牌列表
     */
    public void getNewCarBrandList(Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Same four fields as getCarBrandList, read from the new-car brands path.
        asyncHttpClient.get("https://www.autoservice.example/api/carinfo/brands/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array leaves the list empty.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // ID, NAME, ICON and FSPELL, copied as strings.
                            map.put("ID", obj.optString("ID"));
                            map.put("NAME", obj.optString("NAME"));
                            map.put("ICON", obj.optString("ICON"));
                            map.put("FSPELL", obj.optString("FSPELL"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加意向车保
     */
    public void addCarInu(RequestParams params, Activity activity,final NetCallBack<String, String> netCallBack) {
        // The caller builds the RequestParams. This method only sets the form headers, which stay
        // on the shared client, and posts.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        asyncHttpClient.post("https://www.autoservice.example/api/insuranceintention/", params,new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // Success yields "OK" without the response body.
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加卖车
     */
    public void addSellCar(RequestParams params, Activity activity,final NetCallBack<String, String> netCallBack) {
        // Same pattern as addCarInu: caller-built params, form headers, and "OK" on success.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        asyncHttpClient.post("https://www.autoservice.example/api/sellcarreg/", params,new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 添加直接询价
     */
    public void addNewCar(RequestParams params, Activity activity, final NetCallBack<String, String> netCallBack) {
        // Same pattern again, posted to the inquiry path.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        asyncHttpClient.post("https://www.autoservice.example/api/enquiryrequest/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取所有的车保意向单
     */
    public void getCarInsList(int index,int size,Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Paged by index and size like the other lists.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        asyncHttpClient.get("https://www.autoservice.example/api/insuranceintention/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array gives an empty list through onSuccess.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Eight fields per insurance intention, including PAGE_ITEM_COUNT
                            // copied per row.
                            map.put("ID", obj.optString("ID"));
                            map.put("PLATE_NUMBER", obj.optString("PLATE_NUMBER"));
                            map.put("CAR_MODEL_TITLE", obj.optString("CAR_MODEL_TITLE"));
                            map.put("CONTACT", obj.optString("CONTACT"));
                            map.put("PHONE", obj.optString("PHONE"));
                            map.put("STATUS", obj.optString("STATUS"));
                            map.put("CREATE_DATE", obj.optString("CREATE_DATE"));
                            map.put("PAGE_ITEM_COUNT", obj.optString("PAGE_ITEM_COUNT"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
    /**
     * 获取新车询价单
     */
    public void getNewCarList(int index,int size,Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Paged by index and size; rows come from the inquiry path.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        asyncHttpClient.get("https://www.autoservice.example/api/enquiryrequest/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // As in the other lists, a missing array is only logged.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Seven fields per inquiry; unlike the sell-car rows there is no
                            // PLATE_NUMBER.
                            map.put("ID",obj.optString("ID"));
                            map.put("CAR_MODEL_TITLE",obj.optString("CAR_MODEL_TITLE"));
                            map.put("CONTACT",obj.optString("CONTACT"));
                            map.put("PHONE",obj.optString("PHONE"));
                            map.put("CREATE_DATE",obj.optString("CREATE_DATE"));
                            map.put("STATUS",obj.optString("STATUS"));
                            map.put("PAGE_ITEM_COUNT",obj.optString("PAGE_ITEM_COUNT"));

                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取卖车单列表
     */
    public void getSellCarList(int index,int size,Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Paged by index and size; rows come from the sell registration path.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        asyncHttpClient.get("https://www.autoservice.example/api/sellcarreg/", params, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array leaves the list empty.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Eight fields per sell request, including PLATE_NUMBER.
                            map.put("ID",obj.optString("ID"));
                            map.put("CAR_MODEL_TITLE",obj.optString("CAR_MODEL_TITLE"));
                            map.put("CONTACT",obj.optString("CONTACT"));
                            map.put("PHONE",obj.optString("PHONE"));
                            map.put("PLATE_NUMBER",obj.optString("PLATE_NUMBER"));
                            map.put("CREATE_DATE",obj.optString("CREATE_DATE"));
                            map.put("STATUS",obj.optString("STATUS"));
                            map.put("PAGE_ITEM_COUNT",obj.optString("PAGE_ITEM_COUNT"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 根据车保ID获取车保详情
     */
    public void getCarInsInfo(String id, Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        // id is appended to the insurance intention path as given.
        asyncHttpClient.get("https://www.autoservice.example/api/insuranceintention/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // With no data object the caller receives an empty map through onSuccess.
                HashMap<String, String> map = new HashMap<>();
                if (data != null) {
                    map.put("ID",data.optString("ID"));
                    map.put("CAR_MODEL_ID",data.optString("CAR_MODEL_ID"));
                    map.put("CAR_MODEL_TITLE",data.optString("CAR_MODEL_TITLE"));
                    map.put("PLATE_NUMBER",data.optString("PLATE_NUMBER"));
                    map.put("CONTACT",data.optString("CONTACT"));
                    map.put("PHONE",data.optString("PHONE"));
                    map.put("INSURANCE_DATE",data.optString("INSURANCE_DATE"));
                    map.put("INSURANCE_NAME",data.optString("INSURANCE_NAME"));
                    map.put("TRAN_INSURANCE_NAME",data.optString("TRAN_INSURANCE_NAME"));
                    map.put("POLICY_NO",data.optString("POLICY_NO"));
                    map.put("STATUS",data.optString("STATUS"));
                    map.put("REMARK",data.optString("REMARK"));
                }
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * Fetches one inquiry by id and flattens its data object into nine string fields. Without a
     * data object the caller gets an empty map through onSuccess, never an error.
     */
    public void getNewCarReInfo(String id, Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        asyncHttpClient.get("https://www.autoservice.example/api/enquiryrequest/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                if (data != null) {
                    map.put("ID", data.optString("ID"));
                    map.put("CAR_MODEL_ID", data.optString("CAR_MODEL_ID"));
                    map.put("CAR_MODEL_TITLE", data.optString("CAR_MODEL_TITLE"));
                    map.put("CONTACT",data.optString("CONTACT"));
                    map.put("PHONE",data.optString("PHONE"));
                    map.put("CITY",data.optString("CITY"));
                    map.put("REMARK",data.optString("REMARK"));
                    map.put("STATUS",data.optString("STATUS"));
                    map.put("CREATE_DATE",data.optString("CREATE_DATE"));
                }
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * Fetches one sell registration by id and flattens it into eight string fields, including
     * PLATE_NUMBER and REG_DATE. A missing data object gives an empty map through onSuccess.
     */
    public void getSellCarReInfo(String id, Activity activity, final NetCallBack<HashMap<String, String>, String> netCallBack) {
        asyncHttpClient.get("https://www.autoservice.example/api/sellcarreg/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONObject data = null;
                try {
                    data = resultModel.getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                HashMap<String, String> map = new HashMap<>();
                if (data != null) {
                    map.put("ID", data.optString("ID"));
                    map.put("CAR_MODEL_ID", data.optString("CAR_MODEL_ID"));
                    map.put("CAR_MODEL_TITLE", data.optString("CAR_MODEL_TITLE"));
                    map.put("CONTACT",data.optString("CONTACT"));
                    map.put("PHONE",data.optString("PHONE"));
                    map.put("PLATE_NUMBER",data.optString("PLATE_NUMBER"));
                    map.put("REMARK",data.optString("REMARK"));
                    map.put("REG_DATE",data.optString("REG_DATE"));
                }
                netCallBack.onSuccess(map);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     *  获取未读系统消息总数
     */
    public void getMessageCount(Activity activity, final NetCallBack<String, String> netCallBack) {
        asyncHttpClient.get("https://www.autoservice.example/api/messages/unreadsize/", new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                // Starts as an empty string so the callback always gets a String. getString throws
                // when data is absent, and the catch keeps this default.
                String data = "";
                try {
                    data = resultModel.getString("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The count is passed on as text, so the caller converts it before any arithmetic.
                netCallBack.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 获取消息列表
     */
    public void getMessageList(int index,int size,Activity activity, final NetCallBack<List<HashMap<String, String>>, String> netCallBack) {
        // Paged by index and size.
        RequestParams params = new RequestParams();
        params.put("index", index);
        params.put("size", size);
        asyncHttpClient.get("https://www.autoservice.example/api/messages/", params, new MHttpResponseHandler(activity) {

            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                JSONArray data = null;
                List<HashMap<String, String>> dataList = new ArrayList<>();
                try {
                    // A missing array gives an empty message list.
                    data = resultModel.getJSONArray("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (data != null && data.length() != 0) {
                    for (int i = 0; i < data.length(); i++) {
                        HashMap<String, String> map = new HashMap<>();
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            // Six fields per message, STATUS among them, all as strings.
                            map.put("ID",obj.optString("ID"));
                            map.put("TITLE",obj.optString("TITLE"));
                            map.put("CONTENT",obj.optString("CONTENT"));
                            map.put("CREATE_DATE",obj.optString("CREATE_DATE"));
                            map.put("STATUS",obj.optString("STATUS"));
                            map.put("PAGE_ITEM_COUNT",obj.optString("PAGE_ITEM_COUNT"));
                            dataList.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                netCallBack.onSuccess(dataList);
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }

    /**
     * 更新消息阅读状态
     */
    public void updateMessageStatus(String id, Activity activity, final NetCallBack<String, String> netCallBack) {
        // The form headers added here stay on the shared client for later requests from this
        // instance.
        asyncHttpClient.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        asyncHttpClient.addHeader("Accept", "application/json,application/xml,application/xhtml+xml,text/html,text/xml,text/plain");
        // POST with no body to the message's path; success reports only "OK".
        asyncHttpClient.post("https://www.autoservice.example/api/messages/" + id, new MHttpResponseHandler(activity) {
            @Override
            public void onSuccess(Header[] headers, JSONObject resultModel) {
                netCallBack.onSuccess("OK");
            }

            @Override
            public void onFailure(String errorMsg) {
                netCallBack.onFailure(errorMsg);
            }
        });
    }
}

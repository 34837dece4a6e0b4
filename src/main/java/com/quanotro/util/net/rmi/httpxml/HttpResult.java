/*
 * Holds one reply: a status code and message, plus optional key/value data and a list of rows.
 * HttpHelper writes it through the get methods and, when parsing, rebuilds it through the
 * no-argument constructor and the set methods.
 */
package com.quanotro.util.net.rmi.httpxml;

import java.util.HashMap;
import java.util.List;

/** <p>HTTP请求返回结果实现类</p>
 */
public class HttpResult {
	
	/**
	 * Codes travel as text in the code attribute and are never converted to numbers.
	 */
	public static final String SOAR_HTTP_STATUS_CODE_FAIL = "00";										   //设置操作失败代码
	public static final String SOAR_HTTP_STATUS_CODE_SUCCESS = "01";									   //设置操作成功代码
	public static final String SOAR_HTTP_STATUS_CODE_REPEAT = "02";										   //设置重复操作代码
	public static final String SOAR_HTTP_STATUS_CODE_EXCEPTION = "99";									   //设置系统异常代码
	public static final String SOAR_HTTP_STATUS_MESSAGE_FAIL = "操作失败，请重试...";                      //设置操作失败描述
	public static final String SOAR_HTTP_STATUS_MESSAGE_SUCCESS = "操作成功...";                          //设置操作成功描述
	public static final String SOAR_HTTP_STATUS_MESSAGE_REPEAT = "重复项，请检查数据...";                  //设置重复操作描述
	public static final String SOAR_HTTP_STATUS_MESSAGE_EXCEPTION = "系统异常,请联系服务商...";             //设置系统异常描述
	  
	private String code;                                                     //设置反回代码
	private String message;                                                  //设置反回消息
	private HashMap<String, String> kvdata;                 //设置反回参数
	private List<HashMap<String, String>> dataset;                 //设置反回结果集
	
	public HttpResult(){
	        
	}
	
	/** 构造器/新建反回结果对象
	 * @param code 反回代码[String]
	 * @param message 反回消息[String]
	 * @param kvdata 反回参数[HashMap<String, String>]
	 * @param dataset 反回结果集[List<HashMap<String, String>>]
	 */
	public HttpResult(String code, String message, HashMap<String, String> kvdata, List<HashMap<String, String>> dataset){
		this.code = code;
		this.message = message;
		this.kvdata = kvdata;
		this.dataset = dataset;
	}
	
	/**
	 * Appends the exception message in parentheses: "failed" with "timeout" gives
	 * "failed(timeout)", and a null exception message gives "failed(null)". kvdata and dataset
	 * stay null, so only the result element is written.
	 */
	public HttpResult(String code, String message, Exception exception){
		this.code = code;
		this.message = message + "(" + exception.getMessage() + ")";
	}

	public String getResultCode (){
		return code;
	}
	
	public String getResultMessage(){
		return message;
	}

	public HashMap<String, String> getKvData(){
		return kvdata;
	}
	
	public List<HashMap<String, String>> getDataSet(){
		return dataset;
	}
	
	public String getFieldByName(String key){
		// Returns null both when there is no kvdata map and when the key is absent.
		return getKvData() == null ? null : getKvData().get(key);
	}
	
	public void setCode(String code){
		this.code = code;
	}
	
	public void setMessage(String message){
		this.message = message;
	}
	
	public void setKvdata(HashMap<String, String> kvdata){
		this.kvdata = kvdata;
	}
	
	public void setDataset(List<HashMap<String, String>> dataset){
		this.dataset = dataset;
	}
	
}

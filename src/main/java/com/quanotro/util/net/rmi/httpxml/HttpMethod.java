/*
 * Holds one proxy request: an action code, a class path and method name for an execute call, and
 * paging settings and statement text for a query. It can also carry key/value parameters and a
 * list of rows. The sqlText constructors set the query action, and the classPath constructor sets
 * the execute action. HttpHelper writes the fields to XML and rebuilds an instance through the
 * no-argument constructor and the setters.
 */
package com.quanotro.util.net.rmi.httpxml;

import java.util.HashMap;
import java.util.List;

/** <p>请求中心代理方法实现类</p>
 */
public class HttpMethod {

    /**
     * Written verbatim as the action attribute of the method element and read back unchanged by
     * HttpHelper.
     */
    public static final String SOAR_HTTP_METHOD_ACTION_QUERY = "Q";                     //设置查询代理方法动作
    public static final String SOAR_HTTP_METHOD_ACTION_EXEC = "E";                      //设置执行代理方法动作

    private String action;                                                               //设置代理动作
    private String classPath;                                                            //设置代理动作的方法类路径
    private String methodName;                                                           //设置代理动作的方法名称
    /**
     * Paging fields keep 0 and false unless a query constructor or setter changes them, and
     * HttpHelper writes them for every action.
     */
    private int pageSize;                                                                //设置代理动作的分页每页数据量
    private int pageIndex;                                                               //设置代理动作的分页索引
    private int itemCount = 0;                                                           //设置代理动作的分页数据总数量
    private boolean pagination;                                                          //设置代理动作的是否分页
    private String sqlText;                                                              //设置代理动作的语句
    /**
     * Constructors and setters store the caller's map and list by reference, without copying, so
     * later changes by the caller show through.
     */
    private HashMap<String, String> kvdata;   //设置代理动作的参数
    private List<HashMap<String, String>> dataset;  //设置代理动作的数据集

    /**
     * Used when parsing; every field starts at null, 0 or false until the setters fill it.
     */
    public HttpMethod(){

    }

    /** 构造器/设置查询代理方法(sqltext)对象
     * @param sqlText 查询语句[String]
     */
    public HttpMethod(String sqlText){
        // Query defaults: pageIndex 1, pageSize 15, pagination on, itemCount 0.
        this.sqlText = sqlText;
        this.pageIndex = 1;
        this.pageSize = 15;
        this.pagination = true;
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY;
    }

    /** 构造器/设置查询代理方法(sqltext, pageindex, itmecount)对象
     * @param sqlText 查询语句[String]
     * @param pageIndex 查询页数[int]
     * @param itemCount 查询数据总量[int]
     */
    public HttpMethod(String sqlText, int pageIndex, int itemCount){
        // Like the one-argument form, but pageIndex and itemCount come from the caller; pageSize
        // stays 15.
        this.sqlText = sqlText;
        this.pageIndex = pageIndex;
        this.pageSize = 15;
        this.itemCount = itemCount;
        this.pagination = true;
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY;
    }

    /** 构造器/设置查询代理方法(sqltext, pageindex, pagesize, itmecount)对象
     * @param sqlText 查询语句[String]
     * @param pageIndex 查询页数[int]
     * @param pageSize 每页数据量[int]
     * @param itemCount 查询数据总量[int]
     */
    public HttpMethod(String sqlText, int pageIndex, int pageSize, int itemCount){
        this.sqlText = sqlText;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        // Pagination is still forced on; only the five- and seven-argument forms let the caller
        // turn it off.
        this.pagination = true;
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY;
    }

    /** 构造器/设置查询代理方法(sqltext, pageindex, pagesize, itmecount, pagination)对象
     * @param sqlText 查询语句[String]
     * @param pageIndex 查询页数[int]
     * @param pageSize 每页数据量[int]
     * @param itemCount 查询数据总量[int]
     * @param pagination 是否分页查询[boolean]
     */
    public HttpMethod(String sqlText, int pageIndex, int pageSize, int itemCount, boolean pagination){
        this.sqlText = sqlText;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.pagination = pagination;
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY;
    }

    /** 构造器/设置查询代理方法对象
     * @param sqlText 查询语句[String]
     * @param pageIndex 查询页数[int]
     * @param pageSize 每页数据量[int]
     * @param itemCount 查询数据总量[int]
     * @param pagination 是否分页查询[boolean]
     * @param kvdata KV参数[HashMap<String, String>]
     * @param dataset 查询数据集[List<HashMap<String, String>>]
     */
    public HttpMethod(String sqlText, int pageIndex, int pageSize, int itemCount, boolean pagination, HashMap<String, String> kvdata, List<HashMap<String, String>> dataset){
        this.sqlText = sqlText;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.itemCount = itemCount;
        this.pagination = pagination;
        this.kvdata = kvdata;
        this.dataset = dataset;
        // Still a query even though kvdata and dataset are given; classPath stays null, so no
        // classPath or methodName elements are written.
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY;
    }

    /** 构造器/设置执行代理方法对象
     * @param classPath 方法对象类全路径[String]
     * @param methodName 方法名称[String]
     * @param kvdata KV参数[HashMap<String, String>]
     * @param dataset 执行数据集[List<HashMap<String, String>>]
     */
    public HttpMethod(String classPath, String methodName, HashMap<String, String> kvdata, List<HashMap<String, String>> dataset){
        this.classPath = classPath;
        this.methodName = methodName;
        this.kvdata = kvdata;
        this.dataset = dataset;
        // Execute call: sqlText stays null and the paging fields keep 0, 0, 0 and false, which
        // HttpHelper still writes into an empty Sql element.
        this.action = HttpMethod.SOAR_HTTP_METHOD_ACTION_EXEC;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        // Any string is accepted here; the constructors only ever set Q or E.
        this.action = action;
    }

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isPagination() {
        return pagination;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }

    public HashMap<String, String> getKvdata() {
        return kvdata;
    }

    public void setKvdata(HashMap<String, String> kvdata) {
        this.kvdata = kvdata;
    }

    public List<HashMap<String, String>> getDataset() {
        return dataset;
    }

    public void setDataset(List<HashMap<String, String>> dataset) {
        this.dataset = dataset;
    }

    @Override
    public String toString(){
        // Yields a summary such as
        // {[action:Q],[classPath:null],[pageSize:15],[pageIndex:1],[itemCount:0],[pagination:true],[sqlText:select
        // ...],[kvdata:null],[dataset:null]}, where null fields print as null.
        StringBuffer sb = new StringBuffer();
        sb.append("{[action:").append(getAction()).append("],[");
        sb.append("classPath:").append(getClassPath()).append("],[");
        sb.append("pageSize:").append(getPageSize()).append("],[");
        sb.append("pageIndex:").append(getPageIndex()).append("],[");
        sb.append("itemCount:").append(getItemCount()).append("],[");
        sb.append("pagination:").append(isPagination()).append("],[");
        sb.append("sqlText:").append(getSqlText()).append("],[");
        sb.append("kvdata:").append(String.valueOf(getKvdata())).append("],[");
        sb.append("dataset:").append(String.valueOf(dataset)).append("]}");
        return sb.toString();
    }
}

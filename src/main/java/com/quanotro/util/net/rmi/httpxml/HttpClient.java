/*
 * Sends a request body built by HttpHelper to a URL as an HTTP POST and hands the parsed
 * HttpResult, or an error result, to an HttpCallBack. The short overloads fill in nulls and
 * delegate to fuller ones. The View-taking overload copies paging fields into the method, shows a
 * progress dialog, disables the view and runs the blocking overload on a new thread. The blocking
 * overload streams the request, requires status 200, parses the response, updates the page item
 * count from the first row and calls back, turning the caught exception types into callback
 * results instead of throwing.
 */
package com.quanotro.util.net.rmi.httpxml;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import com.quanotro.BaseApplication;
import com.quanotro.PageInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Http访问类
 */
public class HttpClient
{
	
	/**
	 * 发送post请求
	 * @param callBack 异步访问后的回调接口
	 * @param url 目标地址
	 */
	public static final void postdata(HttpMethod method,HttpCallBack callBack,String url,boolean isencrypt){
		// A null pageInfo skips both the paging setup and the item count update, and the callback
		// runs on the caller's thread, which blocks until the exchange ends.
		postdata(method, null, callBack, url,isencrypt);
	}
	
	/**
	 * 发送post请求，同时显示进度条，进度条的显示依赖于Activity的View
	 */
	public static final void postdata(View view,HttpMethod method,String url,boolean isencrypt,HttpCallBack callBack){
		// No paging: the full overload is given a null pageInfo.
		postdata(view, method, null, url,isencrypt, callBack);
	}
	
	/**
	 * 发送post请求，同时显示进度条，进度条的显示依赖于Activity的View、
	 *  同时自动进行分页查询
	 */
	public static final void postdata(final View view,final HttpMethod method,final PageInfo pageInfo,final String url,
			final boolean isencrypt,final HttpCallBack callBack){

		// The paging fields go into the method before the thread starts, so the request body that
		// HttpHelper builds from it later carries them.
		if(pageInfo != null){
			method.setPagination(true);
			method.setPageIndex(pageInfo.getPageIndex());
			method.setPageSize(pageInfo.getPageSize());
			method.setItemCount(pageInfo.getItemCount());
		}
		
		
		//进度框依赖View的Context，View为空时不显示进度框
		final ProgressDialog progressDialog = view != null
				? ProgressDialog.show(view.getContext(), null, "处理中，请稍候...",true,true)
				: null;
		//若View不为空，则修改View的可点击属性为false
		if(view != null){
			// This blocks repeat taps while the request runs. The view is enabled again on the UI
			// thread after the callback returns.
			view.setClickable(false);
		}
		//由于Android主线程中修改View属性来实现进度框，所以要开线程进行网络访问
		new Thread(){
			public void run(){
				// This gives the worker thread a Looper, so code run here that needs one, such as
				// a Handler, can be created. It is quit once the messages posted so far are
				// handled, so the thread ends.
				Looper.prepare();
				// The callback runs on this worker thread, not the UI thread, so a callback that
				// changes views has to post that work to the UI thread itself.
				HttpClient.postdata(method, pageInfo,callBack, url,isencrypt);
				//进度框消失
				if(progressDialog != null){
					// This runs only after the callback has returned, on success and on failure
					// alike, because the blocking call reports errors through the callback instead
					// of throwing them.
					progressDialog.dismiss();
				}
				//若View不为空，则修改View的可点击属性为true
				if(view != null){
					view.post(new Runnable() {
						public void run() {
							view.setClickable(true);
						}
					});
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 发送post请求，并将返回的数据封装为HttpResult后回调
	 */
	public static final void postdata(HttpMethod currMethod,PageInfo pageInfo,HttpCallBack callBack,String url,boolean isencrypt){
		
		InputStream otStream = null;
		HttpURLConnection conn = null;
		BufferedOutputStream btsOut = null;
		
		// The request body is built outside the try block, so an exception thrown while building
		// it reaches the caller and is not turned into a callback result.
		HttpHelper helper = new HttpHelper(currMethod);
		//获得请求流(内存)
		otStream = helper.getRequestStream(isencrypt);
		try {
			System.out.println("HURL:" + BaseApplication.SoarProperties.SOAR_HTTP_RMI_URL);
			// 打开连接
			conn = (HttpURLConnection) new URL(url).openConnection();

			// 设置连接超时时间
			conn.setConnectTimeout(HttpHelper.SOAR_HTTP_CONNECTTIMEOUT);
			// 设置允许输出
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// 设置请求方式
			conn.setRequestMethod("POST");
			// The read timeout is fixed at 15000 ms, while the connect timeout comes from
			// HttpHelper.
			conn.setReadTimeout(15*1000);
			// Post 请求不能使用缓存
			conn.setUseCaches(false);
			// 设置Post操作遵循HttpURLConnection的重定向
			conn.setInstanceFollowRedirects(true);
			
			// 设置请求的字符集
			conn.setRequestProperty("Charset", HttpHelper.SOAR_HTTP_CHARSET);
			// 设置请求内容类型
			conn.setRequestProperty("Content-Type", HttpHelper.SOAR_HTTP_CONTENT_TYPE);

			// 连接
			conn.connect();

			btsOut = new BufferedOutputStream(conn.getOutputStream());

			/**
			 * 将接本地内存中的数据写入连接的OutputStream中，发送到服务器
			 */
			// 请求网络的容器
			byte[] otbuf = new byte[HttpHelper.BUFSIZ];
			int rc;// 请求网络数据,读取到的长度
            //从内存中将数据写到网络中
			while ((rc = otStream.read(otbuf, 0, otbuf.length)) > 0) {
				btsOut.write(otbuf, 0, rc);
			}
			// 刷新流
			btsOut.flush();
			// Any status other than 200, even another 2xx, gives an exception result with the code
			// appended, for example "(500)". The return still runs the finally block.
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
				// 回调
				HttpResult httpResult = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商..."+"("+conn.getResponseCode()+")", null,null);
				callBack.run(httpResult);
				return;
			}
			//之后由finally关闭响应流
			otStream = new BufferedInputStream(conn.getInputStream());
			// Parse failures are caught here to give their own message. Other exceptions thrown
			// while reading fall through to the outer catches.
			try{
				//解析返回的数据
				HttpHelper httpHelper = new HttpHelper(otStream,isencrypt);
				HttpResult httpResult = httpHelper.getHttpResult();
				//分页查询
				if(pageInfo != null){
					List<HashMap<String, String>> dsData = httpResult.getDataSet();
					// The total comes from the PAGE_ITEM_COUNT key of the first row, so a first
					// row holding "57" sets itemCount to 57. A non-numeric value makes parseInt
					// throw NumberFormatException, which the IllegalArgumentException catch
					// reports.
					if(dsData != null && dsData.size() > 0){
						//从dsData表头格式中获取项目总数
						pageInfo.setItemCount(Integer.parseInt(dsData.get(0).get("PAGE_ITEM_COUNT")));
					}else{
						//无查询结果
						pageInfo.setItemCount(0);
					}
				}
				
				//回调
				callBack.run(httpResult);
			}catch(XmlPullParserException e){
				HttpResult httpResult = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"无法解析服务器返回的数据...【请联系服务商或检查自己的请求是否合法】",e);
				//回调
				callBack.run(httpResult);
			}
		} catch (UnsupportedEncodingException e) {
			// 回调
			HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
			callBack.run(result);
		} catch (MalformedURLException e) {
			// 回调
			HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
			callBack.run(result);
		} catch (ProtocolException e) {
			// 回调
			HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
			callBack.run(result);
		} catch (IOException e) {
			// 回调
			HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
			callBack.run(result);
		} catch(IllegalArgumentException e){
			// 回调
			HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
			callBack.run(result);
		}finally {
			// The streams are closed before disconnecting. An IOException from a close is also
			// reported, so the callback can run a second time after it has already had a result.
			try {
				if (otStream != null)
					otStream.close();
				if (btsOut != null)
					btsOut.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				// 回调
				HttpResult result = new HttpResult(HttpResult.SOAR_HTTP_STATUS_CODE_EXCEPTION,"系统异常,请联系服务商...",e);
				callBack.run(result);
			}
		}
	}

	/**
	 * Builds a three-row dataset whose rows are one shared map and an HttpMethod with a class
	 * path, method name and action "E". Neither is passed to any request.
	 */
	public static void main(String[] args) throws Exception{
		
		HashMap<String,String> kvdata = new HashMap<String,String>();
		kvdata.put("name", "testuser");
		kvdata.put("age", "28");
		List<HashMap<String,String>> dataset = new ArrayList<HashMap<String,String>>();
		dataset.add(kvdata);
		dataset.add(kvdata);
		dataset.add(kvdata);
		
		HttpMethod method = new HttpMethod();
		method.setClassPath("com.quanotro.util.net.rmi.ExecuteTest");
		method.setMethodName("insert");
		method.setAction("E");
	}
}

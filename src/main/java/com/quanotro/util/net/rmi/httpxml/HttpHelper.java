/*
 * Converts a proxy request (HttpMethod) or a reply (HttpResult) to and from a small XML document
 * built with XmlPull. Build a helper from an HttpMethod to write a request with getRequestStream
 * or getRequestText, or from an HttpResult to write a reply with getReponseStream or
 * getReponseText. Build it from an InputStream to parse at once and fill httpMethod and/or
 * httpResult for the getters. Requests can also go through SoarZip when isencrypt is true, while
 * replies are always plain XML. Writer and parser must agree on the element names, attribute order
 * and charset below.
 */
package com.quanotro.util.net.rmi.httpxml;

import com.quanotro.encrypt.SoarZip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/** <p>RMI HTTP协议实现类</p>
 */
public class HttpHelper {

    /**
     * Chunk size in bytes used by parser when it buffers the incoming stream.
     */
    public final static int BUFSIZ = 4096;

    /**
     * These settings are public and not final, so both ends of an exchange must run with the same
     * values.
     */
    public static String SOAR_HTTP_CHARSET = "UTF-8";                                               //设置标准的字符集编码
    public static int SOAR_HTTP_CONNECTTIMEOUT = 1000;                                              //设置HTTP连接超时(1S)
    /**
     * Assembled once when the class is initialised, so a later change to SOAR_HTTP_CHARSET is not
     * reflected here.
     */
    public static String SOAR_HTTP_CONTENT_TYPE = "text/html; charset=" + SOAR_HTTP_CHARSET;        //设置HTTP协议的content type参数

    /**
     * Element names shared by the writers and by parser, so renaming one changes both the XML
     * produced and the XML accepted.
     */
    public static String SOAR_HTTP_XML_NODE_ROOT = "Root";                                          //设置Http-Xml节点[根]
    public static String SOAR_HTTP_XML_NODE_METHOD = "method";                                      //设置Http-Xml节点[代理动作]
    public static String SOAR_HTTP_XML_NODE_CLASSPATH = "classPath";                                //设置Http-Xml节点[代理动作的方法类]
    public static String SOAR_HTTP_XML_NODE_METHOD_NAME = "methodName";                             //设置Http-Xml节点[代理动作的方法名]
    public static String SOAR_HTTP_XML_NODE_SQL = "Sql";                                            //设置Http-Xml节点[代理动作的语句]
    public static String SOAR_HTTP_XML_NODE_KVDATA = "kvdata";                                      //设置Http-Xml节点[文本代理动作的字段]
    public static String SOAR_HTTP_XML_NODE_DATASET = "dataset";                                    //设置Http-Xml节点[文本代理动作的记录]
    public static String SOAR_HTTP_XML_NODE_DATA = "data";                                          //设置Http-Xml节点[文本代理动作的单条记录]
    public static String SOAR_HTTP_XML_NODE_RESULT = "result";                                      //设置Http-Xml节点[文本代理单据反回集合]

    /**
     * A request or reply constructor sets exactly one of these, while the stream constructor sets
     * whichever the parsed XML contains, possibly both.
     */
    private HttpMethod httpMethod = null;                                  //设置HTTP代理方法对象
    private HttpResult httpResult = null;                                  //设置HTTP返回对象
    /**
     * Private, so a helper is never created without a request, a reply or a stream to parse.
     */
    private HttpHelper(){}

    /** 构造器/新建HTTP协议帮助类
     * @param method 请求代理方法对象[HttpMethod]
     */
    public HttpHelper(HttpMethod method){
        this.httpMethod = method;
    }

    /** 构造器/新建HTTP协议帮助类
     * @param result 反回结果对象[HttpResult]
     */
    public HttpHelper(HttpResult result) {
        this.httpResult = result;
    }

    /** 构造器/新建HTTP协议帮助类
     * @param inputStream 请求代理方法对象流[InputStream]
     * @param isencrypt 设置是否压缩与加密[Boolean]
     */
    public HttpHelper(InputStream inputStream, boolean isencrypt) throws XmlPullParserException, IOException {
        // Parsing runs here, so a malformed stream, or one whose isencrypt flag does not match,
        // makes construction fail.
        parser(inputStream, isencrypt);
    }

    /** 获取请求代理方法文本
     * @return 返回请求代理方法文本[String]
     */
    public String getRequestText() throws IOException {
        // Always asks for the isencrypt form, so the text returned is the SoarZip output rather
        // than the XML itself.
        InputStream in = getRequestStream(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        // Copies in 100-byte chunks until read returns a non-positive count, then decodes the
        // collected bytes with SOAR_HTTP_CHARSET.
        while(true){
            int rc = in.read(buff, 0 , 100);
            if (rc <= 0){
                break;
            }
            out.write(buff, 0, rc);
        }
        in.close();
        return new String(out.toByteArray(), SOAR_HTTP_CHARSET);
    }

    /** 获取请求代理方法流
     * @return 返回请求代理方法流[InputStream]
     */
    public InputStream getRequestStream(boolean isencrypt) {
        // Needs httpMethod set. For a query it writes <Root><method action="Q"><Sql pageSize="15"
        // pageIndex="1" itemCount="0" pagination="true">select ...</Sql></method><kvdata
        // k="v"/><dataset><data .../></dataset></Root>, where kvdata and dataset are siblings of
        // method. Any IOException or XmlPullParserException is printed and null is returned.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(outputStream, SOAR_HTTP_CHARSET);
            serializer.startDocument(SOAR_HTTP_CHARSET, true);
            serializer.startTag("", SOAR_HTTP_XML_NODE_ROOT);
            serializer.startTag("", SOAR_HTTP_XML_NODE_METHOD);

            // action must stay the first attribute because parser reads it at position 0.
            serializer.attribute("", "action", httpMethod.getAction());
            // classPath and methodName are written together, gated only on classPath, which the
            // query constructors leave null.
            if(httpMethod.getClassPath() != null){
                serializer.startTag("", SOAR_HTTP_XML_NODE_CLASSPATH);
                serializer.text(httpMethod.getClassPath());
                serializer.endTag("", SOAR_HTTP_XML_NODE_CLASSPATH);
                serializer.startTag("", SOAR_HTTP_XML_NODE_METHOD_NAME);
                serializer.text(httpMethod.getMethodName());
                serializer.endTag("", SOAR_HTTP_XML_NODE_METHOD_NAME);
            }

            //设置查询参数
            serializer.startTag("", SOAR_HTTP_XML_NODE_SQL);
            // Sql is written for every action; an execute call carries 0, 0, 0 and false here. The
            // order must stay as it is, because parser reads these attributes by index 0 to 3.
            serializer.attribute("", "pageSize", String.valueOf(httpMethod.getPageSize()));
            serializer.attribute("", "pageIndex", String.valueOf(httpMethod.getPageIndex()));
            serializer.attribute("", "itemCount", String.valueOf(httpMethod.getItemCount()));
            serializer.attribute("", "pagination", String.valueOf(httpMethod.isPagination()));
            // A null sqlText leaves Sql empty, and parser's nextText then yields an empty string,
            // so null comes back as "".
            if(httpMethod.getSqlText() != null) {
                serializer.text(httpMethod.getSqlText());
            }
            serializer.endTag("", SOAR_HTTP_XML_NODE_SQL);
            if(httpMethod.getAction().equals(HttpMethod.SOAR_HTTP_METHOD_ACTION_QUERY)) {

            }
            serializer.endTag("", SOAR_HTTP_XML_NODE_METHOD);

            //设置KV数据
            if(httpMethod.getKvdata() != null && !httpMethod.getKvdata().isEmpty()) {
                serializer.startTag("", SOAR_HTTP_XML_NODE_KVDATA);
                appendAttribute(serializer, httpMethod.getKvdata());
                serializer.endTag("", SOAR_HTTP_XML_NODE_KVDATA);
            }

            //设置数据集数据
            if(httpMethod.getDataset() != null && !httpMethod.getDataset().isEmpty()) {
                serializer.startTag("", SOAR_HTTP_XML_NODE_DATASET);
                // One data element per row, in list order, with the row's entries as its
                // attributes.
                for (int i = 0; i < httpMethod.getDataset().size(); i++) {
                    HashMap<String, String> map = httpMethod.getDataset().get(i);
                    serializer.startTag("", SOAR_HTTP_XML_NODE_DATA);
                    appendAttribute(serializer, map);
                    serializer.endTag("", SOAR_HTTP_XML_NODE_DATA);
                }
                serializer.endTag("", SOAR_HTTP_XML_NODE_DATASET);
            }

            serializer.endTag("", SOAR_HTTP_XML_NODE_ROOT);
            serializer.flush();
            String xml = new String(outputStream.toByteArray(), SOAR_HTTP_CHARSET);
            String zippedXml = SoarZip.GzipBase64Encoder(xml);
            InputStream inputStream;
            // The receiver must pass the same isencrypt value to the stream constructor, since
            // parser runs SoarZip.UnGzipBase64Encoder only when its flag is true.
            if(isencrypt){
                inputStream = new ByteArrayInputStream(zippedXml.getBytes());
            }else {
                inputStream = new ByteArrayInputStream(xml.getBytes(SOAR_HTTP_CHARSET));
            }
            outputStream.close();
            return inputStream;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 获取反回结果文本
     * @return 返回反回结果文本[String]
     */
    public String getReponseText() throws IOException {
        // Reads the whole reply stream the same way getRequestText does and returns it as XML
        // text.
        InputStream in = getReponseStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        while(true){
            int rc = in.read(buff, 0 , 100);
            if (rc <= 0){
                break;
            }
            out.write(buff, 0, rc);
        }
        in.close();
        return new String(out.toByteArray(), SOAR_HTTP_CHARSET);
    }

    /** 获取反回结果流
     * @return 返回反回结果流[InputStream]
     */
    public InputStream getReponseStream(){
        // Needs httpResult set. result is always written first, code before msg, matching parser's
        // reads at positions 0 and 1. No SoarZip step is applied, so a receiver parses this with
        // isencrypt false.
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
            serializer.setOutput(outputStream, SOAR_HTTP_CHARSET);
            serializer.startDocument(SOAR_HTTP_CHARSET, true);
            serializer.startTag("", SOAR_HTTP_XML_NODE_ROOT);

            //设置创建单据操作返回结果
            serializer.startTag("", SOAR_HTTP_XML_NODE_RESULT);
            serializer.attribute("", "code", httpResult.getResultCode());   //设置结果代码
            serializer.attribute("", "msg", httpResult.getResultMessage()); //设置结果描述
            serializer.endTag("", SOAR_HTTP_XML_NODE_RESULT);

            //设置KV数据
            if(httpResult.getKvData() != null && !httpResult.getKvData().isEmpty()) {
                serializer.startTag("", SOAR_HTTP_XML_NODE_KVDATA);
                appendAttribute(serializer, httpResult.getKvData());
                serializer.endTag("", SOAR_HTTP_XML_NODE_KVDATA);
            }

            //设置数据集数据
            if(httpResult.getDataSet() != null && !httpResult.getDataSet().isEmpty()) {
                serializer.startTag("", SOAR_HTTP_XML_NODE_DATASET);
                for (int i = 0; i < httpResult.getDataSet().size(); i++){
                    HashMap<String, String> map = httpResult.getDataSet().get(i);
                    serializer.startTag("", SOAR_HTTP_XML_NODE_DATA);
                    appendAttribute(serializer, map);
                    serializer.endTag("", SOAR_HTTP_XML_NODE_DATA);
                }
                serializer.endTag("", SOAR_HTTP_XML_NODE_DATASET);
            }

            serializer.endTag("", SOAR_HTTP_XML_NODE_ROOT);
            serializer.flush();
            InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
            outputStream.close();
            return inputStream;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 读取XML
     * @throws XmlPullParserException, IOException
     */
    private void parser(InputStream inputStream, boolean isencrypt) throws XmlPullParserException, IOException {
        try {
            HttpMethod method = null;
            HttpResult result = null;
            HashMap<String, String> kvdata = null;
            List<HashMap<String, String>> dataset = null;

            // The whole stream is buffered first because, when isencrypt is true, decoding works
            // on the complete text.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[BUFSIZ];
            while (true) {
                int rc = inputStream.read(buff);
                if (rc == -1) {
                    break;
                }
                out.write(buff, 0, rc);
            }
            String xml;
            if(isencrypt){
                xml = SoarZip.UnGzipBase64Encoder(out.toString(SOAR_HTTP_CHARSET));
            }else {
                xml = out.toString(SOAR_HTTP_CHARSET);
            }
            InputStream xmlStream = new ByteArrayInputStream(xml.getBytes(SOAR_HTTP_CHARSET));

            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(xmlStream, SOAR_HTTP_CHARSET);
            // Single pass over the events. Only START_TAG does work, matched by element name, so
            // unknown elements are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // A method element starts a new HttpMethod, whose action is taken from the
                        // first attribute.
                        if (SOAR_HTTP_XML_NODE_METHOD.equals(parser.getName())) {
                            method = new HttpMethod();
                            method.setAction(parser.getAttributeValue(0));
                        }
                        // classPath, methodName and Sql fill the HttpMethod made by an earlier
                        // method element, so method must come before them.
                        if (SOAR_HTTP_XML_NODE_CLASSPATH.equals(parser.getName())) {
                            method.setClassPath(parser.nextText());
                        }
                        if (SOAR_HTTP_XML_NODE_METHOD_NAME.equals(parser.getName())) {
                            method.setMethodName(parser.nextText());
                        }
                        if (SOAR_HTTP_XML_NODE_SQL.equals(parser.getName())) {
                            // Attributes are read by position: 0 pageSize, 1 pageIndex, 2
                            // itemCount, 3 pagination. A non-numeric value makes Integer.parseInt
                            // throw NumberFormatException, which is not caught here. pagination is
                            // true only for the exact text "true".
                            method.setPageSize(Integer.parseInt(parser.getAttributeValue(0)));
                            method.setPageIndex(Integer.parseInt(parser.getAttributeValue(1)));
                            method.setItemCount(Integer.parseInt(parser.getAttributeValue(2)));
                            method.setPagination("true".equals(parser.getAttributeValue(3)));
                            method.setSqlText(parser.nextText());
                        }
                        // code and message are read by position 0 and 1, as written by
                        // getReponseStream.
                        if (SOAR_HTTP_XML_NODE_RESULT.equals(parser.getName())) {
                            result = new HttpResult();
                            result.setCode(parser.getAttributeValue(0));
                            result.setMessage(parser.getAttributeValue(1));
                        }
                        // Every attribute becomes an entry by name, so attribute order is
                        // irrelevant; a second kvdata element replaces the first map.
                        if (SOAR_HTTP_XML_NODE_KVDATA.equals(parser.getName())){
                            kvdata = new HashMap<String, String>();
                            for(int i = 0; i < parser.getAttributeCount(); i++){
                                kvdata.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }
                        }
                        // Opens the list that later data elements append to, so data must follow a
                        // dataset start tag.
                        if (SOAR_HTTP_XML_NODE_DATASET.equals(parser.getName())){
                            dataset = new ArrayList<HashMap<String, String>>();
                        }
                        if (SOAR_HTTP_XML_NODE_DATA.equals(parser.getName())){
                            HashMap<String, String> map = new HashMap<String, String>();
                            for(int i = 0; i < parser.getAttributeCount(); i++){
                                map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                            }
                            dataset.add(map);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
            }

            // When both a request and a reply were parsed, they receive the same map and list
            // instances.
            if(kvdata != null){
                if(method != null){
                    method.setKvdata(kvdata);
                }
                if(result != null){
                    result.setKvdata(kvdata);
                }
            }

            if(dataset != null){
                if(method != null){
                    method.setDataset(dataset);
                }
                if(result != null){
                    result.setDataset(dataset);
                }
            }

            // Fields are replaced only when the XML held the matching element.
            if(method != null){
                httpMethod = method;
            }

            if(result != null){
                httpResult = result;
            }

        } catch (XmlPullParserException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

    /** 附加节点属性
     * @param serializer 序列化对象[XmlSerializer]
     * @param map 数据字典对象[HashMap<String, String>]
     * @throws java.io.IOException
     */
    private void appendAttribute(XmlSerializer serializer, HashMap<String, String> map) throws IOException {
        // HashMap iteration gives no fixed attribute order, which parser tolerates because it
        // reads these attributes by name.
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry) iter.next();
            serializer.attribute("", entry.getKey(), entry.getValue());
        }
    }

    /**
     * null unless the constructor or the parsed XML supplied a request.
     */
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }

}

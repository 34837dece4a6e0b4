/*
 * Performs a blocking HTTP GET and returns the body as text. Both the connect and read timeouts
 * are TIMEOUT milliseconds, so a stalled connect or read fails with an IOException after ten
 * seconds instead of hanging.
 */
package icar.com.icarandroid.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步网络请求，需在子线程调用
 */
public class NetworkTool {
    private static final int TIMEOUT = 10000;

    /**
     * GET 请求 url，返回 UTF-8 文本内容；非 2xx 应答抛出 IOException
     */
    public static String getContent(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // getResponseCode sends the request, so a 404 or 500 reply throws before any of the
            // body is read.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + url);
            }
            InputStream is = conn.getInputStream();
            try {
                // Bytes are collected first and decoded once, so a UTF-8 character split across
                // two 4096-byte reads is still decoded correctly.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int len;
                while ((len = is.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                is.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}

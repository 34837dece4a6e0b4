package icar.com.icarandroid;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import icar.com.icarandroid.mode.myApplication;
import stubs.backend.BackendServer;

/**
 * Reads what the backend stand-in holds, over its own API (as the logged-in user), to check what
 * a screen saved.
 */
public final class ServerState {

    private ServerState() {
    }

    /** The "data" of GET http://www.autoservice.example/api/{path} with the stored user's token. */
    public static Object get(String path) {
        return call("GET", path, null);
    }

    /** The demo user's profile as the server answers it on a login with the current SMS code. */
    public static JSONObject profile() {
        return (JSONObject) call("POST", "login/code",
                "mobile=" + Backend.DEMO_MOBILE + "&vcode=" + BackendServer.lastCode(Backend.DEMO_MOBILE));
    }

    private static Object call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://www.autoservice.example/api/" + path).openConnection();
            c.setRequestMethod(method);
            if (myApplication.getUser_2() != null) {
                c.setRequestProperty("authentication", myApplication.getUser_2().getToken());
            }
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (!"OK".equals(answer.optString("status"))) {
                throw new AssertionError(path + ": " + answer);
            }
            return answer.get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

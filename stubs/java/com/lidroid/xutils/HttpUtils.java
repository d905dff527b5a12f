// Stand-in for xUtils 2 (no registry serves it): a small working replacement, only the members this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Real HTTP (a form-encoded POST, the only method the app uses) on a worker thread; the callback runs on the main thread. */
public class HttpUtils {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpMethod method, final String url, RequestParams params, final RequestCallBack<T> callBack) {
        final String body = params == null ? "" : params.encode();
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                Runnable done;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = c.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    final int code = c.getResponseCode();
                    final String msg = c.getResponseMessage();
                    if (code / 100 == 2) {
                        final T result = (T) read(c.getInputStream());
                        done = new Runnable() { public void run() { callBack.onSuccess(new ResponseInfo<T>(result)); } };
                    } else {
                        done = new Runnable() { public void run() { callBack.onFailure(new HttpException(code + " " + msg, null), msg); } };
                    }
                    c.disconnect();
                } catch (final IOException e) {
                    done = new Runnable() { public void run() { callBack.onFailure(new HttpException(e.toString(), e), e.toString()); } };
                }
                MAIN.post(done);
            }
        }).start();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}

// Stand-in for xUtils 2 (no registry serves it): a small working replacement, only the members this app calls.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.apache.http.NameValuePair;

/** Body parameters, sent form-encoded in UTF-8. */
public class RequestParams {
    private final StringBuilder body = new StringBuilder();

    public void addBodyParameter(NameValuePair pair) {
        addBodyParameter(pair.getName(), pair.getValue());
    }

    public void addBodyParameter(String name, String value) {
        try {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(name, "UTF-8")).append('=');
            if (value != null) body.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String encode() {
        return body.toString();
    }
}

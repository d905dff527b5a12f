// Stand-in for xUtils 2 (no registry serves it): a small working replacement, only the members this app calls.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

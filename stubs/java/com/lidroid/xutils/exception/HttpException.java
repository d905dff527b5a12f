// Stand-in for xUtils 2 (no registry serves it): a small working replacement, only the members this app calls.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}

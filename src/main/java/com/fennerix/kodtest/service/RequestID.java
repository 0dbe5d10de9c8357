package com.fennerix.kodtest.service;

import javax.ws.rs.client.Invocation;

public class RequestID {

    public final static String HEADER = "X-Request-ID";

    public static String get() {
        // no request ID source is available, so none is ever added
        return null;
    }

    public static Invocation.Builder add(Invocation.Builder requestBuilder) {
        String val = get();
        if (val != null) {
            return requestBuilder.header(HEADER, val);
        }
        return requestBuilder;
    }
}

/*
 * Plain holder for an error's status code, reason and message; toString joins them, leaving out
 * error and message when null.
 */
package com.fennerix.kodtest.service;

public class ErrorResponse {
    public Integer statusCode;
    public String error;
    public String message;

    @Override
    public String toString() {
        String ret = "Status:" + statusCode;
        if (error != null) {
            ret += ", Error: " + error;
        }
        if (message != null) {
            ret += ", Message: " + message;
        }
        return ret;
    }
}

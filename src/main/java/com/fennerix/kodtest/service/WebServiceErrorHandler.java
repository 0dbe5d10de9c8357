package com.fennerix.kodtest.service;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ErrorHandler;

/**
 * Answers errors raised outside the JAX-RS resources, such as a 404 for a path that nothing
 * serves, with the same JSON body that WebErrorException writes.
 */
public class WebServiceErrorHandler extends ErrorHandler {

    @Override
    protected void generateAcceptableResponse(Request baseRequest, HttpServletRequest request, HttpServletResponse response,
                                              int code, String message) throws IOException {
        Response.Status status = Response.Status.fromStatusCode(code);
        if (status == null) {
            // A code that JAX-RS has no name for gets Jetty's own error page.
            super.generateAcceptableResponse(baseRequest, request, response, code, message);
            return;
        }
        baseRequest.setHandled(true);
        response.setContentType(MediaType.APPLICATION_JSON);
        response.getWriter().write(WebErrorException.generateJsonBody(status, message));
    }
}

/*
 * Builds JAX-RS exceptions whose response carries the given status, with the message in an
 * Error-Message header. For every status except NO_CONTENT, the response also gets a hand-built
 * JSON body with statusCode, error and message.
 */
package com.fennerix.kodtest.service;

import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class WebErrorException extends WebApplicationException {
    private static final long serialVersionUID = -983833206497116271L;

    public final static String HEADER_ERROR_MESSAGE = "Error-Message";

    /**
     * This is the only constructor that adds no header and no body.
     */
    public WebErrorException(Response.Status status) {
        super(Response.status(status).build());
    }

    public WebErrorException(Response.Status status, String errorMessage) {
        super(generateResponse(status, errorMessage));
    }

    public WebErrorException(Response.Status status, Throwable cause) {
        super(cause, generateResponse(status, cause.getMessage()));
    }

    public WebErrorException(Response.Status status, String message, Throwable cause) {
        super(message, cause, generateResponse(status, message));
    }

    private static Response generateResponse(Response.Status status, String errorMessage) {
        if (status == Response.Status.NO_CONTENT) {
            // NO_CONTENT doesn't allow an entity response, we need to send the message in header
            return Response.status(status).header(HEADER_ERROR_MESSAGE, errorMessage).build();
        } else {
            return Response.status(status)
                    .type(MediaType.APPLICATION_JSON)
                    .entity(generateJsonBody(status, errorMessage))
                    .header(HEADER_ERROR_MESSAGE, errorMessage).build();
        }
    }

    /**
     * The error field is the status's reason phrase, so NOT_FOUND with message "x" yields
     * {"statusCode": 404, "error":"Not Found", "message":"x"}. A null message drops the field.
     */
    public static String generateJsonBody(Response.Status status, String message) {
        if (message != null)
            return "{\"statusCode\": " + status.getStatusCode() + ", "
                    + "\"error\":\"" + status.getReasonPhrase() + "\", "
                    + "\"message\":\"" + escapeJson(message) + "\"}";
        else
            return "{\"statusCode\": " + status.getStatusCode() + ", "
                    + "\"error\":\"" + status.getReasonPhrase() + "\"}";
    }

    // escapes characters that would break a JSON string literal
    private static String escapeJson(String value) {
        return Pattern.compile("[\\x00-\\x1f]").matcher(value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t"))
                .replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0)));
    }
}

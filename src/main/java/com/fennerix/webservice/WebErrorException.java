package com.fennerix.webservice;

import java.util.regex.Pattern;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Exception to create a json error response
 * 
 */
public class WebErrorException extends WebApplicationException
{

	/**
	 * Set on every generated error response, including NO_CONTENT, which carries no body.
	 */
	public final static String HEADER_ERROR_MESSAGE ="Error-Message";

	private static final long serialVersionUID = -983833206497116271L;

	public WebErrorException(Response.Status status)
	{
		// Status only: no JSON body and no Error-Message header.
		super(Response.status(status).build());
	}
	public WebErrorException(Response.Status status, String errorMessage)
	{
		super(generateResponse(status, errorMessage));
	}

	public WebErrorException(Response.Status status, Throwable cause)
	{
		// The cause's message may be null; the body then has no "message" field.
		super(cause, generateResponse(status, cause.getMessage()));
	}
	public WebErrorException(Response.Status status, String message, Throwable cause)
	{
		// One message serves as both the exception text and the response message.
		super(message, cause, generateResponse(status, message));
	}

	private static Response generateResponse(Response.Status status, String errorMessage)
	{
		// NO_CONTENT: expected to have no payload - so skip the JSON body and only
		// use the custom header for the error message.
		if (status==Response.Status.NO_CONTENT)
			return Response.status(status).header(HEADER_ERROR_MESSAGE, errorMessage).build();
		else
			return Response.status(status).type(MediaType.APPLICATION_JSON).entity(generateJsonBody(status, errorMessage)).header(HEADER_ERROR_MESSAGE, errorMessage).build();
	}

	public static String generateJsonBody(Response.Status status, String message)
	{
		// Example: NOT_FOUND with "x" gives {"statusCode": 404, "error":"Not Found",
		// "message":"x"}.
		if (message != null)
			// TODO improve JSON building
			return "{\"statusCode\": "+status.getStatusCode()+", \"error\":\""+status.getReasonPhrase()+"\", \"message\":\""+escapeJson(message)+"\"}";

		else
			return "{\"statusCode\": "+status.getStatusCode()+", \"error\":\""+status.getReasonPhrase()+"\"}";
	}

	// keeps the message from breaking out of its JSON string value
	private static String escapeJson(String text)
	{
		// Backslashes go first; otherwise the backslashes added for quotes and newlines would be
		// doubled.
		// Other control characters then become unicode escapes.
		return Pattern.compile("[\\x00-\\x1f]").matcher(text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r"))
				.replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0)));
	}
}

package com.fennerix.webservice;

import javax.ws.rs.client.Invocation;

/**
 * <p>
 * This class supports just having and retaining a request ID in the HTTP message
 * header
 * </p>
 *
 */
public class RequestID
{
	/**
	 * Requests get this header only when get returns a non-null ID.
	 */
	public static final String HEADER="X-Request-ID";

	public static String get()
	{
		return null;
	}

	/**
	 * Add the request ID header to a request if a request ID is available.
	 * If there is no request ID the request is returned unchanged.
	 * 
	 * @param requestBuilder
	 * @return builder with the request ID header added, or the given builder
	 */
	public static Invocation.Builder add(Invocation.Builder requestBuilder)
	{
		String val = get();
		// A null ID leaves the builder untouched, so no empty header is sent.
		if (val != null)
			return requestBuilder.header(HEADER, val);
		else
			return requestBuilder;
	}

}

package com.fennerix.webservice;

/**
 * Converted to JSON in HTTP responses
 * 
 */
public class ErrorResponse
{

	/** HTTP Status Code */
	public Integer statusCode;
	/** Short error name - normally a descrption from a relavant RFC */
	public String error;
	/** Any additional message to add explain current error */
	public String message;

	// TODO support also some details / debug / trace info

	@Override
	public String toString()
	{
		// A null statusCode prints as "Status:null"; null error and message are left out.
		String ret = "Status:" + statusCode;
		if (error != null)
		{
			ret += ", Error: " + error;
		}
		if (message != null)
		{
			ret += ", Message: " + message;
		}
		return ret;
	}
}

package com.fennerix.swaggerui;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

/**
 * <p>
 * Serves the Swagger UI: static files are read from the class path's swagger-ui folder,
 * while {@code swagger.json} is read from the servlet context.
 * </p>
 * 
 * <p>
 * An empty path without a trailing "/" is redirected to the same URI with a
 * trailing "/", and an empty path then serves {@code index.html}.
 * </p>
 */
@Path("/")
public class SwaggerUIService
{

	static final Logger log = Logger.getLogger(SwaggerUIService.class.getName());

	/**
	 * @param path requested resource path (null or empty means index.html)
	 * @param context 
	 * @param req
	 * @return the file resource, or throw NotFoundException
	 * @throws IOException if some IO error occurs (eg reading of resource)
	 */
	@GET
	@Path("{path:.*}")
	public Response get(@PathParam("path") String path,
			@Context ServletContext context,
			@Context HttpServletRequest req) throws IOException
	{

		// ensure we end in e.g. "/apidoc/" since resources are relative to current URI without trailing "/"
		if (path == null || path.isEmpty())
		{
			// A request that already ends in "/" with an empty path serves index.html instead of
			// redirecting.
			if (!req.getRequestURI().endsWith("/"))
			{
				// getRequestURL excludes the query string, so any query is dropped by this
				// redirect.
				URI newUri = URI.create(req.getRequestURL() + "/");
				log.info("Redirected '" + req.getRequestURL() + "' to '" + newUri
						+ "'");
				// 303 See Other, so the browser follows up with a GET.
				return Response.seeOther(newUri).build();
			}
			// unless given a path, pick a default
			path = "index.html";
		}

		// resource lookups expect an absolute path
		if (!path.startsWith("/"))
			path = "/" + path;

		
		URL url;
		// Any path ending in swagger.json, at any depth, comes from the servlet context, never
		// from the class path.
		if(path.endsWith("swagger.json"))
		{
			// served from the servlet context
			url = context.getResource(path);
		} else {
			// these are static files from resources, kept inside the swagger-ui folder
			url = (path + "/").contains("/../") ? null : getClass().getResource("/swagger-ui" + path);
		}

		// Both lookups return null for a missing resource, which becomes a 404.
		if (url == null)
		{
			if (!path.endsWith(".map"))
				// missing source map files are not worth a warning
				log.warning("Did not find resource: " + path);
			throw new NotFoundException("Resource not found: " + path);
		}

		URLConnection conn = url.openConnection();
		String contentType = conn.getContentType();
		// Only a null or "content/unknown" type falls back to the extension; any other detected
		// type is kept.
		if (contentType == null  || contentType.equals("content/unknown"))
		{
			// TODO maybe use some virtual contentType map here too
			if (path.endsWith(".js"))
			{
				contentType = "application/javascript";
			} else if (path.endsWith(".css"))
			{
				contentType = "text/css";
			} else if (path.endsWith(".woff2"))
			{
				contentType = "application/font-woff2";
			} else if (path.endsWith(".json"))
			{
				contentType = "application/json";
			} else
				log.warning("Unhandled content-type '" + contentType
						+ "' on " + url);

		}

		// contentType can still be null here for an unmatched extension; the stream is read by the
		// response.
		return Response.ok(conn.getInputStream(), contentType).build();

	}

}

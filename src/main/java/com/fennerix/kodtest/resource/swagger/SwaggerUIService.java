package com.fennerix.kodtest.resource.swagger;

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
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/")
public class SwaggerUIService {

    static final Logger log = Logger.getLogger(SwaggerUIService.class.getName());

    /**
     * Serves the swagger-ui files. An empty path redirects to the trailing-slash
     * URL or serves {@code index.html}. Files ending in {@code openapi.json} are
     * read from the servlet context, everything else from the classpath's swagger-ui folder.
     *
     * @param path requested resource path
     * @param context servlet context used to look up {@code openapi.json}
     * @param req the current request
     * @return the resource content, or a redirect
     * @throws IOException if the resource cannot be read
     */
    @GET
    @Path("{path:.*}")
    public Response get(@PathParam("path") String path, @Context ServletContext context, @Context HttpServletRequest req) throws IOException {

        if (path == null || path.isEmpty()) {
            if (!req.getRequestURI().endsWith("/")) {
                URI newUri = URI.create(req.getRequestURL() + "/");
                log.info("Redirected '" + req.getRequestURL() +"' to '" + newUri + "'");
                return Response.seeOther(newUri).build();
            }
            path = "index.html";
        }

        if (!path.startsWith("/"))
            path = "/" + path;

        URL url;
        if (path.endsWith("openapi.json")) {
            url = context.getResource(path);    // get openapi from the servlet context
        } else {
            url = (path + "/").contains("/../") ? null : getClass().getResource("/swagger-ui" + path);	// get from the classpath's swagger-ui folder
        }

        if (url == null) {
            if (!path.endsWith(".map")) {
                log.warning("Did not find resource: " + path);
            }
            throw new NotFoundException("Resource not found: " + path);
        }

        URLConnection conn = url.openConnection();
        String contentType = conn.getContentType();

        if (contentType == null || contentType.equals("content/unknown")) {
            // guess the content type from the file extension
            if (path.endsWith(".js"))
                contentType = "application/javascript";
            else if (path.endsWith(".css"))
                contentType = "text/css";
            else if (path.endsWith(".woff2"))
                contentType = "application/font-woff2";
            else if (path.endsWith(".json"))
                contentType = MediaType.APPLICATION_JSON;
            else {
                log.warning("Unhandled content-type '" + contentType + "' on " + url);
            }
        }

        return Response.ok(conn.getInputStream(), contentType).build();
    }

}

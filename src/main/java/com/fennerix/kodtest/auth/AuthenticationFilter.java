/*
 * Guards resources marked Secured, for which SecuredDynamicFeature registers this class, by
 * checking the Authorization header against Authentication. A missing validator throws
 * WebErrorException with 500, disabled auth lets every request through, and a missing header, a
 * wrong scheme or a token not in the active set each throw it with 401.
 */
package com.fennerix.kodtest.auth;

import com.fennerix.kodtest.service.WebErrorException;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.ext.Provider;

/**
 * Filter for ensuring that protected REST calls include a valid token.
 */
@Provider
@Priority(Priorities.AUTHENTICATION)
public class AuthenticationFilter implements ContainerRequestFilter
{
    @Context
    Authentication auth;

    public AuthenticationFilter()
    {
    }

    /**
     * Create auth filter
     *
     * @param auth Auth that checks the tokens
     */
    public AuthenticationFilter(final Authentication auth)
    {
        this.auth = auth;
    }

    @Override
    public void filter(final ContainerRequestContext requestContext)
    {
        if (auth == null)
        {
            throw new WebErrorException(Status.INTERNAL_SERVER_ERROR, "No active token validator");
        }

        if (!auth.enabled())
        {
            // Resource is protected but auth disabled
            return;
        }

        final String authHeader = requestContext.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (authHeader == null)
        {
            throw new WebErrorException(Status.UNAUTHORIZED, "Authorization header missing");
        }

        if (!authHeader.startsWith("Bearer "))
        {
            throw new WebErrorException(Status.UNAUTHORIZED, "Authorization header should have format 'Bearer <token>'");
        }

        // Cutting six characters and trimming turns 'Bearer abc ' into 'abc'; the scheme check is
        // case-sensitive, so 'bearer abc' stops above.
        final String token = authHeader.substring("Bearer".length()).trim();
        if (auth.validateToken(token))
        {
            return;
        }

        throw new WebErrorException(Status.UNAUTHORIZED, "Unauthorized");
    }
}

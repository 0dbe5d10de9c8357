/*
 * Exchanges a JSON user and password for a token by checking the request shape here and delegating
 * the credential check to Authentication. It carries no Secured mark, so clients reach it without
 * a token; missing parts give 400 and failed logins give 401, both as WebErrorException.
 */
package com.fennerix.kodtest.resource;

import com.fennerix.kodtest.api.auth.AuthRequest;
import com.fennerix.kodtest.api.auth.AuthResponse;
import com.fennerix.kodtest.auth.Authentication;
import com.fennerix.kodtest.service.WebErrorException;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.security.auth.login.FailedLoginException;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

/**
 * Authentication REST resource
 */
@Path("/auth")
@Produces(MediaType.APPLICATION_JSON)
@Tag(name = "auth")
@Consumes(MediaType.APPLICATION_JSON)
public class AuthResource
{
    @Context
    Authentication auth;

    @POST
    @Operation(summary = "Authenticate")
    public AuthResponse authenticate(
            @Parameter(description = "Authentication request", required = true) final AuthRequest request)
    {
        // Null checks run before the credential comparison, so an incomplete body is a 400 bad
        // request rather than a 401.
        if (request == null)
        {
            throw new WebErrorException(Status.BAD_REQUEST, "AuthRequest missing");
        }

        if (request.user == null)
        {
            throw new WebErrorException(Status.BAD_REQUEST, "Field 'user' must be set");
        }

        if (request.password == null)
        {
            throw new WebErrorException(Status.BAD_REQUEST, "Field 'password' must be set");
        }

        try
        {
            return auth.authenticate(request);
        }
        catch (FailedLoginException e)
        {
            // Both failures Authentication raises, disabled auth and wrong credentials, become 401
            // with the exception's message, so a disabled service answers logins with 'Auth is
            // disabled'.
            throw new WebErrorException(Status.UNAUTHORIZED, e.getMessage());
        }
    }

}

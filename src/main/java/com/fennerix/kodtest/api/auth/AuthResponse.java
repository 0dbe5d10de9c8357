/*
 * Returned by a successful login, carrying the Base64-encoded random token that Authentication
 * also stores, so a later Bearer header with it passes validateToken.
 */
package com.fennerix.kodtest.api.auth;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Authentication Response
 */
public class AuthResponse
{
    @Schema(description = "Authorization token", accessMode = Schema.AccessMode.READ_ONLY, required = true)
    public String token;

    /**
     * Create Authentication Response
     * @param token Token.
     */
    public AuthResponse(final String token)
    {
        this.token = token;
    }
}

/*
 * Body of a login request; AuthResource rejects either field when null, and Authentication
 * compares both as exact strings with its configured credentials.
 */
package com.fennerix.kodtest.api.auth;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Authentication Request
 */
public final class AuthRequest
{
    @Schema(description = "User", accessMode = Schema.AccessMode.READ_WRITE, required = true)
    public String user;

    @Schema(description = "Password", accessMode = Schema.AccessMode.READ_WRITE, required = true)
    public String password;
}

package com.fennerix.kodtest.auth;

import com.fennerix.kodtest.api.auth.AuthRequest;
import com.fennerix.kodtest.api.auth.AuthResponse;

import java.util.Base64;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.security.auth.login.FailedLoginException;

/**
 * Handle authentication
 */
public final class Authentication
{
    // Active tokens
    private final Set<String> tokens = new HashSet<>();

    // API authentication credentials
    private final String apiUser;
    private final String apiPassword;

    // Is auth enabled ?
    private final boolean enabled;

    /**
     * Create auth service
     *
     * @param enabled disabled if false (always pass)
     * @param apiUser API User
     * @param apiPassword API Password
     */
    public Authentication(final boolean enabled, final String apiUser, final String apiPassword)
    {
        this.enabled = enabled;
        this.apiUser = apiUser;
        this.apiPassword = apiPassword;
    }

    /**
     * Validate token
     *
     * @param token Token string passed in 'Authorization: Bearer &lt;token&gt;' header
     * @return if token is valid
     */
    public boolean validateToken(final String token)
    {
        // With auth disabled, every token passes, including null or empty ones.
        if (!enabled)
        {
            return true;
        }

        // HashSet is not thread-safe, so validation and login both lock this same set.
        synchronized (tokens)
        {
            return tokens.contains(token);
        }
    }

    /**
     * Validate user and password
     *
     * @param request Authentication request with user and password
     * @return Auth response
     * @throws FailedLoginException when auth fails
     */
    public AuthResponse authenticate(final AuthRequest request) throws FailedLoginException
    {
        // Disabled auth issues no tokens, since validateToken already accepts everything in that
        // mode.
        if (!enabled)
        {
            throw new FailedLoginException("Auth is disabled");
        }

        // Objects.equals keeps the comparison null-safe when a configured credential is null.
        if (!Objects.equals(apiUser, request.user) || !Objects.equals(apiPassword, request.password))
        {
            throw new FailedLoginException("Unauthorized");
        }

        // A UUID string is 36 ASCII characters, so this encodes 36 bytes into a 48-character
        // Base64 token with no padding.
        final String token = Base64.getEncoder().encodeToString(UUID.randomUUID().toString().getBytes());

        // Add token
        synchronized (tokens)
        {
            // Tokens are only ever added, so each successful login grows the set by one.
            tokens.add(token);
        }

        // Respond to caller
        return new AuthResponse(token);
    }

    /**
     * @return is auth enabled
     */
    public boolean enabled()
    {
        return enabled;
    }

}

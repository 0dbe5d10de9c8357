/*
 * Tests Authentication built from an enabled flag, a user and a password: when disabled it accepts
 * any token, even null, and refuses every login; when enabled only the configured pair gets a
 * token, and only such a token validates.
 */
package com.fennerix.kodtest.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennerix.kodtest.api.auth.AuthRequest;

import javax.security.auth.login.FailedLoginException;

import org.junit.jupiter.api.Test;

class AuthenticationTest {

    /**
     * Sets the public fields directly, with no JSON involved.
     */
    private static AuthRequest request(String user, String password) {
        AuthRequest r = new AuthRequest();
        r.user = user;
        r.password = password;
        return r;
    }

    @Test
    void disabledAuthPassesEveryTokenAndRefusesLogin() {
        Authentication off = new Authentication(false, "u", "p");
        assertTrue(off.validateToken(null));
        // Even the configured pair fails while auth is disabled.
        FailedLoginException e = assertThrows(FailedLoginException.class, () -> off.authenticate(request("u", "p")));
        assertEquals("Auth is disabled", e.getMessage());
    }

    @Test
    void onlyTheConfiguredUserAndPasswordGetAToken() throws Exception {
        Authentication on = new Authentication(true, "u", "p");
        assertThrows(FailedLoginException.class, () -> on.authenticate(request("x", "p")));
        assertThrows(FailedLoginException.class, () -> on.authenticate(request("u", "x")));
        // The token returned by a successful login must pass validateToken.
        assertTrue(on.validateToken(on.authenticate(request("u", "p")).token));
        assertFalse(on.validateToken("not-a-token"));
    }
}

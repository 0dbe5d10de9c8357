package com.fennerix.kodtest.auth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

/**
 * Mark resource as being secured.
 *
 * <p>Resources marked with this annotation get the AuthenticationFilter
 * registered, requiring a valid token when Authentication is enabled.
 */
@NameBinding
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Secured
{
}

package com.fennerix.kodtest.auth;

import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.FeatureContext;

/**
 * This JAX-RS DynamicFeature checks whether a resource has the 'Secured' feature mark and
 * registers the AuthenticationFilter only in that case.
 */
public class SecuredDynamicFeature implements DynamicFeature
{
    /**
     * Runs once for each resource method at deployment; a Secured mark on either the method or its
     * class is enough.
     */
    @Override
    public void configure(ResourceInfo resourceInfo, FeatureContext context)
    {
        // Check whether resource method or class is marked with annotation 'Secured'
        boolean useAuth = false;
        if (resourceInfo.getResourceMethod().getAnnotation(Secured.class) != null)
        {
            useAuth = true;
        }

        if (resourceInfo.getResourceClass().getAnnotation(Secured.class) != null)
        {
            useAuth = true;
        }

        if (useAuth)
        {
            // Registered by class, so the filter's auth field must come from context injection.
            context.register(AuthenticationFilter.class);
        }
    }

}

package com.fennerix.kodtest.service;

import java.io.IOException;

import org.eclipse.jetty.server.AbstractNCSARequestLog;

/**
 * NCSA-style request log that hands each formatted line to write(String), which a subclass
 * implements to send it where it wants, e.g. to a logger.
 */
@SuppressWarnings("deprecation")
public abstract class CustomRequestLog extends AbstractNCSARequestLog {

    public CustomRequestLog() {
        // No Jetty writer: every line goes through the overridden write(String).
        super(null);
    }

    @Override
    public abstract void write(String requestEntry) throws IOException;
}

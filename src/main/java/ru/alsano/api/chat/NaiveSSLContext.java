/*
 * Creates SSLContext objects for a protocol, optionally from a provider given as an object or a
 * name, each passed through init so callers get a context set up with the platform's default
 * managers and random source.
 */
package ru.alsano.api.chat;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;

import javax.net.ssl.SSLContext;

public class NaiveSSLContext {
    /**
     * Only the static factories are meant to be used.
     */
    private NaiveSSLContext() {}

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol);
        return init(context);
    }

    public static SSLContext getInstance(String protocol, Provider provider) throws NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance(protocol, provider);
        return init(context);
    }

    public static SSLContext getInstance(String protocol, String provider) throws NoSuchAlgorithmException, NoSuchProviderException {
        SSLContext context = SSLContext.getInstance(protocol, provider);
        return init(context);
    }

    private static SSLContext init(SSLContext context) {
        try {
            // Platform default key managers, trust managers and random source
            context.init(null, null, null);
        } catch (KeyManagementException e) {
            // Wraps the checked exception, so the getInstance overloads declare only lookup
            // failures.
            throw new RuntimeException("Failed to initialize an SSLContext.", e);
        }
        return context;
    }
}

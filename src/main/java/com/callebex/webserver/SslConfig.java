package com.callebex.webserver;

import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory the app's downloads use: the platform's default one, which checks server
 * certificates as usual.
 */
public class SslConfig {
    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}

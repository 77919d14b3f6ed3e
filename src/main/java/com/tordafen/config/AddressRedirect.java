package com.tordafen.config;

import java.util.regex.Pattern;

/**
 * The one place that reads the address setting: when the Java system property
 * "tordafen.redirect.ip" is set, every IP literal the app opens a connection to (gateway, message
 * server, push server, UDP broadcast target) is replaced by its value. Host names are left alone.
 * Without the property the address is returned as given.
 */
public class AddressRedirect {

    private static final String REDIRECT_IP_PROPERTY = "tordafen.redirect.ip";

    private static final Pattern IPV4_LITERAL = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    public static String apply(String host) {
        String redirectIp = System.getProperty(REDIRECT_IP_PROPERTY);
        if (redirectIp == null || redirectIp.isEmpty() || host == null || !IPV4_LITERAL.matcher(host).matches()) {
            return host;
        }
        return redirectIp;
    }
}

package com.cyrovik.dashboardhub.gadgetsValidators;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Checks shared by the gadget validators.
 */
public final class ValidationUtils {

    private ValidationUtils() {
    }

    /**
     * True for an absolute http or https URL with a host.
     */
    public static boolean isValidURL(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}

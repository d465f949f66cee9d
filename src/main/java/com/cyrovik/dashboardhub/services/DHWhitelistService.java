/*
 * Declares a check of whether a header is allowed. ALLOWED_HEADERS holds four standard HTTP header
 * names in a fixed-size list.
 */
package com.cyrovik.dashboardhub.services;

import java.util.Arrays;
import java.util.List;

public interface DHWhitelistService {
    List<String> ALLOWED_HEADERS = Arrays.asList(
            "Age",
            "Cache-Control",
            "Content-Type",
            "Date"
    );

    boolean isAllowed(String header);
}

/*
 * Checks that ValidationUtils.isValidURL accepts absolute http and https URLs, including one with
 * a port and a query, and rejects null, other schemes, relative paths and a host that contains a
 * space.
 */
package com.cyrovik.dashboardhub.gadgetsValidators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilsTest {

    @Test
    public void acceptsOnlyAbsoluteHttpUrls() {
        assertTrue(ValidationUtils.isValidURL("https://example.com/page?a=1"));
        assertTrue(ValidationUtils.isValidURL("http://localhost:8090/wiki"));
        assertFalse(ValidationUtils.isValidURL(null));
        assertFalse(ValidationUtils.isValidURL("javascript:alert(1)"));
        assertFalse(ValidationUtils.isValidURL("/relative/path"));
        assertFalse(ValidationUtils.isValidURL("https://exa mple.com"));
    }
}

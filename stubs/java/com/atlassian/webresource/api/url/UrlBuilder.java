// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.webresource.api.url;

/**
 * Collects the query parameters of a web-resource URL.
 */
public interface UrlBuilder {
}

// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.templaterenderer;

/**
 * A template failed to render; unchecked, since callers declare only IOException.
 */
public class RenderingException extends RuntimeException {

    public RenderingException(Throwable cause) {
        super(cause);
    }
}

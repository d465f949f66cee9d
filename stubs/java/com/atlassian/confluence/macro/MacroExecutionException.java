// Stand-in for the host's API (not served by any registry): only the members this plug-in calls.
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception {
}

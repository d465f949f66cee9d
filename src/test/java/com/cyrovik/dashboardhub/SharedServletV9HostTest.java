/*
 * Calls two paths under the plug-in servlet prefix on a 9.0.0 host with no signed-in user. The
 * shared dashboard path answers 200 and shows its page for an invalid board, while an unknown path
 * under the same prefix answers 401.
 */
package com.cyrovik.dashboardhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;

/** The plug-in's servlets on a 9.x host, where only servlets marked for anonymous access serve anonymous users. */
public class SharedServletV9HostTest {

    @ClassRule
    public static final HostClient host = new HostClient("9.0.0");

    @Test
    public void sharedDashboardAnswersAnonymousUsersFromTheV9ModuleWithItsInvalidBoardPage() throws Exception {
        // The token "x" names no shared board, which leads to the invalid-board text.
        HostClient.Answer shared = host.call("GET", "/plugins/servlet/dashboardHub/dashboard/shared?boardToken=x",
                null, null);
        assertEquals(200, shared.status);
        assertTrue(shared.body, shared.body.contains("This wallboard is not valid or is no longer shared."));
        assertEquals(401, host.call("GET", "/plugins/servlet/dashboardHub/notFound", null, null).status);
    }
}

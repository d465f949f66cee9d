/*
 * Declares creation, renewal and validation of session tokens. Renewal accepts a DHSession or a
 * raw token, and validation maps a token back to a DHSession.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.services.impl.DHSession;

public interface DHSessionService {
    String HEADER_NAME = "dhsession";

    String generateToken(boolean validateToken);

    String renovate(DHSession dh);

    String renovate(String token);

    DHSession validateToken(String userToken) throws DHValidationException;
}

/*
 * Declares tokens for public shared board links. A token is generated from a board key and a
 * shared link, then validated against a board or its key. Failures throw DHValidationException.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.web.models.BoardModel;

public interface PublicLinkSessionService {
    String HEADER_NAME = "dhpublicsession";

    String generateToken(String boardKey, String sharedLink);

    String validateToken(BoardModel board, String userToken) throws DHValidationException;

    String validateToken(String boardKey, String userToken) throws DHValidationException;
}

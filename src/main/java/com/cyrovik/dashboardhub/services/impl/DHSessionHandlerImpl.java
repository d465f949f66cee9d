/*
 * Decides which session tokens to return, as a map of header name to token, for a request.
 * Anonymous callers must present a valid dhsession token, which DHSessionService checks and
 * reissues. External sessions with a gadget request also have their public-link token checked
 * through PublicLinkSessionService. Logged-in users only get tokens when they bring a public-link
 * token.
 */
package com.cyrovik.dashboardhub.services.impl;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.services.DHSessionHandler;
import com.cyrovik.dashboardhub.services.DHSessionService;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.PublicLinkSessionService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DHSessionHandlerImpl implements DHSessionHandler {

    @Inject
    private DHSessionService dhSessionService;

    @Inject
    private PublicLinkSessionService publicLinkSessionHandlerService;

    @Inject
    private DHUserService dhUserService;

    @Override
    public Map<String, Object> validateDhSession(String dhSessionToken) throws DHValidationException {
        // Passing null for both the public token and the gadget request means only the plain
        // session is checked and renewed.
        return validateDhSession(dhSessionToken, null, null);
    }

    @Override
    public Map<String, Object> validateDhSession(String dhSessionToken, String dhPublicSessionToken, GadgetRequestModel gadgetRequest) throws DHValidationException {
        Map<String, Object> sessionHeaders = new HashMap<>();
        // Anonymous callers go through token checks. A logged-in user needs no dhsession token.
        boolean isLoggedInUser = dhUserService.getLoggedInUser() != null;
        if (!isLoggedInUser) {
            // Throws DHValidationException when the token cannot be decrypted or has expired, so
            // the renewal below runs only for valid sessions.
            DHSession session = dhSessionService.validateToken(dhSessionToken);
            // The renewal issues a brand-new token expiring 30 minutes from now, with the same
            // external flag.
            sessionHeaders.put("dhsession", dhSessionService.renovate(session));
            // The single-argument form has no gadget request, so no public link to check.
            if (session.isExternal() && gadgetRequest != null) {
                String newDHPublicSession = publicLinkSessionHandlerService.validateToken(gadgetRequest.getBoardToken(), dhPublicSessionToken);
                sessionHeaders.put("dhpublicsession", newDHPublicSession);
            }
        } else if (dhPublicSessionToken != null) {
            // A logged-in user with a public token gets a fresh external session instead of having
            // one validated.
            sessionHeaders.put("dhsession", dhSessionService.generateToken(true));
            String newDHPublicSession = publicLinkSessionHandlerService.validateToken(gadgetRequest.getBoardToken(), dhPublicSessionToken);
            sessionHeaders.put("dhpublicsession", newDHPublicSession);
        }
        // Empty when the user is logged in and no public token was given.
        return sessionHeaders;
    }

}

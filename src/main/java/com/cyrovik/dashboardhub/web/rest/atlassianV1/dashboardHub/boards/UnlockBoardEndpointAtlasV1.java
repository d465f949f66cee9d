/*
 * Handles anonymous POST requests that unlock a password-protected public board, with a limit on
 * wrong password attempts per board. unlock builds a RequestHandler from the message and the
 * request cookies. The handler checks the required fields and asks UnlockBoardTokenController
 * whether the trial count and expiry held in the cookies amount to a lock. If not, unlock reads
 * the board token, loads the board, checks a server-side lock keyed by client IP and board, and
 * verifies the password hash. Each outcome goes through one of three response builders, and each
 * builder writes both trial cookies back through the handler. A wrong password increments the
 * server-side trial count before its response is built, and a success removes it.
 */
package com.cyrovik.dashboardhub.web.rest.atlassianV1.dashboardHub.boards;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.controllers.volatil.UnlockBoardTokenController;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;
import com.cyrovik.dashboardhub.services.PublicLinkSessionService;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;
import com.cyrovik.dashboardhub.web.models.volatil.UnlockBoardAttemptModel;
import com.cyrovik.dashboardhub.web.rest.base.MessagesUtil;
import com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.UnlockMessageModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/board/unlock")
public class UnlockBoardEndpointAtlasV1{

    private static final Logger log = LoggerFactory.getLogger(UnlockBoardEndpointAtlasV1.class);
    /**
     * Taken from UnlockBoardTokenController, so the remaining count in error bodies is computed
     * against the controller's own constant.
     */
    private static final int MAX_TRIALS = UnlockBoardTokenController.MAX_TRIALS;
    /**
     * 60 * 60 = 3,600 seconds, which fits in an int, so the intValue() passed to NewCookie is
     * exact.
     */
    private static final Long MAX_AGE = 60L * 60; // 1 hour

    @Inject
    private BoardsController boardsController;
    
    @Inject
    private UnlockBoardTokenController unlockController;
    
    @Inject
    private TokenGenerator tokenGenerator;
    
    @Inject
    private Crypto crypto;
    
    @Inject
    private PublicLinkSessionService publicLinkSessionService;

    /**
     * Check if received password are valid for protected board.
     * Response will match with board model or an error message.
     * Possible errors:
     *   { "error": "INVALID_PARAMS" , ... }            // missing params
     *   { "error": "BOARDS_DO_NOT_MATCH" , ... }       // board token belongs to another board
     *   { "error": "INVALID_BOARD" , ... }             // board not exists or not public
     *   { "error": "INVALID_CREDENTIALS" , ... }       // wrong password
     *   { "error": "MAX_TRIALS_REACHED" , ... }        // max trials reached
     * 
     * Expected JSON structure
     *   { "boardId": "abc12345", "password": "1234" , "boardToken": "h5ghj..." }
     */
    @POST
    @AnonymousAllowed
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response unlock( @NotNull UnlockMessageModel message, @Context HttpServletRequest request) {
        // Read before the try so the catch-all log line can name the board; a null id is rejected
        // later by validateInput.
        String id = message.getBoardId();
        try {
            // get data from request and verify if it's valid
            RequestHandler handler = new RequestHandler(message, request.getCookies());
            // A non-null result means the cookies alone already show a lock, so the request is
            // refused before the token is decoded or any board is loaded.
            UnlockBoardAttemptModel badAttempt = handler.validate();
            
            // error, max trials reached
            if (badAttempt != null) {
                return createMaxTrialsReachedResponse(badAttempt, handler);
            }
            
            // read the board token content
            TokenContentModel tokenContent = tokenGenerator.getTokenContent(message.getBoardToken());
            
            // board not match
            if (tokenContent.getBoardId() == null || !id.equals(tokenContent.getBoardId())) {
                // A token issued for a different board cannot unlock this one; the 404 reaches the
                // client through the BadRequestException catch below.
                throw new BadRequestException(404, "BOARDS_DO_NOT_MATCH");
            }

            // get board
            BoardModel board = boardsController.getUserBoard(tokenContent.getUsserAccountId(), id, tokenContent.getGlobal());
            
            // error, board not exists or isn't public
            if (board == null || !board.getSharing().getPublic()) {
                throw new BadRequestException(404, "INVALID_BOARD");
            }
            
            // get IP
            String key = request.getRemoteAddr();
            
            // check whether this IP is locked for the board
            UnlockBoardAttemptModel lockedAttempt = unlockController.getLockedAttempt(key, board.getId());
            
            // user is out of trials. return max trials reached response, error
            if (lockedAttempt != null) {
                // This check uses server-side state keyed by client IP and board id, so a client
                // that drops its cookies is still refused while locked.
                return createMaxTrialsReachedResponse(lockedAttempt, handler);
            }
            
            // check password for protected board
            boolean isValid = crypto.isHashValid(board.getSharing().getPassword(), message.getPassword());            
            
            // wrong password
            if (!isValid) {
                // add one to trial
                UnlockBoardAttemptModel attempt = unlockController.incrementTrial(key, board.getId());
                
                // The attempt returned by incrementTrial already holds the new count and expiry,
                // and both are echoed to the client in the body and the cookies.
                return createBadCredentialsResponse(attempt, handler);
            }
            
            // valid password. all ok
            
            // remove trials data
            unlockController.removeAttempt(key, board.getId());

            // The plain password goes on to the response builder so a public-session token can be
            // generated from it together with the board token.
            return createResponseWithBoard(handler, board, message.getPassword());
            
        } catch (BadRequestException bre) {
            // Validation and matching errors keep their own status and code; for example, a
            // missing password yields 400 with INVALID_PARAMS.
            return MessagesUtil.generateErrorResponse(bre.getStatusCode(), bre.getMessage());
        } catch (Exception e) {
            log.error("Problems getting a protected board with id -> " + id, e);
            // Any other failure, such as a non-numeric trial cookie making parseInt or parseLong
            // throw, is reported as 400 INVALID_BOARD.
            return MessagesUtil.generateErrorResponse(HttpStatus.SC_BAD_REQUEST, "INVALID_BOARD");
        }
    }

    /**
     * Serializes the board, adds a dhpublicsession header from PublicLinkSessionService, and
     * resets both trial cookies to 0 so the client no longer carries failed attempts.
     */
    private Response createResponseWithBoard(RequestHandler handler, BoardModel board, String password) throws IOException {
        DHObjectMapper mapper = new DHObjectMapperImpl();
        // WRAP_ROOT_VALUE nests the board's fields under a single root key, so callers must unwrap
        // the board from that object.
        mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);

        String dhPublicToken = publicLinkSessionService.generateToken(board.getToken(), password);

        // board to string
        return Response
            .ok(mapper.writeValueAsString(board))
            .header("dhpublicsession", dhPublicToken)
            // attach cookies. The trials cookie is reset
            .cookie(
                handler.getNewCookieForTrials(0),
                handler.getNewCookieForExpirationTime(0)
            ).build();
    }
    
    /**
     * Builds the 403 INVALID_CREDENTIALS reply; remaining is MAX_TRIALS minus the incremented
     * count, so if MAX_TRIALS were 3, a first wrong password would report trialNumber 1 and
     * remaining 2.
     */
    private Response createBadCredentialsResponse(UnlockBoardAttemptModel attempt, RequestHandler handler) {
        // add trial to cookie
        int newTrialsValue = attempt.getTrialNumber();
        // The expiry is sent as epoch milliseconds, the same unit getExpirationTime later parses
        // from the cookie into a Date.
        long newExpirationAt = attempt.getExpirationTime().getTime();
        
        Map<String, Object> entity = new HashMap<>();
        entity.put("error", "INVALID_CREDENTIALS");
        entity.put("remaining", MAX_TRIALS - newTrialsValue);
        entity.put("trialNumber", newTrialsValue);
        entity.put("expiresAt", newExpirationAt);
        
        return Response
            .status(HttpStatus.SC_FORBIDDEN)
            // attach cookies, keep track of trials
            .cookie(
                handler.getNewCookieForTrials(newTrialsValue),
                handler.getNewCookieForExpirationTime(newExpirationAt)
            ).entity(entity).build();
    }
    
    /**
     * Same shape as the bad-credentials reply but with MAX_TRIALS_REACHED. The attempt may come
     * from the cookies or from the server lock, and remaining can be zero or below when the count
     * is at or above MAX_TRIALS.
     */
    private Response createMaxTrialsReachedResponse(UnlockBoardAttemptModel attempt, RequestHandler handler) {
        int trialsValue = attempt.getTrialNumber();
        long expirationAt = attempt.getExpirationTime().getTime();
        
        Map<String, Object> entity = new HashMap<>();
        entity.put("error", "MAX_TRIALS_REACHED");
        entity.put("remaining", MAX_TRIALS - trialsValue);
        entity.put("trialNumber", trialsValue);
        entity.put("expiresAt", expirationAt);
        
        return Response
            .status(HttpStatus.SC_FORBIDDEN)
            // attach cookies, keep track of trials
            .cookie(
                handler.getNewCookieForTrials(trialsValue),
                handler.getNewCookieForExpirationTime(expirationAt)
            ).entity(entity).build();
    }

    /**
     * Helper for handle and parse request information.
     * Contain useful metods for generate new cookies
     */
    class RequestHandler {

        private UnlockMessageModel message;
        private Cookie[] cookies;
        
        /**
         * Both names derive from the board id; for example, id abc12345 gives
         * board-trials-abc12345-t for the count and board-trials-abc12345-d for the expiry, so
         * each board is tracked separately in the browser.
         */
        private final String trialsCookieName; 
        private final String expirationAtCookieName;

        RequestHandler(UnlockMessageModel message, Cookie[] cookies) {
            this.message = message;
            // getCookies returns null when the request has no cookies, so an empty array lets the
            // stream lookup in getCookie run without a null check.
            this.cookies = cookies == null ? new Cookie[0] : cookies;
            
            // cookies names
            String baseName = String.format("board-trials-%s", message.getBoardId());
            // Names are formed before validateInput runs, so a null board id gives names
            // containing null; validate then rejects the request anyway.
            trialsCookieName = String.format("%s-t", baseName);
            expirationAtCookieName = String.format("%s-d", baseName);
        }
        
        /**
         * Input is checked first, so a request with missing fields fails with INVALID_PARAMS
         * before any cookie value is parsed; the result is either a cookie-based locked attempt or
         * null.
         */
        UnlockBoardAttemptModel validate() throws BadRequestException{
            validateInput();
            
            return validateCookie();
        }
        
        Integer getTrials() {
            Cookie cookie = getCookie(trialsCookieName);
            
            // A missing trials cookie counts as zero; a non-numeric value throws
            // NumberFormatException, which unlock reports as INVALID_BOARD.
            return cookie != null ? Integer.parseInt(cookie.getValue()) : 0;
        }
        
        /**
         * When the browser sent a cookie with this name, the replacement keeps its path, domain
         * and comment.
         */
        NewCookie getNewCookieForTrials(int newValue){
            Cookie cookie = getCookie(trialsCookieName);
            
            return getNewCookie(cookie, trialsCookieName, "" + newValue);
        }

        NewCookie getNewCookieForExpirationTime(long newValue){
            Cookie cookie = getCookie(expirationAtCookieName);
            
            return getNewCookie(cookie, expirationAtCookieName, "" + newValue);
        }
        
        private void validateInput() throws BadRequestException {
            String id = message.getBoardId();
            if (id == null || message.getPassword() == null || message.getBoardToken() == null) {
                throw new BadRequestException(400, "INVALID_PARAMS");
            }
        }
        
        private UnlockBoardAttemptModel validateCookie() throws BadRequestException {
            // get cookie with trials expiration time
            Long expiresAt = getExpirationTime();
            
            // no expiresAt cookie. there not wrong trial
            if (expiresAt == null) {
                // Without an expiry cookie, no failed attempt is known on the client side, even if
                // a trials cookie is present.
                return null;
            }
            
            UnlockBoardAttemptModel attempt = new UnlockBoardAttemptModel();
            attempt.setExpirationTime(new Date(expiresAt));
            // The attempt is rebuilt purely from client cookie values and handed to the
            // controller, which decides whether those values mean a lock.
            attempt.setTrialNumber(getTrials());

            // return null if not locked
            if (unlockController.getLockedAttempt(attempt) != null) {
                return attempt;
            }
            return null;
        }
        
        private Cookie getCookie(String name) {
            // When several cookies share a name, for instance with different paths, findAny may
            // return any one of them.
            return Arrays.stream(cookies)
                    .filter(cookie -> cookie.getName().equals(name))
                    .findAny()
                    .orElse(null);
        }
        
        private Long getExpirationTime() {
            Cookie cookie = getCookie(expirationAtCookieName);
            
            return cookie != null ? Long.parseLong(cookie.getValue()) : null;
        }

        private NewCookie getNewCookie(Cookie cookie, String name, String newValue) {
            
            String path = cookie == null ? null : cookie.getPath();
            String domain = cookie == null ? null : cookie.getDomain();
            String comment = cookie == null ? null : cookie.getComment();
            // The version is one above the incoming cookie's version, or 1 for a new cookie; for
            // example, a version 0 cookie is rewritten as version 1.
            int version = cookie == null ? 1 : cookie.getVersion() + 1;
            
            // Every rewritten cookie lives for MAX_AGE, and the final false leaves the secure flag
            // off.
            return new NewCookie(
                name, 
                newValue, 
                path, 
                domain, 
                version,
                comment, 
                MAX_AGE.intValue(), 
                false
            );
        }
    }
}

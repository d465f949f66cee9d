/*
 * Unlocks a password-protected public board for an anonymous caller. The inner RequestHandler
 * first checks that the message has all its fields and whether the per-board trial cookies still
 * show an active lock. Next, the board token is decoded, the board is loaded for the token's owner
 * and confirmed public, and the server-side lock for the caller's IP and board is checked. Only
 * then is the password compared with the stored hash. A wrong password increments the trial count
 * and returns 403 with the remaining tries. Success clears the attempt, returns the board JSON
 * with a dhpublicsession header and resets both cookies.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("/board/unlock")
public class UnlockBoardEndpoint {

  private static final Logger log = LoggerFactory.getLogger(UnlockBoardEndpoint.class);

  /**
   * Reuses the controller's limit, so the remaining counts reported in responses are based on the
   * same number.
   */
  private static final int MAX_TRIALS = UnlockBoardTokenController.MAX_TRIALS;
  /**
   * 60*60 = 3,600 seconds (one hour). Used as the max age of every cookie this endpoint sets.
   */
  private static final Long MAX_AGE = 60*60l;

  @Inject
  private BoardsController boardsController;
  @Inject
  private UnlockBoardTokenController unlockController;
  /**
   * Decodes the board token into owner account, board id and global flag.
   */
  @Inject
  private TokenGenerator tokenGenerator;
  /**
   * Compares a plain password against a stored hash.
   */
  @Inject
  private Crypto crypto;
  /**
   * Builds the dhpublicsession token from the board token and the submitted password.
   */
  @Inject
  private PublicLinkSessionService publicLinkSessionService;

  @POST
  @AnonymousAllowed
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response unlock(@NotNull UnlockMessageModel message, @Context HttpServletRequest request) {
    // Read outside the try so that the generic catch can include the id in its log line.
    String id = message.getBoardId();
    try {
      // check incoming params and trials (before requesting user board)
      RequestHandler handler = new RequestHandler(message, request.getCookies());
      // Missing fields throw 400 here, and an active cookie lock returns 403 before any token
      // decoding or board lookup.
      UnlockBoardAttemptModel badAttempt = handler.validate();
      if (badAttempt != null) {
        return createMaxTrialsReachedResponse(badAttempt, handler);
      }

      // decode token and use its info in order to get requested board for that token
      TokenContentModel tokenContent = this.tokenGenerator.getTokenContent(message.getBoardToken());
      // The id cannot be null at this point because validateInput already rejected that case, so
      // only the token's id needs a null check.
      if (tokenContent.getBoardId() == null 
          || !id.equals(tokenContent.getBoardId())) {
        throw new BadRequestException(404, "BOARDS_DO_NOT_MATCH");
      }
      // The board is looked up as the token's owner sees it, with the global flag also taken from
      // the token.
      BoardModel board = this.boardsController.getUserBoard(tokenContent.getUsserAccountId(),
          id, tokenContent.getGlobal());
      // A null sharing object or public flag would throw and end in the generic 400 INVALID_BOARD
      // response.
      if (board == null || !board.getSharing().getPublic()) {
        throw new BadRequestException(404, "INVALID_BOARD");
      }

      // check trials - we use the IP as the key
      String key = request.getRemoteAddr();
      UnlockBoardAttemptModel lockedAttempt = this.unlockController.getLockedAttempt(key, board.getId());
      if (lockedAttempt != null) {
        return createMaxTrialsReachedResponse(lockedAttempt, handler);
      }

      // validate passwords
      boolean isValid = this.crypto.isHashValid(board.getSharing().getPassword(), message.getPassword());
      if (!isValid) {
        // The updated attempt supplies the trial number and expiration that go into both the
        // response body and the cookies.
        UnlockBoardAttemptModel attempt = this.unlockController.incrementTrial(key, board.getId());
        return createBadCredentialsResponse(attempt, handler);
      }

      // at this point returns board
      this.unlockController.removeAttempt(key, board.getId());
      return createResponseWithBoard(handler, board, message.getPassword());

    } catch (BadRequestException bre) {
      return MessagesUtil.generateErrorResponse(bre.getStatusCode(), bre.getMessage());
    } catch (Exception e) {
      log.error("Problems getting a protected board with id -> " + id, e);
      return MessagesUtil.generateErrorResponse(400, "INVALID_BOARD");
    }
  }

  /**
   * A fresh mapper is created so that enabling WRAP_ROOT_VALUE affects only this response, which
   * nests the board under its root name.
   */
  private Response createResponseWithBoard(RequestHandler handler, BoardModel board, String password) throws IOException {
    DHObjectMapper mapper = new DHObjectMapperImpl();
    mapper.enable(SerializationFeature.WRAP_ROOT_VALUE);
    String dhPublicToken = this.publicLinkSessionService.generateToken(board.getToken(), password);

    // Both cookies are set to 0, so the client's next attempt starts from a clean count.
    return Response.ok(mapper.writeValueAsString(board))
          .header("dhpublicsession", dhPublicToken)
          .cookie(new NewCookie[] { 
              handler.getNewCookieForTrials(0), 
              handler.getNewCookieForExpirationTime(0l)
          })
          .build();
  }

  /**
   * The body reports remaining tries as MAX_TRIALS minus the new trial number; with a limit of 5
   * and trial 2, remaining is 3.
   */
  private Response createBadCredentialsResponse(UnlockBoardAttemptModel attempt, RequestHandler handler) {
    int newTrialsValue = attempt.getTrialNumber();
    long newExpirationAt = attempt.getExpirationTime().getTime();

    Map<String, Object> entity = new HashMap<>();
    entity.put("error", "INVALID_CREDENTIALS");
    entity.put("remaining", MAX_TRIALS - newTrialsValue);
    entity.put("trialNumber", newTrialsValue);
    entity.put("expiresAt", newExpirationAt);

    return Response.status(403)
        .cookie(new NewCookie[] { 
            handler.getNewCookieForTrials(newTrialsValue), 
            handler.getNewCookieForExpirationTime(newExpirationAt)
        })
        .entity(entity)
        .build();
  }

  /**
   * Remaining is computed the same way, so a cookie reporting more trials than the limit yields a
   * negative count.
   */
  private Response createMaxTrialsReachedResponse(UnlockBoardAttemptModel attempt, RequestHandler handler) {
    int trialsValue = attempt.getTrialNumber();
    long expirationAt = attempt.getExpirationTime().getTime();
    
    Map<String, Object> entity = new HashMap<>();
    entity.put("error", "MAX_TRIALS_REACHED");
    entity.put("remaining", MAX_TRIALS - trialsValue);
    entity.put("trialNumber", trialsValue);
    entity.put("expiresAt", expirationAt);

    return Response.status(403)
        .cookie(new NewCookie[] { 
            handler.getNewCookieForTrials(trialsValue), 
            handler.getNewCookieForExpirationTime(expirationAt)
        })
        .entity(entity)
        .build();
  }


  /**
   * Non-static so that validateCookie can reach the outer unlockController. For board id abc, the
   * cookie names are board-trials-abc-t for trials and board-trials-abc-d for the expiration time.
   */
  class RequestHandler {

    private UnlockMessageModel message;
    private Cookie[] cookies;
    private final String trialsCookieName;
    private final String expirationAtCookieName;

    RequestHandler(UnlockMessageModel message, Cookie[] cookies) {
      this.message = message;
      // Null cookies become an empty array so that getCookie can stream them without a null check.
      this.cookies = cookies != null ? cookies : new Cookie[0];
      String baseName = String.format("board-trials-%s", message.getBoardId());
      this.trialsCookieName = String.format("%s-t", baseName);
      this.expirationAtCookieName = String.format("%s-d", baseName);
    }

    /**
     * Input is checked first, so a missing field throws 400 before any cookie value is parsed.
     */
    UnlockBoardAttemptModel validate() throws BadRequestException {
      validateInput();
      return validateCookie();
    }

    Integer getTrials() {
      Cookie cookie = getCookie(trialsCookieName);
      // A missing cookie counts as 0 trials; a non-numeric value throws, and unlock turns that
      // into 400 INVALID_BOARD.
      return cookie != null ? Integer.parseInt(cookie.getValue()) : 0;
    }

    NewCookie getNewCookieForTrials(int newValue) {
      Cookie cookie = getCookie(trialsCookieName);
      return getNewCookie(cookie, trialsCookieName, "" + newValue);
    }

    NewCookie getNewCookieForExpirationTime(long newValue) {
      Cookie cookie = getCookie(expirationAtCookieName);
      return getNewCookie(cookie, expirationAtCookieName, "" + newValue);
    }


    private void validateInput() throws BadRequestException {
      String id = message.getBoardId();
      if (id == null || message.getPassword() == null || message.getBoardToken() == null) {
        throw new BadRequestException(400, "INVALID_PARAMS");
      }
    }

    /**
     * Without an expiration cookie, there is no client-side lock to report. Otherwise, the cookie
     * values form an attempt, and it is returned only if the controller finds that attempt locked.
     */
    private UnlockBoardAttemptModel validateCookie() throws BadRequestException {
      Long expiresAt = getExpirationTime();
      if (expiresAt == null) {
        return null;
      }
      UnlockBoardAttemptModel attempt = new UnlockBoardAttemptModel();
      attempt.setExpirationTime(new Date(expiresAt));
      attempt.setTrialNumber(getTrials());

      return UnlockBoardEndpoint.this.unlockController.getLockedAttempt(attempt) != null ? attempt : null;
    }

    /**
     * If several cookies share the name, whichever one findAny yields is used.
     */
    private Cookie getCookie(String name) {
      return Arrays.stream(this.cookies)
          .filter(cookie -> cookie.getName().equals(name))
          .findAny()
          .orElse(null);
    }

    private Long getExpirationTime() {
      Cookie cookie = getCookie(expirationAtCookieName);
      return cookie != null ? Long.parseLong(cookie.getValue()) : null;
    }

    /**
     * Path, domain and comment are copied from the incoming cookie, or left null if there is none.
     * The version is one higher than the incoming cookie's, for example 1 becomes 2, or 1 for a
     * new cookie. Every cookie gets the 3,600-second max age and is not marked secure.
     */
    private NewCookie getNewCookie(Cookie cookie, String name, String newValue) {
      String path = cookie == null ? null : cookie.getPath();
      String domain = cookie == null ? null : cookie.getDomain();
      String comment = cookie == null ? null : cookie.getComment();
      int version = cookie == null ? 1 : cookie.getVersion() + 1;
      return new NewCookie(name, newValue, path, domain, version, comment, MAX_AGE.intValue(), false);
    }
  }

}

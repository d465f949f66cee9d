/*
 * Issues and checks encrypted tokens that grant access to a publicly shared board. The session
 * data is serialized to JSON and encrypted with Crypto, as in DHSessionServiceImpl. Validation by
 * board token first decodes the board id, loads the board through BoardsController, and then
 * applies the BoardModel check. That check requires public sharing and, for password-protected
 * boards, a token that has not expired and matches both the board token and the password. A
 * successful check returns the same session with its expiry pushed 30 minutes past now.
 */
package com.cyrovik.dashboardhub.services.impl;

import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.services.PublicLinkSessionService;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class PublicLinkSessionServiceImpl implements PublicLinkSessionService {

    /**
     * The same 30-minute lifetime (1,800,000 ms) used for DHSessionServiceImpl tokens.
     */
    private static final long SESSION_TIME_LIFE = 1000 * 60 * 30;

    @Inject
    private Crypto mCrypto;

    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private DHObjectMapper dhObjectMapper;

    @Inject
    private BoardsController boardsController;

    private long getNextExpirationTime(long currentET) {
        return (currentET + SESSION_TIME_LIFE);
    }

    private String serialize(PublicLinkSessionData session) {
        try {
            String serializedSession = dhObjectMapper.writeValueAsString(session);
            return mCrypto.encryptBackend(serializedSession);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String generateToken(String boardId, String password) {
        PublicLinkSessionData session = new PublicLinkSessionData();
        session.setExternal(true);
        session.setBoardToken(boardId);
        session.setPassword(password);
        session.setExpirationTime(getNextExpirationTime(System.currentTimeMillis()));
        return serialize(session);
    }

    @Override
    public String validateToken(BoardModel board, String dhPublicToken) throws DHValidationException {
        try{
            // The board must be explicitly flagged as public. A missing sharing model counts as
            // not shared.
            if(board.getSharing() == null || board.getSharing().getPublic() != Boolean.TRUE) {
                throw new DHValidationException("INVALID_BOARD");
            }
            if(dhPublicToken == null) {
                if(board.getSharing().getPassword() == null) {
                    // Currently not have credentials.
                    // But this public board has not restrictions so can be accessed
                    return null;
                }else {
                    // Missing credentials
                    throw new DHValidationException("NOT_CREDENTIALS");
                }
            }
            // A token that fails to decrypt or parse is caught by the generic handler below and
            // rethrown as RuntimeException, not as a validation error.
            String serializedSession = mCrypto.decryptBackend(dhPublicToken);
            PublicLinkSessionData session = dhObjectMapper.readValue(serializedSession, PublicLinkSessionData.class);
            if (session.getExpirationTime() < System.currentTimeMillis()) {
                // Session expired
                throw new DHValidationException("SESSION_EXPIRED");
            }
            // Both checks must pass. A valid password for another board's token is still rejected.
            if(!board.getToken().equals(session.getBoardToken()) || !mCrypto.isHashValid(board.getSharing().getPassword(), session.getPassword())) {
                throw new DHValidationException("INVALID_CREDENTIALS");
            }
            // Sliding expiry: each successful check gives the token another 30 minutes from now.
            session.setExpirationTime(getNextExpirationTime(System.currentTimeMillis()));
            return serialize(session);
        }catch(DHValidationException ve) {
            // Restransmit the exception
            throw ve;
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String validateToken(String boardToken, String dhPublicToken) throws DHValidationException {
        try{
            // The board token carries the board id, which is needed to fetch the stored board and
            // its sharing settings.
            TokenContentModel boardTokenData = tokenGenerator.getTokenContent(boardToken);
            BoardModel storedBoard = boardsController.getBoard(boardTokenData.getBoardId());
            return validateToken(storedBoard, dhPublicToken);
        }catch(DHValidationException ve) {
            // Restransmit the exception
            throw ve;
        }catch(Exception e) {
            throw new RuntimeException(e);
        }
    }
}

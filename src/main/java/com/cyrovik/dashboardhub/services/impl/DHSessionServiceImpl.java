/*
 * Issues, checks and renews encrypted session tokens. A DHSession is serialized to JSON with
 * DHObjectMapper and then encrypted with Crypto.encryptBackend; validation reverses both steps and
 * rejects expired sessions. Renewal never extends an existing token: it always builds a new
 * session whose expiry is 30 minutes from the current time.
 */
package com.cyrovik.dashboardhub.services.impl;

import com.cyrovik.dashboardhub.exceptions.DHValidationException;
import com.cyrovik.dashboardhub.services.DHSessionService;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.nio.charset.Charset;
import java.util.Random;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class DHSessionServiceImpl implements DHSessionService {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
     */
    public static final long SESSION_TIME_LIFE = 1000 * 60 * 30;

    @Inject
    private Crypto mCrypto;

    @Inject
    private DHObjectMapper dhObjectMapper;

    /**
     * Fills the array with random bytes and decodes them as UTF-8. Byte sequences that are not
     * valid UTF-8 are replaced, so the resulting string's length need not equal length.
     */
    public static String generateRandomString(int length) {
        byte[] array = new byte[length];
        new Random().nextBytes(array);
        String generatedString = new String(array, Charset.forName("UTF-8"));
        return generatedString;
    }

    private long getNextExpirationTime(long currentET) {
        return (currentET + SESSION_TIME_LIFE);
    }

    /**
     * Any mapping or encryption failure is wrapped in RuntimeException, so callers never see a
     * checked exception.
     */
    private String serialize(DHSession session) {
        try {
            String serializedSession = dhObjectMapper.writeValueAsString(session);
            return mCrypto.encryptBackend(serializedSession);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decryption and parse failures surface as RuntimeException, which validateToken converts into
     * INVALID_SESSION.
     */
    private DHSession deserialize(String token) {
        try {
            String serializedSession = mCrypto.decryptBackend(token);
            DHSession session = dhObjectMapper.readValue(serializedSession, DHSession.class);
            return session;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private DHSession internalGenerateToken(boolean isExternal) {
        DHSession session = new DHSession();
        session.setExternal(isExternal);
        // Expiry is absolute. A session created at time t ends at t + 1,800,000.
        session.setExpirationTime(getNextExpirationTime(System.currentTimeMillis()));
        session.setPadding(generateRandomString(120));
        return session;
    }

    @Override
    public String generateToken(boolean isExternal) {
        return serialize(internalGenerateToken(isExternal));
    }

    @Override
    public String renovate(DHSession session) {
        // Only the external flag carries over. The old expiry and padding are discarded.
        return generateToken(session.isExternal());
    }

    @Override
    public String renovate(String sessionToken) {
        DHSession session = deserialize(sessionToken);
        return generateToken(session.isExternal());
    }

    @Override
    public DHSession validateToken(String token) throws DHValidationException {
        DHSession session;
        try {
            session = deserialize(token);
        } catch (RuntimeException e) {
            // Every failure to decrypt or parse is reported as the same error, without its cause.
            throw new DHValidationException("INVALID_SESSION");
        }
        // For a token created at t, a check at t + 1,800,001 fails, while a check at exactly t +
        // 1,800,000 still passes.
        if(session.getExpirationTime() < System.currentTimeMillis()){
            throw new DHValidationException("SESSION_EXPIRED");
        }
        return session;
    }
}

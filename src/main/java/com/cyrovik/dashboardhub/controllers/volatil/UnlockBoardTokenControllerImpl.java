/*
 * Counts failed unlock attempts per product URL and board token, keeping each count with an expiry
 * date in the repository. A first attempt, or one after expiry, opens a short window; reaching
 * MAX_TRIALS replaces that window with a longer lockout. getLockedAttempt and
 * checkExpirationExceeded read the stored record back to decide whether the pair is blocked or its
 * window has run out.
 */
package com.cyrovik.dashboardhub.controllers.volatil;

import com.cyrovik.dashboardhub.store.volatil.UnlockBoardAttemptsRepository;
import com.cyrovik.dashboardhub.web.models.volatil.UnlockBoardAttemptModel;

import java.util.Date;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

//This class will follow this plan:
/*
* Save a date with the limit of attempts, after that time the counter will be resetted
* */

@Service
public class UnlockBoardTokenControllerImpl implements UnlockBoardTokenController {

    @Inject
    private UnlockBoardAttemptsRepository repo;

    private final long trialsTime, expirationTime;

    /**
     * Null arguments fall back to the interface defaults TRIALS_TIME and EXPIRATION_TIME.
     */
    public UnlockBoardTokenControllerImpl(Long expirationTime, Long trialsTime) {
        this.expirationTime = (expirationTime) == null ? EXPIRATION_TIME : expirationTime;
        this.trialsTime = (trialsTime == null) ? TRIALS_TIME : trialsTime;
    }

    public UnlockBoardTokenControllerImpl() {
        this(null, null);
    }

    /**
     * A record without an expiration date never counts as expired, and expiry needs a time
     * strictly earlier than the current clock.
     */
    boolean isExpired(UnlockBoardAttemptModel attempt) {
        return attempt != null
                && attempt.getExpirationTime() != null
                && attempt.getExpirationTime().getTime() < System.currentTimeMillis();
    }

    @Override
    public UnlockBoardAttemptModel incrementTrial(String productUrl, String boardToken) {
        UnlockBoardAttemptModel attempt = repo.get(productUrl, boardToken);

        // Missing or expired records restart the count at 1, with a window of TRIALS_TIME (ten
        // minutes) from now.
        if (attempt == null || isExpired(attempt)) {
            attempt = new UnlockBoardAttemptModel(productUrl, boardToken);
            attempt.setTrialNumber(1);
            attempt.setExpirationTime(new Date(System.currentTimeMillis() + TRIALS_TIME));

        } else {
            // We have a valid token which contains trials.
            attempt.setTrialNumber(attempt.getTrialNumber() + 1);
            // With MAX_TRIALS of 3, the third call inside the window sets a lockout ending
            // EXPIRATION_TIME (one hour) from now, and each further call pushes that end out
            // again.
            if (attempt.getTrialNumber() >= MAX_TRIALS) {
                // If we block, the expiration should be the one for the blocked users
                Date expirationDate = new Date(System.currentTimeMillis() + EXPIRATION_TIME);
                attempt.setExpirationTime(expirationDate);
            }

        }

        repo.save(attempt);
        return attempt;
    }


    @Override
    public void removeAttempt(String productUrl, String boardToken) {
        repo.remove(productUrl, boardToken);
    }

    @Override
    public boolean checkExpirationExceeded(String productUrl, String boardToken) {
        UnlockBoardAttemptModel model = repo.get(productUrl, boardToken);
        return (model != null && isExpired(model));
    }

    @Override
    public UnlockBoardAttemptModel getLockedAttempt(UnlockBoardAttemptModel model) {
        // Locked means stored, not expired and at least MAX_TRIALS attempts; anything else gives
        // null.
        if (model == null || isExpired(model) || model.getTrialNumber() < MAX_TRIALS) return null;
        return model;
    }

    @Override
    public UnlockBoardAttemptModel getLockedAttempt(String productUrl, String boardToken) {
        UnlockBoardAttemptModel model = repo.get(productUrl, boardToken);
        return getLockedAttempt(model);
    }
}

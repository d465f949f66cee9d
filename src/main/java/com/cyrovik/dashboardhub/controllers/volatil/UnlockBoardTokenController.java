package com.cyrovik.dashboardhub.controllers.volatil;

import com.cyrovik.dashboardhub.web.models.volatil.UnlockBoardAttemptModel;

public interface UnlockBoardTokenController {

    /**
     * A third trial inside the window locks the board token.
     */
    Integer MAX_TRIALS = 3;

    // Milliseconds where all the trials are moved to 0
    long TRIALS_TIME = 1000 * 60 * 10;
    // Milliseconds where the counter resets its value to 0
    long EXPIRATION_TIME = 1000 * 60 * 60;

    UnlockBoardAttemptModel incrementTrial(String productUrl, String boardToken);

    void removeAttempt(String productUrl, String boardToken);

    boolean checkExpirationExceeded(String productUrl, String boardToken);

    UnlockBoardAttemptModel getLockedAttempt(UnlockBoardAttemptModel attempt);

    UnlockBoardAttemptModel getLockedAttempt(String productUrl, String boardToken);
}

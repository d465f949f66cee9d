/*
 * Contract for unlock attempt records addressed by key and board id; extending VolatileRepository
 * adds clean for purging expired records.
 */
package com.cyrovik.dashboardhub.store.volatil;

import com.cyrovik.dashboardhub.web.models.volatil.UnlockBoardAttemptModel;

import javax.transaction.Transactional;

@Transactional
public interface UnlockBoardAttemptsRepository extends VolatileRepository {
    boolean save(UnlockBoardAttemptModel attempt);

    UnlockBoardAttemptModel get(String key, String boardId);

    boolean remove(String key, String boardId);
}

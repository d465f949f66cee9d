/*
 * Stores unlock attempt records through ActiveObjects, addressed by a key plus a board id and
 * holding a trial number and an expiration time. find locates the first matching row and tx copies
 * it into the web model handed to callers. save updates a matching row, or calls saveNew to insert
 * one, inside a single transaction. remove deletes the matched row, and clean purges rows whose
 * expiration is at least a day old.
 */
package com.cyrovik.dashboardhub.store.impl.volatil;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.volatil.UnlockBoardAttempt;
import com.cyrovik.dashboardhub.store.volatil.UnlockBoardAttemptsRepository;
import com.cyrovik.dashboardhub.web.models.volatil.UnlockBoardAttemptModel;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import javax.inject.Inject;

import net.java.ao.DBParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UnlockBoardAttemptsRepositoryImp implements UnlockBoardAttemptsRepository {
    private static final Logger log = LoggerFactory.getLogger(UnlockBoardAttemptsRepositoryImp.class);

    @ComponentImport
    private final ActiveObjects ao;
    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    @Inject
    public UnlockBoardAttemptsRepositoryImp(ActiveObjects ao, TransactionTemplate transactionTemplate) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
    }

    /**
     * Returns the first row matching both key and board id, or null when none match; if duplicates
     * exist, save, get and remove only ever see the first one the query returns.
     */
    private UnlockBoardAttempt find(String key, String boardId) {
        UnlockBoardAttempt[] props = ao.find(UnlockBoardAttempt.class, "KEY = ? AND BOARD_ID = ?", key, boardId);
        log.debug("unlock attempts found -> " + (props != null ? props.length : props));
        return props != null && props.length > 0 ? props[0] : null;
    }

    private UnlockBoardAttemptModel tx(UnlockBoardAttempt attempt) {
        UnlockBoardAttemptModel model = new UnlockBoardAttemptModel();
        model.setKey(attempt.getKey());
        model.setBoardId(attempt.getBoardId());
        model.setTrialNumber(attempt.getTrialNumber());
        model.setExpirationTime(attempt.getExpirationTime());
        return model;
    }

    @Override
    public int clean() {
        return transactionTemplate.execute(() -> {
            // The cutoff is now minus one day in the system default zone: at 10:00 today, rows
            // expiring at or before 10:00 yesterday are deleted, and rows that expired more
            // recently are kept.
            Date date = Date.from(LocalDateTime.now().minusDays(1).atZone(ZoneId.systemDefault()).toInstant());
            return ao.deleteWithSQL(UnlockBoardAttempt.class, "EXPIRATION_TIME <= ?", date);
        });
    }

    /**
     * Opens no transaction of its own; save calls it from inside its transaction when no row
     * matches. It always reports true.
     */
    public boolean saveNew(UnlockBoardAttemptModel attempt) {
        UnlockBoardAttempt attemptBD = ao.create(UnlockBoardAttempt.class,
                new DBParam("KEY", attempt.getKey()),
                new DBParam("BOARD_ID", attempt.getBoardId()),
                new DBParam("TRIAL_NUMBER", attempt.getTrialNumber()),
                new DBParam("EXPIRATION_TIME", attempt.getExpirationTime()));
        attemptBD.save();
        log.debug("UnlockBoardAttempt saved for -> " + attempt.getKey());
        return true;
    }

    @Override
    public boolean save(UnlockBoardAttemptModel attempt) {
        return transactionTemplate.execute(() -> {
            // Update-or-insert in one transaction: an existing row for the same key and board
            // keeps its identity, and only its trial number and expiration change.
            UnlockBoardAttempt attemptBD = find(attempt.getKey(), attempt.getBoardId());
            if (attemptBD != null) {
                attemptBD.setTrialNumber(attempt.getTrialNumber());
                attemptBD.setExpirationTime(attempt.getExpirationTime());
                attemptBD.save();
                log.debug("UnlockBoardAttempt updated for -> " + attempt.getKey());
                return true;
            } else {
                return saveNew(attempt);
            }
        });
    }

    @Override
    public UnlockBoardAttemptModel get(String key, String boardId) {
        // Reads without the transaction template; a missing row yields null rather than an empty
        // model.
        UnlockBoardAttempt attempt = find(key, boardId);
        return attempt == null ? null : tx(attempt);
    }

    @Override
    public boolean remove(String key, String boardId) {
        return transactionTemplate.execute(() -> {
            // Returns false when nothing matches, so callers can tell a removal from a no-op.
            UnlockBoardAttempt attemptBD = find(key, boardId);
            if (attemptBD != null) {
                ao.delete(attemptBD);
                log.debug("UnlockBoardAttempt updated for -> " + key);
                return true;
            }
            return false;
        });
    }
}

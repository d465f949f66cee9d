/*
 * Stores one filter string per user and board in the DHBoardUserPreference table and hands callers
 * BoardUserPreferenceModel copies instead of entities. Every lookup goes through
 * findBoardUserPreference, which also prunes duplicate rows for a user and board pair, and every
 * returned entity passes through txDHBoardUserPreference for conversion. addBoardUserPreference
 * inserts or overwrites, updateBoardUserPreference only changes an existing row, and removal and
 * streaming work per board and over the whole table.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHBoardUserPreference;
import com.cyrovik.dashboardhub.store.DHBoardUserPreferencesRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHBoardUserPreferencesRepositoryImpl implements DHBoardUserPreferencesRepository {
    private static final Logger log =
            LoggerFactory.getLogger(DHBoardUserPreferencesRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    private final DHObjectMapper mMapper;

    @Inject
    public DHBoardUserPreferencesRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    @Override
    public BoardUserPreferenceModel getBoardUserPreference(String userKey, String boardId) {
        DHBoardUserPreference dhBoardUserPreference = findBoardUserPreference(userKey, boardId);

        return dhBoardUserPreference != null ? txDHBoardUserPreference(dhBoardUserPreference): null;
    }

    @Override
    public BoardUserPreferenceModel addBoardUserPreference(final String userKey, final String boardId, final String filter) throws IOException {
        // A null or empty filter is stored as the empty JSON object "{}", so a call with filter ""
        // creates or updates the row with FILTER "{}". updateBoardUserPreference does no such
        // defaulting.
        final String filterValue = filter == null || filter.equals("") ?
                "{}" : filter;
        // The lookup and the insert-or-update share one transaction, so the check for an existing
        // row and the write that follows are applied together.
        final DHBoardUserPreference savedBoardUserPreference = transactionTemplate.execute(() -> {
            DHBoardUserPreference boardUserPref = findBoardUserPreference(userKey, boardId);

            if (boardUserPref == null) {
                boardUserPref = createEntry(userKey, boardId, filterValue);
            }
            else {
               // Overwriting keeps the row's ID and CREATED value and changes only FILTER and
               // UPDATED.
               boardUserPref.setFilter(filterValue);
               boardUserPref.setUpdated(new Date());
               boardUserPref.save();
               log.debug("BoardUserPreference updated -> " + userKey + " - " + boardId);
            }
            return boardUserPref;
        });

        return txDHBoardUserPreference(savedBoardUserPreference);
    }

    @Override
    public BoardUserPreferenceModel updateBoardUserPreference(String userKey, String boardId, String filter) {
        DHBoardUserPreference updatedBoardUserPreference = transactionTemplate.execute(() -> {
            DHBoardUserPreference target = findBoardUserPreference(userKey, boardId);

            if (target != null) {
                target.setFilter(filter);
                target.setUpdated(new Date());
                target.save();
                log.debug("BoardUserPreference updated -> " + userKey + " - " + boardId);
            }

            return target;
        });
        // When no row exists for the pair, nothing is created and null is returned.
        return updatedBoardUserPreference != null ? txDHBoardUserPreference(updatedBoardUserPreference): null;
    }

    @Override
    public int removeBoardUserPreferenceByBoard(final String boardId) {
        // Deletes every preference row for the board, for all users, in one SQL statement and
        // returns the number of rows removed.
        return transactionTemplate.execute(() -> ao.deleteWithSQL(DHBoardUserPreference.class, "BOARD_ID = ?", boardId));
    }

    private DHBoardUserPreference findBoardUserPreference(String userKey, String boardId) {
        Query query = Query.select()
                .where("USER_KEY = ? AND BOARD_ID = ?", userKey, boardId);
        DHBoardUserPreference[] boardUserPreferences = ao.find(DHBoardUserPreference.class, query);
        if (boardUserPreferences.length == 0) {
            return null;
        }
        else if (boardUserPreferences.length == 1) {
            return boardUserPreferences[0];
        }
        else {
            // With more than one match, every row but the last in the returned array is deleted
            // and the last is kept. For three matches, copyOfRange(0, 2) deletes indexes 0 and 1
            // and index 2 is returned. The deletion also happens when called from
            // getBoardUserPreference, which runs outside a transaction.
            log.warn(String.format("There are more than one boardUserPreference with same userKey: %s - boardId: %s", userKey, boardId));
            DHBoardUserPreference[] wrongPrefs = Arrays.copyOfRange(boardUserPreferences, 0, boardUserPreferences.length - 1);
            ao.delete(wrongPrefs);
            return boardUserPreferences[boardUserPreferences.length - 1];
        }
    }

    /**
     * CREATED and UPDATED come from two separate new Date() calls, so the two stored times can
     * differ by the gap between the calls.
     */
    private DHBoardUserPreference createEntry(String userKey, String boardId, String filter) {
        DHBoardUserPreference userPreference = ao.create(
               DHBoardUserPreference.class,
                new DBParam("USER_KEY", userKey),
                new DBParam("BOARD_ID", boardId),
                new DBParam("CREATED", new Date()),
                new DBParam("UPDATED", new Date()),
                new DBParam("FILTER", filter));

        userPreference.save();

        log.debug("BoardUserPreference created -> " + userPreference.getUserKey() + " - " + userPreference.getBoardId());

        return userPreference;
    }

    /**
     * Copies each column, including the database ID, into a new model, so setting fields on the
     * model does not change the stored row.
     */
    private BoardUserPreferenceModel txDHBoardUserPreference(final DHBoardUserPreference boardUserPreference) {
       BoardUserPreferenceModel model = new BoardUserPreferenceModel();
       model.setId(boardUserPreference.getID());
       model.setUserKey(boardUserPreference.getUserKey());
       model.setBoardId(boardUserPreference.getBoardId());
       model.setCreated(boardUserPreference.getCreated());
       model.setUpdated(boardUserPreference.getUpdated());
       model.setFilter(boardUserPreference.getFilter());
       return model;
    }

    @Override
    public void stream(DHStoreObjectCallback<BoardUserPreferenceModel> callback) {
        // Each row is converted and handed to the callback as Active Objects reads it, so this
        // method never gathers the whole table into an array.
        ao.stream(DHBoardUserPreference.class, boardUserPrefDB -> {
            callback.onObjectRead(txDHBoardUserPreference(boardUserPrefDB));
        });
    }
}

/*
 * Stores one JSON-serialized preferences record per user key through Active Objects, converting
 * between UserPreferencesModel and the DHUserPreference entity. Writes serialize the model first,
 * then inside transactionTemplate look up the row by user key and either update it or create it.
 * Reads and streaming turn the stored JSON back into a model stamped with the row's user key.
 * findUserPreference is the one lookup every path uses, and it treats two rows with the same key
 * as an error.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHUserPreference;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.store.DHUserPreferencesRepository;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.UserPreferencesModel;

import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHUserPreferencesRepositoryImpl implements DHUserPreferencesRepository {

    private static final Logger log = LoggerFactory.getLogger(DHUserPreferencesRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;
    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    /**
     * Used in both directions: writeValueAsString before storing and readValue in
     * txDHUserPreference when loading.
     */
    private final DHObjectMapper mMapper;

    @Inject
    public DHUserPreferencesRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }
    @Override
    public UserPreferencesModel getUserPreference(String userKey) {
        // The read runs outside transactionTemplate; an unknown user key yields a null entity,
        // which txDHUserPreference turns into a null result.
        DHUserPreference data = findUserPreference(userKey);
        return txDHUserPreference(data);
    }

    @Override
    public UserPreferencesModel addUserPreference(String userKey, UserPreferencesModel preferences) throws IOException {
        // Serializing before the transaction means a mapping IOException reaches the caller before
        // any database work starts.
        String serializedPrefs = mMapper.writeValueAsString(preferences);
        DHUserPreference savedUserPreference = transactionTemplate.execute(() -> {
            // Acts as an upsert: an existing row gets new preferences and a new UPDATED time but
            // keeps CREATED; otherwise a fresh row is created.
            DHUserPreference existing = findUserPreference(userKey);
            if (existing != null) {
                existing.setPreferences(serializedPrefs);
                existing.setUpdated(new Date());
                existing.save();
                log.debug("UserPreference updated -> " + userKey);
                return existing;
            }
            DHUserPreference userPreference = createUserPreference(userKey, serializedPrefs);
            log.debug("UserPreference created -> " + userPreference.getUserKey());

            return userPreference;
        });
        return txDHUserPreference(savedUserPreference);
    }

    @Override
    public UserPreferencesModel updateUserPreference(String userKey, UserPreferencesModel preferences) throws IOException{
        String serializedPrefs = mMapper.writeValueAsString(preferences);
        // Same upsert as addUserPreference with the branches reversed, so an update for a missing
        // user key creates the row instead of failing.
        DHUserPreference updatedUserPreference = transactionTemplate.execute(() -> {
            DHUserPreference target = findUserPreference(userKey);
            if(target == null) {
                target = createUserPreference(userKey, serializedPrefs);
                log.debug("UserPreference created -> " + target.getUserKey());
            }else if(target != null) {
                target.setPreferences(serializedPrefs);
                target.setUpdated(new Date());
                target.save();
                log.debug("UserPreference updated -> " + userKey);
            }
            return target;
        });
        return txDHUserPreference(updatedUserPreference);
    }

    @Override
    public int removeUserPreference(String userKey) {
        DHUserPreference userPrefs = transactionTemplate.execute(() -> {
            DHUserPreference target = findUserPreference(userKey);
            if(target != null) {
                ao.delete(target);
            }
            return target;
        });
        
        // Gives the count of deleted rows, either 0 or 1, because findUserPreference throws rather
        // than return one of several rows.
        return userPrefs == null? 0 : 1;
    }

    private DHUserPreference findUserPreference(String userKey) {
        // The USER_KEY column name must match the DBParam name used in createUserPreference.
        Query query = Query.select().where("USER_KEY = ?", userKey);

        DHUserPreference[] userPreferences = ao.find(DHUserPreference.class, query);

        if (userPreferences.length == 0) {
            return null;
        } else if (userPreferences.length > 1) {
            // The RuntimeException leaves the transactionTemplate callback, so a write for a
            // duplicated key neither updates nor creates anything.
            throw new RuntimeException(
                    String.format("There are more than one userPreference with same userKey: %s", userKey));
        }

        return userPreferences[0];
    }

    private DHUserPreference createUserPreference(String userKey, String serializedPrefs) {
        // CREATED and UPDATED each get their own new Date(), so the two values can differ
        // slightly.
        DHUserPreference userPreference = ao.create(
                DHUserPreference.class,
                new DBParam("USER_KEY", userKey),
                new DBParam("CREATED", new Date()),
                new DBParam("UPDATED", new Date()),
                new DBParam("PREFERENCES", serializedPrefs)
                );
        userPreference.save();

        return userPreference;
    }

    private UserPreferencesModel txDHUserPreference(DHUserPreference userPreference) {
        if(userPreference == null) return null;

        try {
            // The user key comes from the entity column, not from the stored JSON, so the returned
            // model carries the row's key whatever the JSON holds.
            UserPreferencesModel model = mMapper.readValue(userPreference.getPreferences(), UserPreferencesModel.class);
            model.setUserKey(userPreference.getUserKey());
            return model;
        } catch (IOException e) {
            // Wrapped unchecked so the method can be called from the stream lambda, which cannot
            // throw IOException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void stream(DHStoreObjectCallback callback) {
        // Each row is converted and passed to the callback one at a time, outside
        // transactionTemplate; a row with unreadable JSON stops the stream with a
        // RuntimeException.
        ao.stream(DHUserPreference.class, userPrefs -> callback.onObjectRead(txDHUserPreference(userPrefs)));
    }
}

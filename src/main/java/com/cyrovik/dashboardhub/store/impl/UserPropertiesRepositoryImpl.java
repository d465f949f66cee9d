/*
 * Keeps per-user key/value properties as UserProperty rows, one per user key and property key,
 * with the whole PropertyModel stored as JSON. Every public operation has an overload without a
 * user key that passes null; getActualUser then uses the logged-in user from DHUserService and
 * throws if there is none. Writes serialize before entering transactionTemplate and report success
 * as a boolean based on whether the callback returned an entity. Reads go straight to Active
 * Objects. findUserProperty is the shared lookup for single properties and rejects duplicate rows.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.UserProperty;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.store.UserPropertiesRepository;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.PropertyModel;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The repository implementation. It provides some property accessor methods for
 * dealing with
 * different objects.
 *
 */
@Named
public class UserPropertiesRepositoryImpl implements UserPropertiesRepository {

    private static final Logger log = LoggerFactory.getLogger(UserPropertiesRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    /**
     * Set by setter injection after construction; it must be in place before any overload that
     * passes a null user key is used, since getActualUser calls it.
     */
    private DHUserService authenticatedUserService;

    private DHObjectMapper mMapper;

    @Inject
    public UserPropertiesRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate,
            DHObjectMapper mapper) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    @Inject
    public void setDHUserService(DHUserService dhUserService) {
        this.authenticatedUserService = dhUserService;
    }

    private Map<String, String> getUserProperties(String userKey) {
        // The map values are the raw stored JSON strings, not deserialized models; if two rows
        // share a key, the later row in the result array wins.
        UserProperty[] props = ao.find(UserProperty.class, "USER_KEY = ?", userKey);

        log.debug("User properties found -> " + (props != null ? props.length : props));

        Map<String, String> result = new HashMap<>();

        for (UserProperty prop : props) {
            result.put(prop.getKey(), prop.getValue());
        }

        return result;
    }

    private Map<String, String> getUserProperties() {
        // A null user key makes getActualUser resolve the logged-in user.
        String userKey = getActualUser(null);

        return getUserProperties(userKey);
    }

    private UserProperty findUserProperty(String userKey, String propertyKey) {
        // Matches on both columns, so the same property key can exist once for each user.
        Query query = Query.select().where("USER_KEY = ? AND KEY = ?", userKey, propertyKey);

        UserProperty[] userProps = ao.find(UserProperty.class, query);

        if (userProps.length == 0) {
            return null;
        } else if (userProps.length > 1) {
            throw new RuntimeException(
                    String.format("The user has more than one property with same key: %s // %s", userKey, propertyKey));
        }

        return userProps[0];
    }

    @Override
    public Collection<String> getAllKeys() {
        // Only the logged-in user's keys are returned, as the key set of a freshly built map.
        return getUserProperties().keySet();
    }

    @Override
    public boolean addUserProperty(final PropertyModel property) throws IOException {
        return addUserProperty(null, property);
    }

    @Override
    public boolean addUserProperty(String givenUserKey, final PropertyModel property) throws IOException {
        // Only the value is checked here; a null key passes through to the query and the insert.
        if (property == null || property.getValue() == null) {
            throw new IllegalArgumentException("Value cannot be null");
        }

        final String userKey = getActualUser(givenUserKey);

        // The whole PropertyModel, key included, is serialized as the stored value, not just its
        // value field.
        final String valueStr = mMapper.writeValueAsString(property);

        // Add never overwrites: when the property already exists the callback returns null and the
        // method returns false, leaving updating to updateUserProperty.
        return null != transactionTemplate.execute(() -> {
            UserProperty userProp = findUserProperty(userKey, property.getKey());

            if (userProp != null) {
                return null;
            }

            userProp = ao.create(UserProperty.class,
                    new DBParam("USER_KEY", userKey),
                    new DBParam("KEY", property.getKey()),
                    new DBParam("VALUE", valueStr));

            userProp.save();

            log.debug(String.format("User property saved -> %s // %s", userKey, property.getKey()));

            return userProp;
        });
    }

    @Override
    public boolean updateUserProperty(String userKey, final PropertyModel property) throws IOException {
        if (property == null || property.getKey() == null) {
            throw new IllegalArgumentException("Null key is not allowed");
        }

        if (property.getValue() == null) {
            throw new IllegalArgumentException("Null value is not allowed");
        }

        final String actualUserKey = getActualUser(userKey);

        final String valueStr = mMapper.writeValueAsString(property);

        // Update never creates: a missing property only logs a warning, the callback returns null,
        // and the method returns false.
        UserProperty updatedProperty = transactionTemplate.execute(() -> {
            UserProperty userProp = findUserProperty(actualUserKey, property.getKey());

            if (userProp != null) {
                userProp.setValue(valueStr);

                userProp.save();

                log.debug(String.format("User property updated -> %s // %s", actualUserKey, property.getKey()));
            } else {
                log.warn(String.format("User property not found (update action) -> %s // %s", actualUserKey,
                        property.getKey()));
            }
            return userProp;
        });

        return updatedProperty != null;
    }

    @Override
    public boolean updateUserProperty(final PropertyModel property) throws IOException {
        return updateUserProperty(null, property);
    }

    @Override
    public <T> T getUserProperty(String key, Class<T> expectedClass) throws IOException {
        return getUserProperty(null, key, expectedClass);
    }

    @Override
    public <T> T getUserProperty(String userKey, String key, Class<T> expectedClass) throws IOException {
        String actualUserKey = getActualUser(userKey);

        // Runs outside transactionTemplate; a missing row and a row with a null value both give
        // null.
        UserProperty userProp = findUserProperty(actualUserKey, key);

        if (userProp != null) {
            String json = userProp.getValue();
            // The stored JSON is a serialized PropertyModel, so expectedClass must be able to read
            // that shape.
            return json == null ? null : mMapper.readValue(json, expectedClass);
        }

        return null;
    }

    @Override
    public boolean removeUserProperty(String key) {
        return removeUserProperty(null, key);
    }

    @Override
    public boolean removeUserProperty(String userKey, final String key) {
        if (key == null) {
            throw new IllegalArgumentException("Null key is not allowed");
        }

        final String actualUserKey = getActualUser(userKey);

        // Returns true only when a row was found and deleted; removing a missing key is not an
        // error.
        UserProperty removedProperty = transactionTemplate.execute(() -> {
            UserProperty userProp = findUserProperty(actualUserKey, key);

            if (userProp != null) {
                ao.delete(userProp);
                log.debug(String.format("User property deleted -> %s // %s", actualUserKey, key));
            }

            return userProp;
        });

        return removedProperty != null;
    }

    // Falls back to the logged-in user when no user key is given
    private String getActualUser(String userKey) {
        AppUser user = null;

        // An explicit user key is returned unchanged and never checked against the logged-in user,
        // so "abc" always resolves to "abc" even when nobody is logged in.
        if (userKey == null) {
            user = authenticatedUserService.getLoggedInUser();

            if (user == null) {
                throw new RuntimeException("There is no logged in user. This action cannot be performed");
            }
        }
        return userKey != null ? userKey : user.getKey();
    }
}

// Stand-in for the host's ActiveObjects: the plug-in's entities on the served ORM (net.java.ao) over HSQLDB.
package com.atlassian.host;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.EntityStreamCallback;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

/**
 * Table and column names are upper-case underscore names (DH_BOARD, BOARD_ID, ...), as the plug-in's SQL uses them.
 */
public class HostActiveObjects implements ActiveObjects {

    private final HostDatabase database;
    private final EntityManager manager;

    public HostActiveObjects(HostDatabase database) {
        this.database = database;
        this.manager = new EntityManager(database);
        manager.setTableNameConverter(new UnderscoreTableNameConverter(true));
        manager.setFieldNameConverter(new UnderscoreFieldNameConverter(true));
    }

    /** Creates or updates the tables of the entities. */
    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) throws SQLException {
        database.readLengths(manager, entities);
        manager.migrate(entities);
    }

    /** A parameter without a value leaves its column NULL (the served ORM cannot take a null parameter). */
    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return manager.create(type, Arrays.stream(params).filter(param -> param.getValue() != null)
                    .toArray(DBParam[]::new));
        } catch (SQLException e) {
            // SQL failures surface here as IllegalStateException, where ActiveObjects throws its
            // own ActiveObjectsSqlException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        try {
            return manager.find(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return manager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, String criteria, Object... parameters) {
        try {
            return manager.find(type, criteria, parameters);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void delete(RawEntity<?>... entities) {
        try {
            manager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <K> int deleteWithSQL(Class<? extends RawEntity<K>> type, String criteria, Object... parameters) {
        String sql = "DELETE FROM " + manager.getTableNameConverter().getName(type) + " WHERE " + criteria;
        try (Connection connection = database.getConnection();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                Object value = parameters[i];
                statement.setObject(i + 1, value instanceof Date ? new Timestamp(((Date) value).getTime()) : value);
            }
            int deleted = statement.executeUpdate();
            manager.flushAll();
            return deleted;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public <T extends RawEntity<K>, K> void stream(Class<T> type, EntityStreamCallback<T, K> streamCallback) {
        // Unlike ActiveObjects, whose stream reads rows one at a time into read-only entities,
        // this stub loads every entity with find first and passes full entities to the callback.
        for (T entity : find(type)) {
            streamCallback.onRowRead(entity);
        }
    }
}

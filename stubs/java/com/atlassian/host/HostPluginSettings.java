// Stand-in for the host's PluginSettingsFactory / PluginSettings: settings kept in the host's database.
package com.atlassian.host;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Values (strings, lists, maps) under a namespace: "" for the global settings, the key for keyed ones. They live
 * in the host's own schema, apart from the plug-in's tables.
 */
public class HostPluginSettings implements PluginSettingsFactory {

    private final HostDatabase database;

    public HostPluginSettings(HostDatabase database) throws SQLException {
        this.database = database;
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute("CREATE SCHEMA IF NOT EXISTS HOST");
            statement.execute("CREATE TABLE IF NOT EXISTS HOST.PLUGIN_SETTINGS (NAMESPACE VARCHAR(255) NOT NULL, "
                    + "NAME VARCHAR(255) NOT NULL, SETTING VARBINARY(16777216) NOT NULL, PRIMARY KEY (NAMESPACE, NAME))");
        }
    }

    @Override
    public PluginSettings createGlobalSettings() {
        return new Settings("");
    }

    @Override
    public PluginSettings createSettingsForKey(String key) {
        return new Settings(key);
    }

    private final class Settings implements PluginSettings {

        private final String namespace;

        Settings(String namespace) {
            this.namespace = namespace;
        }

        @Override
        public Object get(String key) {
            try (Connection connection = database.getConnection(); PreparedStatement statement = connection
                    .prepareStatement("SELECT SETTING FROM HOST.PLUGIN_SETTINGS WHERE NAMESPACE = ? AND NAME = ?")) {
                statement.setString(1, namespace);
                statement.setString(2, key);
                try (ResultSet result = statement.executeQuery()) {
                    if (!result.next()) {
                        return null;
                    }
                    try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(result.getBytes(1)))) {
                        return in.readObject();
                    }
                }
            } catch (SQLException | IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Any serializable value is stored and returned here, such as the Long of the plug-in's
         * install date. SAL's PluginSettings accepts only strings, lists, properties and maps of
         * strings, and throws IllegalArgumentException for any other value.
         */
        @Override
        public Object put(String key, Object value) {
            Object old = get(key);
            try (Connection connection = database.getConnection(); PreparedStatement delete = connection
                    .prepareStatement("DELETE FROM HOST.PLUGIN_SETTINGS WHERE NAMESPACE = ? AND NAME = ?");
                    PreparedStatement insert = connection.prepareStatement(
                            "INSERT INTO HOST.PLUGIN_SETTINGS (NAMESPACE, NAME, SETTING) VALUES (?, ?, ?)")) {
                delete.setString(1, namespace);
                delete.setString(2, key);
                delete.executeUpdate();
                if (value != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                        out.writeObject(value);
                    }
                    insert.setString(1, namespace);
                    insert.setString(2, key);
                    insert.setBytes(3, bytes.toByteArray());
                    insert.executeUpdate();
                }
            } catch (SQLException | IOException e) {
                throw new IllegalStateException(e);
            }
            return old;
        }
    }
}

// Stand-in for the host's database: an embedded HSQLDB as the ORM (net.java.ao) sees it.
package com.atlassian.host;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import net.java.ao.EntityManager;
import net.java.ao.RawEntity;
import net.java.ao.db.HSQLDatabaseProvider;
import net.java.ao.schema.StringLength;
import net.java.ao.schema.ddl.DDLAction;
import net.java.ao.schema.ddl.DDLField;
import net.java.ao.schema.ddl.DDLTable;

/**
 * Gives string columns the length their @StringLength asks for (the ORM's default is 255) and runs work in a
 * transaction on the thread's connection.
 */
public class HostDatabase extends HSQLDatabaseProvider {

    /** The length of an unlimited string column. */
    private static final int TEXT_LENGTH = 16 * 1024 * 1024;

    private final Map<String, Integer> lengths = new HashMap<>();
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<>();

    public HostDatabase(String uri) {
        super(uri, "SA", "");
    }

    /** Notes the string lengths the entities ask for, under their table and column names. */
    @SafeVarargs
    public final void readLengths(EntityManager manager, Class<? extends RawEntity<?>>... entities) {
        for (Class<? extends RawEntity<?>> entity : entities) {
            String table = manager.getTableNameConverter().getName(entity);
            for (Method method : entity.getMethods()) {
                StringLength length = method.getAnnotation(StringLength.class);
                if (length != null) {
                    String column = manager.getFieldNameConverter().getName(method);
                    lengths.put(columnKey(table, column),
                            length.value() == StringLength.UNLIMITED ? TEXT_LENGTH : length.value());
                }
            }
        }
    }

    private static String columnKey(String table, String column) {
        return (table + "." + column).toUpperCase();
    }

    @Override
    public String[] renderAction(DDLAction action) {
        DDLTable table = action.getTable();
        if (table != null) {
            for (DDLField field : table.getFields()) {
                setLength(table, field);
            }
            if (action.getField() != null) {
                setLength(table, action.getField());
            }
        }
        return super.renderAction(action);
    }

    private void setLength(DDLTable table, DDLField field) {
        Integer length = lengths.get(columnKey(table.getName(), field.getName()));
        if (length != null) {
            field.setPrecision(length);
        }
    }

    /** Runs the work in one transaction: committed when it returns, rolled back when it throws. Nested calls join. */
    public <T> T inTransaction(Callable<T> work) throws Exception {
        if (inTransaction.get() != null) {
            return work.call();
        }
        Connection connection = getConnection();
        inTransaction.set(Boolean.TRUE);
        setCloseable(connection, false);
        try {
            connection.setAutoCommit(false);
            T result = work.call();
            connection.commit();
            return result;
        } catch (Exception | Error e) {
            connection.rollback();
            throw e;
        } finally {
            inTransaction.remove();
            connection.setAutoCommit(true);
            setCloseable(connection, true);
            connection.close();
        }
    }

    /** The ORM keeps one connection per thread; while it is not closeable, every call of the thread uses it. */
    private static void setCloseable(Connection connection, boolean closeable) throws Exception {
        Method method = Class.forName("net.java.ao.DelegateConnection").getMethod("setCloseable", boolean.class);
        method.setAccessible(true);
        method.invoke(connection, closeable);
    }
}

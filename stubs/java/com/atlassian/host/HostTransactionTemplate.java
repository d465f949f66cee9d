// Stand-in for the host's TransactionTemplate: runs a callback in one database transaction.
package com.atlassian.host;

import com.atlassian.sal.api.transaction.TransactionCallback;
import com.atlassian.sal.api.transaction.TransactionTemplate;

/**
 * Commits when the callback returns and rolls back when it throws; a callback inside another joins it.
 */
public class HostTransactionTemplate implements TransactionTemplate {

    private final HostDatabase database;

    public HostTransactionTemplate(HostDatabase database) {
        this.database = database;
    }

    @Override
    public <T> T execute(TransactionCallback<T> action) {
        try {
            return database.inTransaction(action::doInTransaction);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

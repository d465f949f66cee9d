package com.cyrovik.dashboardhub.store.volatil;

public interface VolatileRepository {

    /**
     * Delete expired records
     *
     * @return deleted record count
     */
    int clean();

}

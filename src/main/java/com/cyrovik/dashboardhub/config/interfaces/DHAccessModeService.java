package com.cyrovik.dashboardhub.config.interfaces;

/**
 * Something like read-only mode
 */
public interface DHAccessModeService {

    /**
     * Is access mode Read Only
     * @return true if access mode is Read Only, otherwise false
     */
    boolean isReadOnlyAccessModeEnabled();
}

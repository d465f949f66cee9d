package com.cyrovik.dashboardhub.confluence;

import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;

/**
 * Fixes a macro that was copied along with its page
 */
public interface CopyPageFixer {

    /**
     * Receives the source and copy page ids together with the copied macro's data.
     */
    DashboardGadgetModel fixCopiedMacro(String oldPageId, String newPageId, String macroData);
}

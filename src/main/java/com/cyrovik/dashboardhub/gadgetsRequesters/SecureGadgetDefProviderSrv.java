/*
 * Contract for access checks on boards and for resolving a gadget request to a gadget model, each
 * failing with GadgetRequesterException. Both request services call checkAndGetStoredGadget before
 * serving data.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

public interface SecureGadgetDefProviderSrv {

    void checkAccess(BoardModel board) throws GadgetRequesterException;
    
    GadgetModel checkAndGetStoredGadget(GadgetRequestModel gadgetRequest) throws GadgetRequesterException;
    
    GadgetModel checkAndGetGadgetByRequest(GadgetRequestModel gadgetRequest) throws GadgetRequesterException;
}

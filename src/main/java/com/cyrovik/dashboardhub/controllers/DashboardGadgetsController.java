package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.EncryptedDashboardGadgetModel;

/**
 * Gadget operations within a board. A gadget is fetched by its id, which is not its key, and
 * removal needs both the id and the remote id.
 */
public interface DashboardGadgetsController {
    
    /**
     * Get a gadget by its id. Note that this is not its real key
     * @param boardId the board key
     * @param gadgetId the gadget Id
     * @return
     */
    DashboardGadgetModel getDashboardGadget(String boardId, String gadgetId);

    /**
     * Add a new gadget to a board, calling DashboardGadgetsController#addDashboardGadget(DashboardGadgetModel gadget, boolean forceEnableEncrypted)
     * with the forceEnable set to false.
     * @return
     */
    DashboardGadgetModel addDashboardGadget(DashboardGadgetModel gadget) throws Exception;


    /**
     * 
     * Add a new gadget to a board
     * @param gadget
     * @param forceEnableEncrypted If true, it forces the encryption of the gadget.
     * @return the added gadget
     * @throws Exception
     */
    DashboardGadgetModel addDashboardGadget(DashboardGadgetModel gadget, boolean forceEnableEncrypted) throws Exception;


    /**
     * update an existing gadget 
     * @param gadget
     * @return
     */
    DashboardGadgetModel updateDashboardGadget(DashboardGadgetModel gadget) throws Exception;

    /**
     * remove an existing gadget 
     * @param gadgetId
     * @return
     */
    boolean removeDashboardGadget(String gadgetId, String gadgetRemoteId);

    /**
     * Turns an encrypted gadget wrapper back into a plain gadget model; unlike add and update, it
     * declares no checked exception.
     */
    DashboardGadgetModel decryptDashboardGadget(EncryptedDashboardGadgetModel encryptedGadget);
        

    
}

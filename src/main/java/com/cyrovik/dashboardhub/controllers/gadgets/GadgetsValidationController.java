/*
 * Contract for validating gadget data: a board against its original version, a cloned board, or a
 * single gadget, each giving a ValidationResponse, plus a shared datasource-permission message.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

public interface GadgetsValidationController {

    static final String BOARD_GADGET_DATASOURCE_PERMISSION_ERROR = "The user does not have permission to use this datasource";

    ValidationResponse validateDataFor(BoardModel board, BoardModel originalBoard);

    ValidationResponse validateDataForCloned(BoardModel board);

    ValidationResponse validateDataFor(GadgetModel gadget);
}

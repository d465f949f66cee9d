/*
 * Validates boards and widgets before they are saved or cloned. A board is first checked for
 * datasource permissions, comparing each widget's datasource with the original board, so that only
 * new widgets and changed datasources need the user's permission. Only if that passes are
 * per-widget validators run, looked up as beans named after the widget type. Cloning only needs
 * the original board to be visible to the logged-in user.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidator;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.store.DHDatasourcesRepository;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class GadgetsValidationController {

    /**
     * Message on board gadget validation
     */
    public final static String BOARD_GADGET_DATASOURCE_PERMISSION_ERROR = "The user does not have permission to use this datasource";

    /**
     * Used to find widget validator beans by name at run time.
     */
    @Inject
    private ApplicationContext context;

    @Inject
    private DHUserService dhUserService;

    @Inject
    private DHDatasourcesRepository dsRepo;

    @Inject
    private BoardPermissionsController boardPermissionsController;


    /**
     * Validates the provided board, return whether the model is valid and a list of error messages if not
     *
     * @param board the board model to validate
     * @return a validation response object
     */
    public ValidationResponse validateDataFor(BoardModel board, BoardModel originalBoard) {
        // The response starts valid and is set invalid only when errors were gathered.
        ValidationResponse response = new ValidationResponse(true);
        List errors = new ArrayList<>();

        errors.addAll(this.validateBoard(board, originalBoard));

        // Widget validators are skipped when the permission check fails, so in that case at most
        // one board-level error is reported.
        if (errors.isEmpty()) {
            board.getData().stream().forEach(slide ->
                    slide.stream().forEach(gadget -> {
                        ValidationResponse validation = this.validateGadget(gadget);
                        errors.addAll(validation.getErrors());
                    }));
        }

        if (!errors.isEmpty()) {
            response.setValid(false);
            response.getErrors().addAll(errors);
        }

        return response;
    }

    public ValidationResponse validateDataForCloned(BoardModel originalBoard) {
        ValidationResponse response = new ValidationResponse(true);

        final String userKey = dhUserService.getLoggedInUserKey();
        // Only the visibility of the source board is checked; the clone's content is not validated
        // here.
        final boolean isBoardVisible = boardPermissionsController.isBoardVisibleFor(originalBoard, userKey);
        if(!isBoardVisible) {
            List<String> errors = new ArrayList<>();
            errors.add("Board permission denied");
            response.setErrors(errors);
            response.setValid(false);
        }
        return response;
    }


    /**
     * Validates the provided gadget, return whether the model is valid and a list of error messages if not
     *
     * @param gadget the gadget model to validate
     * @return a validation response object
     */
    public ValidationResponse validateDataFor(GadgetModel gadget) {
        // Single-widget validation skips the datasource permission check and runs only the
        // widget's validator.
        return this.validateGadget(gadget);
    }

    private GadgetValidator getGadgetValidator(GadgetModel gadget) {
        // The bean name is the widget name plus a suffix, e.g. widget chart looks up
        // chartValidator; with no such bean, null is returned and validateGadget reports the
        // widget valid.
        final String widget = gadget.getWidget() + "Validator";

        if (!context.containsBean(widget)) {
            return null;
        }

        return context.getBean(widget, GadgetValidator.class);
    }

    private ValidationResponse validateGadget(GadgetModel gadget) {
        final GadgetValidator validator = this.getGadgetValidator(gadget);

        if (validator != null) {
            return validator.validateData(gadget);
        }

        return new ValidationResponse(true);
    }

    private List<String> validateBoard(BoardModel board, BoardModel originalBoard) {
        try {
            return this.validateGadgetsDatasourcePermissions(board, originalBoard);
        } catch (Exception e) {
            List<String> errors = new ArrayList<>(Arrays.asList("Error on validateBoard " + e.getMessage()));
            return errors;
        }
    }

    private List<String> validateGadgetsDatasourcePermissions(BoardModel board, BoardModel originalBoard) throws IOException {
        final String userKey = dhUserService.getLoggedInUserKey();

        List<DatasourceModel> datasourcesWithPermissions = dsRepo.getDatasourcesWithPermissions(userKey);
        // Slides are flattened into one widget list; with no original board, every widget counts
        // as new.
        List<GadgetModel> originalData = originalBoard == null ? new ArrayList() : originalBoard.getData().stream().
                flatMap(Collection::stream).
                collect(Collectors.toList());
        List<GadgetModel> data = board.getData().stream().
                flatMap(Collection::stream).
                collect(Collectors.toList());
        Map<String, String> originalDataObject = new HashMap<>();
        Map<String, String> modifiedDataObject = new HashMap<>();

        // Maps each widget id to its datasource id, skipping widgets without a config, datasource
        // or datasource id; a duplicate widget id keeps the last one seen.
        for (GadgetModel item : originalData) {
            if (item.getConfig() != null && item.getConfig().getDatasource() != null && item.getConfig().getDatasource().getId() != null)
                originalDataObject.put(item.getId(), item.getConfig().getDatasource().getId());
        }

        for (GadgetModel item : data) {
            if (item.getConfig() != null && item.getConfig().getDatasource() != null && item.getConfig().getDatasource().getId() != null)
                modifiedDataObject.put(item.getId(), item.getConfig().getDatasource().getId());
        }

        // Each original id is removed from the modified map whether or not its datasource changed,
        // so the next loop sees only widgets absent from the original; e.g. original {g1: dsA} and
        // new {g1: dsB, g2: dsC} check dsB here and dsC below.
        for (String id : originalDataObject.keySet()) {
            if (modifiedDataObject.containsKey(id) && !originalDataObject.get(id).equals(modifiedDataObject.get(id))) {
                List<String> errors = checkPermissionsWithDSList(datasourcesWithPermissions, modifiedDataObject.get(id));
                // The first failing datasource ends the check, and later widgets are not examined.
                if (errors != null) {
                    return errors;
                }
            }
            modifiedDataObject.remove(id);
        }

        for (String idNew : modifiedDataObject.keySet()) {
            List<String> errors = checkPermissionsWithDSList(datasourcesWithPermissions, modifiedDataObject.get(idNew));
            if (errors != null) {
                return errors;
            }
        }
        return Collections.emptyList();
    }

    /**
     * Checks that the datasource id is among the datasources the user has permission on
     *
     * @param datasourcesWithPermissions the datasources the user has permission on
     * @param id the datasource id to check
     * @return validation error, or null if the user has permission
     */
    private static List<String> checkPermissionsWithDSList(List<DatasourceModel> datasourcesWithPermissions, String id) {
        // Matching is by datasource id only; null means permitted, and a one-element list with the
        // permission message means not.
        boolean hasPermission = datasourcesWithPermissions.stream().anyMatch(datasource -> datasource.getId().equals(id));
        if (!hasPermission) {
            return new ArrayList<String>(Arrays.asList(BOARD_GADGET_DATASOURCE_PERMISSION_ERROR));
        }
        return null;
    }
}

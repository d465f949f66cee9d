/*
 * Validates a board's gadget data before it is saved. The first pass checks that the logged-in
 * user may use every datasource that a gadget newly references or has switched to. Only when that
 * pass finds nothing does a second pass run a per-gadget validator, looked up in the Spring
 * context by the gadget's widget name. All errors are gathered into a ValidationResponse that
 * starts valid and is marked invalid once any error exists. A clone is judged only on whether the
 * source board is visible to the logged-in user.
 */
package com.cyrovik.dashboardhub.controllers.gadgets;

import com.cyrovik.dashboardhub.controllers.BoardPermissionsController;
import com.cyrovik.dashboardhub.controllers.DatasourceSharingSettingsController;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidator;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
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
public class GadgetsValidationControllerImpl implements GadgetsValidationController {
  @Inject private ApplicationContext context;
  @Inject private DHUserService dhUserService;
  @Inject private BoardPermissionsController boardPermissionsController;
  @Inject private DatasourcesController datasourcesController;
  @Inject private DatasourceSharingSettingsController datasourceSharingSettingsController;

  @Override
  public ValidationResponse validateDataFor(BoardModel board, BoardModel originalBoard) {
    ValidationResponse response = new ValidationResponse(true);
    List<String> errors = new ArrayList<>();

    // The datasource permission check runs first. Any denial, or an exception turned into a
    // message, means the per-gadget validation below is skipped.
    errors.addAll(validateBoard(board, originalBoard));

    if (errors.isEmpty()) {
      // getData holds slides, and each slide is a collection of gadgets. Every gadget on every
      // slide is validated and all of their errors are collected, so this pass does not stop at
      // the first failure.
      board
          .getData()
          .stream()
          .forEach(
              slide ->
                  slide.stream()
                      .forEach(
                          gadget -> {
                            ValidationResponse validation = validateGadget(gadget);
                            errors.addAll(validation.getErrors());
                          }));
    }

    // Errors are added to the response only once both passes are done, so the response stays valid
    // when both produce nothing.
    if (!errors.isEmpty()) {
      response.setValid(false);
      response.getErrors().addAll(errors);
    }

    return response;
  }

  @Override
  public ValidationResponse validateDataForCloned(BoardModel originalBoard) {
    ValidationResponse response = new ValidationResponse(true);
    String userKey = dhUserService.getLoggedInUserKey();
    // Cloning checks only that the logged-in user can see the original board; the gadgets'
    // datasources are not checked here.
    boolean isBoardVisible = boardPermissionsController.isBoardVisibleFor(originalBoard, userKey);
    if (!isBoardVisible) {
      List<String> errors = new ArrayList<>();
      errors.add("Board permission denied");
      response.setErrors(errors);
      response.setValid(false);
    }

    return response;
  }

  @Override
  public ValidationResponse validateDataFor(GadgetModel gadget) {
    return validateGadget(gadget);
  }

  /**
   * Validator beans are found by naming convention: widget "chart" looks for a bean named
   * "chartValidator". Null means no bean has that name.
   */
  private GadgetValidator getGadgetValidator(GadgetModel gadget) {
    String widget = gadget.getWidget() + "Validator";

    if (!context.containsBean(widget)) {
      return null;
    }

    return context.getBean(widget, GadgetValidator.class);
  }

  private ValidationResponse validateGadget(GadgetModel gadget) {
    GadgetValidator validator = getGadgetValidator(gadget);

    // A widget with no registered validator is treated as valid rather than rejected.
    if (validator != null) {
      return validator.validateData(gadget);
    } else {
      return new ValidationResponse(true);
    }
  }

  private List<String> validateBoard(BoardModel board, BoardModel originalBoard) {
    // Any exception from the permission check, including an IOException while loading datasources,
    // becomes a single error message, so the caller always gets a list back.
    try {
      return validateGadgetsDatasourcePermissions(board, originalBoard);
    } catch (Exception e) {
      List<String> errors = new ArrayList<>(Arrays.asList("Error on validateBoard " + e.getMessage()));
      return errors;
    }
  }

  private List<String> validateGadgetsDatasourcePermissions(BoardModel board, BoardModel originalBoard)
      throws IOException {
      String userKey = dhUserService.getLoggedInUserKey();
      // These are the datasources visible to the user, and they serve as the allow-list for every
      // check below.
      List<DatasourceModel> datasourcesWithPermissions = datasourcesController.getDatasources(userKey);

      // A null original board means the board is being created, so every datasource reference
      // counts as new.
      List<GadgetModel> originalData =
          (originalBoard == null)
              ? new ArrayList<>(): originalBoard.getData().stream().flatMap(Collection::stream).collect(Collectors.toList());
      List<GadgetModel> data =
          board
              .getData()
            .stream()
            .flatMap(Collection::stream)
            .collect(Collectors.toList());

        // Both maps go from gadget id to datasource id. Gadgets without a config, a datasource or
        // a datasource id are left out, and for a duplicate gadget id the last one wins.
        Map<String, String> originalDataObject = new HashMap<>();
        Map<String, String> modifiedDataObject = new HashMap<>();

        for (GadgetModel item : originalData) {
            if (item.getConfig() != null && item.getConfig().getDatasource() != null && item.getConfig().getDatasource().getId() != null) {
              originalDataObject.put(item.getId(), item.getConfig().getDatasource().getId());
           }
        }
        for (GadgetModel item : data) {
            if (item.getConfig() != null &&item.getConfig().getDatasource() != null && item.getConfig().getDatasource().getId() != null) {
              modifiedDataObject.put(item.getId(), item.getConfig().getDatasource().getId());
           }
        }

        String loggedUserKey = dhUserService.getLoggedInUserKey();
                // A gadget on both boards is checked only if its datasource id changed. An
                // unchanged reference passes even if the user lacks permission. Removing the id
                // leaves only gadgets new to the board for the next loop. Example: original
                // {g1:ds1, g2:ds2} and modified {g1:ds1, g2:ds3, g4:ds4} check ds3 here and ds4
                // below, and skip g1.
                for (String id : originalDataObject.keySet()) {
                    if (modifiedDataObject.containsKey(id)) {
                        if (!originalDataObject.get(id).equals(modifiedDataObject.get(id))) {
                            List<String> errors = checkPermissionsWithDSList(datasourcesWithPermissions, modifiedDataObject.get(id), loggedUserKey);
                            // The first denied datasource ends the check with one error; later
                            // gadgets are not examined.
                            if (errors != null) {
                                return errors;
                            }
                        }
                    }
                    modifiedDataObject.remove(id);
                }
                for (String idNew : modifiedDataObject.keySet()) {
                  List<String> errors = checkPermissionsWithDSList(datasourcesWithPermissions, modifiedDataObject.get(idNew), loggedUserKey);
                    if (errors != null) {
                        return errors;
                    }
                }
                // An empty list means every new or changed datasource reference is permitted.
                return Collections.emptyList();
    }

    /**
     * Returns null when the datasource id is in the allowed list, and a one-message list
     * otherwise. When sharing is restricted, the datasource must also have been created by the
     * logged-in user.
     */
    private List<String> checkPermissionsWithDSList(
      List<DatasourceModel> datasourcesWithPermissions, String id, String loggedUserKey) {
        boolean hasPermission = datasourcesWithPermissions.stream().anyMatch(datasource -> {
            if (datasourceSharingSettingsController.isSharingRestricted()) {
                return datasource.getId().equals(id) && datasource.getCreator().equals(loggedUserKey);
            }
            return datasource.getId().equals(id);
        });

        if (!hasPermission) {
            return new ArrayList<>(Arrays.asList("The user does not have permission to use this datasource"));
        }
        return null;
    }
}

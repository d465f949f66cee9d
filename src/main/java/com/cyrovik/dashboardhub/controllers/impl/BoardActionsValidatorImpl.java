/*
 * Acts as a gate before board update, create, clone and delete. Each operation builds a
 * ValidationResponse from permission and public-link checks. Gadget validation through
 * GadgetsValidationController runs only if those checks passed. Any invalid result is logged and
 * thrown as a BoardValidationException, so callers continue only when nothing is thrown.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.cyrovik.dashboardhub.controllers.BoardActionsValidator;
import com.cyrovik.dashboardhub.controllers.PublicLinkManagementController;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetsValidationController;
import com.cyrovik.dashboardhub.exceptions.BoardValidationException;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.permissions.AccessManager;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.Collections;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BoardActionsValidatorImpl implements BoardActionsValidator {
  private static final Logger log = LoggerFactory.getLogger(BoardActionsValidatorImpl.class);

  @Inject private DHUserService dhUserService;
  @Inject private GadgetsValidationController gadgetsValidationController;
  @Inject private PublicLinkManagementController publicLinkManagementController;
  @Inject private AccessManager boardAccessManager;

  /**
   * Throwing, rather than returning the response, makes a failed check abort the caller's
   * operation.
   */
  private void evaluate(ValidationResponse validation) {
    if (!validation.isValid()) {
      log.error(validation.getError());
      throw new BoardValidationException(validation.getError());
    }
  }

  @Override
  public void validateUpdate(BoardModel newBoard, BoardModel oldBoard) {
    ValidationResponse validation = new ValidationResponse(true);
    // An update needs edit rights on the stored board, not on the incoming one.
    if (!boardAccessManager.canUserLoggedInEdit(oldBoard)) {
      validation = new ValidationResponse(false, Collections.singletonList("You are not allowed to delete the dashboard"));
    }

    // Link-creation permission is needed only when the new sharing is public and differs from the
    // stored sharing, so keeping an unchanged public link passes. When both checks fail, this
    // message replaces the earlier one.
    if (newBoard.getSharing() != null
        && Boolean.TRUE.equals(newBoard.getSharing().getPublic())
        && !newBoard.getSharing().equals(oldBoard.getSharing())
        && !publicLinkManagementController.canUserCreatePublicLinks(
            dhUserService.getLoggedInUserKey())) {
      validation =
          new ValidationResponse(
              false, Collections.singletonList("You are not allowed to update the public sharing configuration"));
    }

    if (validation.isValid()) {
      // The old board is passed as the original, so only datasource references that are new or
      // changed are permission-checked.
      validation = gadgetsValidationController.validateDataFor(newBoard, oldBoard);
    }

    evaluate(validation);
  }

  @Override
  public void validateCreate(BoardModel newBoard) {
    ValidationResponse validation = new ValidationResponse(true);

    // Any non-null sharing, public or not, requires the right to create public links.
    if (newBoard.getSharing() != null
        && !publicLinkManagementController.canUserCreatePublicLinks(
            dhUserService.getLoggedInUserKey())) {
      validation =
          new ValidationResponse(
              false,
              Collections.singletonList("You are not allowed to create a dashboard with a public sharing configuration"));
    }

    if (validation.isValid()) {
      // With no original board, every datasource reference on every gadget is permission-checked.
      validation = gadgetsValidationController.validateDataFor(newBoard, null);
    }

    evaluate(validation);
  }

  @Override
  public void validateClone(BoardModel board) {
    ValidationResponse validation = new ValidationResponse(true);

    if (board.getSharing() != null
        && !publicLinkManagementController.canUserCreatePublicLinks(
            dhUserService.getLoggedInUserKey())) {
      validation =
          new ValidationResponse(
              false,
              Collections.singletonList("You are not allowed to clone a dashboard with a public sharing configuration"));
    }

    if (validation.isValid()) {
      // A clone is validated only on whether the source board is visible; its gadget validators
      // are not run.
      validation = gadgetsValidationController.validateDataForCloned(board);
    }

    evaluate(validation);
  }

  @Override
  public void validateDelete(BoardModel board) {
    ValidationResponse validation = new ValidationResponse(true);

    // Deletion is allowed for users who can edit the board and also for admins who cannot.
    if (!boardAccessManager.canUserLoggedInEdit(board)
        && !dhUserService.isLoggedUserAdmin()) {
      validation = new ValidationResponse(false, Collections.singletonList("You are not allowed to delete the dashboard"));
    }

    evaluate(validation);
  }
}

/*
 * Validation hooks for board create, clone, update and delete; update receives both the stored and
 * the incoming board.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.web.models.BoardModel;

public interface BoardActionsValidator {
    
    public void validateUpdate(BoardModel oldBoard, BoardModel newBoard);

    public void validateCreate(BoardModel newBoard);

    public void validateClone(BoardModel newBoard);

    public void validateDelete(BoardModel deleteBoard);

}

/*
 * Converts boards between plain BoardModel and EncryptedBoardModel forms, in both directions.
 */
package com.cyrovik.dashboardhub.services;

import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

public interface BoardUtilsService {

    BoardModel recoverBoard(EncryptedBoardModel board);

    /**
     * Building the encrypted form may throw any checked exception.
     */
    EncryptedBoardModel generateEncryptedBoard(BoardModel board) throws Exception;
}

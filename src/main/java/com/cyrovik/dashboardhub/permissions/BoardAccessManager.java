/*
 * Declares two boolean access checks on a board: one for viewing, one for editing.
 */
package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.BoardModel;

public interface BoardAccessManager {

	boolean canUserLoggedInView(BoardModel board);

	boolean canUserLoggedInEdit(BoardModel board);

}

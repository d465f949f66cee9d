/*
 * Contract for fetching the boards shared with the current user, as models or ids.
 */
package com.cyrovik.dashboardhub.controllers.providers;

import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.List;

public interface BoardsProvider {

    List<BoardModel> getAllSharedWithMeBoards(Boolean includeHidden);

    List<String> getAllSharedWithMeBoardIds();
}

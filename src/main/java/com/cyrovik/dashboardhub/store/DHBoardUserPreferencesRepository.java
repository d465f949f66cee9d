/*
 * Storage contract for a user's preference string on one board, addressed by board key plus user.
 * It binds DHRepository's type to BoardUserPreferenceModel, so stream callbacks receive those
 * models, and removal by board key takes no user argument.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.BoardUserPreferenceModel;

import java.io.IOException;

import javax.transaction.Transactional;

@Transactional
public interface DHBoardUserPreferencesRepository extends DHRepository<BoardUserPreferenceModel> {

  BoardUserPreferenceModel getBoardUserPreference(String key, String user);

  BoardUserPreferenceModel addBoardUserPreference(String key, String user, String preference) throws IOException;

  BoardUserPreferenceModel updateBoardUserPreference(String key, String user, String preference);

  int removeBoardUserPreferenceByBoard(String key);
}

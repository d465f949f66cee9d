/*
 * Storage contract for boards, handled as EncryptedBoardModel values. Key lookups separate global
 * boards from one user's private boards, list queries return whole models, and single boards are
 * read, added, updated or removed by id. It extends DHRepository without a type argument, so its
 * stream callback is raw-typed.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

import java.io.IOException;
import java.util.List;

import javax.transaction.Transactional;

@Transactional
public interface DHBoardsRepository extends DHRepository {

  List<String> getGlobalBoardsKeys();

  List<String> getPrivateBoardsKeysForUser(String user);

  List<EncryptedBoardModel> getAllBoards();

  List<EncryptedBoardModel> getFullBoardsList();

  List<EncryptedBoardModel> getAllPrivateBoards();

  List<String> getAllBoardKeys();

  List<EncryptedBoardModel> getPrivateBoards(String user);

  List<String> getAllBoardKeys(String uid);

  EncryptedBoardModel getBoard(String boardId);

  EncryptedBoardModel addBoard(EncryptedBoardModel boardModel) throws IOException;

  EncryptedBoardModel updateBoard(EncryptedBoardModel boardModel) throws IOException;

  boolean removeBoard(String boardId);

}

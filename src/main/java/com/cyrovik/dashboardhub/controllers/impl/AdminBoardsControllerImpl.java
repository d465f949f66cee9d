/*
 * Offers admin-only operations across boards of every owner: listing all boards with owner
 * details, reassigning owners in bulk, and switching off public links. Boards are stored
 * encrypted. Reads decrypt them through the boards controller, and writes re-encrypt them before
 * updateBoard. An owner change validates admin rights and the new owner once up front. It then
 * processes each board on its own, returning which ids were updated and which failed.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.AdminBoardsController;
import com.cyrovik.dashboardhub.controllers.BoardTokenController;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.exceptions.BadRequestException;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.controllers.DatasourcesController;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.store.DHBoardsRepository;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;
import com.cyrovik.dashboardhub.web.models.ResponseBoardModel;
import com.cyrovik.dashboardhub.web.models.ResponseChangeOwnerModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class AdminBoardsControllerImpl implements AdminBoardsController {
  private static final Logger log = LoggerFactory.getLogger(AdminBoardsControllerImpl.class);

  @Inject private DHUserService dhUserService;
  @Inject private BoardsController boardsController;
  @Inject private DatasourcesController dsController;
  @Inject private DHBoardsRepository boardsRepo;
  @Inject private BoardTokenController boardTokenController;

  /**
   * Each distinct owner key is looked up once, rather than once per board. A board whose owner is
   * not found gets null owner data, but it is still listed.
   */
  private List<ResponseBoardModel> populateOwnersData(List<EncryptedBoardModel> boards) {
    List<String> boardDistinctOwners =
        boards.stream().map(EncryptedBoardModel::getOwner).distinct().collect(Collectors.toList());

    List<AppUser> ownersData = new LinkedList<>();
    // Look up each distinct owner once
    for (String owner : boardDistinctOwners) {
      AppUser ownerData = dhUserService.getUserByKey(owner, true);
      if (ownerData != null) {
        ownersData.add(ownerData);
      }
    }

    List<ResponseBoardModel> boardsWithOwnerData =
        boards.stream()
            .map(
                encryptedBoard -> {
                  AppUser ownerData =
                      ownersData.stream()
                          .filter(owner -> owner.getKey().equals(encryptedBoard.getOwner()))
                          .findFirst()
                          .orElse(null);
                    // Every board is decrypted here, so the list returns plaintext board content
                    // to the admin caller.
                    BoardModel decryptedBoard = boardsController.decryptBoard(encryptedBoard);

                    ResponseBoardModel responseBoard = new ResponseBoardModel(decryptedBoard);
                    responseBoard.setOwnerData(ownerData);

                  return responseBoard;
                })
            .filter(Objects::nonNull)
            .collect(Collectors.toList());

    return boardsWithOwnerData;
  }

  @Override
  public List<ResponseBoardModel> getFullBoardList() throws Exception {
    boolean isAdmin = dhUserService.isLoggedUserAdmin();
    // Non-admins get a 403 BadRequestException instead of the list.
    if (!isAdmin) {
      log.error("Problems getting all boards: User not allowed.");
      throw new BadRequestException(403, "User not allowed to get all boards.");
    }

    List<EncryptedBoardModel> encrypedBoards = boardsRepo.getFullBoardsList();
    List<ResponseBoardModel> boardsWithOwnersData = populateOwnersData(encrypedBoards);

    return boardsWithOwnersData;
  }

  @Override
  public ResponseChangeOwnerModel changeWallboardsOwner(List<String> boardIds, String newOwner) {
    ResponseChangeOwnerModel boardWithErrors =
        validateChangeWallboardsOwner(boardIds, newOwner);
    if (boardWithErrors != null) {
      return boardWithErrors;
    }

    List<String> updatedBoards = new LinkedList<>();
    List<String> errorBoards = new LinkedList<>();

    for (String boardId : boardIds) {
      // Each board has its own try block, so one failure is recorded and the remaining boards are
      // still processed.
      try {
        BoardModel board = boardsController.getBoard(boardId);
        if (board == null) {
          errorBoards.add(boardId);
          continue;
        }

        // The board's datasources are moved to the new owner first, then the owner is set. The
        // token is updated with the new owner in place before the board is encrypted and saved. An
        // exception at any step lists the board as an error, and earlier steps are not undone
        // here.
        dsController.updateBoardDatasourcesWithNewOwner(board, newOwner);
        board.setOwner(newOwner);
        boardTokenController.updateToken(board);

        boardsRepo.updateBoard(boardsController.generateEncryptedBoard(board));
        updatedBoards.add(boardId);
      } catch (Exception e) {
        log.error("Error changing boards owner for boardId: " + boardId, e);
        errorBoards.add(boardId);
      }
    }

    return new ResponseChangeOwnerModel(updatedBoards, errorBoards);
  }

  private ResponseChangeOwnerModel validateChangeWallboardsOwner(
      List<String> boardIds, String newOwner) {
    if (!dhUserService.isLoggedUserAdmin()) {
      log.error("User not allowed to change owner.");
      return new ResponseChangeOwnerModel(new LinkedList<>(), boardIds);
    }

    AppUser newOwnerData = dhUserService.getUserByKey(newOwner, false);
    // Only an explicit FALSE active flag rejects the owner; a null flag is accepted.
    if (newOwnerData == null || Boolean.FALSE.equals(newOwnerData.getActive())) {
      log.error("New owner not found or not active.");
      return new ResponseChangeOwnerModel(new LinkedList<>(), boardIds);
    }

    return null;
  }

  @Override
  public boolean disablePublicLink(String boardId) throws Exception {
    boolean isAdmin = dhUserService.isLoggedUserAdmin();
    if (!isAdmin) {
      log.error("Problems changing boards owner: User not allowed to change owner.");
      throw new BadRequestException(403, "User not allowed to disable public link.");
    }

    BoardModel board = boardsController.getBoard(boardId);
    if (board == null) {
      throw new BadRequestException(404, "Board not found.");
    }

    // Only a public share is removed, and the whole sharing object is cleared. True means a change
    // was saved, and false means the board was not public.
    if (board.getSharing() != null && board.getSharing().getPublic()) {
      board.setSharing(null);
      boardsRepo.updateBoard(boardsController.generateEncryptedBoard(board));
      return true;
    }

    return false;
  }
}

/*
 * Stores and reads dashboard boards as EncryptedBoardModel rows. Each row keeps the id, name,
 * owner, dates and global flag unencrypted, with the whole board serialized to JSON and encrypted
 * by Crypto. Reads decrypt and parse that JSON back into a BoardModel. Add, update and clone all
 * follow the same path: validate, set the token, rewrite sharing by action, encrypt, store,
 * decrypt the stored copy, then refresh the permission rows from it. Removal requires the caller
 * to own the board or be an admin. After a removal, the board's permissions and user preferences
 * are deleted.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.BoardPermissionsController;
import com.cyrovik.dashboardhub.controllers.BoardTokenController;
import com.cyrovik.dashboardhub.controllers.BoardUserPreferencesController;
import com.cyrovik.dashboardhub.controllers.BoardsControllerV2;
import com.cyrovik.dashboardhub.controllers.GadgetsValidationController;
import com.cyrovik.dashboardhub.controllers.providers.BoardsProvider;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidatorException;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.permissions.BoardAccessManager;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.store.DHBoardsRepository;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.BoardSharingModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class BoardsControllerV2Impl implements BoardsControllerV2 {

    private static final Logger log = LoggerFactory.getLogger(BoardsControllerV2Impl.class);

    @Inject
    private DHUserService dhUserService;

    @Inject
    private BoardAccessManager boardAccessManager;

    @Inject
    private BoardPermissionsController boardPermissionsController;

    @Inject
    private BoardTokenController boardTokenController;

    @Inject
    private DHBoardsRepository boardsRepo;

    @Inject
    private Crypto mCrypto;

    @Inject
    private BoardUserPreferencesController boardUserPreferencesController;

    @Inject
    private GadgetsValidationController validationController;

     /**
      * When this Optional is empty, getAllSharedWithMeBoards returns only the ids found through
      * board permissions.
      */
     @Inject
     private Optional<List<BoardsProvider>> boardsProviders;

    /**
     * One mapper handles every board JSON conversion in both directions.
     */
    private final ObjectMapper mMapper = new ObjectMapper();

    /**
     * When global is true this returns the global board keys, otherwise the keys of the logged-in
     * user's private boards; global must not be null, because unboxing it would throw.
     */
    private List<String> getBoardIds(Boolean global) throws IOException {
        if (global) {
            return boardsRepo.getGlobalBoardsKeys();
        } else {
            String userKey = dhUserService.getLoggedInUserKey();
            return boardsRepo.getPrivateBoardsKeysForUser(userKey);
        }
    }

    @Override
    public BoardModel getBoard(String id, Boolean global) {
        try {
            BoardModel board = this.getBoard(id);

            // Null when no board is stored or its global flag differs from the requested scope, so
            // a private board is not returned for a global request.
            return (board != null && global == board.getGlobal()) ? board : null;
        } catch (Exception e) {
            // Any failure, including a decryption or lookup error, reaches the caller unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public BoardModel getBoard(String id) {
        final EncryptedBoardModel encryptedBoard = boardsRepo.getBoard(id);
        // A missing row gives null; recoverBoard can also give null when the data cannot be
        // decrypted or parsed.
        if (encryptedBoard == null) {
            return null;
        }

        return recoverBoard(encryptedBoard);
    }

    /**
     * The raw List holds String ids when expand is false and BoardModel objects when it is true;
     * with expansion and global set, rows come from getAllBoards rather than a global-only query.
     */
    @Override
    public List getAllBoards(Boolean global, Boolean expand) throws Exception {
        // Return only the ids unless expanded boards are requested
        if (!expand) {
            return getBoardIds(global);
        }

        // Get and decrypt all the boards
        List<EncryptedBoardModel> encrypedBoards;

        if (global) {
            encrypedBoards = boardsRepo.getAllBoards();
        } else {
            final String userKey = dhUserService.getLoggedInUserKey();
            encrypedBoards = boardsRepo.getPrivateBoards(userKey);
        }

        // Boards that fail to decrypt come back as null from recoverBoard and are dropped here
        // instead of failing the whole list.
        final List<BoardModel> boards = encrypedBoards.stream()
                .map((encryptedBoard) -> recoverBoard(encryptedBoard))
                .filter((board)-> board != null)
                .collect(Collectors.toList());

        return boards;
    }

    @Override
    public List getAllSharedWithMeBoards(Boolean expand) {
        final List<String> boardFinalIds = new LinkedList<>();

        List<String> sharedBoardIds = boardPermissionsController.getAccesibleBoardIdsForLoggedUser();

        // Drops ids that are among the user's own board keys, so own boards are not reported as
        // shared: shared [a, b, c] with own [b] gives [a, c].
        if(!sharedBoardIds.isEmpty()){
            final List<String> userBoards = boardsRepo.getAllBoardKeys(dhUserService.getLoggedInUserKey());
            final List<String> boardIds = sharedBoardIds.stream()
            .filter(sharedId -> !userBoards.contains(sharedId))
            .collect(Collectors.toList());
            boardFinalIds.addAll(boardIds);
        }

        if (boardsProviders.isPresent()){
            // Provider ids are appended after the permission ids without removing duplicates, and
            // one provider's exception aborts the whole call.
            boardsProviders.get().stream().forEach((boardProvider) -> {
                try {
                    List<String> providerBoardIds = boardProvider.getAllSharedWithMeBoards(expand);
                    boardFinalIds.addAll(providerBoardIds);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
        }

        // Expansion looks up each id with getBoard(String), which gives null for an id with no
        // stored row, so the expanded list can contain nulls.
        return !expand ? boardFinalIds : boardFinalIds.stream().map(this::getBoard).collect(Collectors.toList());
    }

    @Override
    public BoardModel getUserBoard(String user, String id, Boolean global) throws Exception {
        BoardModel board = getBoard(id, global);

        // Null unless the board exists in the requested scope and its owner equals the given user
        // key.
        return board != null && board.getOwner().equals(user) ? board : null;
    }

    @Override
    public BoardModel addBoard(BoardModel board) throws Exception {
        // Validate the board
        this.validateBoard(board);

        // Set the board token
        boardTokenController.updateToken(board);

        // Generate the encrypted board
        EncryptedBoardModel encrypted = generateEncryptedBoard(board);

        // Add the board in DB
        final EncryptedBoardModel savedEncrypted = boardsRepo.addBoard(encrypted);

        // Again decrypt to return
        final String json = mCrypto.decryptBackend(savedEncrypted.getData());
        final BoardModel newBoard =  mMapper.readValue(json, BoardModel.class);

        // Update Boards Permissions table
        boardPermissionsController.updateBoardPermissions(newBoard);

        return newBoard;
    }

    @Override
    public BoardModel updateBoard(BoardModel board) throws Exception {
        // Validate the board
        this.validateBoard(board);

        // Set the board token
        boardTokenController.updateToken(board);

        // Generate the encrypted board
        EncryptedBoardModel encrypted = generateEncryptedBoard(board);

        // Update the board in DB
        final EncryptedBoardModel savedEncrypted = boardsRepo.updateBoard(encrypted);

        // Again decrypt to return
        final String json = mCrypto.decryptBackend(savedEncrypted.getData());
        final BoardModel updatedBoard = mMapper.readValue(json, BoardModel.class);

        // Update Boards Permissions table
        boardPermissionsController.updateBoardPermissions(updatedBoard);

        return updatedBoard;

    }

    @Override
    public boolean removeBoard(String boardId, Boolean global) throws Exception{
        //Verify if the user is not allowed to remove this board.
        final String userKey = dhUserService.getLoggedInUserKey();
        // A non-admin who does not own the board in the requested scope gets false, and nothing is
        // deleted.
        if((!dhUserService.isLoggedUserAdmin()) && getUserBoard(userKey, boardId, global) == null){
            log.error("Problems with board: User not allowed to remove board.");
            return false;
        }

        // Remove the board from DB
        final boolean removed = boardsRepo.removeBoard(boardId);

        // Remove the board permissions from DB
        if(removed){
            // Dependent permission and preference rows are cleaned up only when the repository
            // reports the board as removed.
            boardPermissionsController.removeBoardPermissions(boardId);
            boardUserPreferencesController.removeBoardUserPreferences(boardId);
        }

        return removed;
    }

    /**
     * Returns the same object unchanged when sharing or its action is null. Otherwise it builds a
     * new model with only the public flag and password copied, so the action itself is not kept.
     * "delete_password" clears the password; every other action, "change_password" included,
     * replaces it with its hash.
     */
    private BoardSharingModel getSharingByAction(BoardSharingModel sharing) {
        BoardSharingModel newSharing;

        if (sharing != null && sharing.getAction() != null ) {
            newSharing = new BoardSharingModel();
            newSharing.setPublic(sharing.getPublic());
            newSharing.setPassword(sharing.getPassword());

            switch (sharing.getAction()) {
                case "delete_password":
                    newSharing.setPassword(null);
                    break;
                case "change_password":
                default:
                    // Hash the new password
                    final String hashedPass = mCrypto.hashString(sharing.getPassword());
                    newSharing.setPassword(hashedPass);
                    break;
            }
        }
        else {
            newSharing = sharing;
        }

        return newSharing;
    }
    /**
     * Changes the caller's board in place, because its sharing is replaced before serialization.
     */
    EncryptedBoardModel generateEncryptedBoard(BoardModel board) throws Exception {
        // Set visibility and user in encrypted model
        final EncryptedBoardModel encrypted = new EncryptedBoardModel();
        encrypted.setId(board.getId());
        encrypted.setName(board.getName());
        encrypted.setOwner(board.getOwner());
        encrypted.setCreated(board.getCreated());
        encrypted.setUpdated(board.getUpdated());
        encrypted.setGlobal(board.getGlobal());

        // Get the new sharing for the board
        board.setSharing(getSharingByAction(board.getSharing()));

        // Set the encrypted data
        final String json = mMapper.writeValueAsString(board);
        encrypted.setData(mCrypto.encryptBackend(json));

        return encrypted;
    }

    /**
     * Null input or any decrypt/parse failure gives null, and failures are logged with the board
     * id, so every caller has to handle null.
     */
    BoardModel recoverBoard(EncryptedBoardModel encryptedBoard) {
        BoardModel result = null;

        // Decrypt data to return model
        if (encryptedBoard != null) {
            try {
                final String json = mCrypto.decryptBackend(encryptedBoard.getData());
                result = mMapper.readValue(json, BoardModel.class);
            } catch (Exception e) {
                log.error("Problems with board: " + encryptedBoard.getId(), e);
            }
        }

        return result;
    }

    @Override
    public boolean checkUserLoggedCanView(BoardModel board){
        return boardAccessManager.canUserLoggedInView(board);
    }

    @Override
    public boolean checkUserLoggedCanEdit(BoardModel board){
        return boardAccessManager.canUserLoggedInEdit(board);
    }

    @Override
    public BoardModel cloneBoard(BoardModel board, String originalBoardId) throws Exception {
        // getBoard decrypts a fresh copy, so the id changes below never touch the stored original.
        BoardModel originalBoard = getBoard(originalBoardId);
        this.validateClonedBoard(originalBoard);

        // Keeps the slide and gadget layout, but gives every gadget a new random UUID so the clone
        // shares no gadget ids with the original.
        List<List<GadgetModel>> newData = originalBoard.getData().stream()
                .map(slide -> {
                    return slide.stream()
                            .map(gadget -> {
                                gadget.setId(UUID.randomUUID().toString());
                                return gadget;
                            })
                            .collect(Collectors.toList());
                })
                .collect(Collectors.toList());

        // Data, product and config are taken from the original, and every other field comes from
        // the passed board; validation checks the original's data through validateClonedBoard, not
        // the incoming board.
        boardTokenController.updateToken(board);

        board.setData(newData);
        board.setProduct(originalBoard.getProduct());
        board.setConfig(originalBoard.getConfig());

        // Generate the encrypted board
        EncryptedBoardModel encrypted = generateEncryptedBoard(board);

        // Add the board in DB
        final EncryptedBoardModel savedEncrypted = boardsRepo.addBoard(encrypted);

        // Again decrypt to return
        final String json = mCrypto.decryptBackend(savedEncrypted.getData());
        final BoardModel newBoard =  mMapper.readValue(json, BoardModel.class);

        // Update Boards Permissions table
        boardPermissionsController.updateBoardPermissions(newBoard);

        return newBoard;
    }

    private void validateBoard(BoardModel board) throws GadgetValidatorException {
        // For a new board the lookup gives null, so the validator receives no previous version;
        // when it reports invalid, the exception stops the caller before anything is stored.
        BoardModel originalBoard = this.getBoard(board.getId());
        ValidationResponse validationResponse = this.validationController.validateDataFor(board, originalBoard);
        if (!validationResponse.isValid()) {
            log.error(validationResponse.getError());
            throw new GadgetValidatorException(validationResponse.getError());
        }
    }

    private void validateClonedBoard(BoardModel originalBoard) throws GadgetValidatorException {
        // Same reject-and-throw rule as validateBoard, applied only to the source board's data.
        ValidationResponse validationResponse = this.validationController.validateDataForCloned(originalBoard);
        if (!validationResponse.isValid()) {
            log.error(validationResponse.getError());
            throw new GadgetValidatorException(validationResponse.getError());
        }
    }

}

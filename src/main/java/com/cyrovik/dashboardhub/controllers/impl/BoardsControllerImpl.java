/*
 * Manages boards kept as encrypted records. generateEncryptedBoard copies id, name, owner, dates
 * and the global flag into plain fields and stores the whole board as encrypted JSON; decryptBoard
 * reverses this. Create, update and clone follow one path: validate, refresh the token, recompute
 * required datasource ids, encrypt, save, decrypt the saved record, then rebuild permission rows
 * from that result. Removal deletes the record and then its permissions and user preferences.
 * Listings combine repository keys with shared ids from BoardPermissionsController.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.BoardActionsValidator;
import com.cyrovik.dashboardhub.controllers.BoardPermissionsController;
import com.cyrovik.dashboardhub.controllers.BoardTokenController;
import com.cyrovik.dashboardhub.controllers.BoardUserPreferencesController;
import com.cyrovik.dashboardhub.controllers.BoardsController;
import com.cyrovik.dashboardhub.controllers.providers.BoardsProvider;
import com.cyrovik.dashboardhub.exceptions.BoardValidationException;
import com.cyrovik.dashboardhub.permissions.AccessManager;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.store.DHBoardsRepository;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.BoardSharingModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;
import com.cyrovik.dashboardhub.web.models.GadgetConfigModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class BoardsControllerImpl implements BoardsController {

	private static final Logger log = LoggerFactory.getLogger(BoardsControllerImpl.class);

	@Inject private DHUserService dhUserService;
	@Inject private AccessManager boardAccessManager;
	@Inject private BoardPermissionsController boardPermissionsController;
	@Inject private BoardTokenController boardTokenController;
	@Inject private DHBoardsRepository boardsRepo;
	@Inject private Crypto mCrypto;
	@Inject private BoardUserPreferencesController boardUserPreferencesController;
	@Inject private BoardActionsValidator boardActionsValidator;
	@Autowired(required=false) private Provider<List<BoardsProvider>> boardsProviders;
	@Inject private DHObjectMapper mMapper;
    
	/**
	 * True selects global board keys; otherwise it selects private keys of the logged-in user.
	 */
	private List<String> getBoardIds(Boolean global) throws IOException {
		
		if (global) {
			return boardsRepo.getGlobalBoardsKeys();
		} else {
			String userKey = this.dhUserService.getLoggedInUserKey();
			return boardsRepo.getPrivateBoardsKeysForUser(userKey);
		}
	}

	@Override
	public BoardModel getBoard(String id, Boolean global) {
		try {
			BoardModel board = getBoard(id);
			// A board is returned only when its global flag matches the requested one; otherwise
			// the result is null. Any exception is rethrown unchecked.
			return board!=null && global == board.getGlobal() ? board : null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override public BoardModel getBoard(String id) {

		EncryptedBoardModel encryptedBoard = boardsRepo.getBoard(id);
		// An unknown id yields null rather than an exception.
		if (encryptedBoard == null) return null;

		return decryptBoard(encryptedBoard);

	}
	
	@Override
	public List getAllBoards(Boolean global, Boolean expand) throws Exception {	
		
		// Without expand only ids are returned; with expand, boards that fail to decrypt become
		// null in decryptBoard and are filtered out.
		if (!expand) return getBoardIds(global);

		List<EncryptedBoardModel> encrypedBoards;

		if (global) {
			encrypedBoards = boardsRepo.getAllBoards();
		} else {
			String userKey = this.dhUserService.getLoggedInUserKey();
			encrypedBoards = boardsRepo.getPrivateBoards(userKey);
		}

		List<BoardModel> boards = encrypedBoards.stream().map(encryptedBoard -> {

			return decryptBoard(encryptedBoard);

		}).filter(board -> board != null).collect(Collectors.toList());

		return boards;
		
	}

	@Override
	public List getAllSharedWithMeBoards(Boolean expand) {
		
		// The list stays empty when nothing is shared, so both return forms are empty.
		List<String> boardFinalIds = new LinkedList<String>(); 

		List<String> sharedBoardIds = boardPermissionsController.getAccesibleBoardIdsForLoggedUser();

		if (! sharedBoardIds.isEmpty()) {

			// a) get all boardIds already owned
			List<String> userBoards = boardsRepo.getAllBoardKeys(dhUserService.getLoggedInUserKey());

			// b) remove from this list the owned ones
			List<String> boardIds = sharedBoardIds.stream().filter(sharedId -> !userBoards.contains(sharedId)).collect(Collectors.toList());
			// Owned boards are excluded: shared [A, B, C] with owned [B] leaves [A, C].
			boardFinalIds.addAll(boardIds);

		}
		
		// With expand, each id goes through getBoard, so an id with no stored record becomes a
		// null entry.
		return !expand ? boardFinalIds : boardFinalIds.stream().map(this::getBoard).collect(Collectors.toList());

	}

	@Override
	public List getAllSharedWithCustomerBoards(Boolean expand) {

		List<String> sharedBoardIds = boardPermissionsController.getAccesibleCustomerBoardIdsForLoggedUser();

		// Unlike the shared-with-me listing, boards owned by the user are not excluded here.
		return !expand ? sharedBoardIds : sharedBoardIds.stream().map(this::getBoard).collect(Collectors.toList());

	}

	@Override
	public BoardModel getUserBoard(String user, String id, Boolean global) throws Exception {
		
		BoardModel board = getBoard(id, global);
		// Returns the board only if its owner equals the given user.
		return board != null && board.getOwner().equals(user) ? board : null;
	    
	}
	
	@Override
	public BoardModel addBoard(BoardModel board) throws Exception {

		// Validation runs first; if it throws, nothing is saved and no permissions change.
		boardActionsValidator.validateCreate(board);

		// The token is refreshed before encryption, so any change it makes to the board is
		// included in the stored JSON.
		this.boardTokenController.updateToken(board);
		updateRequiredDatasources(board);

		EncryptedBoardModel encrypted = generateEncryptedBoard(board);

		EncryptedBoardModel savedEncrypted = boardsRepo.addBoard(encrypted);

		// The saved record is decrypted again so that both the returned model and the permission
		// rows come from what was stored, not from the input object.
		String json = mCrypto.decryptBackend(savedEncrypted.getData());

		BoardModel newBoard  = mMapper.readValue(json, BoardModel.class);

		// update visibility control
		this.boardPermissionsController.updateBoardPermissions(newBoard);

		return newBoard;
	    
	}
	
	@Override
	public BoardModel updateBoard(BoardModel board) throws Exception {

		// The stored version is loaded before validation so that validateUpdate can compare it
		// with the incoming board; it is null if the id is unknown.
		BoardModel originalBoard = getBoard(board.getId());

		boardActionsValidator.validateUpdate(board, originalBoard);

		this.boardTokenController.updateToken(board);
		updateRequiredDatasources(board);

		EncryptedBoardModel encrypted = generateEncryptedBoard(board);

		EncryptedBoardModel savedEncrypted = boardsRepo.updateBoard(encrypted);

		String json = mCrypto.decryptBackend(savedEncrypted.getData());

		BoardModel updatedBoard = mMapper.readValue(json, BoardModel.class);

		// update visibility control
		this.boardPermissionsController.updateBoardPermissions(updatedBoard);

		return updatedBoard;

	}
	
	@Override
	public boolean removeBoard(String boardId, Boolean global) {

		try {
			// Only a validation failure returns false; the repository is not touched in that case.
			BoardModel storedBoard = getBoard(boardId);
			boardActionsValidator.validateDelete(storedBoard);
		} catch (BoardValidationException bde) {
			return false;
		}

		boolean removed = boardsRepo.removeBoard(boardId);

		// Permission and preference cleanup runs only after the repository confirms the removal.
		if (removed) {
			// Remove also all permissions and user preferences depending on this board
			boardPermissionsController.removeBoardPermissions(boardId);
			boardUserPreferencesController.removeBoardUserPreferences(boardId);
		}

		return removed;

	}

	/**
	 * When an action is present, a fresh sharing object is built holding only the public flag and
	 * the password. "delete_password" clears the password, and any other action stores the hash of
	 * the supplied password. The action field is not copied, so it is not persisted. Without an
	 * action the sharing object is kept unchanged.
	 */
	private BoardSharingModel getSharingByAction( BoardSharingModel sharing ){
		BoardSharingModel newSharing;
		if(sharing != null && sharing.getAction() != null){
			newSharing = new BoardSharingModel();
			newSharing.setPublic(sharing.getPublic());
			newSharing.setPassword(sharing.getPassword());
			switch(sharing.getAction()){
				case "delete_password":
					newSharing.setPassword(null);
					break;
				default:
					String hashedPass = mCrypto.hashString(sharing.getPassword());
					newSharing.setPassword( hashedPass );
					break;
			}
		}else{
			newSharing = sharing;
		}
		return newSharing;
	}

	@Override public EncryptedBoardModel generateEncryptedBoard(BoardModel board) throws Exception {

		EncryptedBoardModel encrypted = new EncryptedBoardModel();
		encrypted.setId(board.getId());
		encrypted.setName(board.getName());
		encrypted.setOwner(board.getOwner());
		encrypted.setCreated(board.getCreated());
		encrypted.setUpdated(board.getUpdated());
		encrypted.setGlobal(board.getGlobal());
		// The caller's board is changed in place, so after saving it holds the rebuilt sharing
		// object.
		board.setSharing(getSharingByAction( board.getSharing() ));

		String json = mMapper.writeValueAsString(board);
		encrypted.setData(mCrypto.encryptBackend(json));

		return encrypted;

	}

	@Override public BoardModel decryptBoard(EncryptedBoardModel encryptedBoard) {

		BoardModel result = null;

		if (encryptedBoard != null) {

			try {

				String json = mCrypto.decryptBackend(encryptedBoard.getData());
				result = mMapper.readValue(json, BoardModel.class);

			} catch (Exception e) {
				// Decryption or parse failures are logged with the board id and produce null
				// instead of an exception.
				log.error("Problems with board: " + encryptedBoard.getId(), e);
			}

		}

		return result;

	}

	@Override public boolean checkUserLoggedCanView(BoardModel board) {

		return boardAccessManager.canUserLoggedInView(board);

	}

	@Override public boolean checkUserLoggedCanEdit(BoardModel board) {

		return boardAccessManager.canUserLoggedInEdit(board);

	}

	@Override
	public BoardModel cloneBoard(BoardModel board, String originalBoardId) throws Exception {

		BoardModel originalBoard = getBoard(originalBoardId);
	    	    
	    boardActionsValidator.validateClone(originalBoard);
		    
		// Gadgets taken from the original get fresh random ids, so the clone shares no gadget ids
		// with its source.
		List<List<GadgetModel>> newData = originalBoard.getData().stream().map(slide -> {
		    return slide.stream().map(gadget -> {
		    	gadget.setId(UUID.randomUUID().toString());
		    	return gadget;
		    }).collect(Collectors.toList());
		}).collect(Collectors.toList());

		// Generate the board token
	    this.boardTokenController.updateToken(board);
	    // Slides, product and config come from the original; every other field, such as name and
	    // owner, comes from the board argument.
	    board.setData(newData);
	    board.setProduct(originalBoard.getProduct());
	    board.setConfig(originalBoard.getConfig());
	    updateRequiredDatasources(board);

	    EncryptedBoardModel encrypted = generateEncryptedBoard(board);

	    EncryptedBoardModel savedEncrypted = boardsRepo.addBoard(encrypted);

	    String json = mCrypto.decryptBackend(savedEncrypted.getData());

	    BoardModel newBoard = mMapper.readValue(json, BoardModel.class);

		// update visibility control
		this.boardPermissionsController.updateBoardPermissions(newBoard);

	    return newBoard;
	}

	/**
	 * Collects datasource ids across all gadgets on all slides: the single datasource plus the
	 * datasources list. Null entries are dropped and duplicates removed. Gadget one with d1 and
	 * gadget two with d1 plus [d2] give [d1, d2]; gadgets without config add nothing.
	 */
	protected void updateRequiredDatasources(BoardModel board) {

		List<String> dsIds
				= board.getData().stream().flatMap(Collection::stream).flatMap(gadget -> {

					List<DatasourceModel> list = new LinkedList<DatasourceModel>();

					GadgetConfigModel config = gadget.getConfig();
					if (config != null) {

						list.add(config.getDatasource());
						if (config.getDatasources() != null) list.addAll(config.getDatasources());

					}

					return list.stream();

				}).filter(Objects::nonNull).map(DatasourceModel::getId).distinct().collect(Collectors.toList());

		board.setRequiredDatasources(dsIds);

	}

}

/*
 * Converts boards to and from their stored encrypted form. Encrypting copies the id, name, owner,
 * dates and global flag into plain fields of an EncryptedBoardModel. It puts the full board, with
 * sharing rewritten by its action, into encrypted JSON data. Recovery decrypts and parses that
 * data back into a BoardModel.
 */
package com.cyrovik.dashboardhub.services.utils;

import com.cyrovik.dashboardhub.services.BoardUtilsService;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.BoardSharingModel;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BoardUtilsServiceImpl implements BoardUtilsService {

    private static final Logger LOGGER = LoggerFactory.getLogger(BoardUtilsServiceImpl.class);

    @Inject
    private Crypto mCrypto;

    @Inject
    private DHObjectMapper mMapper;

    @Override
    public BoardModel recoverBoard(EncryptedBoardModel encryptedBoard) {
        // Null when the input is null or when decryption or parsing fails. Failures are logged
        // with the board id and not thrown.
        BoardModel result = null;
        if (encryptedBoard != null) {
            try {
                String json = mCrypto.decryptBackend(encryptedBoard.getData());
                result = mMapper.readValue(json, BoardModel.class);
            } catch (Exception e) {
                LOGGER.error("Problems with board: " + encryptedBoard.getId(), e);
            }
        }
        return result;
    }

    @Override
    public EncryptedBoardModel generateEncryptedBoard(BoardModel board) throws Exception {
        EncryptedBoardModel encrypted = new EncryptedBoardModel();
        encrypted.setId(board.getId());
        encrypted.setName(board.getName());
        encrypted.setOwner(board.getOwner());
        encrypted.setCreated(board.getCreated());
        encrypted.setUpdated(board.getUpdated());
        encrypted.setGlobal(board.getGlobal());
        // Mutates the caller's board. After this call, its sharing holds the processed password,
        // for example a hash instead of the submitted text.
        board.setSharing(getSharingByAction(board.getSharing()));
        String json = mMapper.writeValueAsString(board);
        encrypted.setData(mCrypto.encryptBackend(json));
        return encrypted;
    }

    /**
     * Returns the original object when there is no action. Otherwise it returns a copy holding
     * only the public flag and password, so the action itself is not stored.
     */
    private BoardSharingModel getSharingByAction(BoardSharingModel sharing) {
        BoardSharingModel newSharing;
        if(sharing == null || sharing.getAction() == null) {
            newSharing = sharing;
        } else {
            newSharing = new BoardSharingModel();
            newSharing.setPublic(sharing.getPublic());
            newSharing.setPassword(sharing.getPassword());
            switch(sharing.getAction()) {
                // Any unrecognised action falls through to hashing. For example, action
                // "change_password" stores hashString(password), and only "delete_password" clears
                // the password to null.
                case "change_password":
                default:
                    String hashedPass = mCrypto.hashString(sharing.getPassword());
                    newSharing.setPassword(hashedPass);
                    break;
                case "delete_password":
                    newSharing.setPassword(null);
                    break;
            }
        }
        return newSharing;
    }
}

/*
 * Persists boards as JSON: each EncryptedBoardModel is serialized into the VALUE column, while
 * KEY, OWNER and GLOBAL copy its id, owner and global flag so rows can be queried without reading
 * the JSON. Read paths pick rows with one of the find helpers, then either collect their KEY
 * column or deserialize VALUE back through transform, which drops rows whose JSON does not parse.
 * Writes run in SAL transactions and look boards up by key through findBoard, which expects at
 * most one row per key.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHBoard;
import com.cyrovik.dashboardhub.store.DHBoardsRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.EncryptedBoardModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHBoardsRepositoryImpl implements DHBoardsRepository {
  private static final Logger log = LoggerFactory.getLogger(DHBoardsRepositoryImpl.class);

  @ComponentImport
  private final ActiveObjects ao;

  @ComponentImport
  private final TransactionTemplate transactionTemplate;

  private final DHObjectMapper mMapper;

  @Inject
  public DHBoardsRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper) {
    this.ao = ao;
    this.transactionTemplate = transactionTemplate;
    this.mMapper = mapper;
  }

  @Override
  public List<String> getGlobalBoardsKeys() {
    DHBoard[] boards = findGlobalBoards();
    return  Arrays.stream(boards).map(board -> board.getKey()).collect(Collectors.toList());
  }

  @Override
  public List<String> getPrivateBoardsKeysForUser(String userKey) {
    DHBoard[] boards = findPrivateBoardsFor(userKey);
    return  Arrays.stream(boards).map(board -> board.getKey()).collect(Collectors.toList());
  }

  @Override
  public List<EncryptedBoardModel> getAllBoards() {
    // Only rows with GLOBAL true are returned here. getFullBoardsList covers every row regardless
    // of the flag.
    DHBoard[] boards = findGlobalBoards();
    return transform(boards);
  }

  @Override
  public List<EncryptedBoardModel> getFullBoardsList() {
    DHBoard[] boards = findAllBoards();
    return transform(boards);
  }

  @Override
  public List<EncryptedBoardModel> getAllPrivateBoards() {
    DHBoard[] boards = findPrivateBoards();
    return transform(boards);
  }

  @Override
  public List<String> getAllBoardKeys() {
    DHBoard[] boards = findGlobalBoards();
    return getIds(boards);
  }

  @Override
  public List<EncryptedBoardModel> getPrivateBoards(String userKey) {
    DHBoard[] boards = findPrivateBoardsFor(userKey);
    return transform(boards);
  }

  @Override
  public List<String> getAllBoardKeys(String userKey) {
    // Unlike getPrivateBoardsKeysForUser, this also includes the user's global boards, since only
    // OWNER is matched.
    DHBoard[] boards = findBoardsFor(userKey);
    return getIds(boards);
  }

  @Override
  public EncryptedBoardModel getBoard(String boardKey) {
     DHBoard board = findBoard(boardKey);

     return board != null ?
             transform(board) :
             null;
  }

  @Override
  public EncryptedBoardModel addBoard(final EncryptedBoardModel newBoard) throws IOException {
    // Serialization happens before the transaction, so a model that cannot be written as JSON
    // throws IOException without touching the table.
    final String value = mMapper.writeValueAsString(newBoard);

    final DHBoard savedBoard =  transactionTemplate.execute(() -> {

      // A board whose global flag is null is stored with GLOBAL false, so it appears in the
      // private-board queries.
      final boolean isGlobal = isGlobal(newBoard);

      // The model's id becomes the KEY column, which findBoard expects to be unique.
      DHBoard board = ao.create(
              DHBoard.class,
              new DBParam("KEY", newBoard.getId()),
              new DBParam("OWNER", newBoard.getOwner()),
              new DBParam("GLOBAL", isGlobal),
              new DBParam("VALUE", value));

      board.save();

      log.debug("Board created -> " + board.getKey());

      return board;
    });

    return transform(savedBoard);
  }

  @Override
  public EncryptedBoardModel updateBoard(EncryptedBoardModel board) throws IOException {

    final String value = mMapper.writeValueAsString(board);

    final DHBoard updatedBoard = transactionTemplate.execute(() -> {

      // Only an existing board is changed, and its stored KEY stays as it is. An unknown id makes
      // the method return null.
      DHBoard target = findBoard(board.getId());

      if (target != null) {
        target.setGlobal(isGlobal(board));
        target.setValue(value);
        target.setOwner(board.getOwner());

        target.save();

        log.debug("Board updated -> " + target.getKey());
      }

      return target;
    });

    return updatedBoard != null ?
            transform(updatedBoard) : null;
  }

  @Override
  public boolean removeBoard(String boardKey) {
    if (boardKey == null) throw new IllegalArgumentException("Board key cannot be null");

    final DHBoard deletedBoard = transactionTemplate.execute(() -> {
       final DHBoard targetBoard = findBoard(boardKey);

       if (targetBoard != null) {
         ao.delete(targetBoard);
       }

       return targetBoard;
    });

    // The result tells whether a row was found and deleted: true for an existing key, false when
    // nothing matched.
    return deletedBoard != null ? true: false;
  }

  @Override
  public void stream(DHStoreObjectCallback callback) {
    // Rows whose JSON fails to parse reach the callback as null, because this path uses the
    // single-board transform without the null filter.
    ao.stream(DHBoard.class, boardDB -> {
      callback.onObjectRead(transform(boardDB));
    });
  }

  /**
   * Returns null for no match and the sole row for one match. Two or more rows with the same key
   * throw a RuntimeException, which propagates out of getBoard, updateBoard and removeBoard.
   */
  private DHBoard findBoard(String key) {
    Query query = Query.select()
            .where("KEY = ?", key);
    DHBoard[] boards = ao.find(DHBoard.class, query);
    if (boards.length == 0) {
      return null;
    }
    else if (boards.length > 1) {
      throw new RuntimeException(String.format("There are more than one board with same key: %s", key));
    }
    return boards[0];
  }

  /**
   * Null results from unreadable rows are filtered out, so a table of five boards with one bad
   * VALUE yields a list of four.
   */
  private List<EncryptedBoardModel> transform(DHBoard[] boards) {
    return Arrays.stream(boards).map(board -> transform(board))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  /**
   * An IOException is logged with the board's key and swallowed, leaving null as the result.
   */
  private EncryptedBoardModel transform(DHBoard board) {
    EncryptedBoardModel model = null;
    try {
      model = mMapper.readValue(board.getValue(), EncryptedBoardModel.class);
    }
    catch (IOException ioe) {
      log.warn("Stored board invalid!!! -> " + board.getKey());
    }
    return model;
  }

  private DHBoard[] findAllBoards() {
    return ao.find(DHBoard.class);
  }

  private DHBoard[] findGlobalBoards() {
    Query query = Query.select()
            .where("GLOBAL = ?", true);

    return ao.find(DHBoard.class, query);
  }

  private DHBoard[] findPrivateBoards() {
    Query query = Query.select()
            .where("GLOBAL = ?", false);

    return ao.find(DHBoard.class, query);
  }

  private DHBoard[] findPrivateBoardsFor(String userKey) {
    Query query = Query.select()
            .where("OWNER = ? AND GLOBAL = ?", userKey, false);

    return ao.find(DHBoard.class, query);
  }

  private DHBoard[] findBoardsFor(String userKey) {
    Query query = Query.select()
            .where("OWNER = ?", userKey);

    return ao.find(DHBoard.class, query);
  }

  private boolean isGlobal(EncryptedBoardModel board) {
    // Treats a missing flag as false, so null and false are stored the same way.
    return board.getGlobal() == null ? false: board.getGlobal();
  }

  /**
   * Collects KEY values in array order, giving the same list as the stream mapping used by the
   * BoardsKeys methods.
   */
  private List<String> getIds(final DHBoard[] boards) {
    List<String> ids = new ArrayList<>(boards.length);
    for (DHBoard board: boards) {
      ids.add(board.getKey());
    }
    return ids;
  }
}

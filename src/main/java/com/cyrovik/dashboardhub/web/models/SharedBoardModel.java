/*
 * Describes a shared board by its id, client key, global flag, product, owner account and token.
 * shortBean builds one from a BoardModel. NON_DEFAULT inclusion keeps fields that stay null out of
 * the JSON.
 */
package com.cyrovik.dashboardhub.web.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName("sharedBoard")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class SharedBoardModel implements Serializable {

    private String boardId;
    private String clientKey;
    private Boolean global;
    private String product;
    private String userAccountId;
    private String token;

    public Boolean getGlobal(){
        return this.global;
    }

    public void setGlobal(Boolean global){
        this.global = global;
    }

    public String getProduct(){
        return this.product;
    }

    public void setProduct(String product){
        this.product = product;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getUserAccountId() {
        return userAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Copies id, global, product and token from the board, and puts the board's owner into
     * userAccountId. clientKey is not copied and stays null, so it is left out of the JSON unless
     * set afterward. A null board gives null rather than an empty bean.
     */
    public static final SharedBoardModel shortBean(BoardModel board) {
        if (board == null) {
            return null;
        }
        SharedBoardModel bean = new SharedBoardModel();
        bean.boardId = board.getId();
        bean.userAccountId = board.getOwner();
        bean.global = board.getGlobal();
        bean.product= board.getProduct();
        bean.token= board.getToken();
        return bean;
    }
}

/*
 * Builds board access tokens by filling a TokenContentModel with board id, global flag, an account
 * key and the application display name, then handing it to the token generator. updateToken writes
 * the token into the board and returns that same board, while getToken only returns the token
 * string.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.services.ApplicationPropertiesAccesor;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.TokenGenerator;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.TokenContentModel;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class BoardTokenController {

    @Inject
    private TokenGenerator tokenGenerator;

    @Inject
    private DHUserService dhUserService;
    @Inject 
    private ApplicationPropertiesAccesor applicationProperties;

    public BoardModel updateToken(BoardModel board) {
        AppUser user = dhUserService.getLoggedInUser();
        // The board owner is encoded when set; otherwise the logged-in user's key is used, so an
        // ownerless board is tokenized for the current user.
        String ownerKey = board.getOwner() != null ? board.getOwner() : user.getKey();
        TokenContentModel tc = new TokenContentModel();
        tc.setBoardId(board.getId());
        tc.setGlobal(board.getGlobal());
        tc.setUsserAccountId(ownerKey);
        tc.setProduct(applicationProperties.getDisplayName());
        String token = tokenGenerator.generate(tc);
        board.setToken(token);
        return board;
    }
    public String getToken(String id, boolean global) {
        AppUser user = dhUserService.getLoggedInUser();
        TokenContentModel tc = new TokenContentModel();
        tc.setBoardId(id);
        tc.setGlobal(global);
        // Unlike updateToken, the logged-in user's key is always used here, whoever owns the
        // board.
        tc.setUsserAccountId(user.getKey());
        tc.setProduct(applicationProperties.getDisplayName());
        String token = tokenGenerator.generate(tc);
        return token;
    }

}

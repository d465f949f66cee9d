package com.cyrovik.dashboardhub.permissions.rules;

import com.cyrovik.dashboardhub.permissions.EditPermission;
import com.cyrovik.dashboardhub.permissions.ViewPermission;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Access rule: anyone can view the board while only some
 * can edit.
 * <p>
 * Note: an admin can always also edit the board.
 */
@Named("anyViewSomeEdit")
public class AnyoneViewSomeEditRule implements ViewPermission, EditPermission {
    public static final String PERMISSION_TYPE = "anyViewSomeEdit";

    @Inject
    private SomeCanEditViewRule someCanEditViewRule;

    @Override
    public boolean evaluateView(BoardModel board) {
        RestrictionsModel restrictions = board.getRestrictions();

        // Boards with no restrictions are viewable by anyone, as are boards whose restriction type
        // matches this rule.
        return restrictions == null || PERMISSION_TYPE.equals(restrictions.getType());
    }

    @Override
    public boolean evaluateEdit(BoardModel board) {
        // Edit rights match the restricted rule: owner, admin, or listed users and groups.
        return someCanEditViewRule.evaluateEdit(board);
    }
}

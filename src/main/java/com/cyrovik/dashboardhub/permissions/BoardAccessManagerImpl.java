/*
 * Grants view or edit access only when every injected rule that applies to the board agrees; the
 * board's restriction type decides which rules apply.
 */
package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.BoardModel;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Service;

@Service
public class BoardAccessManagerImpl implements BoardAccessManager {

	@Inject
	private List<ViewPermission> viewRules;

	@Inject
	List<EditPermission> editRules;



	private boolean match(BoardModel board, PermissionRule permissionRule) {
		String ruleType = board.getRestrictions() != null ? board.getRestrictions().getType() : null;
		// A rule applies when its @Named value equals the type; for example, type
		// "anyViewSomeEdit" keeps only the rule annotated @Named("anyViewSomeEdit"), and a null
		// type keeps all rules.
		boolean match = ruleType == null || ruleType.equals(permissionRule.getClass().getAnnotation(Named.class).value());
		return match;
	}

	@Override
	public boolean canUserLoggedInView(BoardModel board) {
		// allMatch on an empty stream returns true, so a type that matches no rule grants access.
		return viewRules.stream().filter(rule -> match(board, rule)).allMatch(rule -> rule.evaluateView(board));
	}

	@Override
	public boolean canUserLoggedInEdit(BoardModel board) {
		return editRules.stream().filter(rule -> match(board, rule)).allMatch(rule -> rule.evaluateEdit(board));
	}


}

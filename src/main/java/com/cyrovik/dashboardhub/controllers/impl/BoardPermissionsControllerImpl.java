/*
 * Stores board visibility as permission rows at level 100 and answers which board ids a user may
 * see. getPermissionFrom turns a board's restrictions into rows targeting the board.
 * updateBoardPermissions deletes the board's existing level-100 rows before writing new ones, so
 * each call replaces the previous set rather than adding to it. Lookups merge three sources with
 * duplicates removed: rows granted directly to the user or their groups, rows granted to projects
 * the user can access, and ids from optional board providers. isBoardVisibleFor checks public
 * sharing first, then global or owned boards for users who are not customer portal users, then the
 * merged shared ids.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.BoardPermissionsController;
import com.cyrovik.dashboardhub.controllers.providers.BoardsProvider;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.ProjectService;
import com.cyrovik.dashboardhub.store.DHPermissionsRepository;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.PermissionModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Provider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class BoardPermissionsControllerImpl implements BoardPermissionsController {

	@Autowired private DHPermissionsRepository permissionsRepo;
	@Inject private DHUserService userService;
	@Inject private ProjectService projectService;
	/**
	 * Optional providers whose shared-with-me ids are appended to both the regular and the
	 * customer accessible-id results.
	 */
	@Autowired(required=false) private Provider<List<BoardsProvider>> boardsProviders;

	/**
	 * Create a permission using the visibility settings coming from a Dashboard
	 */
	public static List<PermissionModel> getPermissionFrom(BoardModel board) {

		// With no restrictions or no user groups the result is empty, so updateBoardPermissions
		// leaves the board with no rows at all.
		RestrictionsModel restrictions = board.getRestrictions();
		if (restrictions != null && restrictions.getUserGroups() != null) {

			// Each map key is turned into a holder type by getHolderType, and each id under it
			// becomes one row; a key with two ids yields two rows sharing that holder type.
			Map<String, List<String>> groupUsersAndProjects = RestrictionsUtil.breakDownUsersGroupsProjects(restrictions);

			// The parallel stream gives no useful order; callers only store the rows, so order
			// does not matter.
			return groupUsersAndProjects.entrySet().parallelStream().flatMap(entry -> {

				return entry.getValue().stream().map(holderId -> {

					String holderType = RestrictionsUtil.getHolderType(entry.getKey());
					PermissionModel permission = new PermissionModel();
					permission.setHolderId(holderId);
					permission.setHolderType(holderType);
					// The lookups and the delete in this class all use level 100, so a row written
					// with any other value would never be read or removed here.
					permission.setPermission(100);
					permission.setTargetId(board.getId());
					permission.setTargetType("plugin");

					return permission;

				});

			}).collect(Collectors.toList());

		} else {

			return Collections.emptyList();

		}

	}

	/**
	 * Duplicates across providers are not removed here; both callers apply distinct after
	 * concatenating.
	 */
	private List<String> getProvidedBoardIds() {

		if (boardsProviders.get() != null) {

			return boardsProviders.get().stream().flatMap(boardProvider -> {

				return boardProvider.getAllSharedWithMeBoardIds().stream();

			}).collect(Collectors.toList());

		} else {

			return Collections.emptyList();

		}

	}

	/**
	 * Accepts null either for userKey or groups, but not for both
	 */
	List<String> getAccesibleBoardIds(String userKey, List<String> groups) {

		// Both inputs missing means there is nothing to match on, so no repository query is made.
		if (userKey == null && (groups == null || groups.isEmpty())) {
			return Collections.emptyList();
		}

		List<String> regularBoardIds = getRegularBoardIds(userKey, groups); // boards that are shared directly by group or user
		List<String> projectBoardIds = getProjectBoardIds(userKey); // boards shared based on visibility to a specific project (derived)
		// Duplicates are removed at each merge: a user grant on A, project grants on A and B, and
		// provider ids B and C give [A, B, C].
		List<String> combinedBoardIds 
			= Stream.concat(regularBoardIds.stream(), projectBoardIds.stream()).distinct().collect(Collectors.toList());

		// concat full list of ids with dynamic providers
		List<String> finalBoardIds 
			= Stream.concat(combinedBoardIds.stream(), getProvidedBoardIds().stream()).distinct().collect(Collectors.toList());

		return finalBoardIds;

	}

	/**
	 * The customer variant uses only direct user grants plus provider ids; group and
	 * project-derived grants are not considered.
	 */
	List<String> getAccesibleCustomerBoardIds(String userKey) {

		if (userKey == null) {
			return Collections.emptyList();
		}

		// An empty group list makes getRegularBoardIds leave out the "group" key, so only rows
		// held by this user match.
		List<String> regularBoardIds = getRegularBoardIds(userKey, Collections.emptyList()); // boards that are shared directly by user

		// concat full list of ids with dynamic providers
		List<String> finalBoardIds 
			= Stream.concat(regularBoardIds.stream(), getProvidedBoardIds().stream()).distinct().collect(Collectors.toList());

		return finalBoardIds;

	}

	private List<String> getProjectBoardIds(String userKey) {

		// Reads every project-held row regardless of user; the user filter is applied afterwards
		// through ProjectService.
		List<PermissionModel> projectPermissions = permissionsRepo.getPermissionsByHolderType(100, "project");
		List<String> configuredProjectKeys = projectPermissions.stream().map(PermissionModel::getHolderId).collect(Collectors.toList());

		// ProjectService narrows the configured project keys to those the user can access; maps
		// with no "key" entry are dropped.
		Collection<Map> userAccessibleProjects = projectService.getProjectsFor(userKey, configuredProjectKeys);
	    List<String> accessibleProjectKeys = userAccessibleProjects.stream().map(project -> (String) project.get("key")).filter(Objects::nonNull).collect(Collectors.toList());

		// A board granted to two accessible projects appears twice here; the caller's distinct
		// collapses it.
		List<String> projectBoardIds = projectPermissions.stream().filter(permission -> {

			return accessibleProjectKeys.contains(permission.getHolderId());

		}).map(PermissionModel::getTargetId).collect(Collectors.toList());

		return projectBoardIds;

	}

	private List<String> getRegularBoardIds(String userKey, List<String> groups) {

		// Only the keys that have values are added, so a null user or an empty group list adds no
		// condition for that holder kind.
		Map<String, List<String>> queryData = new HashMap<String, List<String>>();
		if (userKey != null) queryData.put("user", Arrays.asList(userKey));
		if (groups != null && !groups.isEmpty()) queryData.put("group", groups);
		List<PermissionModel> permissions = permissionsRepo.getPermissions(100, queryData);

		List<String> regularBoardIds = permissions.stream().map(PermissionModel::getTargetId).collect(Collectors.toList());
		return regularBoardIds;

	}

	@Override public List<String> getAccesibleBoardIdsForLoggedUser() {

		String userKey = userService.getLoggedInUserKey();

		if (userKey == null) return Collections.emptyList();

		// Copied into an ArrayList because getGroupNamesFor returns a Collection and
		// getAccesibleBoardIds takes a List.
		List<String> groupNames = new ArrayList<String>(userService.getGroupNamesFor(userKey));
		return getAccesibleBoardIds(userKey, groupNames);

	}

	@Override public List<String> getAccesibleCustomerBoardIdsForLoggedUser() {

		String userKey = userService.getLoggedInUserKey();

		if (userKey == null) return Collections.emptyList();

		return getAccesibleCustomerBoardIds(userKey);

	}

	@Override public void updateBoardPermissions(BoardModel board) {

		// The removal must come first; otherwise the rows built from the new restrictions would
		// sit alongside the old ones.
		removeBoardPermissions(board);
		List<PermissionModel> permissions = getPermissionFrom(board);
		if (permissions.isEmpty()) return;
		permissionsRepo.createPermissions(permissions);

	}

	@Override public void removeBoardPermissions(BoardModel boardModel) {

		removeBoardPermissions(boardModel.getId());

	}

	@Override public void removeBoardPermissions(String boardId) {

		permissionsRepo.deletePermissions(100, boardId);

	}

	@Override public boolean isBoardVisibleFor(BoardModel board, String userKey) {

		// A board counts as public only when sharing exists and its public flag is true.
		boolean isPublicShared = board.getSharing() != null && board.getSharing().getPublic();

		// Anonymous callers and publicly shared boards both fall through to the else branch, so a
		// missing user sees only public boards.
		if (userKey != null && !isPublicShared) {

			// if its not a customer portal user, then its either owned, or global
			if (!userService.isCustomerPortalUser(userKey) && (board.getGlobal() || board.getOwner().equals(userKey))) return true;

			// Shared access is resolved for the given userKey and its groups.
			List<String> accesibleBoardIds = getAccesibleBoardIds(userKey, new ArrayList<String>(userService.getGroupNamesFor(userKey)));
			// Builds the user's full accessible list and then scans it for this board's id.
			return accesibleBoardIds.stream().anyMatch(id -> board.getId().equals(id));

		} else {

			return isPublicShared;

		}

	}

}

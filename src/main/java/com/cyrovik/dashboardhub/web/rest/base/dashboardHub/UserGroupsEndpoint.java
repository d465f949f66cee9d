/*
 * Resolves a mixed list of ids into display data for users, groups and projects in one bulk GET
 * call. RestrictionsUtil splits the ids query string into three key lists, and each list is
 * handled by its own helper. The three results are put into one JSON map. Each section runs in its
 * own try block, so a failure in one leaves that list empty and records the exception message
 * under the section's key in an errors map, while the other sections are still returned.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub;

import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.ProjectService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.permissions.RestrictionsUtil;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("/userGroups")
public class UserGroupsEndpoint {

	@Inject
	private DHUserService dhUserService;

	@Inject
	private ProjectService projectService;

	/**
	 * Looks up each key in parallel through DHUserService. Keys with no matching user are dropped,
	 * so three keys with one unknown give a list of two. Because the stream is ordered, the result
	 * keeps the input order even though it runs in parallel.
	 */
	List<Map> getUsers(List<String> userKeys) {
		return userKeys.parallelStream().map(key -> {
			final AppUser user = dhUserService.getUserByKey(key, true);
			if (user == null) {
				return null;
			}
			final Map userData = new HashMap();
			userData.put("accountId", key);
			userData.put("accountType", user.getAccountType());
			userData.put("displayName", user.getDisplayName());
			final Map avatarUrls = new HashMap();
			// The same avatar URL is given both as the 16x16 entry of avatarUrls and as a flat
			// avatarUrl field.
			avatarUrls.put("16x16", user.getAvatarUrl());
			userData.put("avatarUrls", avatarUrls);
			userData.put("avatarUrl", user.getAvatarUrl());
			return userData;
		}).filter((Map userData) -> userData != null).collect(Collectors.toList());
	}

	/**
	 * Groups are not looked up: each name is echoed back as both groupId and name.
	 */
	List<Map> getGroups(List<String> groupNames) {
		return groupNames.parallelStream().map(key -> {
			final Map userData = new HashMap();
			userData.put("groupId", key);
			userData.put("name", key);
			return userData;
		}).collect(Collectors.toList());
	}

	List<Map> getProjects(List<String> projectKeys) {
		final String loggedUserKey = dhUserService.getLoggedInUserKey();
		// Only projects that ProjectService returns for the logged-in user's key and the requested
		// keys appear in the result.
		Collection<Map> userProjects = projectService.getProjectsFor(loggedUserKey, projectKeys);
		return userProjects.stream().map(project -> {
			final Map projectData = new HashMap();
			projectData.put("key", project.get("key"));
			projectData.put("name", project.get("name"));
			projectData.put("avatarUrls", project.get("avatarUrls"));
			// If a project has no avatarUrls map, the get call throws NullPointerException, which
			// the caller records under errors.projects.
			projectData.put("avatarUrl", ((Map) project.get("avatarUrls")).get("16x16"));
			return projectData;
		}).collect(Collectors.toList());
	}

	@GET
	@Path("/bulk")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getBoardByToken(
			@QueryParam("ids") String ids,
			@Context HttpServletRequest request) {

		final Map<String, List<String>> usersAndGroups = RestrictionsUtil.breakDownUsersGroupsProjects(ids);
		final List<String> userKeys = usersAndGroups.get("users");
		final List<String> groupNames = usersAndGroups.get("groups");
		final List<String> projectKeys = usersAndGroups.get("projects");
		List<Map> users = new ArrayList<>();
		List<Map> groups = new ArrayList<>();
		List<Map> projects = new ArrayList<>();
		Map errors = new HashMap();

		try {
			if (userKeys != null && !userKeys.isEmpty()) {
				users = getUsers(userKeys);
			}
		} catch (Exception e) {
			errors.put("users", e.getMessage());
		}

		try {
			if (groupNames != null && !groupNames.isEmpty()) {
				groups = getGroups(groupNames);
			}
		} catch (Exception e) {
			errors.put("groups", e.getMessage());
		}

		try {
			if (projectKeys != null && !projectKeys.isEmpty()) {
				projects = getProjects(projectKeys);
			}
		} catch (Exception e) {
			errors.put("projects", e.getMessage());
		}

		final Map responseData = new HashMap();
		responseData.put("groups", groups);
		responseData.put("users", users);
		responseData.put("projects", projects);
		if (!errors.isEmpty()) {
			responseData.put("errors", errors);
		}

		return ResponseBuilder.ok(responseData).build();

	}

}

/*
 * Suggests Jira reporters for a search term and enriches each suggestion with user data.
 * getSuggestions asks the connector for JQL suggestions on the reporter field and checks the
 * response status. search then drops the excluded account ids and looks up each remaining name
 * through dhUserService in parallel. It rebuilds the list in the original suggestion order: names
 * with a user become user maps, and every other suggestion becomes a placeholder marked excluded.
 */
package com.cyrovik.dashboardhub.web.rest.base.jira.api;

import com.cyrovik.dashboardhub.connectors.ConnectorsProvider;
import com.cyrovik.dashboardhub.connectors.interfaces.JiraConnector;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;

@Path("/jira/v1/reporter")
public class ReportersEndpoint {

	private static final Logger log = LoggerFactory.getLogger(ReportersEndpoint.class);

	@Inject
	private ConnectorsProvider connProvider;

	@Inject
	private DHUserService dhUserService;

	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/search")
	public Response search(@NotNull @HeaderParam("datasourceinfo") String datasourceinfo, @NotNull SearchReportersRequest request) {
		try {
			JiraConnector jira = (JiraConnector) connProvider.getConnectorFromEncryptedDs(datasourceinfo);

			List<Map> suggestions = getSuggestions(jira, request);

			// Each suggestion's "value" is treated as the user name; a null exclude list keeps
			// every name.
			List<String> userNames = suggestions.stream()
					.map(suggestion -> (String) suggestion.get("value"))
					.filter(key -> request.getExcludeAccountIds() == null || !request.getExcludeAccountIds().contains(key))
					.collect(Collectors.toList());

			// Lookups run concurrently, each building its own map, and names with no user are
			// dropped. The order here does not matter because the final list is rebuilt from the
			// suggestions.
			List<Map> users = userNames.parallelStream()
					.map(name -> {
						AppUser user = dhUserService.getUserByName(name, true);

						if (user == null) return null;

						Map userData = new HashMap();
						userData.put("name", name);
						// accountId comes from the user's key, not from the suggestion value.
						userData.put("accountId", user.getKey());
						userData.put("accountType", user.getAccountType());
						userData.put("displayName", user.getDisplayName());

						// Only the 16x16 size is filled; the same URL is also stored flat as
						// avatarUrl.
						Map avatarUrls = new HashMap();
						avatarUrls.put("16x16", user.getAvatarUrl());

						userData.put("avatarUrls", avatarUrls);
						userData.put("avatarUrl", user.getAvatarUrl());

						return userData;
					}).filter(userData -> userData != null)
					.collect(Collectors.toList());

			// Indexes users by name so each suggestion can be looked up in the next step; with a
			// duplicate name, the last one put wins.
			Map<String, Map> usersByName = users.stream().collect(() -> new HashMap<String, Map>(), (map, user) -> map.put((String) user.get("name"), user), (m1, m2) -> m1.putAll(m2));

			// Walks the original suggestions, so the output's length and order match what the
			// connector returned, excluded names included.
			List<Map> searchResult = suggestions.stream()
					.map(suggestion -> {
						String key = (String) suggestion.get("value");
						if (usersByName.containsKey(key)) {
							return usersByName.get(key);
						} else {
							// A name with no user entry, whether excluded by the request or not
							// found by dhUserService, becomes a map keyed by that name, e.g.
							// {"abc": {"excluded": true}}.
							Map defaultExc = new HashMap();
							Map defaultValue = new HashMap();
							defaultValue.put("excluded", true);
							defaultExc.put(key, defaultValue);
							return defaultExc;
						}
					})
					.collect(Collectors.toList());

			return Response.status(200).entity(searchResult).build();
		} catch (Exception e) {
			log.error("Problems getting reporters suggestions", e);

			return Response.status(400).build();
		}
	}

	List<Map> getSuggestions(JiraConnector jira, SearchReportersRequest request) {
		String fieldValue = request.getSearchTerm();

		Map<String, String> params = new HashMap<>();
		params.put("fieldName", "reporter");
		// A null search term is sent as an empty fieldValue, so the parameter is always present.
		params.put("fieldValue", fieldValue == null ? "" : fieldValue);

		ResponseEntity<List> response = jira.getJqlSuggestions(params);

		// The status is checked before the body is read; anything this throws propagates to search
		// and ends in its 400 branch.
		ResponseChecker.checkStatus(response);

		List<Map> suggestions = response.getBody();

		return suggestions;
	}


}

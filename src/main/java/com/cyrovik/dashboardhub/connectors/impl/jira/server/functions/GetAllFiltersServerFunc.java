/*
 * Builds a user's list of Jira filters by merging favourite filters with saved filters from the
 * Greenhopper endpoint. Both sources are normalised to one map shape, and saved filters whose id
 * is already among the favourites are dropped. The list can then be narrowed by a name substring.
 * A failure while getting favourites is left to ResponseChecker, while any problem with saved
 * filters is only logged and yields an empty list, so the favourites are still returned.
 */
package com.cyrovik.dashboardhub.connectors.impl.jira.server.functions;

import com.cyrovik.dashboardhub.connectors.impl.genericServer.ServerConnector;
import com.cyrovik.dashboardhub.utils.requests.ResponseChecker;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.core.MultivaluedMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class GetAllFiltersServerFunc {

    private static final Logger log = LoggerFactory.getLogger(GetAllFiltersServerFunc.class);

    public static final String PATH_FAV_FILTERS = "/rest/api/2/filter/favourite";
    public static final String PATH_GREENHOPPER_FILTERS = "/rest/greenhopper/1.0/savedfilter/list";

    private final ServerConnector connector;

    public GetAllFiltersServerFunc(ServerConnector connector) {
        this.connector = connector;
    }

    /**
     * params feeds both the Greenhopper request and the name filter; the result is always wrapped
     * with status OK.
     */
    public ResponseEntity<List> getAllFilters(final Map<String, ?> params, final Map<String, Object> options) {

        List<Map> favourites = getFavouriteFilters();
        List<Map> savedFilters = getSavedFilters(params);
        List<Map> allFilters = concatFilters(favourites, savedFilters);
        List<Map> finalList = filterByName(allFilters, params);

        return new ResponseEntity<>(finalList, HttpStatus.OK);
    }

    /**
     * Maps either raw filter shape to keys id, favourite (false when missing), name, jql and self;
     * rawFilter must contain "id".
     */
    Map txFilter(final Map rawFilter) {
        Map<String, Object> data = new HashMap<>();

        // Ids are stored as strings because concatFilters compares them as strings.
        String id = rawFilter.get("id").toString();

        data.put("id", id);
        data.put("favourite", rawFilter.getOrDefault("favourite", false));
        data.put("name", rawFilter.get("name"));

        if (rawFilter.containsKey("jql")) {
            data.put("jql", rawFilter.get("jql"));
        } else {
            // Filters without a "jql" key take their query text from "query".
            data.put("jql", rawFilter.get("query"));
        }

        if (rawFilter.containsKey("self")) {
            data.put("self", rawFilter.get("self"));
        } else {
            // Filter returned by Greenhopper
            data.put("self", String.format("%s/rest/api/2/filter/%s", connector.getURL(), id));
        }

        return data;
    }

    List<Map> getFavouriteFilters() {
        ResponseEntity<List> response = connector.executeRequest(PATH_FAV_FILTERS, null, List.class);
        ResponseChecker.checkStatus(response);

        List<Map> filters = response.getBody();
        return filters.stream()
                .map(this::txFilter)
                .collect(Collectors.toList());
    }

    List<Map> getSavedFilters(final Map<String, ?> params) {
        try {
            ResponseEntity<String> response = connector.executeRequest(PATH_GREENHOPPER_FILTERS, params);
            // The endpoint may answer with an HTML page instead of JSON; such a page is treated
            // like an error status.
            boolean isHTMLResponse = response.getBody().trim().startsWith("<!DOCTYPE html>");

            if (response.getStatusCodeValue() >= 400 || isHTMLResponse) {
                log.warn("Saved filter is not present (greenhopper API). HTTP code -> " + response.getStatusCodeValue()
                        + ". It is returning an HTML page -> "+isHTMLResponse);

            } else {
                // The body must be a JSON object holding a "filters" array; any parse or shape
                // problem lands in the catch below.
                final Map data = ResponseChecker.checkStatusAndParse(response, Map.class);
                final List<Map> filters = (List<Map>) data.get("filters");

                return filters.stream()
                        .map(this::txFilter)
                        .collect(Collectors.toList());
            }

        } catch (Exception e) {
            log.error("Problems getting saved filters from greenhopper Rest API", e);
        }

        return Collections.emptyList();
    }

    /**
     * Favourites come first, then the saved filters whose id is not among them; favourites must
     * already be normalised, since their ids are cast to String.
     */
    List<Map> concatFilters(final List<Map> favourites,
                            final List<Map> savedFilters) {

        List<String> favouriteIds = favourites.stream()
                .map(fav -> (String) fav.get("id"))
                .collect(Collectors.toList());

        List<Map> onlyNoFav = savedFilters.stream()
                .filter(filter -> !favouriteIds.contains(filter.get("id").toString()))
                .collect(Collectors.toList());

        return Stream.concat(favourites.stream(), onlyNoFav.stream())
                .collect(Collectors.toList());
    }

    /**
     * Filter list of filters by name. Filter name is sent in params.
     *
     * @param filters the filter list - cannot be null.
     * @param params parameters sent - if {@link Map#containsKey(Object) containsKey("filterName")}
     *               returns true, the method will use this parameter to filter List. Is case sensitive.
     *
     * @return not null list
     */
    List<Map> filterByName(List<Map> filters, Map<String, ?> params) {
        List<Map> finalList = filters;

        if (!filters.isEmpty() && params.containsKey("filterName")) {
            // A MultivaluedMap holds a list per key, so its first value is taken; for a plain map
            // the value itself is the name.
            String filterName = (String) (params instanceof MultivaluedMap ?
                    ((MultivaluedMap)params).getFirst("filterName") :
                    params.get("filterName"));

            // Keeps names containing the text, e.g. "Bug" keeps "Open Bugs" but not "bug triage".
            finalList = finalList.stream()
                    .filter(filter -> ((String)filter.get("name")).contains(filterName))
                    .collect(Collectors.toList());
        }

        return finalList;
    }
}

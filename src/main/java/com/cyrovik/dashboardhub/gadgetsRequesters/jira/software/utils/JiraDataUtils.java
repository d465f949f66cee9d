/*
 * Static helpers over Jira field metadata and raw issue, sprint and changelog maps. They look up
 * fields by any identifier, select the active sprint of a board, remove duplicates by id and find
 * the request type field. They also trim changelogs in place to chosen fields and keep only
 * minimal author data.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.utils;

import com.cyrovik.dashboardhub.gadgetsRequesters.jira.software.model.Field;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JiraDataUtils {

    private static final Logger log = LoggerFactory.getLogger(JiraDataUtils.class);

    /**
     * True when fieldId equals any of the field's id, key, name or untranslated name.
     */
    public static final boolean matchField(String fieldId, Field field) {
        return fieldId.equals(field.getId()) || fieldId.equals(field.getKey()) || fieldId.equals(field.getName()) || fieldId.equals(field.getUntranslatedName());
    }

    /**
     * Finds the first field matching fieldId and takes its first non-null identifier in the order
     * id, key, name, untranslated name. It then returns every field matching that identifier, the
     * first one included. Returns null, not an empty list, when nothing matches.
     */
    public static final List<Field> getFieldsWithSameName(String fieldId, List<Field> fieldList) {
        Field field = fieldList.stream().filter(f -> matchField(fieldId, f)).findFirst().orElse(null);

        if (field == null) {
            return null;
        }

        String fieldName = Stream.of(
                field.getId(),
                field.getKey(),
                field.getName(),
                field.getUntranslatedName())
                .filter(name -> name != null)
                .findFirst().get();

        List<Field> matches = fieldList.stream().filter(f -> matchField(fieldName, f)).collect(Collectors.toList());
        return matches;
    }

    /**
     * Returns the first sprint whose state is active and whose originBoardId equals boardId, or
     * null. Sprints without originBoardId never match, and Number covers ids parsed as Integer or
     * Long.
     */
    public static final Map getActiveSprint(Long boardId, List<Map> sprints) {
        return sprints.stream().filter((Map sprint) -> {
            String state = (String) sprint.get("state");
            if (sprint.get("originBoardId") == null) {
                return false;
            }

            long originBoardId = ((Number) sprint.get("originBoardId")).longValue();
            return "active".equals(state) && originBoardId == boardId;
        }).findFirst().orElse(null);
    }

    /**
     * Keeps the first entity for each id in list order; entities lacking an id all share the null
     * key, so only the first of them is kept.
     */
    public static final List<Map> removeDuplicate(List<Map> entities) {
        Set ids = new HashSet();

        return entities.stream()
                .filter(entity -> {
                    Object key = entity.get("id");
                    return ids.add(key);
                })
                .collect(Collectors.toList());
    }

    /**
     * Trims every issue's changelog in place; each issue must have a changelog with histories.
     */
    public static final void reduceHistory(List<Map> issues, List<String> allowedFieldIds) {
        issues.forEach(issue -> reduceHistory(issue, allowedFieldIds));
    }

    /**
     * Returns a one-element list with the id of the first field whose schema type and custom
     * values mark it as the request type field, or an empty list. Fields without a schema are
     * skipped.
     */
    public static final List<String> getFilterCustomFieldsIds(List<Field> fields) {
        Field fieldRequestType = fields.stream().filter((Field field) -> {
            LinkedHashMap schema = (LinkedHashMap) field.getOtherFields().get("schema");
            if (schema == null) {
                return false;
            }

            return "sd-customerrequesttype".equals(schema.get("type")) && "com.atlassian.servicedesk:vp-origin".equals(schema.get("custom"));
        }).findFirst().orElse(null);

        return fieldRequestType != null ? Collections.singletonList(fieldRequestType.getId()) : Collections.emptyList();
    }

    /**
     * Drops items whose fieldId and field are both outside allowedFieldIds, drops histories left
     * with no items, and reduces each author to its id only.
     */
    static final void reduceHistory(Map issue, List<String> allowedFieldIds) {
        Map changelog = (Map) issue.get("changelog");
        List<Map> histories = (List) changelog.get("histories");
        List<Map> newHistories = histories.stream().map(history -> {
            if (history.containsKey("author")) {
                history.put("author", getMinimumAuthorData((Map) history.get("author")));
            }

            List<Map> items = (List<Map>) history.get("items");
            List<Map> newItems = items.stream().filter(item -> allowedFieldIds.contains((String) item.get("fieldId")) || allowedFieldIds.contains((String) item.get("field"))).collect(Collectors.toList());
            history.put("items", newItems);
            return newItems.isEmpty() ? null : history;
        }).filter(Objects::nonNull).collect(Collectors.toList());

        // maxResults is reset to the kept count while total is left as it was, e.g. 12 histories
        // of which 5 keep items leaves maxResults at 5.
        changelog.put("histories", newHistories);
        changelog.put("maxResults", newHistories.size());
    }

    /**
     * Keeps key when present, otherwise accountId; an author with neither becomes an empty map.
     */
    private static Map getMinimumAuthorData(Map author) {
        Map newAuthor = new HashMap();

        if (author.containsKey("key")) {
            newAuthor.put("key", author.get("key"));
        } else if (author.containsKey("accountId")) {
            newAuthor.put("accountId", author.get("accountId"));
        }

        return newAuthor;
    }
}

/*
 * Stores and reads dashboard filter rules through Active Objects, translating between the
 * DHFilterRule entity and the DashboardFilterRule model. Lookups by key go through compileQuery,
 * which builds a "KEY = ?" clause from a DashboardFilterRuleFilter, and then through
 * findDashboardFilterRule, which expects at most one match. Updates and deletes run that lookup
 * and their change inside a single TransactionTemplate call, while creation calls ao.create and
 * save directly. Each read path returns models built by txDHDashboardFilterRule, which turns the
 * comma-joined users-and-groups column back into a list and the location column back into the
 * enum.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.DHDashboardFilterRulesRepository;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.ao.DHFilterRule;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRuleFilter;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.RawEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHDashboardFilterRulesRepositoryImpl implements DHDashboardFilterRulesRepository {

    private static final Logger log = LoggerFactory.getLogger(DHDashboardFilterRulesRepositoryImpl.class);

    // fields
    public static final String FIELD_KEY = "KEY";
    public static final String FIELD_PRIORITY = "PRIORITY";
    public static final String FIELD_DASHBOARD_LOCATION = "DASHBOARD_LOCATION";
    public static final String FIELD_WIKI_PAGE_ID = "WIKI_PAGE_ID";
    public static final String FIELD_GLOBAL_DASHBOARD_ID = "GLOBAL_DASHBOARD_ID";
    public static final String FIELD_RENDERED_AS_DASHBOARD_ACT = "RENDERED_AS_DASHBOARD";
    public static final String FIELD_RESTRICTED_TO_ALL = "RESTRICTED_TO_ALL_USERS";
    public static final String USERS_AND_GROUPS_RESTRICTED = "USERS_AND_GROUPS_RESTRICTED";
    public static final String FIELD_LAST_MODIFIED = "LAST_MODIFIED";

    @ComponentImport
    private final ActiveObjects ao;
    @ComponentImport
    private final TransactionTemplate transactionTemplate;
    private final DHObjectMapper mMapper;

    @Inject
    public DHDashboardFilterRulesRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate,
                                                DHObjectMapper mapper) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    /**
     * Builds the where clause and its positional arguments, and only a non-empty key adds a
     * condition. A filter with key "abc" gives "KEY = ?" with params ["abc"], while a null or
     * empty key gives an empty clause with no params.
     */
    private DHDashboardFilterRulesQuery compileQuery(DashboardFilterRuleFilter filter) {

        StringBuilder queryBuilder = new StringBuilder();
        List<Object> queryParams = new LinkedList<>();

        if (filter.getKey() != null && !filter.getKey().isEmpty()) {
            queryBuilder.append(FIELD_KEY).append(" = ?");
            queryParams.add(filter.getKey());
        }

        return new DHDashboardFilterRulesQuery(queryBuilder.toString(), queryParams.toArray());
    }

    /**
     * Returns null rather than throwing when no rule has this key, but two or more rules with the
     * same key make the lookup throw.
     */
    @Override
    public DashboardFilterRule getDashboardFilterRule(String key) {

        //get filter rule from repository with key
        DHFilterRule dashboardFilterRule = findDashboardFilterRule(key);

        //convert ao model to json model
        return dashboardFilterRule != null ? txDHDashboardFilterRule(dashboardFilterRule) : null;
    }

    /**
     * Writes every model field into a new row. The location is stored by its enum name, and the
     * users-and-groups list is joined with commas, so ["a","b"] becomes "a,b" and a null list
     * stays null. A null dashboardLocation throws NullPointerException at name() before anything
     * is created. The returned model is rebuilt from the saved entity, not the argument.
     */
    @Override
    public DashboardFilterRule addDashboardFilterRule(DashboardFilterRule dashboardFilterRule) {

        //add the filter rule into repository
        DHFilterRule newDashboardFilterRule = ao.create(DHFilterRule.class,
            new DBParam(FIELD_KEY, dashboardFilterRule.getKey()),
            new DBParam(FIELD_PRIORITY, dashboardFilterRule.getPriority()),
            new DBParam(FIELD_DASHBOARD_LOCATION, dashboardFilterRule.getDashboardLocation().name()),
            new DBParam(FIELD_WIKI_PAGE_ID, dashboardFilterRule.getWikiPageId()),
            new DBParam(FIELD_GLOBAL_DASHBOARD_ID, dashboardFilterRule.getGlobalDashboardId()),
            new DBParam(FIELD_RENDERED_AS_DASHBOARD_ACT, dashboardFilterRule.isRenderedAsDashboardAction()),
            new DBParam(FIELD_RESTRICTED_TO_ALL, dashboardFilterRule.isRestrictedToAllUsers()),
            new DBParam(USERS_AND_GROUPS_RESTRICTED, dashboardFilterRule.getUsersAndGroupsRestricted() != null ?
                String.join(",", dashboardFilterRule.getUsersAndGroupsRestricted()) : null),
            new DBParam(FIELD_LAST_MODIFIED, dashboardFilterRule.getLastModified()));
        newDashboardFilterRule.save();

        //convert ao model to json model
        return txDHDashboardFilterRule(newDashboardFilterRule);
    }

    /**
     * The key only selects the row and is never changed, and every other field is overwritten
     * inside one transaction together with the lookup. Returns null and writes nothing when no
     * rule has that key.
     */
    @Override
    public DashboardFilterRule updateDashboardFilterRule(DashboardFilterRule dashboardFilterRule) {

        //update in repository
        DHFilterRule updatedDashboardFilterRule = transactionTemplate.execute(() -> {
            DHFilterRule target = findDashboardFilterRule(dashboardFilterRule.getKey());
            if (target != null) {
                target.setPriority(dashboardFilterRule.getPriority());
                // As in addDashboardFilterRule, a null location throws here, inside the
                // transaction.
                target.setDashboardLocation(dashboardFilterRule.getDashboardLocation().name());
                target.setWikiPageId(dashboardFilterRule.getWikiPageId());
                target.setGlobalDashboardId(dashboardFilterRule.getGlobalDashboardId());
                target.setRenderedAsDashboard(dashboardFilterRule.isRenderedAsDashboardAction());
                target.setRestrictedToAllUsers(dashboardFilterRule.isRestrictedToAllUsers());
                target.setUsersAndGroupsRestricted(dashboardFilterRule.getUsersAndGroupsRestricted() != null ?
                    String.join(",", dashboardFilterRule.getUsersAndGroupsRestricted()) : null);
                target.setLastModified(dashboardFilterRule.getLastModified());
                target.save();
            }
            return target;
        });

        //convert ao model to json model
        return updatedDashboardFilterRule != null ? txDHDashboardFilterRule(updatedDashboardFilterRule) : null;
    }

    /**
     * Returns true only when a row with this key was found and deleted inside the transaction, and
     * false when there was nothing to delete.
     */
    @Override
    public boolean removeDashboardFilterRule(String key) {

        //check that id passed in is not null
        if (key == null) {
            throw new IllegalArgumentException("Filter rule id cannot be null");
        }

        //delete from repository
        DHFilterRule deletedFilterRule = transactionTemplate.execute(() -> {
            DHFilterRule target = findDashboardFilterRule(key);
            if (target != null) {
                ao.delete(new RawEntity[]{target});
            }
            return target;
        });

        //return whether a rule was deleted
        return deletedFilterRule != null;
    }

    /**
     * Returns every stored rule unfiltered as a new list. An empty table gives an empty list.
     */
    @Override
    public List<DashboardFilterRule> getAllDashboardFilterRules() {

        //get DHFilterRule(s) from repository
        DHFilterRule[] filterRules = findDashboardFilterRules();

        //convert DHFilterRule(s) to DashboardFilterRule(s)
        List<DashboardFilterRule> filterRuleModels = new ArrayList<>();
        Iterator<DHFilterRule> filterRulesIt = Arrays.stream(filterRules).iterator();
        while (filterRulesIt.hasNext()) {
            DHFilterRule filterRule = filterRulesIt.next();
            filterRuleModels.add(txDHDashboardFilterRule(filterRule));
        }

        //return filter rule models
        return filterRuleModels;
    }

    /**
     * DashboardLocation.valueOf throws IllegalArgumentException if the stored string is not one of
     * the enum's names. Splitting "a,b" gives ["a","b"], and because Arrays.asList returns a
     * fixed-size list, callers cannot add to or remove from the restricted list of a model built
     * here.
     */
    private DashboardFilterRule txDHDashboardFilterRule(DHFilterRule dashboardFilterRule) {

        DashboardFilterRule model = new DashboardFilterRule();
        model.setKey(dashboardFilterRule.getKey());
        model.setPriority(dashboardFilterRule.getPriority());
        model.setDashboardLocation(DashboardFilterRule.DashboardLocation.valueOf(dashboardFilterRule.getDashboardLocation()));
        model.setWikiPageId(dashboardFilterRule.getWikiPageId());
        model.setGlobalDashboardId(dashboardFilterRule.getGlobalDashboardId());
        model.setRenderedAsDashboardAction(dashboardFilterRule.isRenderedAsDashboard());
        model.setRestrictedToAllUsers(dashboardFilterRule.isRestrictedToAllUsers());
        model.setUsersAndGroupsRestricted(dashboardFilterRule.getUsersAndGroupsRestricted() != null ?
            Arrays.asList(dashboardFilterRule.getUsersAndGroupsRestricted().split(",")) : null);
        model.setLastModified(dashboardFilterRule.getLastModified());

        return model;
    }


    /**
     * Finds by exact key: zero matches give null, one gives that entity, and two or more throw a
     * RuntimeException naming the key, so every keyed read, update and delete depends on keys
     * being unique.
     */
    private DHFilterRule findDashboardFilterRule(String key) {

        DHDashboardFilterRulesQuery query = compileQuery(new DashboardFilterRuleFilter(key));
        DHFilterRule[] filterRules = ao.find(DHFilterRule.class, query.compileQuery());

        if (filterRules.length == 0) {
            return null;
        }
        if (filterRules.length > 1) {
            throw new RuntimeException(String.format("There are more than one fiterRule with same key: %s", key));
        }
        return filterRules[0];
    }

    /**
     * Unfiltered find over all DHFilterRule rows, used only by getAllDashboardFilterRules.
     */
    private DHFilterRule[] findDashboardFilterRules() {

        DHFilterRule[] filterRules = ao.find(DHFilterRule.class);

        return filterRules;
    }
}

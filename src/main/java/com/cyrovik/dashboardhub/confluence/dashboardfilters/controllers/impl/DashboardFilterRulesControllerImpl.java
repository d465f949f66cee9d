/*
 * Stores filter rules in the repository as a list ordered by priority. Every write ends in
 * setDashboardFilterRules, which deletes all stored rules and then validates and adds each given
 * one. Single-rule updates and removals read the whole sorted list, change it in memory, and
 * reorder and renumber priorities to 1..n. They then write the full list back, so one change
 * rewrites every row.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.DHDashboardFilterRulesRepository;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.controllers.DashboardFilterRulesController;
import com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models.DashboardFilterRule;
import com.cyrovik.dashboardhub.confluence.exceptions.InvalidFilterRuleException;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class DashboardFilterRulesControllerImpl implements DashboardFilterRulesController {

    private static final Logger LOG = LoggerFactory.getLogger(DashboardFilterRulesControllerImpl.class);
    /**
     * Upper bound on the comma-joined users and groups restriction, checked by validateFilterRule.
     */
    public static final int USER_GROUPS_MAX_LENGTH = 2048;

    @Inject
    private DHDashboardFilterRulesRepository filterRulesRepo;

    @Inject
    private DHObjectMapper mMapper;

    @Override
    public List<DashboardFilterRule> getDashboardFilterRules() {
        List<DashboardFilterRule> dashboardFilterRules = filterRulesRepo.getAllDashboardFilterRules();

        // Sorts the repository's list in place, so that list must be mutable.
        dashboardFilterRules.sort(Comparator.comparing(a -> a.getPriority()));

        return dashboardFilterRules;
    }

    @Override
    public void setDashboardFilterRules(List<DashboardFilterRule> dashboardFilterRules) throws InvalidFilterRuleException {
        // Every stored rule is deleted first. Each given rule is then validated just before it is
        // added, so an exception stops the loop after the rules ahead of it are stored. A null
        // list leaves the store empty.
        resetDashboardFilterRules();

        if (dashboardFilterRules != null) {
            for (DashboardFilterRule filterRule : dashboardFilterRules) {
                validateFilterRule(filterRule);
                filterRulesRepo.addDashboardFilterRule(filterRule);
            }
        }


    }

    @Override
    public void resetDashboardFilterRules() {
        List<DashboardFilterRule> dashboardFilterRules = filterRulesRepo.getAllDashboardFilterRules();

        if (dashboardFilterRules != null) {
            for (DashboardFilterRule filterRule : dashboardFilterRules) {
                filterRulesRepo.removeDashboardFilterRule(filterRule.getKey());
            }
        }

    }

    @Override
    public DashboardFilterRule getDashboardFilterRule(String key) {
        return filterRulesRepo.getDashboardFilterRule(key);
    }

    @Override
    public DashboardFilterRule setDashboardFilterRule(DashboardFilterRule dashboardFilterRule) throws InvalidFilterRuleException {
        validateFilterRule(dashboardFilterRule);

        List<DashboardFilterRule> dashboardFilterRules = getDashboardFilterRules();
        if (dashboardFilterRules == null) {
            dashboardFilterRules = new ArrayList<>();
        }

        // Stamped before reordering so that, among equal priorities, this rule counts as newest.
        // Example: stored priorities 1, 2, 3 plus this rule at 2 sort to 1, new, old 2, 3, then
        // renumber to 1, 2, 3, 4.
        dashboardFilterRule.setLastModified(new Date());

        // A blank key means a new rule, which gets a fresh key and is appended. A non-blank key
        // that matches no stored rule adds nothing, though the rule is still returned.
        if (dashboardFilterRule.getKey() == null || dashboardFilterRule.getKey().trim().isEmpty()) {
            dashboardFilterRule.setKey(getRandomUUID());
            dashboardFilterRules.add(dashboardFilterRule);
        } else {
            for (ListIterator<DashboardFilterRule> it = dashboardFilterRules.listIterator(); it.hasNext();) {
                DashboardFilterRule filterRule = it.next();
                if (filterRule.getKey().equals(dashboardFilterRule.getKey())){
                    it.set(dashboardFilterRule);
                }
            }
        }

        reorderFilterPriorities(dashboardFilterRules);
        renumberFilterPriorities(dashboardFilterRules);

        // Writes the whole list back, rule by rule, through the delete-and-re-add path.
        setDashboardFilterRules(dashboardFilterRules);

        // The same object is returned, now carrying its key, timestamp and renumbered priority.
        return dashboardFilterRule;
    }

    @Override
    public boolean removeDashboardFilterRule(String key) throws InvalidFilterRuleException {
        List<DashboardFilterRule> dashboardFilterRules = getDashboardFilterRules();
        if (dashboardFilterRules != null) {
            for (ListIterator<DashboardFilterRule> it = dashboardFilterRules.listIterator(); it.hasNext();) {
                DashboardFilterRule filterRule = it.next();
                // Only the first matching rule is removed, and the rest are renumbered to close
                // the gap: 1, 2, 3 with 2 removed becomes 1, 2. With no match nothing is written
                // and false is returned.
                if (filterRule.getKey().equals(key)) {
                    it.remove();

                    renumberFilterPriorities(dashboardFilterRules);

                    setDashboardFilterRules(dashboardFilterRules);
                    return true;
                }
            }
        }

        return false;
    }

    private void reorderFilterPriorities(List<DashboardFilterRule> dashboardFilterRules) {
        if (dashboardFilterRules == null || dashboardFilterRules.isEmpty()) return;

        // Ascending priority, with ties broken by the most recent lastModified first.
        dashboardFilterRules.sort(Comparator
                .comparingInt(DashboardFilterRule::getPriority)
                .thenComparing((d1,d2) -> d2.getLastModified().compareTo(d1.getLastModified())));
    }

    private void renumberFilterPriorities(List<DashboardFilterRule> dashboardFilterRules) {
        if (dashboardFilterRules == null || dashboardFilterRules.isEmpty()) return;

        // Priorities become consecutive from 1 in the list's current order, whatever values they
        // had before.
        int priority = 1;
        for (DashboardFilterRule filterRule : dashboardFilterRules) {
            filterRule.setPriority(priority++);
        }
    }

    private void validateFilterRule(DashboardFilterRule filterRule) throws InvalidFilterRuleException {
        if (filterRule.getDashboardLocation() == null) {
            throw new InvalidFilterRuleException("Filter Rule dashboardLocation validation error");
        }
        // Names are joined with commas before measuring, so three 10-character names count as 32
        // characters, and a null restriction counts as zero.
        String usersAndGroupsRestricted = (filterRule.getUsersAndGroupsRestricted() != null)
                ? String.join(",",filterRule.getUsersAndGroupsRestricted())
                : "";
        if (usersAndGroupsRestricted.length() > USER_GROUPS_MAX_LENGTH) {
            throw new InvalidFilterRuleException("Filter Rule usersAndGroupsRestricted validation error");
        }
    }

    private String getRandomUUID() {
        // Hyphens are stripped, leaving 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}

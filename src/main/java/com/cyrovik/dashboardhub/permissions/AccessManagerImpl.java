/*
 * Answers view, edit and use checks with the injected rule beans of each kind. It keeps only the
 * rules whose @Named value fits the resource's restriction type, then grants access if any
 * remaining rule allows it. If no rule is left after filtering, the answer is false.
 */
package com.cyrovik.dashboardhub.permissions;

import com.cyrovik.dashboardhub.web.models.RestrictionModel;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Service;

/**
 * AccessManager - service that evaluates access rights for dashboard hub resources (such as boards and gadgets)
 */
@Service
public class AccessManagerImpl implements AccessManager {

    @Inject
    List<ViewPermission> viewRules;

    @Inject
    List<EditPermission> editRules;

    @Inject
    List<UsePermission> useRules;

    private boolean match(RestrictionModel restrictionModel, PermissionRule permissionRule) {
        String type = restrictionModel.getRestrictions() != null ? restrictionModel.getRestrictions().getType() : null;
        String permissionType = permissionRule.getClass().getAnnotation(Named.class).value();
        
        return type == null || permissionType.startsWith(type);
    }

    @Override
    public boolean canUserLoggedInView(RestrictionModel restrictionModel) {
        return viewRules.stream()
                .filter(rule -> match(restrictionModel, rule))
                .anyMatch(rule -> rule.evaluateView(restrictionModel));
    }

    @Override
    public boolean canUserLoggedInEdit(RestrictionModel restrictionModel) {
        List<EditPermission> rules = editRules.stream()
                .filter(rule -> match(restrictionModel, rule))
                .collect(Collectors.toList());
        return rules.stream()
                .anyMatch(rule -> rule.evaluateEdit(restrictionModel));
    }

    @Override
    public boolean canUserLoggedInUse(RestrictionModel restrictionModel) {
        return useRules.stream()
                .filter(rule -> match(restrictionModel, rule))
                .anyMatch(rule -> rule.evaluateUse(restrictionModel));
    }
}

/*
 * Maps DHPermission rows, each holding a holder id and type, a permission value and a target id
 * and type, to PermissionModel objects field by field. Filtered lookups and deletes share
 * compileQuery, which builds a WHERE clause and its positional parameters together. The result is
 * wrapped in DHPermissionsQuery, which finds use as an ActiveObjects Query and deleteWithSQL uses
 * as raw clause and parameters. Reads run outside transactions, while creates and deletes each run
 * inside a single TransactionTemplate call.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.DHPermission;
import com.cyrovik.dashboardhub.store.DHPermissionsRepository;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.PermissionModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import net.java.ao.DBParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DHPermissionsRepositoryImpl implements DHPermissionsRepository
{
    private static final Logger log = LoggerFactory.getLogger(DHPermissionsRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;

    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    private final DHObjectMapper mMapper;

    @Inject
    public DHPermissionsRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate, DHObjectMapper mapper)
    {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mMapper = mapper;
    }

    /**
     * Example: permission 1 with {"user":["a","b"],"group":["g"]} gives "PERMISSION = ? AND (
     * (HOLDER_TYPE = ? AND HOLDER_ID IN (?, ?)) OR (HOLDER_TYPE = ? AND HOLDER_ID IN (?)) )" with
     * params [1,"user","a","b","group","g"]. Group order follows the map's iteration order, but
     * each group's placeholders and values are appended together, so they stay aligned. A null or
     * empty map leaves only the permission filter.
     */
    private DHPermissionsQuery compileQuery(Integer permissionType, Map<String, List<String>> holderIdsByType) {

        StringBuilder queryBuilder = new StringBuilder();
        List<Object> queryParams = new LinkedList<>();

        // first part, permission type
        queryBuilder.append("PERMISSION = ?");
        queryParams.add(permissionType);

        // Prepare HolderTypes/Ids
        if (holderIdsByType != null && !holderIdsByType.isEmpty()) {

            List<String> subqueries = new LinkedList<>();
            Iterator<Map.Entry<String, List<String>>> iterator = holderIdsByType.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, List<String>> entry = iterator.next();

                String holderType = entry.getKey();
                List<String> holderIds = entry.getValue();
                // A holder type with no ids contributes no group, so no empty IN list is emitted.
                if (!holderIds.isEmpty()) {

                    String placeholderCommaList = holderIds.stream().map(holderId -> "?").collect(Collectors.joining(", "));
                    subqueries.add("HOLDER_TYPE = ? AND HOLDER_ID IN (" + placeholderCommaList + ")");
                    queryParams.add(holderType);
                    queryParams.addAll(holderIds);
                }
            }

            if (subqueries.isEmpty()) {
                // Every holder type has an empty id list, so no row can match.
                queryBuilder.append(" AND 1 = 0");
            } else {
                queryBuilder.append(" AND ( (");
                queryBuilder.append(subqueries.stream().collect(Collectors.joining(") OR (")));
                queryBuilder.append(") )");
            }
        }

        return new DHPermissionsQuery(queryBuilder.toString(), queryParams.toArray());
    }

    /**
     * Filters on permission and holder type only, with no holder id condition.
     */
    private DHPermissionsQuery compileQuery(Integer permissionType, String holderType) {

        StringBuilder queryBuilder = new StringBuilder();
        List<Object> queryParams = new LinkedList<>();

        // first part, permission type
        queryBuilder.append("PERMISSION = ? AND HOLDER_TYPE = ?");
        queryParams.add(permissionType);
        queryParams.add(holderType);

        return new DHPermissionsQuery(queryBuilder.toString(), queryParams.toArray());
    }

    private DHPermission[] _getPermissions(Integer permissionType, Map<String, List<String>> holderIdsByType) {

        DHPermissionsQuery permissionsQuery = compileQuery(permissionType, holderIdsByType);
        // Execute
        return ao.find(DHPermission.class, permissionsQuery.compileQuery());
    }

    private DHPermission[] _getPermissionsByHolderType(Integer permissionType, String holderType) {

        DHPermissionsQuery permissionsQuery = compileQuery(permissionType, holderType);
        // Execute
        return ao.find(DHPermission.class, permissionsQuery.compileQuery());
    }

    private PermissionModel txDHPermission(DHPermission permission) {

        PermissionModel model = new PermissionModel();
        // The model id is the row's generated database ID.
        model.setId(permission.getID());
        model.setHolderId(permission.getHolderId());
        model.setHolderType(permission.getHolderType());
        model.setPermission(permission.getPermission());
        model.setTargetId(permission.getTargetId());
        model.setTargetType(permission.getTargetType());

        return model;
    }

    private List<PermissionModel> txDHPermission(DHPermission[] permissions) {
        return Arrays.stream(permissions).map(this::txDHPermission).collect(Collectors.toList());
    }

    @Override
    public List<PermissionModel> getPermissions(Integer permissionType) {

        // Passing a null map means every permission of this type is returned, whatever its holder.
        DHPermission[] result = _getPermissions(permissionType, null);
        return txDHPermission(result);
    }

    @Override
    public List<PermissionModel> getPermissions(Integer permission, String targetId) {
        // Filters by target id instead of holder, with the parameters bound directly.
        DHPermission[] result = ao.find(DHPermission.class, "PERMISSION = ? AND TARGET_ID = ?", permission, targetId);
        return txDHPermission(result);
    }

    @Override
    public List<PermissionModel> getPermissions(Integer permissionType, Map<String, List<String>> holderIdsByType) {

        DHPermission[] result = _getPermissions(permissionType, holderIdsByType);
        return txDHPermission(result);
    }

    @Override
    public List<PermissionModel> getPermissionsByHolderType(Integer permissionType, String holderType) {

        DHPermission[] result = _getPermissionsByHolderType(permissionType, holderType);
        return txDHPermission(result);
    }

    @Override
    public int deletePermissions(Integer permissionType, Map<String, List<String>> holderIdsByType) {

        return transactionTemplate.execute(
                () -> {
                    DHPermissionsQuery permissionsQuery = compileQuery(permissionType, holderIdsByType);
                    // Uses the same clause and parameters as the lookup, so it removes exactly the
                    // rows getPermissions would return for these arguments, and returns how many
                    // were deleted.
                    int deleted = ao.deleteWithSQL(DHPermission.class, permissionsQuery.getQuery(), permissionsQuery.getParams());
                    return deleted;
                }
        );
    }

    @Override
    public int deletePermissions(Integer permissionType, String targetId) {
        // Removes every permission of this type on the given target and returns the count.
        return transactionTemplate.execute(
                () -> ao.deleteWithSQL(DHPermission.class, "PERMISSION = ? AND TARGET_ID = ?", permissionType, targetId)
        );
    }

    @Override
    public List<PermissionModel> createPermissions(List<PermissionModel> permissions) {
        return transactionTemplate.execute(
                () -> {
                    // The stream is consumed by collect inside the lambda, so every row is created
                    // within the one transaction; an empty input gives an empty list.
                    return permissions.stream().map(pModel -> {
                        DHPermission newP = ao.create(DHPermission.class,
                                new DBParam("HOLDER_ID", pModel.getHolderId()),
                                new DBParam("HOLDER_TYPE", pModel.getHolderType()),
                                new DBParam("PERMISSION", pModel.getPermission()),
                                new DBParam("TARGET_ID", pModel.getTargetId()),
                                new DBParam("TARGET_TYPE", pModel.getTargetType())
                        );
                        newP.save();
                        return newP;
                    })
                    .map(this::txDHPermission)
                    .collect(Collectors.toList());
                }
        );
    }

    @Override
    public void stream(DHStoreObjectCallback callback)
    {
        // Each row is converted field by field, so unlike the JSON-backed repositories no null is
        // ever passed to the callback.
        ao.stream(DHPermission.class, permission -> callback.onObjectRead(txDHPermission(permission)));
    }
}

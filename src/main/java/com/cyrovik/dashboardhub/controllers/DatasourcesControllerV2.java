/*
 * Implements the datasource controller as a Spring service. The visible list merges a user's
 * owned, shared-with-me and global datasources, tags each with a "canEdit" or "canUse" permission,
 * and drops duplicates. Fetch, add, update and remove are guarded by creator, edit-permission,
 * admin and sharing-restriction checks. Writes run in a fixed order: the generator, then the
 * restriction check, then the repository, then a permissions sync. Board helpers repoint gadgets
 * when a board changes owner and build a board datasource list stripped of tokens and
 * restrictions. The sharing-restricted flag is asked of the sharing settings controller on each
 * call.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.datasources.DatasourceGenerator;
import com.cyrovik.dashboardhub.datasources.DatasourcesUtil;
import com.cyrovik.dashboardhub.exceptions.BadDatasourceException;
import com.cyrovik.dashboardhub.exceptions.DhUserException;
import com.cyrovik.dashboardhub.permissions.AccessManager;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.store.DHDatasourcesRepository;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;
import com.cyrovik.dashboardhub.web.models.GadgetConfigModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DatasourcesControllerV2 implements com.cyrovik.dashboardhub.services.controllers.DatasourcesController {

    private static final Logger log = LoggerFactory.getLogger(DatasourcesControllerV2.class);

    @Inject
    private DHUserService dhUserService;

    @Inject
    private DHDatasourcesRepository dsRepo;

    @Inject
    private DatasourceGenerator dsGenerator;

    @Inject
    private DatasourcesUtil dsUtils;

    @Inject
    private DatasourcePermissionsController dsPermissionsController;

    @Inject
    private AccessManager dsAccessManager;

    @Inject
    private DatasourceSharingSettingsController datasourceSharingSettingsController;


    /**
     * Throws a 400 user error when the datasource's restrictions are not allowed under the current
     * sharing setting. Add and update call it after generation and before the repository write, so
     * a rejected datasource is never stored.
     */
    private void validateCanMakeChangesBasedOnRestrictions(DatasourceModel ds) {
        boolean isSharingRestricted = datasourceSharingSettingsController.isSharingRestricted();

        if (!DatasourcesUtil.canSaveOrUpdateDatasource(ds, isSharingRestricted)) {
            throw new DhUserException(400, null, "Datasource sharing is restricted");
        }
    }

    @Override
    public List<DatasourceModel> getDatasources(String userKey) throws IOException {
        // A null key, which the no-argument overload passes when nobody is logged in, returns an
        // empty list without touching the repository.
        if (userKey == null) {
            return java.util.Collections.emptyList();
        }

        List<DatasourceModel> ownerDatasources = getOwnerDatasources(userKey);

        // With sharing restricted, only owned datasources are returned, each with its restrictions
        // replaced by the defaults. The shared and global lists and the customreports header/param
        // info are skipped on this path.
        if (datasourceSharingSettingsController.isSharingRestricted()) {
            return ownerDatasources.stream()
                    .map(ds -> {
                        ds.setRestrictions(DatasourcesUtil.createDefaultDatasourceRestrictions());
                        return ds;
                    })
                    .collect(Collectors.toList());
        }

        List<String> ownerDatasourcesIds = ownerDatasources.stream()
                .map(DatasourceModel::getId)
                .collect(Collectors.toList());

        // Duplicates are dropped by priority: owned beats shared, and owned or shared beats
        // global. Example: owned [a], shared [a,b], global [b,c] gives shared [b] and global [c],
        // returned as a, c, b.
        List<DatasourceModel> sharedWithMeDatasources = getSharedWithMeDatasources(userKey).stream()
                .filter(ds -> !ownerDatasourcesIds.contains(ds.getId()))
                .collect(Collectors.toList());

        List<String> sharedWithMeDatasourcesIds = sharedWithMeDatasources.stream()
                .map(DatasourceModel::getId)
                .collect(Collectors.toList());

        List<DatasourceModel> globalDatasources = getGlobalDatasources(userKey).stream()
                .filter(ds -> !sharedWithMeDatasourcesIds.contains(ds.getId())
                        && !ownerDatasourcesIds.contains(ds.getId()))
                .collect(Collectors.toList());

        // Shared datasources arrive as "canUse"; this raises those that the logged-in user may
        // edit, which is not necessarily the user behind userKey.
        setEditPermissionsIfNeeded(sharedWithMeDatasources);

        // Result order is owned, then global, then shared.
        List<DatasourceModel> allDatasources = Stream.concat(
                Stream.concat(ownerDatasources.stream(), globalDatasources.stream()),
                sharedWithMeDatasources.stream()).collect(Collectors.toList());

        // Only customreports datasources get the header and param key lists taken from their
        // secret options.
        allDatasources.stream()
                .filter(ds -> "customreports".equals(ds.getProduct()))
                .forEach(this::addHeadersParamsInfo);

        return allDatasources;
    }

    /**
     * Mutates the given models in place and never lowers a permission.
     */
    private void setEditPermissionsIfNeeded(List<DatasourceModel> datasources) {
        datasources.stream().forEach(ds -> {
            if (dsAccessManager.canUserLoggedInEdit(ds)) {
                ds.setPermission("canEdit");
            }
        });
    }

    /**
     * Each accessible id is loaded through getDatasource, so restrictions are normalised, and is
     * marked "canUse" without exception. The IOException is rethrown unchecked because the map
     * lambda cannot throw checked exceptions.
     */
    private List<DatasourceModel> getSharedWithMeDatasources(String userKey) {
        List<DatasourceModel> sharedWithMeDatasources = dsPermissionsController.getAccesibleDatasourceIds(userKey)
                .stream()
                .map(dsId -> {
                    try {
                        DatasourceModel ds = this.getDatasource(dsId);
                        ds.setPermission("canUse");
                        return ds;
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }).collect(Collectors.toList());

        return sharedWithMeDatasources;
    }

    private List<DatasourceModel> getOwnerDatasources(String ownerKey) {
        List<DatasourceModel> ownerDatasources = dsRepo.getDatasourcesByOwner(ownerKey);

        // Owners may edit every datasource they own.
        ownerDatasources.stream().forEach(ds -> ds.setPermission("canEdit"));

        return ownerDatasources;
    }


    /**
     * Drops the user's own global datasources, which the owned list already holds. A restriction
     * type of "anyUseEdit" grants "canEdit"; any other type, or null restrictions, grants
     * "canUse".
     */
    private List<DatasourceModel> getGlobalDatasources(String ownerKey) {
        List<DatasourceModel> globalDatasources = dsRepo.getGlobalDatasources();

        return globalDatasources.stream()
                .filter(ds -> !Objects.equals(ds.getCreator(), ownerKey))
                .map(ds -> {
                    if (ds.getRestrictions() != null && ds.getRestrictions().getType().equals("anyUseEdit")) {
                        ds.setPermission("canEdit");
                    } else {
                        ds.setPermission("canUse");
                    }
                    return ds;
                }).collect(Collectors.toList());
    }

    @Override
    public List<DatasourceModel> getDatasources() throws IOException {
        AppUser user = dhUserService.getLoggedInUser();
        // A missing user becomes a null key, which yields an empty list.
        return getDatasources(user == null ? null : user.getKey());
    }

    @Override
    public DatasourceModel getDatasource(String id) throws IOException {
        DatasourceModel ds = dsRepo.getDatasource(id);
        // Normalises the restrictions on the loaded model before returning it; the list, board and
        // gadget paths all rely on this step.
        DatasourcesUtil.setNewRestrictions(ds);

        return ds;
    }

    @Override
    public DatasourceModel getDatasourceWithExtraInfo(String id) throws IOException {
        DatasourceModel targetDs = dsRepo.getDatasourceWithExtraInfo(id);

        // Under sharing restriction, the stored restrictions are replaced by the defaults and the
        // restriction type is recomputed before normalising.
        if(datasourceSharingSettingsController.isSharingRestricted()) {
            targetDs.setRestrictions(DatasourcesUtil.createDefaultDatasourceRestrictions());
            DatasourcesUtil.setRestrictionTypeBasedOnRestrictions(targetDs);
        }

        DatasourcesUtil.setNewRestrictions(targetDs);

        String currentUserKey = dhUserService.getLoggedInUserKey();
        String creator = targetDs.getCreator();

        // The creator always passes. Anyone else needs edit permission and unrestricted sharing,
        // so with sharing restricted only the creator can load this view. The creator value must
        // be non-null.
        if (!creator.equals(currentUserKey) &&
                (!dsAccessManager.canUserLoggedInEdit(targetDs) || datasourceSharingSettingsController.isSharingRestricted()))
            throw new DhUserException(403, "FORBIDDEN_DATASOURCE_OWNER", "Data source creator different than logged in user or user has no permissions to edit the datasource");

        return targetDs;
    }

    @Override
    public DatasourceModel addDatasource(DatasourceModel newDs) throws IOException {
        // The generator receives the logged-in user's whole visible list together with the new
        // datasource.
        List<DatasourceModel> datasources = getDatasources();

        DatasourceModel actualNewDs = dsGenerator.generateDatasource(newDs, datasources);

        validateCanMakeChangesBasedOnRestrictions(actualNewDs);

        DatasourceModel addedDatasource = dsRepo.addDatasource(actualNewDs);

        // Permissions are synced from the stored result, which carries the id the repository
        // assigned.
        dsPermissionsController.updateDatasourcePermissions(addedDatasource);

        return addedDatasource;
    }

    @Override
    public DatasourceModel updateDatasource(DatasourceModel updatedDs) throws IOException {
        // A missing id is an error, but an id with no stored datasource returns null rather than
        // throwing.
        if(updatedDs.getId() == null) {
            throw new BadDatasourceException("The data source id cannot be null");
        }

        DatasourceModel targetDs = dsRepo.getDatasource(updatedDs.getId());
        if (targetDs == null) {
            return null;
        }

        DatasourcesUtil.setNewRestrictions(targetDs);

        String currentUserKey = dhUserService.getLoggedInUserKey();
        String creator = targetDs.getCreator();

        // Unlike getDatasourceWithExtraInfo, the sharing restriction does not block a non-creator
        // editor here. It is enforced later by validateCanMakeChangesBasedOnRestrictions on the
        // generated model.
        if (!creator.equals(currentUserKey) && !dsAccessManager.canUserLoggedInEdit(targetDs))
            throw new DhUserException(403, "FORBIDDEN_DATASOURCE_OWNER", "Data source creator different than logged in user or user has no permissions to edit the datasource");

        // Name, type, private flag and restrictions always come from the request, null values
        // included.
        targetDs.setName(updatedDs.getName());
        targetDs.setType(updatedDs.getType());
        targetDs.setPrivate(updatedDs.getPrivate());
        targetDs.setRestrictions(updatedDs.getRestrictions());

        // If a stored URL exists and the request changes it, the request options replace the
        // stored ones wholesale. Otherwise the stored secret options are kept and the request's
        // extra config is merged over them.
        if (targetDs.getUrl() != null && !targetDs.getUrl().equals(updatedDs.getUrl())) {
            targetDs.setUrl(updatedDs.getUrl());
            targetDs.setOptions(updatedDs.getOptions());
        } else {
            // A datasource with no stored URL takes the requested URL but still goes through the
            // merge path.
            if (targetDs.getUrl() == null) {
                targetDs.setUrl(updatedDs.getUrl());
            }
            DsOptionsModel newDsOptions = new DsOptionsModel();

            // The stored secret options are read through the token, and their nested "options" map
            // seeds the new options, so stored values survive when the request omits them.
            DsOptionsModel oldDsOptions = dsUtils.getSecretOptions(targetDs.getToken());

            Map<String, Object> oldDsOptionsOption = oldDsOptions.getOption("options", Map.class);

            if (oldDsOptionsOption != null) {
                oldDsOptionsOption.forEach(newDsOptions::addOtherConfig);
            }


            DsOptionsModel options = updatedDs.getOptions();

            // Nothing from the request is merged when its extra config is null or empty; only the
            // seeded stored values remain.
            if (options != null && options.getOtherConfig() != null && !options.getOtherConfig().isEmpty()) {
                // For customreports, "headers" and "params" are set from the request and default
                // to empty lists when absent. Every other request key is then added as is.
                if ("customreports".equals(targetDs.getProduct())) {
                    // Handle headers
                    List<Map> newHeaders = (List<Map>) options.getOtherConfig().get("headers");
                    newDsOptions.addOtherConfig("headers", 
                        newHeaders != null ? newHeaders : new ArrayList<>());

                    // Handle params
                    List<Map> newParams = (List<Map>) options.getOtherConfig().get("params");
                    newDsOptions.addOtherConfig("params", 
                        newParams != null ? newParams : new ArrayList<>());

                    // Copy all other properties
                    options.getOtherConfig().entrySet().stream()
                        .filter(entry -> !"headers".equals(entry.getKey()) && !"params".equals(entry.getKey()))
                        .forEach(entry -> newDsOptions.addOtherConfig(entry.getKey(), entry.getValue()));
                } else {
                    // For any other product, each request entry is added on top of the seeded
                    // stored values.
                    options.getOtherConfig().forEach(newDsOptions::addOtherConfig);
                }
            }

            // Drops the old token and attaches the merged options, so generateDatasource below
            // starts from these options and not from the previous token.
            targetDs.setToken(null);
            targetDs.setOptions(newDsOptions);
        }

        // No other datasources are passed to the generator on update, unlike in addDatasource.
        DatasourceModel newDs = dsGenerator.generateDatasource(targetDs, Collections.emptyList());
        
        validateCanMakeChangesBasedOnRestrictions(newDs);

        DatasourceModel updatedDatasource = dsRepo.updateDatasource(newDs);
        // A null from the repository update returns null and skips the permissions sync.
        if (updatedDatasource == null) {
            return null;
        }

        dsPermissionsController.updateDatasourcePermissions(updatedDatasource);

        return updatedDatasource;
    }

    @Override
    public DatasourceModel removeDatasource(String id) throws IOException {
        String userKey = dhUserService.getLoggedInUserKey();
        DatasourceModel ds = getDatasource(id);

        // Admins may remove any datasource; other users may remove only those they created. A
        // refusal is logged and raised as a plain RuntimeException.
        if (!dhUserService.isLoggedUserAdmin() && !ds.getCreator().equals(userKey)) {
            log.error("Problems with datasource: User not allowed to remove datasource.");
            throw new RuntimeException("User not allowed to remove datasource");
        }

        DatasourceModel removedDs = dsRepo.removeDatasource(id);

        // Permission records are removed only when the repository reports that something was
        // removed.
        if (removedDs != null) {
            dsPermissionsController.removeDatasourcePermissions(id);
        }

        return removedDs;
    }

    @Override
    public DatasourceModel getDefaultDatasource(String creator, String product) throws IOException {
        // Searches only the creator's own datasources. The first one isDefaultDatasource accepts
        // for the product is normalised and returned; if none match, the result is null.
        List<DatasourceModel> privateDatasources = dsRepo.getDatasourcesByOwner(creator);

        return privateDatasources.stream()
                .filter(ds -> DatasourcesUtil.isDefaultDatasource(ds, product, creator))
                .findFirst()
                .map(ds -> {
                    DatasourcesUtil.setNewRestrictions(ds);
                    return ds;
                })
                .orElse(null);
    }

    @Override
    public void updateBoardDatasourcesWithNewOwner(BoardModel board, String newOwner) throws IOException {
        DatasourceModel newInstanceDatasource = getDefaultDatasource(newOwner, board.getProduct());
        // Without a default datasource for the new owner, or without board data, the board is left
        // unchanged.
        if (newInstanceDatasource == null || board.getData() == null) {
            return;
        }

        // The AtomicBoolean lets the stream lambdas record whether any gadget was repointed.
        AtomicBoolean instanceDatasourceAdded = new AtomicBoolean(false);
        List<List<GadgetModel>> updatedData = updateGadgetsWithNewDatasource(board, newInstanceDatasource, instanceDatasourceAdded);

        // Rebuilds the board's datasource map from the repointed data. It keeps entries some
        // gadget still references, adds the new default if it was used, and maps each id to a
        // reduced model holding only creator and private flag. Ids are map keys plus one addition
        // checked for absence, so toMap meets no duplicate keys.
        List<String> gadgetDatasourceIds = extractGadgetDatasourceIds(updatedData);

        List<DatasourceModel> boardDatasources = filterAndMapBoardDatasources(board, gadgetDatasourceIds);

        addNewInstanceDatasourceIfNeeded(boardDatasources, newInstanceDatasource, instanceDatasourceAdded);

        board.setDatasources(boardDatasources.stream()
                .collect(Collectors.toMap(DatasourceModel::getId,
                        ds -> new DatasourceModel(ds.getCreator(), ds.getPrivate()))));

        board.setData(updatedData);

    }

    /**
     * A gadget is repointed to a bare model carrying the new owner's default id when its current
     * datasource is the default, for the board's product, of that datasource's own creator. Gadget
     * objects are mutated in place; the slide lists are new.
     */
    private List<List<GadgetModel>> updateGadgetsWithNewDatasource(BoardModel board,
                                                                   DatasourceModel newInstanceDatasource,
                                                                   AtomicBoolean instanceDatasourceAdded) {
        return board.getData().stream()
                .map(slide -> slide.stream()
                        .map(gadget -> {
                            if (gadget.getConfig() != null && gadget.getConfig().getDatasource() != null) {
                                DatasourceModel existingDatasource;
                                try {
                                    existingDatasource = this.getDatasource(gadget.getConfig().getDatasource().getId());
                                } catch (IOException e) {
                                    throw new RuntimeException("Problems getting datasource", e);
                                }
                                if (existingDatasource != null &&
                                        DatasourcesUtil.isDefaultDatasource(existingDatasource, board.getProduct(),
                                                existingDatasource.getCreator())) {
                                    instanceDatasourceAdded.set(true);
                                    gadget.getConfig().setDatasource(new DatasourceModel(newInstanceDatasource.getId()));
                                }
                            }
                            return gadget;
                        })
                        .collect(Collectors.toList()))
                .collect(Collectors.toList());
    }

    /**
     * Collects the distinct non-null datasource ids referenced by any gadget, keeping first-seen
     * order.
     */
    private List<String> extractGadgetDatasourceIds(List<List<GadgetModel>> updatedData) {
        return updatedData.stream()
                .flatMap(List::stream)
                .map(gadget -> Optional.ofNullable(gadget.getConfig())
                        .map(GadgetConfigModel::getDatasource)
                        .map(DatasourceModel::getId)
                        .orElse(null))
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Keeps the board entries still in use and copies each key into its value's id, mutating the
     * board's stored models.
     */
    private List<DatasourceModel> filterAndMapBoardDatasources(BoardModel board, List<String> gadgetDatasourceIds) {
        return board.getDatasources().entrySet().stream()
                .filter(entry -> gadgetDatasourceIds.contains(entry.getKey()))
                .map(entry -> {
                    entry.getValue().setId(entry.getKey());
                    return entry.getValue();
                })
                .collect(Collectors.toList());
    }

    private void addNewInstanceDatasourceIfNeeded(List<DatasourceModel> boardDatasources,
                                                  DatasourceModel newInstanceDatasource,
                                                  AtomicBoolean instanceDatasourceAdded) {
        // The new default is appended only if some gadget now uses it and the list lacks it. The
        // appended copy holds just id, creator and private flag.
        if (instanceDatasourceAdded.get() && !boardDatasources.stream()
                .anyMatch(ds -> ds.getId().equals(newInstanceDatasource.getId()))) {
            DatasourceModel reducedDatasource = new DatasourceModel(newInstanceDatasource.getId());
            reducedDatasource.setCreator(newInstanceDatasource.getCreator());
            reducedDatasource.setPrivate(newInstanceDatasource.getPrivate());
            boardDatasources.add(reducedDatasource);
        }
    }

    @Override
    public List<DatasourceModel> getBoardsDatasources(List<DatasourceModel> datasourcesWithPermission,
                                                      List<BoardModel> boards) {
        // With no boards, the permitted list itself is sanitised in place and returned.
        if (boards == null || boards.isEmpty()) {
            sanitizeDatasources(datasourcesWithPermission);
            return datasourcesWithPermission;
        }

        // Datasources used by boards come first, then the permitted ones not already present. All
        // are sanitised, which also changes the caller's models.
        List<DatasourceModel> datasources = extractDatasourcesFromBoards(boards, datasourcesWithPermission);

        addMissingDatasources(datasources, datasourcesWithPermission);

        sanitizeDatasources(datasources);

        return datasources;
    }

    @Override
    public DatasourceModel getGadgetDatasource(DashboardGadgetModel gadget) {
        // Returns null for a missing gadget, config or id, for an unknown datasource, or on a read
        // error. Otherwise it returns a hidden limited copy.
        if (gadget == null || !hasValidDatasourceConfig(gadget)) {
            return null;
        }
        try {
            DatasourceModel datasource = getDatasource(gadget.getConfig().getDatasource().getId());

            if (datasource == null) {
                log.debug("Datasource not found for gadget with datasource ID: {}", gadget.getConfig().getDatasource().getId());
                return null;
            }

            return createLimitedDatasourceFrom(datasource);
        } catch (IOException e) {
            log.error("Error retrieving datasource for gadget", e);
            return null;
        }
    }

    /**
     * Walks every gadget on every slide of every board. Each referenced id resolves to the
     * permitted model when present, otherwise to a hidden limited copy loaded from the repository;
     * ids that resolve to nothing are dropped. On duplicate ids the first wins: two gadgets on "x"
     * give one entry. Result order follows the collected map's values, not board order.
     */
    private List<DatasourceModel> extractDatasourcesFromBoards(List<BoardModel> boards,
                                                               List<DatasourceModel> datasourcesWithPermission) {
        return boards.stream()
                .filter(board -> board.getData() != null)
                .flatMap(board -> board.getData().stream())
                .flatMap(List::stream)
                .filter(this::hasValidDatasourceConfig)
                .map(widget -> resolveDatasource(widget, datasourcesWithPermission))
                .filter(Objects::nonNull)
                .filter(datasource -> datasource.getId() != null)
                .collect(Collectors.collectingAndThen(
                        Collectors.toMap(DatasourceModel::getId,
                                datasource -> datasource,
                                (existing, replacement) -> existing),
                        map -> new ArrayList<>(map.values())
                ));
    }

    private boolean hasValidDatasourceConfig(GadgetModel gadget) {
        return gadget.getConfig() != null
                && gadget.getConfig().getDatasource() != null
                && gadget.getConfig().getDatasource().getId() != null;
    }

    private DatasourceModel resolveDatasource(GadgetModel widget, List<DatasourceModel> datasourcesWithPermission) {
        String datasourceId = widget.getConfig().getDatasource().getId();

        // The permitted list is checked first, so a datasource the caller already holds is
        // returned whole rather than reduced.
        return findDatasourceById(datasourceId, datasourcesWithPermission)
                .orElseGet(() -> createLimitedDatasource(datasourceId));
    }

    private Optional<DatasourceModel> findDatasourceById(String datasourceId, List<DatasourceModel> datasources) {
        return datasources.stream()
                .filter(ds -> Objects.equals(ds.getId(), datasourceId))
                .findFirst();
    }

    private DatasourceModel createLimitedDatasource(String datasourceId) {
        try {
            DatasourceModel fullDatasource = getDatasource(datasourceId);

            if (fullDatasource == null) {
                log.debug("Datasource with ID {} not found in database", datasourceId);
                return null;
            }

            return createLimitedDatasourceFrom(fullDatasource);

        } catch (IOException e) {
            log.error("Error retrieving datasource with ID {}", datasourceId, e);
            return null;
        }
    }

    /**
     * The limited copy carries only id, URL and type and is marked hidden; token, restrictions,
     * creator and options are not copied.
     */
    private DatasourceModel createLimitedDatasourceFrom(DatasourceModel fullDatasource) {
        if (fullDatasource == null) {
            log.debug("Attempting to create limited datasource from null datasource");
            return null;
        }

        DatasourceModel limitedDatasource = new DatasourceModel();
        limitedDatasource.setId(fullDatasource.getId());
        limitedDatasource.setUrl(fullDatasource.getUrl());
        limitedDatasource.setType(fullDatasource.getType());
        limitedDatasource.setHidden(true);
        return limitedDatasource;
    }

    /**
     * Appends to finalDatasources each model whose id it lacks, scanning the list once per
     * candidate.
     */
    private void addMissingDatasources(List<DatasourceModel> finalDatasources, List<DatasourceModel> allDatasources) {
        allDatasources.stream()
                .filter(ds -> !containsDatasourceWithId(ds.getId(), finalDatasources))
                .forEach(finalDatasources::add);
    }

    private boolean containsDatasourceWithId(String datasourceId, List<DatasourceModel> datasources) {
        return datasources.stream()
                .anyMatch(ds -> Objects.equals(ds.getId(), datasourceId));
    }

    /**
     * Reads the secret options through the token and copies only the "key" of each entry under the
     * nested "headers" and "params" lists into the public options. For example, [{key:"A",
     * value:"v"}] becomes [{key:"A"}]. Any exception, cast failures included, is logged as a
     * warning and the datasource is left without this info.
     */
    private void addHeadersParamsInfo(DatasourceModel ds) {
        try {
            DsOptionsModel options = dsUtils.getSecretOptions(ds.getToken());
            if (options != null && options.getOtherConfig() != null && options.getOtherConfig().get("options") != null) {
                Map optionsMap = (Map) options.getOtherConfig().get("options");

                // Creates public options if absent, so the key lists have somewhere to go.
                if (ds.getOptions() == null) {
                    ds.setOptions(new DsOptionsModel());
                }

                // Add headers keys array
                List<Map> headers = (List<Map>) optionsMap.get("headers");
                if (headers != null) {
                    List<Map> headersInfo = headers.stream()
                            .map(header -> {
                                Map<String, Object> headerInfo = new HashMap<>();
                                headerInfo.put("key", header.get("key"));
                                return headerInfo;
                            })
                            .collect(Collectors.toList());
                    ds.getOptions().addOtherConfig("headers", headersInfo);
                }

                // Add params keys array
                List<Map> params = (List<Map>) optionsMap.get("params");
                if (params != null) {
                    List<Map> paramsInfo = params.stream()
                            .map(param -> {
                                Map<String, Object> paramInfo = new HashMap<>();
                                paramInfo.put("key", param.get("key"));
                                return paramInfo;
                            })
                            .collect(Collectors.toList());
                    ds.getOptions().addOtherConfig("params", paramsInfo);
                }
            }
        } catch (Exception e) {
            log.warn("Could not add headers/params info for datasource: " + ds.getId(), e);
        }
    }


    private void sanitizeDatasources(List<DatasourceModel> datasources) {
        datasources.forEach(this::sanitizeDatasource);
    }

    /**
     * Null entries are skipped; the others lose token and restrictions in place before leaving the
     * controller.
     */
    private void sanitizeDatasource(DatasourceModel datasource) {
        if (datasource != null) {
            removeToken(datasource);
            removeRestrictions(datasource);
        }
    }

    private void removeToken(DatasourceModel datasource) {
        datasource.setToken(null);
    }

    private void removeRestrictions(DatasourceModel datasource) {
        datasource.setRestrictions(null);
    }
}

/*
 * Keeps datasource definitions as one JSON list stored under the property name datasources, either
 * app-wide through AddonPropertiesController or per user through UserPropertiesController, chosen
 * by the isPrivate flag. Each change reads the whole list, edits it in memory and writes the whole
 * list back. Reads convert the stored value back into DatasourceModel objects, and adds let the
 * datasource generator build the final entry against the existing list before saving.
 */
package com.cyrovik.dashboardhub.controllers;

import com.cyrovik.dashboardhub.datasources.DatasourceGenerator;
import com.cyrovik.dashboardhub.services.DHUserService;
import com.cyrovik.dashboardhub.services.model.AppUser;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.BoardModel;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.PropertyModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Deprecated
public class DatasourcesController {
    private static final Logger log = LoggerFactory.getLogger(DatasourcesController.class);

    public static final String PROPERTY_NAME = "datasources";

    @Inject
    private DHUserService dhUserService;

    @Inject
    private AddonPropertiesController propertiesController;

    @Inject
    private UserPropertiesController userPropertiesController;

    @Inject
    private DatasourceGenerator dsGenerator;

    @Inject
    private DHObjectMapper mMapper;

    /**
     * Reads the given user's property when isPrivate, else the app-wide one; a missing property
     * gives an empty mutable list, so addDatasource can still append to it.
     */
    public List<DatasourceModel> getDatasources(String userKey, Boolean isPrivate) throws IOException {
        PropertyModel property = isPrivate ? userPropertiesController.get(userKey, PROPERTY_NAME)
            : propertiesController.get(PROPERTY_NAME);

        if (property == null)
            return new ArrayList<DatasourceModel>();

        // The stored value comes back as generic JSON objects, so it is first converted to a List
        // and then each element is converted to a DatasourceModel.
        List<DatasourceModel> list = (List<DatasourceModel>)  mMapper.convertValue(property.getValue(), List.class)
            .stream()
            .map(ds -> mMapper.convertValue(ds, DatasourceModel.class))
            .collect(Collectors.toList());
        
        return list;
    }

    /**
     * With no logged-in user, shared datasources are still read with a null key, but a private
     * read is rejected.
     */
    public List<DatasourceModel> getDatasources(Boolean isPrivate) throws IOException {
        AppUser user = dhUserService.getLoggedInUser();
        if(user == null && isPrivate) {
            throw new IllegalArgumentException("Get private datasources without a logged user is not possible");
        }
        return getDatasources(user == null ? null : user.getKey(), isPrivate);
    }

    public DatasourceModel getDatasource(String id, Boolean isPrivate) throws IOException {
        List<DatasourceModel> datasources = getDatasources(isPrivate);

        // Throws NoSuchElementException when no datasource has the id, unlike removeDatasource,
        // which returns null.
        return datasources.stream()
            .filter(ds -> ds.getId().equals(id))
            .findFirst().get();
    }

    /**
     * Same lookup for an explicit user key instead of the logged-in user.
     */
    public DatasourceModel getDatasource(String id, Boolean isPrivate, String userKey) throws IOException {
        List<DatasourceModel> datasources = getDatasources(userKey, isPrivate);

        return datasources.stream()
                .filter(ds -> ds.getId().equals(id))
                .findFirst().get();
    }

    public boolean addDatasource(DatasourceModel newDs, Boolean isPrivate) throws IOException {
        List<DatasourceModel> datasources = getDatasources(isPrivate);
        

        // The generator sees the current list before the new entry is appended, so it can build
        // the stored datasource with the existing ones in view.
        DatasourceModel actualNewDs = dsGenerator.generateDatasource(newDs, datasources);
        datasources.add(actualNewDs);
        // Persists the whole list, old entries plus the new one, in the store chosen by isPrivate.
        return updateDatasources(datasources, isPrivate);
    }

    public DatasourceModel removeDatasource(String id, Boolean isPrivate) throws IOException {
        List<DatasourceModel> datasources = getDatasources(isPrivate);

        // Finds the entry first so the removed datasource can be returned; when the id is absent
        // nothing is written and null is returned.
        DatasourceModel dsDeleted = datasources.stream()
                .filter(ds -> ds.getId().equals(id))
                .findFirst().orElse(null);

        if (dsDeleted != null) {
            // Rebuilds the list without any entry carrying that id, so duplicates of the id are
            // all dropped.
            List<DatasourceModel> newList = datasources.stream()
                    .filter(ds -> !ds.getId().equals(id))
                    .collect(Collectors.toList());

            updateDatasources(newList, isPrivate);
        }

        return dsDeleted;
    }

    /**
     * Private-only variant for a given user key, writing through the user-keyed createOrUpdate
     * overload rather than the two-argument one used by updateDatasources.
     */
    public DatasourceModel removeUserDatasource(String userKey, String id) throws IOException {
        boolean isPrivate = true;
        List<DatasourceModel> datasources = getDatasources(userKey , isPrivate);

        DatasourceModel dsDeleted = datasources.stream()
            .filter(ds -> ds.getId().equals(id))
            .findFirst().orElse(null);

        if (dsDeleted != null) {
            List<DatasourceModel> newList = datasources.stream()
                    .filter(ds -> !ds.getId().equals(id))
                    .collect(Collectors.toList());

            updateUserDatasources(userKey, newList);
        }

        return dsDeleted;
    }

    /**
     * Flush everything
     * @throws IOException
     */
    public void resetRepo(Boolean isPrivate) throws IOException {
        // Overwrites the chosen store with an empty list rather than deleting the property, so
        // later reads return an empty list.
        updateDatasources(new ArrayList<>(), isPrivate);
    }

    /**
     * Routes the write to the user or app-wide properties controller by isPrivate; the boolean
     * reports whether the response was non-null.
     */
    private boolean updateDatasources(List<DatasourceModel> newList, Boolean isPrivate) throws IOException {
        return isPrivate ? null != userPropertiesController.createOrUpdate(PROPERTY_NAME, newList)
                : null != propertiesController.createOrUpdate(PROPERTY_NAME, newList);
    }

    private boolean updateUserDatasources(String userKey, List<DatasourceModel> newList) throws IOException {
        return userPropertiesController.createOrUpdate(userKey, PROPERTY_NAME, newList) != null;
    }

    public List<DatasourceModel> getBoardsDatasources(List<DatasourceModel> datasourcesWithPermission, List<BoardModel> boards) {
        return null;
    };


    public DatasourceModel getGadgetDatasource(DashboardGadgetModel gadget) {
        return null;
    }
}

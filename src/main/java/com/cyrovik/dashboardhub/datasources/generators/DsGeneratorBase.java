/*
 * Shared base for generators that derive a datasource from a user's definition.
 * generateBasicInfoFrom copies and trims the common fields. validate rejects blank URLs and
 * duplicate names before subclasses add their own checks.
 */
package com.cyrovik.dashboardhub.datasources.generators;

import com.cyrovik.dashboardhub.web.models.DatasourceModel;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class DsGeneratorBase implements Generator {

    DatasourceModel generateBasicInfoFrom(DatasourceModel dsDef) {
        DatasourceModel newDs = new DatasourceModel();

        // A definition that already has an id keeps it; otherwise a random UUID is drawn.
        String id = dsDef.getId() != null ? dsDef.getId() : UUID.randomUUID().toString();
        newDs.setId(id);
        // Name and URL must be non-null, since both are trimmed here.
        newDs.setName(dsDef.getName().trim());
        newDs.setPrivate(dsDef.getPrivate());
        newDs.setUrl(dsDef.getUrl().trim());
        newDs.setProduct(dsDef.getProduct());
        newDs.setCreator(dsDef.getCreator());
        newDs.setCreated(dsDef.getCreated());
        // A null created date marks a new datasource and is set to now; a present one is kept, and
        // updated is set to now instead.
        if (newDs.getCreated() == null) {
            newDs.setCreated(new Date());
        } else {
            newDs.setUpdated(new Date());
        }

        newDs.setRestrictions(dsDef.getRestrictions());
        // Restrictions must be non-null, since their type is read here.
        newDs.setRestrictionType(newDs.getRestrictions().getType());

        return newDs;
    }

    void validate(DatasourceModel dsDef, List<DatasourceModel> datasources) {
        if (dsDef.getUrl().trim().isEmpty()) {
            throw new RuntimeException("INVALID_INSTANCE");
        }

        // Names are compared ignoring case, so "Sales" clashes with an existing "sales".
        boolean alreadyExists = datasources.stream()
                .anyMatch(ds -> ds.getName().equalsIgnoreCase(dsDef.getName()));
        if (alreadyExists) {
            throw new RuntimeException("CONFLICT");
        }
    }
}

/*
 * Handles tokens for datasource options and offers static helpers that classify datasources and
 * translate between the legacy private flag and the newer restrictions model. The restriction
 * types used are the strings someUseSomeEdit and anyUseSomeEdit, and someUseSomeEdit corresponds
 * to private = true in both directions.
 */
package com.cyrovik.dashboardhub.datasources;

import com.cyrovik.dashboardhub.globals.Product;
import com.cyrovik.dashboardhub.globals.ProductHosting;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapperImpl;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.DsOptionsModel;
import com.cyrovik.dashboardhub.web.models.RestrictionsModel;

public interface DatasourcesUtil {

    /**
     * Generates the encrypted token of the given datasource from the options.
     *
     * @param ds      The datasource created in this moment
     * @param options The options provided by the user.
     * @return The datasource with the token already generated depending on the options
     */
    DatasourceModel generateTemporal(DatasourceModel ds, DsOptionsModel options);


    DsOptionsModel getSecretOptions(String token);

    /**
     * Reverses token generation: decrypts with decryptBackend and parses the JSON into options;
     * any decryption or parse failure surfaces as a RuntimeException.
     */
    static DsOptionsModel decryptOptions(Crypto crypto, String token) {
        try {
            String opt = crypto.decryptBackend(token);
            return new DHObjectMapperImpl().readValue(opt, DsOptionsModel.class);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static boolean isDefaultDatasource(DatasourceModel datasource, String product, String creator) {
        // Converts the product string with Product.fromString before applying the enum rule.
        return isDefaultDatasource(datasource, Product.fromString(product), creator);
    }

    static boolean isDefaultDatasource(DatasourceModel datasource, Product dsProduct, String creator) {
        // Only JIRA or CONFLUENCE datasources can be default ones; they also need a matching
        // product string, the first flag set, the DIRECT hosting type and the given creator,
        // otherwise the result is false.
        return (dsProduct == Product.JIRA) || (dsProduct == Product.CONFLUENCE)
                ? dsProduct.value().equals(datasource.getProduct())
                && datasource.getFirst()
                && ProductHosting.DIRECT.value().equals(datasource.getType())
                && datasource.getCreator().equals(creator)
                : false;
    }

    static boolean canRunAsViewer(DatasourceModel datasource) {
        // True for the SELF and DIRECT hosting types; any other type, including null, gives false.
        return ProductHosting.SELF.value().equals(datasource.getType())
                || ProductHosting.DIRECT.value().equals(datasource.getType());
    }

    static RestrictionsModel createDefaultDatasourceRestrictions() {
        RestrictionsModel restrictions = new RestrictionsModel();
        // always "someUseSomeEdit" for default Direct data source
        restrictions.setType("someUseSomeEdit");
        return restrictions;
    }

    // Support for legacy datasource sharing config (private/public)
    static void setPrivateBasedOnRestrictionType(DatasourceModel ds) {
        // Without restrictions the datasource is treated as public with anyUseSomeEdit; otherwise
        // it is private exactly when the restriction type is someUseSomeEdit.
        if (ds.getRestrictions() == null) {
            ds.setPrivate(false);
            ds.setRestrictionType("anyUseSomeEdit");
        } else {
            ds.setPrivate(ds.getRestrictions().getType().equals("someUseSomeEdit"));
            ds.setRestrictionType(ds.getRestrictions().getType());
        }
    }

    static void setRestrictionTypeBasedOnRestrictions(DatasourceModel dsModel) {
        // Legacy models without restrictions derive the type from the private flag, which must
        // then be non-null.
        if (dsModel.getRestrictions() == null) {
            if (dsModel.getPrivate()) {
                dsModel.setRestrictionType("someUseSomeEdit");
            } else {
                dsModel.setRestrictionType("anyUseSomeEdit");
            }
        } else {
            dsModel.setRestrictionType(dsModel.getRestrictions().getType());
        }
    }

    // For support mixed usage of old and new format sharing configs
    static void setNewRestrictions(DatasourceModel ds) {
        // Null models and models that already have restrictions are left untouched, and a null
        // private flag counts as public.
        if (ds != null && ds.getRestrictions() == null) {
            ds.setRestrictions(new RestrictionsModel());
            if (ds.getPrivate() != null && ds.getPrivate()) {
                ds.getRestrictions().setType("someUseSomeEdit");
            } else {
                ds.getRestrictions().setType("anyUseSomeEdit");
            }
        }
    }

    static boolean canSaveOrUpdateDatasource(DatasourceModel ds, boolean isSharingRestricted) {
        // Unrestricted sharing always allows saving. Under restriction the type must be
        // someUseSomeEdit and no group may be listed, meaning user groups are absent or both
        // canUse and canEdit are null or empty. Example: type someUseSomeEdit with canUse [g1]
        // gives false. Restrictions must be set whenever sharing is restricted.
        return !isSharingRestricted ||
                (ds.getRestrictions().getType().equals("someUseSomeEdit")
                        && (ds.getRestrictions().getUserGroups() == null ||
                        (!(ds.getRestrictions().getUserGroups().getCanUse() != null
                                && !ds.getRestrictions().getUserGroups().getCanUse().isEmpty())
                                && !(ds.getRestrictions().getUserGroups().getCanEdit() != null
                                && !ds.getRestrictions().getUserGroups().getCanEdit().isEmpty())))
                );
    }
}

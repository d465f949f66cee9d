/*
 * Request model for a custom-reports gadget that adds fetch options and a nullable draft flag to
 * the base gadget request. It also derives the datasource host from the fetch URI.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model.customReports;

import com.cyrovik.dashboardhub.gadgetsRequesters.model.GadgetRequestModel;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CustomReportsGadgetRequestModel extends GadgetRequestModel{
    private FetchOptions fetchOptions;
    private Boolean isDraft;

    public CustomReportsGadgetRequestModel (){
        super();
    }

    public FetchOptions getFetchOptions() {
        return fetchOptions;
    }

    public void setFetchOptions(FetchOptions fetchOptions) {
        this.fetchOptions = fetchOptions;
    }

    /**
     * Parses the URI held in fetchOptions and returns only its host part. It returns null when the
     * string is not a valid URI, and also when the URI has no authority, such as a relative path.
     * fetchOptions must be set before this is called.
     */
    public String getFetchedDS(){
        String uri = fetchOptions.getUri();
        try {
            return new URI(uri).getHost();
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public Boolean getIsDraft() {
        return isDraft;
    }

    public void setIsDraft(Boolean isDraft) {
        this.isDraft = isDraft;
    }
}

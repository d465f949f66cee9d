/*
 * Carries a request to load one gadget. It names the board, its token and the gadget, and places
 * the gadget by gadget index and slide index. It may also carry extra parameters and embedded
 * gadget and datasource models. It is a JAXB root element, and Jackson ignores "containerId" and
 * "itemId" when reading and writing it.
 */
package com.cyrovik.dashboardhub.gadgetsRequesters.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.cyrovik.dashboardhub.web.models.DatasourceModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlRootElement
@XmlSeeAlso({ArrayList.class})
@JsonIgnoreProperties({"containerId", "itemId"})
public class GadgetRequestModel {

    // The @NotNull rules on boardId, boardToken and gadgetId hold only when bean validation is run
    // on the object; the setters accept null.
    @NotNull
    private String boardId;

    @NotNull
    private String boardToken;

    @NotNull
    private String gadgetId;

    // Both indexes default to 0 when the request leaves them out.
    private Integer gadgetIndex = 0;

    private Integer slideIndex = 0;

    // Has no default, so it is null when the request supplies none.
    private List<String> extraParams;

    private GadgetModel gadget;

    private DatasourceModel datasource;

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getBoardToken() {
        return boardToken;
    }

    public void setBoardToken(String boardToken) {
        this.boardToken = boardToken;
    }

    public String getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(String gadgetId) {
        this.gadgetId = gadgetId;
    }

    public Integer getGadgetIndex() {
        return gadgetIndex;
    }

    public void setGadgetIndex(Integer gadgetIndex) {
        this.gadgetIndex = gadgetIndex;
    }

    public Integer getSlideIndex() {
        return slideIndex;
    }

    public void setSlideIndex(Integer slideIndex) {
        this.slideIndex = slideIndex;
    }

    public List<String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(List<String> extraParams) {
        this.extraParams = extraParams;
    }

    public GadgetModel getGadget() {
        return gadget;
    }

    public void setGadget(GadgetModel gadget) {
        this.gadget = gadget;
    }

    public DatasourceModel getDatasource() {
        return datasource;
    }

    public void setDatasource(DatasourceModel datasource) {
        this.datasource = datasource;
    }
}

/*
 * Carries one board's filter preference as JSON, with the filter held as a string. On input the
 * custom JsonToString deserializer fills it. On output JsonRawValue writes that string unquoted,
 * as JSON.
 */
package com.cyrovik.dashboardhub.web.rest.base.dashboardHub.boards.userPreferences;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.cyrovik.dashboardhub.utils.deserializer.JsonToString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@JsonRootName("")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
public class BoardUserPreferenceMessageModel {

    private String boardId;
    
    /**
     * Because the string is emitted verbatim, it must already be valid JSON: a filter of {} is
     * written as an object, not as the quoted text "{}".
     */
    @JsonRawValue
    @JsonDeserialize(using=JsonToString.class)
    private String filter;

    public BoardUserPreferenceMessageModel() {}

    public BoardUserPreferenceMessageModel(String boardId, String filter) {
        this.boardId = boardId;
        this.filter = filter;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
    
}

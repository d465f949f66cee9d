/*
 * Represents one box of a RawBox tree laid out as a flat entry, adding its parent id, its path and
 * its depth to what it inherits from Box.
 */
package com.cyrovik.dashboardhub.controllers.bigpicture.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.List;

@JsonRootName("boxFlattened")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BoxFlattened extends Box {
    private String parentId;
    private List<String> _path;
    /**
     * A primitive int, so it defaults to 0 and is never dropped by the non-null rule.
     */
    private int _depth;

    public BoxFlattened() {
        super();
    }

    /**
     * Passes the raw box to the Box constructor, then stores the path list by reference without
     * copying it.
     */
    public BoxFlattened(RawBox box, String parentId, List<String> _path, int _depth) {
        super(box);
        this.parentId = parentId;
        this._path = _path;
        this._depth = _depth;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<String> get_path() {
        return _path;
    }

    public void set_path(List<String> _path) {
        this._path = _path;
    }

    public int get_depth() {
        return _depth;
    }

    public void set_depth(int _depth) {
        this._depth = _depth;
    }
}

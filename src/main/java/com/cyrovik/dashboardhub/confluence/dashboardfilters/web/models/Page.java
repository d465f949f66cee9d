/*
 * Immutable holder for a page's id and name plus its space's key and name, each marshalled as an
 * XML attribute through @XmlAttribute on the final fields.
 */
package com.cyrovik.dashboardhub.confluence.dashboardfilters.web.models;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Model class for page
 */
public class Page {
  @XmlAttribute
  private final String id;
  @XmlAttribute
  private final String name;
  @XmlAttribute
  private final String spaceKey;
  @XmlAttribute
  private final String spaceName;

  public Page(String id, String name, String spaceKey, String spaceName) {
      this.id = id;
      this.name = name;
      this.spaceKey = spaceKey;
      this.spaceName = spaceName;
  }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpaceKey() {
        return spaceKey;
    }

    public String getSpaceName() {
        return spaceName;
    }
  }

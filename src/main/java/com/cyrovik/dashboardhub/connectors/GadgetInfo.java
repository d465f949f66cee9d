package com.cyrovik.dashboardhub.connectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The gadget part of a datasource info: gadget id, slide index and gadget index.
 */
@XmlAccessorType(XmlAccessType.FIELD)
class GadgetInfo {

  private String id;
  private Integer slide;
  private Integer index;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public Integer getSlide() {
    return slide;
  }

  public void setSlide(Integer slide) {
    this.slide = slide;
  }

  public Integer getIndex() {
    return index;
  }

  public void setIndex(Integer index) {
    this.index = index;
  }
}

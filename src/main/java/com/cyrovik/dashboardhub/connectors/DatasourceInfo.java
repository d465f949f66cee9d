/*
 * Holds the board-and-gadget form of an encoded datasource reference, filled by map conversion in
 * ConnectorsProviderImpl, which reads the board token and the gadget's id, slide and index.
 */
package com.cyrovik.dashboardhub.connectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
class DatasourceInfo {

  private String board;
  private GadgetInfo gadget;

  public String getBoard() {
    return board;
  }

  public void setBoard(String board) {
    this.board = board;
  }

  public GadgetInfo getGadget() {
    return gadget;
  }

  public void setGadget(GadgetInfo gadget) {
    this.gadget = gadget;
  }
}

/*
 * Storage contract for dashboard gadgets, each addressed by the pair of board id and gadget id and
 * handled as EncryptedDashboardGadgetModel. Adds and updates declare IOException, and it extends
 * DHRepository without a type argument.
 */
package com.cyrovik.dashboardhub.store;

import com.cyrovik.dashboardhub.web.models.EncryptedDashboardGadgetModel;

import java.io.IOException;

import javax.transaction.Transactional;

@Transactional
public interface DHDashboardGadgetsRepository extends DHRepository {

  EncryptedDashboardGadgetModel getDashboardGadget(String boardId, String dashboardGadgetId);

  EncryptedDashboardGadgetModel addDashboardGadget(EncryptedDashboardGadgetModel dashboardGadgetModel) throws IOException;

  EncryptedDashboardGadgetModel updateDashboardGadget(EncryptedDashboardGadgetModel dashboardGadgetModel) throws IOException;

  boolean removeDashboardGadget(String boardId, String dashboardGadgetId);

  /**
   * Add overload that also takes a useStreamingWriter flag.
   */
  EncryptedDashboardGadgetModel addDashboardGadget(EncryptedDashboardGadgetModel dashboardGadgetModel,
                                                   boolean useStreamingWriter) throws IOException;
}

/*
 * Persists dashboard gadgets as encrypted JSON. Each write validates the model, refreshes its
 * token through GadgetTokenController, serializes the full model with DHObjectMapper and encrypts
 * it with Crypto.encryptBackend. The ciphertext is stored next to plain containerId, itemId,
 * owner, created and updated values. The payload the repository hands back is then decrypted and
 * parsed, so callers get what was stored. Reads run only the decrypt-and-parse step. The add
 * overload with idAsItemId stores the gadget once to learn the repository's item id, then writes
 * it again with that id inside the payload.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.DashboardGadgetsController;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetTokenController;
import com.cyrovik.dashboardhub.controllers.gadgets.GadgetsValidationController;
import com.cyrovik.dashboardhub.gadgetsValidators.GadgetValidatorException;
import com.cyrovik.dashboardhub.gadgetsValidators.ValidationResponse;
import com.cyrovik.dashboardhub.store.DHDashboardGadgetsRepository;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.DashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.EncryptedDashboardGadgetModel;
import com.cyrovik.dashboardhub.web.models.GadgetModel;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class DashboardGadgetsControllerImpl implements DashboardGadgetsController {
    private static final Logger LOGGER = LoggerFactory.getLogger(DashboardGadgetsControllerImpl.class);

    @Inject
    private DHDashboardGadgetsRepository dashboardGadgetsRepo;
    @Inject
    private Crypto mCrypto;
    @Inject
    private GadgetTokenController gadgetTokenController;
    @Inject
    private GadgetsValidationController validationController;
    @Inject
    private DHObjectMapper mMapper;


    @Override
    public DashboardGadgetModel getDashboardGadget(String containerId, String itemId) {
        // The gadget is looked up by container id and item id. The method returns null when no row
        // exists.
        EncryptedDashboardGadgetModel encryptedDashboardGadget = dashboardGadgetsRepo.getDashboardGadget(containerId, itemId);
        if (encryptedDashboardGadget == null) {
            return null;
        }
        // A decryption or parse failure is logged inside decryptDashboardGadget and yields null
        // here rather than an exception.
        return decryptDashboardGadget(encryptedDashboardGadget);
    }

    @Override
    public DashboardGadgetModel addDashboardGadget(DashboardGadgetModel dashboardGadget) throws Exception {
        // An invalid gadget throws GadgetValidatorException before the token is touched or
        // anything is written.
        validateGadget(dashboardGadget);
        gadgetTokenController.updateToken(dashboardGadget);
        EncryptedDashboardGadgetModel encrypted = generateEncryptedDashboardGadget(dashboardGadget);
        EncryptedDashboardGadgetModel savedEncrypted = dashboardGadgetsRepo.addDashboardGadget(encrypted);
        // The result is parsed from the ciphertext the repository returned, not from the input
        // object.
        String json = mCrypto.decryptBackend(savedEncrypted.getData());
        DashboardGadgetModel newDashboardGadget = mMapper.readValue(json, DashboardGadgetModel.class);
        return newDashboardGadget;
    }

    @Override
    public DashboardGadgetModel updateDashboardGadget(DashboardGadgetModel dashboardGadget) throws Exception {
        // Same pipeline as addDashboardGadget, but it ends in the repository's update call.
        validateGadget(dashboardGadget);
        gadgetTokenController.updateToken(dashboardGadget);
        EncryptedDashboardGadgetModel encrypted = generateEncryptedDashboardGadget(dashboardGadget);
        EncryptedDashboardGadgetModel savedEncrypted = dashboardGadgetsRepo.updateDashboardGadget(encrypted);
        String json = mCrypto.decryptBackend(savedEncrypted.getData());
        DashboardGadgetModel updatedDashboardGadget = mMapper.readValue(json, DashboardGadgetModel.class);
        return updatedDashboardGadget;
    }

    @Override
    public boolean removeDashboardGadget(String containerId, String itemId) {
        // Returns the repository's boolean result unchanged.
        return dashboardGadgetsRepo.removeDashboardGadget(containerId, itemId);
    }

    @Override
    public DashboardGadgetModel addDashboardGadget(DashboardGadgetModel dashboardGadget, boolean idAsItemId) throws Exception {

        // With idAsItemId false, this is exactly the single-argument add.
        if (idAsItemId == false) {
            return addDashboardGadget(dashboardGadget);
        }

        validateGadget(dashboardGadget);

        //we encrypt first and get the generated ID
        gadgetTokenController.updateToken(dashboardGadget);
        EncryptedDashboardGadgetModel encrypted = generateEncryptedDashboardGadget(dashboardGadget);
        // The true flag goes to the repository's add overload. The item id read from its result
        // becomes the gadget's own id.
        EncryptedDashboardGadgetModel savedEncrypted = dashboardGadgetsRepo.addDashboardGadget(encrypted, true);

        //we have to change it in the payload and resave again.
        dashboardGadget.setItemId(savedEncrypted.getItemId());
        // The payload must carry the new item id. Note that updateDashboardGadget below validates
        // the gadget and refreshes its token once more before writing.
        gadgetTokenController.updateToken(dashboardGadget);
        dashboardGadget = updateDashboardGadget(dashboardGadget);

        //we encrypt again to reflect the new "itemId" field
        EncryptedDashboardGadgetModel encryptedUpdated = generateEncryptedDashboardGadget(dashboardGadget);

        //We decrypt again to send the updated model
        String json = mCrypto.decryptBackend(encryptedUpdated.getData());
        // This result comes from encrypting and decrypting the updated model locally, not from the
        // row the repository stored.
        DashboardGadgetModel newDashboardGadget = mMapper.readValue(json, DashboardGadgetModel.class);

        return newDashboardGadget;
    }


    /**
     * A null input returns null. Any decrypt or JSON failure is caught and logged, and the method
     * also returns null.
     */
    @Override
    public DashboardGadgetModel decryptDashboardGadget(EncryptedDashboardGadgetModel encryptedDashboardGadget){
        DashboardGadgetModel result = null;
        if (encryptedDashboardGadget != null) {
            try {
                String json = mCrypto.decryptBackend(encryptedDashboardGadget.getData());
                result = mMapper.readValue(json, DashboardGadgetModel.class);
            } catch (Exception e) {
                // Only the container id and item id are logged, never the decrypted payload.
                LOGGER.error(String.format("Problems with dashboard gadget! containerId: %s, itemId: %s",
                        encryptedDashboardGadget.getContainerId(), encryptedDashboardGadget.getItemId()), e);
            }
        }

        return result;
    }

    /**
     * Identity, owner and timestamps are copied in clear beside the ciphertext. The data field
     * holds the encrypted JSON of the whole model.
     */
    private EncryptedDashboardGadgetModel generateEncryptedDashboardGadget(DashboardGadgetModel dashboardGadget) throws Exception {
        EncryptedDashboardGadgetModel encrypted = new EncryptedDashboardGadgetModel();

        encrypted.setContainerId(dashboardGadget.getContainerId());
        encrypted.setItemId(dashboardGadget.getItemId());
        encrypted.setOwner(dashboardGadget.getOwner());
        encrypted.setCreated(dashboardGadget.getCreated());
        encrypted.setUpdated(dashboardGadget.getUpdated());

        String json = mMapper.writeValueAsString(dashboardGadget);
        encrypted.setData(mCrypto.encryptBackend(json));
        return encrypted;
    }

    /**
     * GadgetsValidationController decides validity. When the gadget is invalid, its error message
     * is both logged and used as the exception message.
     */
    private void validateGadget(GadgetModel gadget) throws GadgetValidatorException {
        ValidationResponse validationResponse = validationController.validateDataFor(gadget);

        if (!validationResponse.isValid()) {
            LOGGER.error(validationResponse.getError());
            throw new GadgetValidatorException(validationResponse.getError());
        }
    }
}

/*
 * Manages UserTemplate rows and maps them to UserTemplateModel, wrapping every lookup and write
 * except stream in transactionTemplate. Descriptors are encrypted with Crypto before storage and
 * decrypted in toModel, which returns the stored text when decryption fails. Tags are a list in
 * the model and a single comma-joined string in the column. Template ids are the numeric Active
 * Objects ID shown as strings, and findTemplateById treats a non-numeric id as not found. Create,
 * update and delete return the resulting model, or null when the id matches no row.
 */
package com.cyrovik.dashboardhub.store.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.transaction.TransactionTemplate;
import com.cyrovik.dashboardhub.ao.UserTemplate;
import com.cyrovik.dashboardhub.store.DHStoreObjectCallback;
import com.cyrovik.dashboardhub.store.UserTemplateRepository;
import com.cyrovik.dashboardhub.utils.crypto.Crypto;
import com.cyrovik.dashboardhub.utils.deserializer.DHObjectMapper;
import com.cyrovik.dashboardhub.web.models.UserTemplateModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import net.java.ao.DBParam;
import net.java.ao.Query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserTemplateRepositoryImpl implements UserTemplateRepository {

    private static final Logger log = LoggerFactory.getLogger(UserTemplateRepositoryImpl.class);

    @ComponentImport
    private final ActiveObjects ao;
    @ComponentImport
    private final TransactionTemplate transactionTemplate;

    private final DHObjectMapper mapper;
    /**
     * Used with encryptBackend on every write and decryptBackend in toModel, so stored descriptors
     * are always handled through the same object.
     */
    private final Crypto crypto;

    @Inject
    public UserTemplateRepositoryImpl(ActiveObjects ao, TransactionTemplate transactionTemplate,
                                      DHObjectMapper mapper, Crypto crypto) {
        this.ao = ao;
        this.transactionTemplate = transactionTemplate;
        this.mapper = mapper;
        this.crypto = crypto;
    }

    @Override
    public List<UserTemplateModel> getUserTemplates(boolean includeDisabled) {
        return transactionTemplate.execute(() -> {
            // Nothing filters by owner: every template is returned, with disabled ones dropped
            // only when includeDisabled is false.
            Query query = Query.select();
            if (!includeDisabled) {
                query = query.where("DISABLED != ?", true);
            }
            // Newest changes first, using the UPDATED timestamp that create and update set.
            query = query.order("UPDATED DESC");

            UserTemplate[] templates = ao.find(UserTemplate.class, query);

            List<UserTemplateModel> result = new ArrayList<>();
            for (UserTemplate template : templates) {
                result.add(toModel(template));
            }
            return result;
        });
    }

    @Override
    public UserTemplateModel getUserTemplate(String templateId) {
        return transactionTemplate.execute(() -> {
            UserTemplate template = findTemplateById(templateId);
            return template != null ? toModel(template) : null;
        });
    }

    @Override
    public UserTemplateModel createUserTemplate(UserTemplateModel template) {
        return transactionTemplate.execute(() -> {
            // One Date serves both CREATED and UPDATED, so a new template shows equal values for
            // both.
            Date now = new Date();

            // Cifrar descriptor
            String encryptedDescriptor = null;
            // Encryption failure is rethrown unchecked before ao.create runs, so no row is
            // written; a null descriptor skips encryption and is stored as null.
            try {
                if (template.getDescriptor() != null) {
                    encryptedDescriptor = crypto.encryptBackend(template.getDescriptor());
                }
            } catch (Exception e) {
                log.error("Failed to encrypt descriptor for template: {}", template.getTitle(), e);
                throw new RuntimeException("Failed to encrypt template descriptor", e);
            }

            UserTemplate newTemplate = ao.create(UserTemplate.class,
                new DBParam("TITLE", template.getTitle()),
                new DBParam("DESCRIPTION", template.getDescription()),
                new DBParam("ICON", template.getIcon()),
                new DBParam("TAGS", template.getTags() != null ? String.join(",", template.getTags()) : null),
                new DBParam("DESCRIPTOR", encryptedDescriptor),
                new DBParam("DISABLED", template.getDisabled() != null ? template.getDisabled() : false),
                new DBParam("OWNER", template.getOwner()),
                new DBParam("CREATED", now),
                new DBParam("UPDATED", now)
            );
            newTemplate.save();

            log.debug("UserTemplate created -> ID: {}, Title: {}", newTemplate.getID(), newTemplate.getTitle());
            return toModel(newTemplate);
        });
    }

    @Override
    public UserTemplateModel updateUserTemplate(String templateId, UserTemplateModel template) {
        return transactionTemplate.execute(() -> {
            UserTemplate existingTemplate = findTemplateById(templateId);
            // Unknown and non-numeric ids both give null here, without touching the request data.
            if (existingTemplate == null) {
                return null;
            }

            // Cifrar descriptor
            String encryptedDescriptor = null;
            try {
                if (template.getDescriptor() != null) {
                    encryptedDescriptor = crypto.encryptBackend(template.getDescriptor());
                }
            } catch (Exception e) {
                log.error("Failed to encrypt descriptor for template update: {}", template.getTitle(), e);
                throw new RuntimeException("Failed to encrypt template descriptor", e);
            }

            existingTemplate.setTitle(template.getTitle());
            existingTemplate.setDescription(template.getDescription());
            existingTemplate.setIcon(template.getIcon());
            existingTemplate.setTags(template.getTags() != null ? String.join(",", template.getTags()) : null);
            existingTemplate.setDescriptor(encryptedDescriptor);
            existingTemplate.setDisabled(template.getDisabled() != null ? template.getDisabled() : false);
            existingTemplate.setOwner(template.getOwner());
            existingTemplate.setUpdated(new Date());

            existingTemplate.save();

            log.debug("UserTemplate updated -> ID: {}, Title: {}", existingTemplate.getID(), existingTemplate.getTitle());
            return toModel(existingTemplate);
        });
    }

    @Override
    public UserTemplateModel deleteUserTemplate(String templateId) {
        return transactionTemplate.execute(() -> {
            UserTemplate template = findTemplateById(templateId);
            if (template == null) {
                return null;
            }

            // The model is built before the delete so the caller gets the deleted template's
            // content, including its decrypted descriptor.
            UserTemplateModel deletedTemplate = toModel(template);
            ao.delete(template);

            log.debug("UserTemplate deleted -> ID: {}, Title: {}", template.getID(), template.getTitle());
            return deletedTemplate;
        });
    }

    private UserTemplate findTemplateById(String templateId) {
        Query query = Query.select();
        try {
            // "42" queries ID 42, while "abc", "" or a value too large for an int such as
            // "9999999999" throws NumberFormatException and returns null without a query.
            int dbId = Integer.parseInt(templateId);
            query = query.where("ID = ?", dbId);
        } catch (NumberFormatException e) {
            return null;
        }

        UserTemplate[] templates = ao.find(UserTemplate.class, query);

        if (templates.length == 0) {
            return null;
        } else if (templates.length > 1) {
            // The RuntimeException escapes the enclosing transactionTemplate callback, so the read
            // or write fails instead of choosing one row.
            throw new RuntimeException(String.format("Multiple templates found with ID: %s", templateId));
        }

        return templates[0];
    }

    private UserTemplateModel toModel(UserTemplate template) {
        UserTemplateModel model = new UserTemplateModel();
        model.setId(String.valueOf(template.getID()));
        model.setTitle(template.getTitle());
        model.setDescription(template.getDescription());
        model.setIcon(template.getIcon());
        // Null or blank tags leave the model's tags untouched; the split does not trim, so "a, b"
        // becomes "a" and " b".
        if (template.getTags() != null && !template.getTags().trim().isEmpty()) {
            model.setTags(Arrays.asList(template.getTags().split(",")));
        }

        // Descifrar descriptor con fallback al valor almacenado
        String decryptedDescriptor = null;
        try {
            if (template.getDescriptor() != null) {
                decryptedDescriptor = crypto.decryptBackend(template.getDescriptor());
            }
        } catch (Exception e) {
            log.error("Failed to decrypt descriptor for template ID: {}", template.getID(), e);
            // On failure the stored text is returned as it is, so one descriptor that cannot be
            // decrypted does not stop the template from loading.
            decryptedDescriptor = template.getDescriptor();
        }
        model.setDescriptor(decryptedDescriptor);

        model.setDisabled(template.getDisabled());
        model.setOwner(template.getOwner());
        model.setCreated(template.getCreated());
        model.setUpdated(template.getUpdated());
        return model;
    }

    @Override
    public void stream(DHStoreObjectCallback callback) {
        // Streams every row outside transactionTemplate, decrypting each descriptor through
        // toModel before handing it to the callback.
        ao.stream(UserTemplate.class, template -> callback.onObjectRead(toModel(template)));
    }
}

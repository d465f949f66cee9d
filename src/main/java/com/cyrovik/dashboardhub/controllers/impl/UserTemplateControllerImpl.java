/*
 * Manages user templates by validating input, delegating reads and writes to the template
 * repository, and logging each call. Each operation runs inside a try block that logs any
 * exception and rethrows it wrapped in a RuntimeException with an operation-specific message. As a
 * result, validation failures and not-found cases also reach callers only as the cause of that
 * wrapper. Update and delete treat a null repository result as a missing template, while the
 * single-template read returns the repository result unchecked. The class-level Active Objects
 * Transactional annotation runs each method in a transaction.
 */
package com.cyrovik.dashboardhub.controllers.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.cyrovik.dashboardhub.controllers.UserTemplateController;
import com.cyrovik.dashboardhub.store.UserTemplateRepository;
import com.cyrovik.dashboardhub.web.models.UserTemplateModel;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@Transactional
public class UserTemplateControllerImpl implements UserTemplateController {

    private static final Logger log = LoggerFactory.getLogger(UserTemplateControllerImpl.class);

    @Inject
    private UserTemplateRepository userTemplateRepository;

    @Override
    public List<UserTemplateModel> getUserTemplates(boolean includeDisabled) {
        // The flag is forwarded unchanged; any filtering of disabled templates happens in the
        // repository.
        log.debug(String.format("Getting user templates includeDisabled: %s", includeDisabled));
        try {
            return userTemplateRepository.getUserTemplates(includeDisabled);

        } catch(Exception e) {
            log.error(String.format("Error getting user templates"), e);
            throw new RuntimeException("Failed to get user templates", e);
        }
    }

    @Override
    public UserTemplateModel getUserTemplate(String templateId) {
        log.debug(String.format("Getting user template with ID: %s", templateId));
        try {
            // A null result from the repository is passed through to the caller rather than turned
            // into an error.
            return userTemplateRepository.getUserTemplate(templateId);

        } catch(Exception e) {
            log.error(String.format("Error getting user template with ID: %s", templateId), e);
            throw new RuntimeException("Failed to get user template", e);
        }
    }

    @Override
    public UserTemplateModel createUserTemplate(UserTemplateModel template) {
        // A null template fails here with NullPointerException before the try block, so it is
        // neither logged as an error nor wrapped.
        log.debug(String.format("Creating user template with title: %s", template.getTitle()));
        try {
            // Validate the template
            if (template.getTitle() == null || template.getTitle().trim().isEmpty()) {
                throw new IllegalArgumentException("Template title is required");
            }
            if (template.getDescriptor() == null || template.getDescriptor().trim().isEmpty()) {
                throw new IllegalArgumentException("Template descriptor is required");
            }

            return userTemplateRepository.createUserTemplate(template);

        } catch(Exception e) {
            log.error(String.format("Error creating user template"), e);
            throw new RuntimeException("Failed to create user template", e);
        }
    }

    @Override
    public UserTemplateModel updateUserTemplate(String templateId, UserTemplateModel template) {
        log.debug(String.format("Updating user template with ID: %s", templateId));
        try {
            // Validate the template
            if (template.getTitle() == null || template.getTitle().trim().isEmpty()) {
                throw new IllegalArgumentException("Template title is required");
            }
            if (template.getDescriptor() == null || template.getDescriptor().trim().isEmpty()) {
                throw new IllegalArgumentException("Template descriptor is required");
            }

            UserTemplateModel updatedTemplate = userTemplateRepository.updateUserTemplate(templateId, template);
            // Null from the repository is taken to mean no template has this ID; the exception
            // thrown here is caught below and wrapped again.
            if (updatedTemplate == null) {
                throw new RuntimeException("Template not found with ID: " + templateId);
            }

            return updatedTemplate;

        } catch(Exception e) {
            log.error(String.format("Error updating user template with ID: %s", templateId), e);
            throw new RuntimeException("Failed to update user template", e);
        }
    }

    @Override
    public UserTemplateModel deleteUserTemplate(String templateId) {
        log.debug(String.format("Deleting user template with ID: %s", templateId));
        try {
            // The repository returns the deleted template, and null means no template matched this
            // ID.
            UserTemplateModel deletedTemplate = userTemplateRepository.deleteUserTemplate(templateId);
            if (deletedTemplate == null) {
                throw new RuntimeException("Template not found with ID: " + templateId);
            }

            return deletedTemplate;
        } catch(Exception e) {
            log.error(String.format("Error deleting user template with ID: %s", templateId), e);
            throw new RuntimeException("Failed to delete user template", e);
        }
    }
}

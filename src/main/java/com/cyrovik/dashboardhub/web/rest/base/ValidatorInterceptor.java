package com.cyrovik.dashboardhub.web.rest.base;

import com.atlassian.plugins.rest.common.interceptor.MethodInvocation;
import com.atlassian.plugins.rest.common.interceptor.ResourceInterceptor;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;
import com.cyrovik.dashboardhub.web.validator.DHValidator;
import com.cyrovik.dashboardhub.web.validator.DHValidatorImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Interception class intended to validate request data before it is processed by an Endpoint.
 */
public class ValidatorInterceptor implements ResourceInterceptor {

    private static final Logger log = LoggerFactory.getLogger(ValidatorInterceptor.class);

    /**
     * A {@link DHValidator}
     */
    private DHValidator validator;

    public ValidatorInterceptor() {
        try {
            validator = new DHValidatorImpl(Validation.buildDefaultValidatorFactory().getValidator());
        }catch (Exception e){
            log.warn("Dashboard Hub validator cannot be initialized");
        }
    }


    @Override
    public void intercept(MethodInvocation methodInvocation) throws IllegalAccessException, InvocationTargetException {
    }

    /**
     * Get the list of objects to validate
     *
     * @param methodInvocation {@link MethodInvocation}
     * @return List of objects to validate
     */
    private List<Object> getCandidates(MethodInvocation methodInvocation) {
        List<Object> candidatesToValidate = new LinkedList<Object>();

        return candidatesToValidate;
    }

    /**
     * Generate the error response
     *
     * @param violationSet - Set of {@link ConstraintViolation}
     * @return {@link Response}
     */
    private Response generateReponseError(Set<ConstraintViolation> violationSet) {
        int statusCode = 400;
        Map<Object, Object> errorData = new HashMap<>();
        Map<Object, Object> errors = new HashMap<>();

        errorData.put("status-code", 400);
        errorData.put("errors", errors);

        violationSet.stream().forEach(cv -> errors.put(cv.getPropertyPath().toString(), cv.getMessage()));

        return ResponseBuilder.create(statusCode, errorData).build();
    }

}

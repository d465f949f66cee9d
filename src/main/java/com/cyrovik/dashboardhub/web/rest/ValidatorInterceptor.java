/*
 * Runs bean validation on resource arguments before the resource method executes: it picks the
 * arguments whose parameters carry @Valid, validates them in one call, and either invokes the
 * method or writes a 400 error response in its place. If the validator cannot be built in the
 * constructor, every call passes straight through unvalidated.
 */
package com.cyrovik.dashboardhub.web.rest;

import com.atlassian.plugins.rest.common.interceptor.MethodInvocation;
import com.atlassian.plugins.rest.common.interceptor.ResourceInterceptor;
import com.cyrovik.dashboardhub.web.utils.ResponseBuilder;
import com.cyrovik.dashboardhub.web.validator.DHValidator;
import com.cyrovik.dashboardhub.web.validator.DHValidatorImpl;
import com.sun.jersey.api.core.HttpResponseContext;
import com.sun.jersey.api.model.Parameter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Valid;
import javax.validation.Validation;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValidatorInterceptor implements ResourceInterceptor {


    private static final Logger log = LoggerFactory.getLogger(ValidatorInterceptor.class);
    private DHValidator validator;

    public ValidatorInterceptor() {

        try {
            // Any exception while building the default factory is logged as a warning without its
            // cause, leaving validator null.
            this.validator = new DHValidatorImpl(Validation.buildDefaultValidatorFactory().getValidator());
        } catch (Exception e) {
            log.warn("Dashboard Hub validator cannot be initialized");
        }

    }

    private List getCandidates(MethodInvocation methodInvocation) {

        List candidatesToValidate = new LinkedList();

        List<Parameter> paramTypes = methodInvocation.getMethod().getParameters();


        Object[] parameters = methodInvocation.getParameters();

        // Arguments and declared parameters are matched by position, so the i-th argument is kept
        // only when the i-th parameter has @Valid.
        for (int i = 0; i < parameters.length; i++) {
            Parameter paramType = paramTypes.get(i);
            if (paramType.isAnnotationPresent(Valid.class)) {
                candidatesToValidate.add(parameters[i]);
            }
        }

        return candidatesToValidate;

    }

    private Response generateReponseError(Set<ConstraintViolation> violationSet) {
        int statusCode = 400;
        Map errorData = new HashMap();
        Map errors = new HashMap();
        // The body takes the shape {"status-code": 400, "errors": {path: message}}; when two
        // violations share one property path, only one of their messages survives in the map.
        errorData.put("status-code", statusCode);
        errorData.put("errors", errors);

        violationSet.stream().forEach(cv -> errors.put(cv.getPropertyPath().toString(), cv.getMessage()));

        return ResponseBuilder.create(statusCode, errorData).build();

    }

    public void intercept(MethodInvocation methodInvocation)
            throws IllegalAccessException, InvocationTargetException {

        if (validator == null) {
            methodInvocation.invoke();
        } else {

            List candidatesToValidate = getCandidates(methodInvocation);
            Set<ConstraintViolation> violationSet = this.validator.validate(candidatesToValidate);

            if (violationSet.isEmpty()) {
                methodInvocation.invoke();
            } else {
                HttpResponseContext reps = methodInvocation.getHttpContext().getResponse();
                // The resource method is not invoked on this branch; the error response is set
                // directly on the HTTP context.
                reps.setResponse(generateReponseError(violationSet));

            }
        }

    }

}

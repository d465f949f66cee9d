/*
 * Contract for checking a list of objects against bean validation constraints.
 */
package com.cyrovik.dashboardhub.web.validator;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;

public interface DHValidator {

  Set<ConstraintViolation> validate(List objects);
}

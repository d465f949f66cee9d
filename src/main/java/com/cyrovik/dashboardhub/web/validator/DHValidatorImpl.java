/*
 * Validates each list element with the injected javax Validator and merges every element's
 * violations into one set through raw types, so elements of different classes can share the list
 * and an empty list gives an empty set.
 */
package com.cyrovik.dashboardhub.web.validator;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

public class DHValidatorImpl implements DHValidator {

  private Validator javaxValidator;

  public DHValidatorImpl(Validator theValidator) {
    this.javaxValidator = theValidator;
  }

  @Override
  public Set<ConstraintViolation> validate(List objects) {
    Set<ConstraintViolation> violations = (Set<ConstraintViolation>) objects.stream()
      .map(paramValue -> javaxValidator.validate(paramValue))
      .flatMap(set -> ((Set) set).stream())
      .collect(Collectors.toSet());
    return violations;
  }
}

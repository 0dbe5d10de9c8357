package com.fennerix.kodtest.api;

/**
 * Denotes if an employee is internal or external
 */
public enum EmployeeType {
  /**
   * Filters compare the constant name, e.g. employeeType=EXTERNAL.
   */
  INTERNAL,
  EXTERNAL
}

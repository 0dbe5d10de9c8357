/*
 * Holds an employee account as named properties in the inherited ApiObject store. Package-private
 * chained setters write each value under a string key, and public getters read that same key back
 * and cast it to the type the setter stored. The constructor sets active to true and employee type
 * to INTERNAL, so every new account has both. Other properties appear only once their setter has
 * run. The Schema annotations describe the getters as read-only, required fields of an
 * ApiObject-based model.
 */
package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(allOf = ApiObject.class)
public final class Account extends ApiObject {

  /**
   * The defaults are set here rather than by callers, so an account built with only a name still
   * reports itself as active and internal.
   */
  Account(String id) {
    super(id);
    active(true);
    employeeType(EmployeeType.INTERNAL);
  }

  Account active(boolean active) {
    setProperty("active", active);
    return this;
  }

  /**
   * The primitive long is boxed to Long when stored, which is why getEmployedSince can cast
   * straight to Long.
   */
  Account employedSince(long employedSince) {
    setProperty("employedSince", employedSince);
    return this;
  }

  Account employeeId(String employeeId) {
    setProperty("employeeId", employeeId);
    return this;
  }

  Account employeeType(EmployeeType employeeType) {
    setProperty("employeeType", employeeType);
    return this;
  }

  Account firstName(String firstName) {
    setProperty("firstName", firstName);
    return this;
  }

  Account lastName(String lastName) {
    setProperty("lastName", lastName);
    return this;
  }

  /**
   * Each getter must use the exact key its setter writes; a key that differs from the setter's
   * would read a different property.
   */
  @Schema(
      description = "Active status",
      accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public Boolean getActive() {
    return (Boolean) getProperty("active");
  }

  @Schema(description = "Employment date of the employee associated with the account", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public Long getEmployedSince() {
    return (Long) getProperty("employedSince");
  }

  @Schema(description = "ID of the employee associated with the account", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public String getEmployeeId() {
    return (String) getProperty("employeeId");
  }

  @Schema(description = "Type of the employee associated with the account", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public EmployeeType getEmployeeType() {
    return (EmployeeType) getProperty("employeeType");
  }
  @Schema(description = "First name", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public String getFirstName() {
    return (String) getProperty("firstName");
  }
  @Schema(description = "Last name", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public String getLastName() {
    return (String) getProperty("lastName");
  }

  @Schema(description = "Monthly salary of the associated employee", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
    public Long getSalary() {
    return (Long) getProperty("salary");
  }
  @Schema(description = "Denotes the currency of the salary", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public Currency getSalaryCurrency() {
    return (Currency) getProperty("salaryCurrency");
  }

  /**
   * Salary is stored without its currency, so salaryCurrency has to be set separately for the
   * amount to have a meaning.
   */
  Account salary(long salary) {
    setProperty("salary", salary);
    return this;
  }

  Account salaryCurrency(Currency currency) {
    setProperty("salaryCurrency", currency);
    return this;
  }

}

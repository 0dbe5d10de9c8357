/*
 * Holds a group as named properties in the inherited ApiObject store. Package-private chained
 * setters write each value, and public read-only getters cast each key back to the type its setter
 * stored. The constructor marks every new group as active.
 */
package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(allOf = ApiObject.class)
public final class Group extends ApiObject {

  Group(String id) {
    super(id);
    active(true);
  }

  @Schema(description = "Group name", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public String getName() {
    return (String) getProperty("name");
  }

  @Schema(description = "Active status", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public boolean getActive() {
    // Unboxes to a primitive boolean, which relies on active not being null. The constructor sets
    // it, and active(boolean) can only store true or false.
    return (Boolean) getProperty("active");
  }

  @Schema(description = "Creation date", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public Long getCreationDate() {
    return (Long) getProperty("creationDate");
  }

  @Schema(description = "Group type", accessMode = Schema.AccessMode.READ_ONLY,
      requiredMode = Schema.RequiredMode.REQUIRED)
  public GroupType getGroupType() {
    return (GroupType) getProperty("groupType");
  }

  Group name(String name) {
    setProperty("name", name);
    return this;
  }

  Group active(boolean active) {
    setProperty("active", active);
    return this;
  }

  /**
   * Takes a boxed Long, so unlike active, a null creation date can be stored.
   */
  Group creationDate(Long creationDate) {
    setProperty("creationDate", creationDate);
    return this;
  }

  Group groupType(GroupType groupType) {
    setProperty("groupType", groupType);
    return this;
  }

}

/*
 * A relationship naming a manager account and the account or group it manages. The constructor
 * stores both IDs as properties under fixed keys, and the getters read them back, so a renamed key
 * must change in both places.
 */
package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(allOf = Relationship.class)
public final class ManagerFor extends Relationship {

    ManagerFor(String id, String accountId, String managedId){
        super(id);

        setProperty("accountId", accountId);
        setProperty("managedId", managedId);
    }

    @Schema(description = "ID of manager account", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public String getAccountId() {
        return (String) getProperty("accountId");
    }

    @Schema(description = "ID of managed entity (Account or Group)", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public String getManagedId() {
        return (String) getProperty("managedId");
    }
}

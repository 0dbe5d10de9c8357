package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every item the API lists. id and objectType are fields; all other values are kept as
 * properties, which the subclasses' getters read back.
 */
public abstract class ApiObject {

    @Schema(description = "Unique ID", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public final String id;

    @Schema(description = "Type of the object, e.g. Account", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public final String objectType = getClass().getSimpleName();

    private final Map<String, Object> properties = new HashMap<>();

    ApiObject(String id) {
        this.id = id;
    }

    void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    Object getProperty(String key) {
        return properties.get(key);
    }
}

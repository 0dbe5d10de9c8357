/*
 * Common base of GroupMember and ManagerFor; it only passes the id on.
 */
package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(allOf = ApiObject.class, subTypes = {GroupMember.class, ManagerFor.class})
public abstract class Relationship extends ApiObject {

    Relationship(String id){
        super(id);
    }
}

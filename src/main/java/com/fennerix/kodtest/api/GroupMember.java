/*
 * A relationship saying that an entity belongs to a group. The constructor stores the group ID and
 * member ID as base-object properties, and the getters read them back under the same keys. A
 * renamed key must therefore change in both places.
 */
package com.fennerix.kodtest.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(allOf = Relationship.class)
public final class GroupMember extends Relationship {

    GroupMember(String id, String groupId, String memberId){
        super(id);

        setProperty("groupId", groupId);
        setProperty("memberId", memberId);
    }

    @Schema(description = "Group ID", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public String getGroupId() {
        return (String) getProperty("groupId");
    }

    @Schema(description = "Member ID. A member of a Group can be either an Account or another Group", accessMode = Schema.AccessMode.READ_ONLY, requiredMode = Schema.RequiredMode.REQUIRED)
    public String getMemberId() {
        return (String) getProperty("memberId");
    }
}

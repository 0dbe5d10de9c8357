package com.fennerix.kodtest.api;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import io.swagger.annotations.ApiModelProperty.AccessMode;

/**
 * This class represents a membership for an Account or another Group in a Group
 */
@ApiModel(parent=Membership.class)
public final class GroupMembership extends Membership {

	/**
	 * Constructor
	 * @param id Membership ID
	 * @param groupId Group ID
	 * @param memberId Member ID
	 */
	GroupMembership(final String id, final String groupId, final String memberId) {
        super(id, groupId, memberId);
	}

	/**
	 * Returns the Group ID
	 * @return The Group ID
	 */
	@ApiModelProperty(
        value = "Group ID",
        accessMode = AccessMode.READ_ONLY,
        required = true)
	public String getGroupId() {
		// The cast relies on a String being stored under this key; anything else throws
		// ClassCastException.
		return (String)getProperty("groupId");
	}
	
	/**
	 * Returns the member ID associated with the receiver
	 * @return The member ID associated with the receiver
	 */
	@ApiModelProperty(
        value = "Member ID. A member of a Group can be either an Account or another Group",
        accessMode = AccessMode.READ_ONLY,
        required = true
    )
	public String getMemberId() {
		return (String)getProperty("memberId");
	}
	
}

/*
 * Read-only API model linking one group id to one member id. The constructor passes both ids to
 * setProperty under the keys groupId and memberId, and each getter reads its key back as a String.
 */
package com.fennerix.kodtest.api;

import io.swagger.annotations.ApiModelProperty;

/**
 * Immutable
 */
public class Membership extends ApiObject
{
	
	/**
	 * Package-private, so only code in this package can create a membership; the id goes to the
	 * superclass.
	 */
	Membership(String id, String groupId, String memberId) {
		super(id);
		setProperty("groupId", groupId);
		setProperty("memberId", memberId);
	}
	
	@ApiModelProperty(value = "Group ID", accessMode = ApiModelProperty.AccessMode.READ_ONLY, required = true)
	public String getGroupId() {
		return (String)getProperty("groupId");
	}
	
	@ApiModelProperty(value = "Member ID", accessMode = ApiModelProperty.AccessMode.READ_ONLY, required = true)
	public String getMemberId() {
		return (String)getProperty("memberId");
	}
	
}

/*
 * Serves GET /memberships as JSON, returning the membership list from the injected KodtestData
 * unchanged; the whole resource is marked Secured.
 */
package com.fennerix.kodtest.resource;

import com.fennerix.kodtest.api.KodtestData;
import com.fennerix.kodtest.api.Membership;
import com.fennerix.kodtest.auth.Secured;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/memberships")
@Produces(MediaType.APPLICATION_JSON)
@Api(tags = "memberships")
@Secured
public class MembershipResource
{
	@Context
	KodtestData data;

	@GET
	@ApiOperation(value = "List all memberships")
	public List<Membership> getMemberships()
	{
		return data.getMemberships();
	}


}

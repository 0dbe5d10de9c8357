/*
 * Handles GET /memberships by returning the memberships held in the injected KodtestData object.
 * The result is written out as JSON, and the Swagger tag lists the endpoint under memberships.
 */
package com.fennerix.kodtest.service;

import com.fennerix.kodtest.api.KodtestData;
import com.fennerix.kodtest.api.Membership;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/memberships")
@Api(tags = "memberships")
@Produces(MediaType.APPLICATION_JSON)
public class MembershipResource {

    @Context
    KodtestService service;

    @Context
    KodtestData data;

    @GET
    @ApiOperation("List all memberships")
    public List<Membership> getMemberships() {
        // Returns the KodtestData list as it is, with no filtering.
        return data.getMemberships();
    }
}

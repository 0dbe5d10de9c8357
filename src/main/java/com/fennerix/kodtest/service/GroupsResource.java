/*
 * Handles GET /groups by returning the groups from the injected KodtestData object, written out as
 * JSON. The Swagger tag lists this endpoint under groups in the generated API docs.
 */
package com.fennerix.kodtest.service;

import com.fennerix.kodtest.api.Group;
import com.fennerix.kodtest.api.KodtestData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/groups")
@Api(tags = "groups")
@Produces(MediaType.APPLICATION_JSON)
public class GroupsResource {

    @Context
    KodtestService service;

    @Context
    KodtestData data;

    @GET
    @ApiOperation("List all groups")
    public List<Group> getGroups() {
        // Passes the KodtestData list straight through, with no filtering.
        return data.getGroups();
    }
}

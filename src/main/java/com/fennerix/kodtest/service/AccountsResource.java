/*
 * Handles GET /accounts by returning the accounts held in the KodtestData object that the JAX-RS
 * runtime injects. The result is written out as JSON, and the Swagger tag lists this endpoint
 * under accounts.
 */
package com.fennerix.kodtest.service;

import com.fennerix.kodtest.api.Account;
import com.fennerix.kodtest.api.KodtestData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/accounts")
@Api(tags = "accounts")
@Produces(MediaType.APPLICATION_JSON)
public class AccountsResource {

    @Context
    KodtestService service;

    @Context
    KodtestData data;

    @GET
    @ApiOperation("List all accounts")
    public List<Account> getAccounts() {
        // Returns the list from KodtestData as it is, without filtering or sorting.
        return data.getAccounts();
    }
}

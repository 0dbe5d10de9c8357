/*
 * Serves GET /accounts by taking every account from the injected KodtestData, keeping those the
 * Filter built from the filter query string accepts, and handing the collected list to Pagination
 * with a cap of 25, whose Response is returned unchanged. The class-level Secured mark makes
 * SecuredDynamicFeature register AuthenticationFilter here, so when Authentication is enabled a
 * request needs a valid Bearer token before this method runs. GroupsResource and
 * RelationshipsResource follow the same steps with their own data and caps.
 */
package com.fennerix.kodtest.resource;

import com.fennerix.kodtest.api.Account;
import com.fennerix.kodtest.api.Filter;
import com.fennerix.kodtest.api.KodtestData;
import com.fennerix.kodtest.api.Pagination;
import com.fennerix.kodtest.auth.Secured;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * REST resource for handling accounts
 */
@Path("/accounts")
@Produces(MediaType.APPLICATION_JSON)
@Tag(name = "accounts")
@Secured
public class AccountsResource
{
    @Context
    KodtestData data;

    /**
     * The Operation text is OpenAPI documentation only; it describes the paging contract clients
     * should follow, but the numbers in the response come from Pagination, not from this
     * annotation.
     */
    @GET
    @Operation(
            summary = "List all accounts",
            description = "Response will be paginated where <b>skip</b> controls the offset in the returned list of " +
                    "items and <b>take</b> controls the number of items to return. The maximum number of items " +
                    "returned is often limited to less than 100 so pagination is likely necessary to retrieve " +
                    "all items. The total number of available items will be returned in the <b>Content-Range</b> " +
                    "response header in the format 'items startIndex-endIndex/total', for example 'items 0-9/17'. " +
                    "The value of startIndex or endIndex can never be greater than total-1 and if 0 items are " +
                    "returned the response will be 'items */total'. To exhaust all results you should always check " +
                    "the Content-Range header in each response and do requests with new values for skip & take " +
                    "until there are no more results."
    )
    @ApiResponses(value = {
            @ApiResponse(
                    responseCode = "200",
                    description = "List all accounts",
                    content = {@Content(array = @ArraySchema(uniqueItems = false,
                            schema = @Schema(implementation = Account.class)))}
            )})
    public Response getAccounts(
            @Parameter(description = "Skip number of items. Default value is null", required = false)
            @QueryParam("skip")
                    Integer skip,

            @Parameter(description = "Take number of items. Default and maximum value is 25", required = false)
            @QueryParam("take")
                    Integer take,

            @Parameter(description = "Filter on exact field value. Syntax is field=value. Example: objectType=Account", required = false)
            @QueryParam("filter")
                    String filter)
    {
        // Filter accounts
        final Stream<Account> stream = data.getAccounts().stream().filter(new Filter<Account>(filter));

        // Skip and take are null when their query parameters are absent, and filter is passed to
        // Filter even when null. Every matching account is collected into memory before skip and
        // take are applied, and the literal 25 matches the default and maximum named in the take
        // parameter's description.
        return Pagination.applySkipAndTake(stream.collect(Collectors.toList()), skip, take, 25);
    }

}

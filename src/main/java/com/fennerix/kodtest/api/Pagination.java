/*
 * Cuts a list down to one page using skip and take. applySkipAndTake caps take and wraps the page
 * in an HTTP 200 response with a Content-Range header giving the indices and total.
 * listSkipAndTake returns the page alone, with no cap. NOTES describes that header contract in
 * words for API users.
 */
package com.fennerix.kodtest.api;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;

public final class Pagination {

    public static final String NOTES = "Response will be paginated where <b>skip</b> controls the offset in the returned list of items and <b>take</b> controls the number of items to return. " +
            "The maximum number of items returned is often limited to less than 100 so pagination is likely necessary to retrieve " +
            "all items. " +
            "The total number of available items will be returned in the <b>Content-Range</b> response header in the format " +
            "'items startIndex-endIndex/total', for example 'items 0-9/17'. The value of startIndex or endIndex can never be " +
            "greater than total-1 and if 0 items are returned the response will be 'items */total'. " +
            "To exhaust all results you should always check the Content-Range header in each response and do requests with new values " +
            "for skip & take until there are no more results.";

    /**
     * maxTake defaults to 10; a missing, negative or too large take becomes maxTake, while take 0
     * is kept and yields an empty page. Example: 17 items, skip 10, take 10 gives items 10 to 16
     * and the header items 10-16/17.
     */
    public static <T> Response applySkipAndTake(List<T> items, Integer skip, Integer take, Integer maxTake) {
        List<T> ret = new ArrayList<>(items.size());
        if (maxTake == null) {
            maxTake = 10;
        }
        if (take == null) {
            take = maxTake;
        }
        if (take < 0 || take > maxTake) {
            take = maxTake;
        }
        int first = 0;
        int last = 0;
        for (int i = 0; i < items.size(); i++) {
            // skip and take act as local counters; a null or non-positive skip starts at the first
            // item, and because Integer is immutable the caller's values are untouched.
            if (skip != null && skip > 0) {
                skip--;
            } else {
                if (take != null) {
                    if (take <= 0) {
                        break;
                    }
                    take--;
                }
                ret.add(items.get(i));
                // first is the index in items of the first kept element, and last the index of the
                // latest one.
                if (ret.size() == 1) {
                    first = i;
                }
                if (!ret.isEmpty()) {
                    last = i;
                }
            }
        }
        Response.ResponseBuilder builder = Response.status(Response.Status.OK).entity(ret);
        if (!ret.isEmpty()) {
            builder = builder.header("Content-Range", "items "+first+"-"+last+"/"+items.size());
        } else {
            builder.header("Content-Range", "items */"+items.size());
        }
        return builder.build();
    }

    /**
     * Same walk without a response or cap: a null take keeps every item after the skip, and a zero
     * or negative take returns an empty list.
     */
    public static <T> List<T> listSkipAndTake(List<T> items, Integer skip, Integer take) {
        List<T> ret = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            if (skip != null && skip > 0) {
                skip--;
            } else {
                if (take != null) {
                    if (take <= 0) {
                        break;
                    }
                    take--;
                }
                ret.add(items.get(i));
            }
        }
        return ret;
    }
}

/*
 * Tests Pagination on a list of 0 to 11. applySkipAndTake(list, skip, take, cap) returns a
 * Response whose entity is the chosen slice and whose Content-Range header gives its bounds and
 * the total. listSkipAndTake returns the slice alone, without any cap.
 */
package com.fennerix.kodtest.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

class PaginationTest {
    private static final List<Integer> TWELVE = IntStream.range(0, 12).boxed().collect(Collectors.toList());

    private static String range(Response r) {
        return r.getHeaderString("Content-Range");
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> items(Response r) {
        return (List<Integer>) r.getEntity();
    }

    @Test
    void takeDefaultsToTheCapAndCannotPassIt() {
        // With null skip and take, the cap of 3 is used as take, giving the first three items.
        assertEquals(List.of(0, 1, 2), items(Pagination.applySkipAndTake(TWELVE, null, null, 3)));
        // take 7 is above the cap of 3, so it is cut to 3: items 0-2 of 12.
        assertEquals("items 0-2/12", range(Pagination.applySkipAndTake(TWELVE, null, 7, 3)));
        // A negative take also falls back to the cap.
        assertEquals("items 0-2/12", range(Pagination.applySkipAndTake(TWELVE, null, -1, 3)));
        // Without a cap the cap is 10.
        assertEquals("items 0-9/12", range(Pagination.applySkipAndTake(TWELVE, null, null, null)));
    }

    @Test
    void contentRangeGivesTheBoundsOfWhatIsReturned() {
        Response r = Pagination.applySkipAndTake(TWELVE, 2, 3, 25);
        assertEquals(List.of(2, 3, 4), items(r));
        assertEquals("items 2-4/12", range(r));
        // skip 10 with take 5 leaves only items 10 and 11, so the range ends at 11.
        assertEquals("items 10-11/12", range(Pagination.applySkipAndTake(TWELVE, 10, 5, 25)));
        Response past = Pagination.applySkipAndTake(TWELVE, 12, 5, 25);
        assertEquals(List.of(), items(past));
        // Skipping all 12 gives an empty slice, and the range shows * instead of bounds.
        assertEquals("items */12", range(past));
    }

    @Test
    void listSkipAndTakeHasNoCap() {
        // A null take returns everything after skip, here items 3 to 11.
        assertEquals(TWELVE.subList(3, 12), Pagination.listSkipAndTake(TWELVE, 3, null));
        // take 0 returns an empty list.
        assertEquals(List.of(), Pagination.listSkipAndTake(TWELVE, 0, 0));
    }
}

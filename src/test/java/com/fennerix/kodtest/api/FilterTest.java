/*
 * Checks how a Filter built from a "key=value" string parses it and tests objects with it: null or
 * blank matches everything, a missing or blank key or value throws WebErrorException with 400, and
 * matching compares the string form of id, objectType or a property exactly.
 */
package com.fennerix.kodtest.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennerix.kodtest.service.WebErrorException;

import java.util.List;

import org.junit.jupiter.api.Test;

class FilterTest {
    /**
     * id is acc1 and objectType is Account, taken from the class's simple name.
     */
    private final Account ann = new Account("acc1").firstName("Ann").employeeType(EmployeeType.EXTERNAL);

    @Test
    void nullOrBlankMatchesAll() {
        assertTrue(new Filter<Account>(null).test(ann));
        assertTrue(new Filter<Account>(" ").test(ann));
    }

    @Test
    void aFilterWithoutKeyOrValueAnswers400() {
        // Blank parts count as missing: " =Ann" has a blank key and "firstName= " a blank value.
        for (String filter : List.of("firstName", "=Ann", " =Ann", "firstName= ")) {
            WebErrorException e = assertThrows(WebErrorException.class, () -> new Filter<Account>(filter), filter);
            assertEquals(400, e.getResponse().getStatus());
        }
    }

    @Test
    void fieldsAndPropertiesMatchByTheirStringForm() {
        assertTrue(new Filter<Account>("objectType=Account").test(ann));
        assertTrue(new Filter<Account>("id=acc1").test(ann));
        assertFalse(new Filter<Account>("id=acc2").test(ann));
        // An enum property matches by its string form.
        assertTrue(new Filter<Account>("employeeType=EXTERNAL").test(ann));
        // Matching is case-sensitive, so "ann" does not match "Ann".
        assertFalse(new Filter<Account>("firstName=ann").test(ann));
    }

    @Test
    void theValueIsEverythingAfterTheFirstEquals() {
        assertTrue(new Filter<Group>("name=a=b").test(new Group("g").name("a=b")));
    }
}

/*
 * Builds data once from seed 95753 and checks that the same seed gives the same data, that every
 * group chain reaches grp_chokladfabrik, which accounts get a ManagerFor relationship and from
 * whom, and that memberships mirror the GroupMember relationships.
 */
package com.fennerix.kodtest.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class KodtestDataTest {
    /**
     * Shared by all tests; each test only reads it.
     */
    private static final KodtestData data = new KodtestData(95753L);

    /**
     * Lists every account's fields and then every relationship id in order, so comparing two lists
     * also checks their order.
     */
    private static List<String> describe(KodtestData d) {
        List<String> ret = new ArrayList<>();
        for (Account a : d.getAccounts()) {
            ret.add(a.id + " " + a.getFirstName() + " " + a.getLastName() + " " + a.getSalary() + " " + a.getEmployedSince()
                    + " " + a.getEmployeeId() + " " + a.getActive() + " " + a.getEmployeeType());
        }
        for (Relationship r : d.getRelationships()) {
            ret.add(r.id);
        }
        return ret;
    }

    @Test
    void theSameSeedGivesTheSameData() {
        // A second instance built from the same seed must give an equal list.
        assertEquals(describe(data), describe(new KodtestData(95753L)));
    }

    @Test
    void everyGroupChainStopsInTheChokladfabrikCycle() {
        // For grp_chefer the map of all groups reached holds exactly these three ids and does not
        // include grp_chefer itself.
        assertEquals(Set.of("grp_choklad", "grp_konfektyr", "grp_chokladfabrik"),
                data.getAllGroups(data.getGroup("grp_chefer")).keySet());
        for (Account a : data.getAccounts()) {
            // Every account, however it joins, must reach grp_chokladfabrik.
            assertTrue(data.getAllGroups(a).containsKey("grp_chokladfabrik"), a.id);
        }
    }

    @Test
    void everyNonBossAccountOfAListGetsABossAsManager() {
        Set<String> managed = new HashSet<>();
        for (Relationship r : data.getRelationships()) {
            if (r instanceof ManagerFor) {
                ManagerFor m = (ManagerFor) r;
                managed.add(m.getManagedId());
                // Each ManagerFor's account must be directly in grp_chefer.
                assertTrue(data.getDirectGroups(data.getAccount(m.getAccountId())).containsKey("grp_chefer"), m.id);
            }
        }
        for (Account a : data.getAccounts()) {
            boolean boss = data.getDirectGroups(a).containsKey("grp_chefer");
            // An account is managed exactly when it is not directly in grp_chefer and is not
            // VERA_VSCOPE_ID.
            assertEquals(!boss && !a.id.equals(KodtestData.VERA_VSCOPE_ID), managed.contains(a.id), a.id);
        }
    }

    @Test
    void membershipsMatchTheGroupMemberRelationships() {
        Set<String> expected = new HashSet<>();
        for (Relationship r : data.getRelationships()) {
            if (r instanceof GroupMember) {
                GroupMember gm = (GroupMember) r;
                expected.add(gm.id + " " + gm.getGroupId() + " " + gm.getMemberId());
            }
        }
        List<String> actual = new ArrayList<>();
        for (Membership m : data.getMemberships()) {
            actual.add(m.id + " " + m.getGroupId() + " " + m.getMemberId());
        }
        // Sizes are compared first because turning actual into a set would hide duplicates.
        assertEquals(expected.size(), actual.size());
        assertEquals(expected, new HashSet<>(actual));
    }
}

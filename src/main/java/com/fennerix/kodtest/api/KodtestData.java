/*
 * Builds a seed-driven set of accounts, groups and relationships, and serves it through id lookups
 * and list copies. The constructor first creates one fixed account and a hand-made group tree. It
 * then feeds generated account lists through processAccounts, which places each account in groups,
 * draws salary and employment data, and ends by calling setManagers. Memberships and manager links
 * are stored as Relationship objects in one map, and group walks such as getAllGroups read that
 * map. Each random draw in this class comes from the one seeded Random, so reordering calls or
 * draws changes the data produced for a seed.
 */
package com.fennerix.kodtest.api;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public final class KodtestData {

    public static String VERA_VSCOPE_ID = "vera_vscope";

    /**
     * Salary band for one occupation group; processAccounts draws from low inclusive up to high
     * exclusive, so high must exceed low because the width goes to Random.nextInt, which needs a
     * positive bound.
     */
    private class SalaryRange {
        long low;
        long high;
        SalaryRange(long low, long high) {
            this.low = low;
            this.high = high;
        }
    }

    /**
     * Running counter for employee ids, shared by every processAccounts call, so ids keep
     * increasing across account lists instead of restarting per list.
     */
    private long employeeId = 100001;
    /**
     * Seeded source of every draw in this class; it is also handed to AccountGenerator, so both
     * consume one shared sequence.
     */
    private final Random random;
    private final AccountGenerator accountGenerator;
    /**
     * Keyed by id, so a later put with the same id replaces the earlier entry; these maps are
     * reassigned at the end of the constructor, which is why they are not final.
     */
    private Map<String, Account> accounts = new LinkedHashMap<>();
    private Map<String, Group> groups = new LinkedHashMap<>();
    /**
     * Holds both GroupMember and ManagerFor objects; their ids come from the type name and both
     * endpoint ids, so adding the same link twice keeps one entry.
     */
    private Map<String, Relationship> relationships = new LinkedHashMap<>();
    /**
     * Looked up by processAccounts with the group drawn from genericGroups, so each of those
     * groups needs an entry here or the lookup gives null.
     */
    private final Map<Group, SalaryRange> salaryRanges = new HashMap<>();

    public KodtestData(long seed) {
        this.random = new Random(seed);
        this.accountGenerator = new AccountGenerator(this.random);

        // Fixed account put in the maps before any generated one; it is in none of the lists given
        // to processAccounts, so setManagers never assigns it a manager.
        Account vera = acc(VERA_VSCOPE_ID, "Vera", "Scope");
        vera.employedSince(1685599200L);
        vera.salary(50000);
        vera.salaryCurrency(Currency.SEK);
        vera.employeeId("1337");
        vera.employeeType(EmployeeType.EXTERNAL);

        // Organizations
        Group sverige = grp("grp_sverige", "Sverige").groupType(GroupType.ORGANIZATION).creationDate(360071202L).active(true);
        Group danmark = grp("grp_danmark", "Danmark").groupType(GroupType.ORGANIZATION).creationDate(481024002L).active(true);
        Group finland = grp("grp_finland", "Finland").groupType(GroupType.ORGANIZATION).creationDate(791466402L).active(true);
        Group malmo = grp("grp_malmo", "Malmö").groupType(GroupType.ORGANIZATION).creationDate(360071202L).active(true);
        Group stockholm = grp("grp_stockholm", "Stockholm").groupType(GroupType.ORGANIZATION).creationDate(470659602L).active(true);
        Group goteborg = grp("grp_goteborg", "Göteborg").groupType(GroupType.ORGANIZATION).creationDate(659962002L).active(true);
        Group köpenhamn = grp("grp_köpenhamn", "Köpenhamn").groupType(GroupType.ORGANIZATION).creationDate(481027602L).active(true);
        Group helsingfors = grp("grp_helsingfors", "Helsingfors").groupType(GroupType.ORGANIZATION).creationDate(791466642L).active(true);
        member(sverige, malmo, stockholm, goteborg);
        member(danmark, köpenhamn);
        member(finland, helsingfors);

        // Segments
        Group chokladfabrik = grp("grp_chokladfabrik", "Chokladfabrik AB").groupType(GroupType.ORGANIZATION).creationDate(978307201L).active(true);
        Group konfektyr = grp("grp_konfektyr", "Konfektyr").groupType(GroupType.SEGMENT).creationDate(1012521601L).active(true);
        Group choklad = grp("grp_choklad", "Choklad").groupType(GroupType.SEGMENT).creationDate(1015027201L).active(true);
        member(chokladfabrik, konfektyr);
        member(konfektyr, choklad);
        // Closes the cycle chokladfabrik, konfektyr, choklad, chokladfabrik, which is why
        // addAllGroups must not revisit groups.
        member(choklad, chokladfabrik);

        // Occupations
        Group maskinoperatörer = grp("grp_maskinoperatörer", "Maskinoperatörer").groupType(GroupType.ORGANIZATION).creationDate(1020027201L).active(true);
        Group kvalitetssakrare = grp("grp_kvalitetssakrare", "Kvalitetssäkrare").groupType(GroupType.ORGANIZATION).creationDate(1115027201L).active(true);
        Group packeterare = grp("grp_packeterare", "Packeterare").groupType(GroupType.ORGANIZATION).creationDate(1125027201L).active(true);
        Group saljare = grp("grp_saljare", "Säljare").groupType(GroupType.ORGANIZATION).creationDate(1215027201L).active(true);
        Group chefer = grp("grp_chefer", "Chefer").groupType(GroupType.ORGANIZATION).creationDate(1315027301L).active(true);
        member(choklad, maskinoperatörer, kvalitetssakrare, packeterare, saljare, chefer);

        // Employee types
        Group inhyrda = grp("grp_inhyrda", "Inhyrda").groupType(GroupType.ORGANIZATION).creationDate(1615027201L).active(true);
        Group itkonsulter = grp("grp_itkonsulter", "IT-Konsulter").groupType(GroupType.ORGANIZATION).creationDate(1615047201L).active(true);
        Group bemanning = grp("grp_bemanning", "Bemanning").groupType(GroupType.ORGANIZATION).creationDate(1615407201L).active(true);
        member(chokladfabrik, inhyrda);
        member(inhyrda, itkonsulter, bemanning);

        memberOf(vera, malmo, köpenhamn, itkonsulter);

        this.salaryRanges.put(bemanning, new SalaryRange(35000, 55000));
        this.salaryRanges.put(itkonsulter, new SalaryRange(45000, 65000));
        this.salaryRanges.put(chefer, new SalaryRange(50000, 100000));
        this.salaryRanges.put(saljare, new SalaryRange(40000, 70000));
        this.salaryRanges.put(packeterare, new SalaryRange(25000, 30000));
        this.salaryRanges.put(kvalitetssakrare, new SalaryRange(30000, 50000));
        this.salaryRanges.put(maskinoperatörer, new SalaryRange(30000, 35000));

        // Each generated account joins one of these occupation groups; joining one of the external
        // subset marks it as an EXTERNAL employee.
        List<Group> genericGroups = List.of(maskinoperatörer, kvalitetssakrare, packeterare, saljare, chefer, itkonsulter, bemanning);
        List<Group> externalGroups = List.of(itkonsulter, bemanning);

        // Arguments are the source accounts, the group all of them join, a group about one in 30
        // also join (null for none), the boss group and the salary currency; ids and draws follow
        // this call order.
        processAccounts(accountGenerator.getSwedishAccounts(475), malmo, köpenhamn, chefer, Currency.SEK, genericGroups, externalGroups);
        processAccounts(accountGenerator.getFinnishAccounts(225), helsingfors, stockholm, chefer, Currency.EUR, genericGroups, externalGroups);
        processAccounts(accountGenerator.getSwedishAccounts(100), goteborg, null, chefer, Currency.SEK, genericGroups, externalGroups);
        processAccounts(accountGenerator.getSwedishAccounts(150), stockholm, null, chefer, Currency.SEK, genericGroups, externalGroups);
        processAccounts(accountGenerator.getDanishAccounts(65), köpenhamn, null, chefer, Currency.DKK, genericGroups, externalGroups);

        // Copying through a HashMap swaps creation order for hash order, which the new
        // LinkedHashMap then keeps, so the list getters return entries in that order.
        this.accounts = new LinkedHashMap<>(new HashMap<>(this.accounts));
        this.groups = new LinkedHashMap<>(new HashMap<>(this.groups));
        this.relationships = new LinkedHashMap<>(new HashMap<>(this.relationships));
    }

    private void processAccounts(List<Account> sourceAccounts, Group commonGroup, Group occasionalGroup, Group bossGroup,
                                 Currency salaryCurrency, List<Group> genericGroups, List<Group> externalGroups) {
        // Only 3 bosses per source list
        int bosses = 0;
        Map<String, Account> byFirstName = new HashMap<>();
        boolean sameEmployeeIdSet = false;

        // timehigh is this calendar point in epoch seconds, in the default time zone, and timelow
        // is 12 times 365 days earlier; set leaves the millisecond field as it was, but dividing
        // by 1000 drops it.
        Calendar c = Calendar.getInstance();
        c.set(2023, Calendar.FEBRUARY, 1, 0,0,0);
        long timelow = (c.getTimeInMillis()-TimeUnit.DAYS.toMillis(12*365))/1000;
        long timehigh = c.getTimeInMillis()/1000;

        for (Account a : sourceAccounts) {

            // Set unique EmployeeId here but may be overwritten below if another account with same name exists
            a.employeeId(String.valueOf(employeeId++));

            this.accounts.put(a.id, a);
            // Look up an earlier account with the same first name before this one replaces it
            Account withSameName = byFirstName.get(a.getFirstName());
            byFirstName.put(a.getFirstName(), a);
            member(commonGroup, a);

            if (occasionalGroup != null) {
                // nextInt can be negative, yet a remainder of zero still comes up for about one
                // value in 30, so roughly one account in 30 joins occasionalGroup.
                if (random.nextInt() % 30 == 0) {
                    member(occasionalGroup, a);
                }
            }
            // Same remainder test with 20, so roughly one account in 20 is made inactive.
            if (random.nextInt() % 20 == 0) {
                a.active(false);
            }
            Group genericGroup = genericGroups.get(random.nextInt(genericGroups.size()));
            // Redraws once three accounts of this list are in the boss group; other groups stay in
            // the list, so the loop ends, and the limit restarts with each call.
            while (genericGroup == bossGroup && bosses >= 3) {
                genericGroup = genericGroups.get(random.nextInt(genericGroups.size()));
            }
            if (genericGroup == bossGroup) {
                bosses++;
            }
            member(genericGroup, a);

            SalaryRange sr = salaryRanges.get(genericGroup);
            // Example: chefer gives 50000 plus a draw below 50000, so a value from 50000 to 99999.
            long salary = sr.low+random.nextInt((int)(sr.high - sr.low));
            if (salaryCurrency == Currency.EUR) {
                // EUR salaries are a tenth; the long division truncates before Math.round sees it,
                // so 47389 becomes 4738.
                a.salary(Math.round(salary/10));
            } else {
                a.salary(salary);
            }
            a.salaryCurrency(salaryCurrency);
            // Employment start in epoch seconds, from timelow up to but not including timehigh,
            // using the remainder of the absolute value of a random long.
            a.employedSince(timelow+(Math.abs(random.nextLong())%(timehigh-timelow)));

            // Only ever sets EXTERNAL; accounts in other occupation groups keep whatever type they
            // already carry.
            if (externalGroups.contains(genericGroup)) {
                a.employeeType(EmployeeType.EXTERNAL);
            }

            // Let two accounts with the same first name share the same employee id and salary
            if (!sameEmployeeIdSet && withSameName != null) {
                // Only the first matching pair per list: if the 5th and 12th accounts share a
                // first name, the 12th takes the 5th's employee id and the 5th takes the 12th's
                // salary, and later matches are skipped.
                sameEmployeeIdSet = true;
                a.employeeId(withSameName.getEmployeeId());
                withSameName.salary(a.getSalary());
            }
        }
        // Must follow the loop, because setManagers finds the bosses through the memberships the
        // loop just added.
        setManagers(commonGroup, bossGroup, sourceAccounts);
    }

    /** Checks for a GroupMember relationship directly between the group and the account. */
    private boolean isDirectMemberOf(Group group, Account account) {
        // Scans every relationship on each call, so the cost grows with the total number of links.
        for (Relationship r : this.relationships.values()) {
            if (r instanceof GroupMember) {
                GroupMember gm = (GroupMember)r;
                if (Objects.equals(group.id, gm.getGroupId())) {
                    if (Objects.equals(account.id, gm.getMemberId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only the groups the entity belongs to directly; the group lookup is non-null because member
     * refuses unknown group ids, and an entity in no group gets an empty map.
     */
    Map<String, Group> getDirectGroups(ApiObject entity) {
        Map<String, Group> ret = new HashMap<>();
        for (Relationship r : this.relationships.values()) {
            if (r instanceof GroupMember) {
                GroupMember gm = (GroupMember)r;
                if (Objects.equals(entity.id, gm.getMemberId())) {
                    Group grp = getGroup(gm.getGroupId());
                    ret.put(grp.id, grp);
                }
            }
        }
        return ret;
    }

    /**
     * Direct and indirect groups: an account in grp_malmo gets grp_malmo and grp_sverige, while
     * grp_choklad reaches grp_konfektyr, grp_chokladfabrik and then grp_choklad itself through the
     * cycle.
     */
    Map<String, Group> getAllGroups(ApiObject entity) {
        Map<String, Group> ret = new HashMap<>();
        addAllGroups(entity, ret);
        return ret;
    }

    private void addAllGroups(ApiObject entity, Map<String, Group> ret) {
        for (Group g : getDirectGroups(entity).values()) {
            // Group membership may be cyclic, so only descend into groups not seen yet
            if (ret.put(g.id, g) == null) {
                addAllGroups(g, ret);
            }
        }
    }

    /**
     * Gives every Account in the list that is a direct member of group, and not itself a boss, a random manager
     * chosen among the Accounts that are direct members of both group and bossGroup.
     */
    private void setManagers(Group group, Group bossGroup, List<Account> accounts) {
        // Collect the bosses
        List<Account> bosses = new ArrayList<>();
        for (Account a : accounts) {
            if (this.isDirectMemberOf(group, a)) {
                if (this.isDirectMemberOf(bossGroup, a)) {
                    bosses.add(a);
                }
            }
        }
        for (Account a : accounts) {
            if (this.isDirectMemberOf(group, a)) {
                if (!bosses.contains(a)) { // Skip managing themselves
                    // The group needs at least one boss among these accounts, since Random.nextInt
                    // rejects a bound of zero.
                    Account boss = bosses.get(this.random.nextInt(bosses.size()));
                    this.manager(boss, a);
                }
            }
        }
    }

    /**
     * Registers the account at once so that member and manager can check its id.
     */
    private Account acc(String id, String firstName, String lastName) {
        Account a = new Account(id).firstName(firstName).lastName(lastName);
        this.accounts.put(a.id, a);
        return a;
    }

    Account getAccount(String id) {
        return this.accounts.get(id);
    }

    /**
     * A new list on each call, so callers can reorder or shrink it without touching the stored
     * map; the Account objects themselves are not copied.
     */
    public List<Account> getAccounts() {
        return new ArrayList<>(this.accounts.values());
    }

    Group getGroup(String id) {
        return this.groups.get(id);
    }

    public List<Group> getGroups() {
        return new ArrayList<>(this.groups.values());
    }

    Relationship getRelationship(String id) {
        return this.relationships.get(id);
    }

    public List<Relationship> getRelationships() {
        return new ArrayList<>(this.relationships.values());
    }

    /** One Membership for each GroupMember relationship, with that relationship's id. */
    public List<Membership> getMemberships() {
        List<Membership> ret = new ArrayList<>();
        for (Relationship r : this.relationships.values()) {
            if (r instanceof GroupMember) {
                GroupMember gm = (GroupMember)r;
                ret.add(new Membership(gm.id, gm.getGroupId(), gm.getMemberId()));
            }
        }
        return ret;
    }

    /**
     * Registers the group at once so that member can check its id.
     */
    private Group grp(String id, String name) {
        Group g = new Group(id).name(name);
        this.groups.put(g.id, g);
        return g;
    }

    private void manager(Account manager, ApiObject... managed) {
        for (ApiObject ma : managed) {
            this.manager(manager.id, ma.id);
        }
    }

    /**
     * The manager must be an existing account, while the managed side may be a group or an
     * account; an unknown id throws instead of leaving a link to nothing.
     */
    private void manager(String managerId, String managedId) {
        if (getAccount(managerId) == null) {
            throw new RuntimeException("Manager "+managerId+" does not exist");
        }
        if ((getGroup(managedId) == null && getAccount(managedId) == null)) {
            throw new RuntimeException("Managed "+managedId+" does not exist");
        }
        // The id is the lowercased type name, manager id and managed id joined by hyphens, so
        // repeating a pair replaces the earlier relationship.
        ManagerFor r = new ManagerFor(ManagerFor.class.getSimpleName().toLowerCase()+"-"+managerId+"-"+managedId, managerId, managedId);
        this.relationships.put(r.id, r);
    }

    private void member(Group group, Account... members) {
        for (Account member : members) {
            this.member(group.id, member.id);
        }
    }

    private void member(Group group, Group... members) {
        for (Group member : members) {
            this.member(group.id, member.id);
        }
    }

    private void member(String groupId, String memberId) {
        if (this.getGroup(groupId) == null) {
            throw new RuntimeException("Group "+groupId+" does not exist");
        }
        if ((this.getGroup(memberId) == null && this.getAccount(memberId) == null)) {
            throw new RuntimeException("Member "+memberId+" does not exist");
        }
        // Example id: groupmember-grp_sverige-grp_malmo; the same pair always gives the same id,
        // so duplicates collapse into one entry.
        GroupMember r = new GroupMember(GroupMember.class.getSimpleName().toLowerCase()+"-"+groupId+"-"+memberId, groupId, memberId);
        this.relationships.put(r.id, r);
    }

    /**
     * Reverse of member(Group, Account...): one account joined to several groups.
     */
    private void memberOf(Account member, Group... groups) {
        for (Group group : groups) {
            this.member(group.id, member.id);
        }
    }
}

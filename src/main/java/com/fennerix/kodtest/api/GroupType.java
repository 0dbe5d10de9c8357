/*
 * The two kinds a Group can be tagged with through groupType.
 */
package com.fennerix.kodtest.api;

public enum GroupType {
    ORGANIZATION,
    SEGMENT
}

package com.fennerix.kodtest.api;

/**
 * Currency of an account's salary
 */
public enum Currency {
    /**
     * Filters compare the constant name, e.g. salaryCurrency=EUR.
     */
    SEK,
    EUR,
    DKK
}

/*
 * Holds one suggestion string in a public, mutable field.
 */
package com.obvanor.tasty.entity.store.search;

public class SuggestionDto {
    /**
     * Stays null until a caller assigns it.
     */
    public String suggestion;
}

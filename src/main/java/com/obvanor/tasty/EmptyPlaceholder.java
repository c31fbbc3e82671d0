/*
 * Declares an empty final class with no members.
 */
package com.obvanor.tasty;

public final class EmptyPlaceholder {
}

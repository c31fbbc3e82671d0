/*
 * Carries one field: the profile URL string.
 */
package com.obvanor.tasty.entity.user;

public class HeadDto {
    public String profileUrl;
}

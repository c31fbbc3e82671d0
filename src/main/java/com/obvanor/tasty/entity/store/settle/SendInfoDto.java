/*
 * Holds delivery text and a fee; shouldFocus flags text with a zero fee that contains either of
 * two fixed keywords.
 */
package com.obvanor.tasty.entity.store.settle;

public class SendInfoDto {
    public String content;
    public int fee;

    public boolean shouldFocus() {
        return fee == 0 && content != null && (content.contains("到付") || content.contains("的士费"));
    }

}

/*
 * Screen that opened a dish card; DishActionHandler chooses analytics events from it.
 */
package com.obvanor.tasty.business.customer.common.c;

public enum  DishSource {
    INDEX, HTML5, FAVLIST, SEARCH
}

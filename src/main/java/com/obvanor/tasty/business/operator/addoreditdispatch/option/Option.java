/*
 * Base holder of the integer value that the option subclasses label and list.
 */
package com.obvanor.tasty.business.operator.addoreditdispatch.option;

public class Option {

    public int value;

    public Option(int value) {
        this.value = value;
    }
}

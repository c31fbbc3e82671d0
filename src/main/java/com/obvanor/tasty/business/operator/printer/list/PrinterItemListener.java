/*
 * Callback contract through which PrinterViewHolder reports the four list actions; the
 * printer-bearing methods always receive the row's bound PrinterDto, never null, when called from
 * that holder.
 */
package com.obvanor.tasty.business.operator.printer.list;

import com.obvanor.tasty.entity.printer.PrinterDto;

/**
 * Actions on the printer list: the placeholder row adds a printer; a printer row edits it on a
 * tap, deletes it on a long press, and prints a test page from its test button.
 */
public interface PrinterItemListener {
    void onAddClick();

    void onItemClick(PrinterDto printer);

    void onItemLongClick(PrinterDto printer);

    void onTestClick(PrinterDto printer);
}

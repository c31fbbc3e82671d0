/*
 * Keeps the printer list shown in a RecyclerView. The list is loaded from AppPrefs and then edited
 * in place by add, update and remove calls, each of which posts a narrow change notice. A null or
 * empty list shows as a single placeholder row of view type 1. So every edit that moves between
 * empty and non-empty notifies a change at position 0 instead of an insert or a removal. The
 * printers field stays null until loadPrinters or addPrinter sets it.
 */
package com.obvanor.tasty.business.operator.printer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obvanor.tasty.business.operator.printer.list.PrinterItemListener;
import com.obvanor.tasty.business.operator.printer.list.PrinterViewHolder;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class PrinterListAdapter extends RecyclerView.Adapter<PrinterViewHolder> {

    private PrinterItemListener itemListener;
    /**
     * This is null before the first load, and the helper methods below treat null like an empty
     * list.
     */
    private List<PrinterDto> printers;

    public PrinterListAdapter(PrinterItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PrinterViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // 1: empty placeholder, 0: printer item
        return isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // With no printers the count is 1, so the placeholder row still appears.
        return isEmpty() ? 1 : printers.size();
    }

    public PrinterViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new PrinterViewHolder(parent, viewType, itemListener);
    }

    /**
     * 从打印机列表中移除指定ID的打印机
     * @param printerId 打印机ID
     */
    public void removePrinter(int printerId) {
        // Ids of zero or below are ignored, and so is a call made before any list exists.
        if (printerId <= 0 || printers == null) {
            return;
        }
        PrinterDto dto = null;
        int index = -1;
        for (PrinterDto p : printers) {
            if (p.id == printerId) {
                // Only the first printer with a matching id is taken. Its position is read before
                // removal so that notifyItemRemoved points at the row that goes away.
                index = printers.indexOf(p);
                dto = p;
                break;
            }
        }
        if (dto != null) {
            printers.remove(dto);
            // The last printer gives row 0 back to the placeholder, so it is a change.
            if (isEmpty()) {
                notifyItemChanged(0);
            } else {
                notifyItemRemoved(index);
            }
        }
    }

    public void loadPrinters(Context context) {
        printers = AppPrefs.getPrinters(context);
        notifyDataSetChanged();
    }

    public void bindItem(PrinterViewHolder holder, int position) {
        // The placeholder row has no printer to bind, so it is left as it was created.
        if (!isEmpty()) {
            holder.bind(printers.get(position));
        }
    }

    public void addPrinter(PrinterDto dto) {
        if (dto != null) {
            if (isEmpty()) {
                // A new list replaces a null or empty one. The placeholder at position 0 becomes
                // the first printer, which is why this posts a change notice and not an insert.
                printers = new ArrayList<>();
                printers.add(dto);
                notifyItemChanged(0);

            } else {
                printers.add(dto);
                // The printer is appended at the end, so its row is size minus one. For example,
                // adding a third printer gives position 2.
                notifyItemInserted(printers.size() - 1);
            }
        }
    }

    public boolean isEmpty() {
        return printers == null || printers.size() <= 0;
    }

    public void updatePrinter(PrinterDto dto) {
        // Before any load, the given printer simply becomes the first entry.
        if (printers == null) {
            addPrinter(dto);

        } else {
            if (dto != null) {
                int index = -1;
                for (PrinterDto p : printers) {
                    if (p.id == dto.id) {
                        // The existing entry with the same id is updated through copy, so the list
                        // keeps the same object at that position.
                        p.copy(dto);
                        index = printers.indexOf(p);
                        break;
                    }
                }
                // No listed printer has this id, so the call is handled as an addition.
                if (index == -1) {
                    addPrinter(dto);
                } else {
                    notifyItemChanged(index);
                }
            }
        }
    }

    public boolean hasAtMostOne() {
        // Returns true for a null list, an empty list or a list with one printer.
        return printers == null || printers.size() < 2;
    }

    public int getSelectedIndex() {
        if (printers != null && printers.size() > 0) {
            PrinterDto printer = printers.get(0);
            // Returns row 0 when the first printer's use field is 1, and row 1 otherwise. A null
            // or empty list also gives 0.
            return printer.use == 1 ? 0 : 1;
        }
        return 0;
    }

    public boolean hasNoItems() {
        return printers == null || printers.size() <= 0;
    }

    public boolean isEmptyOrSingle() {
        return hasNoItems() || printers.size() == 1;
    }
}

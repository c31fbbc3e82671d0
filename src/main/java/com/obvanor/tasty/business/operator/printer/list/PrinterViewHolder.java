/*
 * Inflates either the add-printer placeholder or a printer row, and routes taps back to a
 * PrinterItemListener. Whether the holder has been bound decides the action. An unbound
 * placeholder reports an add, while a bound row reports an edit, a test or a delete depending on
 * the view and the gesture.
 */
package com.obvanor.tasty.business.operator.printer.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.printer.PrinterDto;

/**
 * View type 1 is the placeholder shown while no printer is stored; view type 0 shows one printer.
 */
public class PrinterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
    private final PrinterItemListener listener;
    private TextView nameText;
    private TextView infoText;
    private PrinterDto printer;

    public PrinterViewHolder(ViewGroup parent, int viewType, PrinterItemListener listener) {
        super(LayoutInflater.from(parent.getContext()).inflate(
                viewType == 1 ? R.layout.item_addprinter_type : R.layout.item_printer, parent, false));
        this.listener = listener;
        itemView.setOnClickListener(this);
        if (viewType == 1) {
            ((TextView) itemView).setText(R.string.printer_setting_empty);
        } else {
            nameText = (TextView) itemView.findViewById(R.id.printer_tv_name);
            infoText = (TextView) itemView.findViewById(R.id.printer_tv_info);
            itemView.findViewById(R.id.printer_btn_test).setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    /**
     * Only for view type 0 holders; placeholder holders never set nameText or infoText. The info
     * line joins the use label, the paper label and ip:port with two spaces between them.
     */
    public void bind(PrinterDto printer) {
        this.printer = printer;
        nameText.setText(printer.name);
        infoText.setText(infoText.getResources().getString(printer.use == PrinterDto.USE_KITCHEN
                ? R.string.printer_setting_kitchen : R.string.printer_setting_delivery) + "  "
                + infoText.getResources().getString(printer.type == PrinterDto.TYPE_58mm
                ? R.string.printer_setting_58mm : R.string.printer_setting_80mm) + "  "
                + printer.ip + ":" + printer.port);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The placeholder is never bound, so a null printer identifies it; on a printer row the
        // test button is the only other view wired to this listener.
        if (printer == null) {
            listener.onAddClick();
        } else if (v == itemView) {
            listener.onItemClick(printer);
        } else {
            listener.onTestClick(printer);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (listener != null && printer != null) {
            listener.onItemLongClick(printer);
        }
        // Returning true consumes the long press so it does not also deliver a click.
        return true;
    }
}

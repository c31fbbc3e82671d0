/*
 * Holds one of three slip payloads, set by PrinterIntentService, and turns the held payload into
 * printer bytes for a given paper width. The base-class hook b() is extended to drop all payloads.
 */
package com.obvanor.tasty.business.operator.printer;

import android.bluetooth.BluetoothDevice;

import com.obvanor.tasty.business.operator.printer.data.DeliveryPrintData;
import com.obvanor.tasty.business.operator.printer.data.KitchenPrintData;
import com.obvanor.tasty.business.operator.printer.data.PayPrintData;

import java.io.IOException;
import java.util.ArrayList;

class PrinterJob extends am.b.a.a_2 {

    final PrinterIntentService service;

    private DeliveryPrintData deliveryData;
    private ArrayList<KitchenPrintData> kitchenData;
    private PayPrintData payData;

    public PrinterJob(PrinterIntentService service, BluetoothDevice bluetoothDevice, int type) {
        super(bluetoothDevice,type);
        this.service = service;
    }


    public void setDeliveryData(DeliveryPrintData data){
        this.deliveryData = data;
    }

    public void setPayData(PayPrintData data){
        this.payData = data;
    }

    public void setKitchenData(ArrayList<KitchenPrintData> data) {
        this.kitchenData = data;
    }

    @Override
    public void b() {
        super.b();
        deliveryData = null;
        kitchenData = null;
        payData = null;
    }

    @Override
    protected byte[] b(int paperWidth) throws IOException {
        if(deliveryData==null && kitchenData==null && payData==null)
            return null;
        else if(deliveryData!=null)
            return DeliveryPrintData.toPrintBytes(paperWidth,deliveryData);
        else if(kitchenData!=null)
            return KitchenPrintData.toPrintBytes(paperWidth,kitchenData);
        else return PayPrintData.toPrintBytes(paperWidth,payData);
    }
}

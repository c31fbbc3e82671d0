/*
 * Prints delivery, payment and kitchen slips on the IntentService worker thread. The static entry
 * points start the service only when at least one printer is stored, each using its own action and
 * putting the data under one shared extra key. onHandleIntent dispatches by action to a handler,
 * which picks the first stored printer with the required use. The handler then passes the single
 * shared PrinterJob the printer's address, the paper width and the data, and makes the final
 * no-argument call. IntentService handles intents one at a time, so the shared job never serves
 * two intents at once.
 */
package com.obvanor.tasty.business.operator.printer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obvanor.tasty.business.operator.printer.data.DeliveryPrintData;
import com.obvanor.tasty.business.operator.printer.data.KitchenPrintData;
import com.obvanor.tasty.business.operator.printer.data.PayPrintData;
import com.obvanor.tasty.entity.printer.PrinterDto;
import com.obvanor.tasty.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class PrinterIntentService extends IntentService {

    /**
     * A single job instance is created with this service, no Bluetooth device and 0, and is reused
     * for every intent this service instance handles.
     */
    private PrinterJob printJob = new PrinterJob(this,null,0);

    private static final String ACTION_PRINT_PAY = "com.obvanor.tasty.action.ACTION_PRINT_PAY";
    private static final String ACTION_PRINT_KITCHEN = "com.obvanor.tasty.action.ACTION_PRINT_KITCHEN";
    private static final String ACTION_PRINT_DELIVERY = "com.obvanor.tasty.action.ACTION_PRINT_DELIVERY";

    private static final String EXTRA_DATA = "data";

    public PrinterIntentService() {
        super("PrinterIntentService");
    }

    // use 0 serves delivery and payment slips, use 1 the kitchen
    private PrinterDto findPrinter(int use){
        // Returns the first stored printer whose use matches, in the order AppPrefs gives them. It
        // returns null when nothing is stored or nothing matches.
        List<PrinterDto> list = AppPrefs.getPrinters(getApplicationContext());
        if(list!=null && list.size()>0){
            for(PrinterDto dto : list){
                if(dto.use == use) return dto;
            }
        }
        return null;
    }

    /**
     * The check only looks for any stored printer, not one with the needed use. The service can
     * therefore start and then find no matching printer, in which case nothing is printed.
     */
    public static void printDelivery(Context context,DeliveryPrintData data){
        if(!hasNoPrinter(context)){
            Intent intent = new Intent(context,PrinterIntentService.class);
            intent.setAction(ACTION_PRINT_DELIVERY);
            intent.putExtra(EXTRA_DATA,data);
            context.startService(intent);
        }
    }

    public static void printPay(Context context,PayPrintData data){
        if(!hasNoPrinter(context)){
            Intent intent = new Intent(context,PrinterIntentService.class);
            intent.setAction(ACTION_PRINT_PAY);
            intent.putExtra(EXTRA_DATA,data);
            context.startService(intent);
        }
    }

    public static void printKitchen(Context context, ArrayList<KitchenPrintData> data) {
        if(!hasNoPrinter(context)){
            Intent intent = new Intent(context,PrinterIntentService.class);
            intent.setAction(ACTION_PRINT_KITCHEN);
            intent.putParcelableArrayListExtra(EXTRA_DATA,data);
            context.startService(intent);
        }
    }

    /**
     * Null data or no printer with use 0 ends the call without printing and without any error.
     */
    private void handleDelivery(DeliveryPrintData data){
        if(data!=null){
            PrinterDto dto = findPrinter(0);
            if(dto!=null){
                printJob.a(dto.ip,dto.port);
                // paper width in mm: type 0 is 58 mm, others 80 mm
                printJob.a(dto.type==0 ? 58 : 80);
                printJob.setDeliveryData(data);
                printJob.a();
            }
        }
    }

    private void handlePay(PayPrintData data){
        if(data!=null){
            PrinterDto dto = findPrinter(0);
            if(dto!=null){
                printJob.a(dto.ip,dto.port);
                printJob.a(dto.type==0 ? 58 : 80);
                printJob.setPayData(data);
                printJob.a();
            }
        }
    }

    /**
     * Kitchen slips also need a non-empty list, and they use the printer with use 1.
     */
    private void handleKitchen(ArrayList<KitchenPrintData> data){
        if(data!=null && data.size()>0){
            PrinterDto dto = findPrinter(1);
            if(dto!=null){
                printJob.a(dto.ip,dto.port);
                printJob.a(dto.type==0 ? 58 : 80);
                printJob.setKitchenData(data);
                printJob.a();
            }
        }
    }

    /**
     * A null list from AppPrefs counts the same as an empty one.
     */
    public static boolean hasNoPrinter(Context context){
        List<PrinterDto> list = AppPrefs.getPrinters(context);
        return list == null || list.isEmpty();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_PRINT_DELIVERY.equals(action)) {
                handleDelivery(intent.<DeliveryPrintData>getParcelableExtra(EXTRA_DATA));
            } else if (ACTION_PRINT_KITCHEN.equals(action)) {
                handleKitchen(intent.<KitchenPrintData>getParcelableArrayListExtra(EXTRA_DATA));
            } else if (ACTION_PRINT_PAY.equals(action)) {
                handlePay(intent.<PayPrintData>getParcelableExtra(EXTRA_DATA));
            }
        }
    }
}

/*
 * Both entry points build a TestJob, configure it and hand it to start, which shows a toast on the
 * calling thread and then runs job.a() on a new thread. TestJob supplies the slip content by
 * overriding b with a short SlipWriter page sized to the given width.
 */
package com.obvanor.tasty.business.operator.printer.test;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;

import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.business.operator.printer.data.SlipWriter;
import com.obvanor.tasty.entity.printer.PrinterDto;

import java.io.IOException;

/**
 * Prints a test page on a paired Bluetooth printer or on a stored network printer, off the main
 * thread.
 */
public class PrinterConfigurator {
    private final Activity activity;

    public PrinterConfigurator(Activity activity) {
        this.activity = activity;
    }

    public void startBluetoothTest(BluetoothDevice device, int paperWidth) {
        TestJob job = new TestJob(device, paperWidth);
        job.a(paperWidth);
        start(job);
    }

    /** Paper type 0 is 58 mm, any other 80 mm, as for the print service. */
    public void startNetworkTest(PrinterDto printer) {
        // No device here; the network address and the width are set on the job before it starts.
        TestJob job = new TestJob(null, 0);
        job.a(printer.ip, printer.port);
        job.a(printer.type == 0 ? 58 : 80);
        start(job);
    }

    private void start(final TestJob job) {
        // Toast.makeText needs a Looper thread, so start must be called from the UI thread.
        Toast.makeText(activity, "正在打印测试页", Toast.LENGTH_SHORT).show();
        new Thread() {
            @Override
            public void run() {
                job.a();
            }
        }.start();
    }

    private static class TestJob extends am.b.a.a_2 {
        TestJob(BluetoothDevice device, int type) {
            super(device, type);
        }

        @Override
        protected byte[] b(int paperWidth) throws IOException {
            // Falls back to an empty store-name line when no store info is loaded.
            return new SlipWriter(paperWidth).align(1).big(true)
                    .line(TastyApplication.getStoreInfo() != null ? TastyApplication.getStoreInfo().storeName : "")
                    .big(false).line("打印测试 " + paperWidth + "mm").line("打印机连接正常").finish();
        }
    }
}

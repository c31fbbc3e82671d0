// Stand-in for the printer library's print job base under its ProGuard name (library not served):
// sends an ESC/POS job to a Bluetooth printer over the device's serial-port socket, or else to a
// network printer at ip:port.
package am.b.a;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

public abstract class a_2 {
    private static final byte[] INIT = {0x1B, 0x40};
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;
    private String ip;
    private int port;
    private int paperWidth = 58;
    private Socket socket;
    private BluetoothSocket deviceSocket;

    public a_2(BluetoothDevice device, int type) {
        this.device = device;
    }

    public void a(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Paper width in mm, 58 or 80.
     */
    public void a(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    /**
     * Runs the job on the calling thread, then b().
     */
    public void a() {
        try {
            byte[] data = b(paperWidth);
            if (data != null && (device != null || ip != null)) {
                OutputStream out;
                if (device != null) {
                    deviceSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    deviceSocket.connect();
                    out = deviceSocket.getOutputStream();
                } else {
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 10000);
                    out = socket.getOutputStream();
                }
                out.write(INIT);
                out.write(data);
                out.flush();
            }
        } catch (IOException e) {
            Log.e("PrintJob", "print to " + (device != null ? device.getAddress() : ip + ":" + port) + " failed", e);
        } finally {
            b();
        }
    }

    /**
     * Ends the job: closes the connection.
     */
    public void b() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
        if (deviceSocket != null) {
            try {
                deviceSocket.close();
            } catch (IOException ignored) {
            }
            deviceSocket = null;
        }
    }

    /**
     * The ESC/POS bytes to print for the paper width, or null for nothing.
     */
    protected abstract byte[] b(int paperWidth) throws IOException;
}

package com.zebra.sdk.comm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A small stand-in for the Zebra printer SDK's BluetoothConnection (no registry serves that SDK):
 * open() succeeds only for a device the phone has paired, and write() keeps the bytes sent to each
 * address, readable with sent(address), instead of sending them to a printer.
 */
public class BluetoothConnection implements Connection {

    private static final Map<String, ByteArrayOutputStream> SENT = new HashMap<>();

    private final String address;
    private boolean connected;

    public BluetoothConnection(String address) {
        this.address = address;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void open() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (device.getAddress().equals(address)) {
                    connected = true;
                    return;
                }
            }
        }
        throw new IOException("Not a paired device: " + address);
    }

    @Override
    public void close() {
        connected = false;
    }

    @Override
    public void write(byte[] data) throws IOException {
        if (!connected) {
            throw new IOException("Connection not open: " + address);
        }
        synchronized (SENT) {
            ByteArrayOutputStream out = SENT.get(address);
            if (out == null) {
                out = new ByteArrayOutputStream();
                SENT.put(address, out);
            }
            out.write(data);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * All bytes written so far to the printer at this address (empty if none).
     */
    public static byte[] sent(String address) {
        synchronized (SENT) {
            ByteArrayOutputStream out = SENT.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }
}

package com.zebra.sdk.comm;

import java.io.IOException;

/**
 * A small stand-in for the Zebra printer SDK's Connection (no registry serves that SDK): the
 * members the app calls.
 */
public interface Connection {

    void open() throws IOException;

    void close() throws IOException;

    void write(byte[] data) throws IOException;

    boolean isConnected();
}

/*
 * Wraps either a target IP string or a Socket in a Runnable; each constructor sets only one of the
 * two fields, so the other getter returns null for that instance.
 */
package com.belvivia.mechanic_base.utils;

import java.net.Socket;

public class ScanRunnable implements Runnable {
    private String scanIp;
    private Socket socket;

    public ScanRunnable(Socket socket) {
        super();
        this.socket = socket;
    }
    public ScanRunnable(String scanIp) {
        super();
        this.scanIp = scanIp;
    }

    @Override
    public void run() {
    }

    public String getScanIp() {
        return scanIp;
    }

    public Socket getSocket() {
        return socket;
    }
}

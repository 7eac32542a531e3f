package com.evronia.yayagushi.event;

/**
 * EventBus message posted when the login QR code has been scanned, or the scan is reset.
 */
public class QrCodeScannedEvent {
    public boolean scanned;

    public QrCodeScannedEvent(boolean scanned) {
        this.scanned = scanned;
    }
}

/*
 * Callback pair for the outcome of a WriteStringThread file write.
 */
package com.tordafen.FTP;

public interface WriteStringListener {
    void onWriteSuccess();
    void onWriteFailed();
}

/*
 * Callback pair reporting whether an FTPControlThread transfer returned true or false.
 */
package com.tordafen.FTP;

public interface FTPControlListener {
    void onSuccess();
    void onFailed();
}

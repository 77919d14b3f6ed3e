package com.tordafen.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: the camera stand-in reads a QR code → the scanned list → its config file sent to the gateway. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceJobTest extends AppTestBase {

    @After
    public void closeCamera() {
        System.clearProperty(QRCodeView.CAMERA_FRAME_PROPERTY);
    }

    @Test
    public void scannedDeviceIsSentToTheGateway() throws Exception {
        HomeActivity home = login();
        camera("xxsmart|01|00158D0000009001");
        QRCodeStartScanActivity.startActivity(home, "Home-Gateway", 1, null);
        ShowScannedDeviceActivity scanned = waitFor(ShowScannedDeviceActivity.class);
        assertEquals("1", ((TextView) scanned.findViewById(R.id.tv_scanned_device_count)).getText().toString());

        gatewayWifi("Home-Gateway");
        scanned.findViewById(R.id.tv_scan_finished).performClick();
        until(scanned::isFinishing, "gateway parsed the config file");
    }

    /** The camera stand-in's frame: a picture of the QR code of text. */
    private void camera(String text) throws Exception {
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            QRCodeEncoder.syncEncodeQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(QRCodeView.CAMERA_FRAME_PROPERTY, frame.getPath());
    }

    /** The gateway's Wi-Fi in reach and the phone on it (Robolectric's Wi-Fi). */
    private void gatewayWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(result));
        WifiInfo info = new WifiInfo.Builder().setSsid(ssid.getBytes(StandardCharsets.UTF_8)).build();
        shadowOf(wifi).setConnectionInfo(info);
    }
}

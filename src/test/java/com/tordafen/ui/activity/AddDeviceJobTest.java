/*
 * Runs the device-adding screens end to end. camera() writes a QR code picture and puts its path
 * in QRCodeView's frame property, wifi() sets the scan results and the connection on the app's
 * WifiManager, and the scan screen then lists what it read. Tests that add a device read it back
 * through device(), which asks SHDeviceManager for the device list, and they delete it again with
 * removed() so that later tests see the seeded lists unchanged. Native graphics mode gives the QR
 * bitmap real pixels to encode and read.
 */
package com.tordafen.ui.activity;

import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.DB.event.LocalDeviceEvent;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.utils.WifiAdmin;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding devices: the camera stand-in reads a QR code → the scanned list → its config file sent to
 * the gateway over FTP and parsed there; the added device's own screen; the device chooser.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceJobTest extends AppTestBase {

    /**
     * The gateway's Wi-Fi name: it is passed to the scan screen and must be the joined network for
     * sending to go ahead.
     */
    static final String GATEWAY_WIFI = "xxsmart-GW0200";

    @Test
    public void scannedDeviceIsSentToTheGateway() throws Exception {
        HomeActivity home = login();
        // The last |-separated part of the QR text is the MAC the added device is later found
        // under.
        camera("xxsmart|01|00158D0000009001");
        // Arguments 1 and null lead to the plain scanned list; the RF test below passes 3 and the
        // parent box, which leads to the box's list.
        QRCodeStartScanActivity.startActivity(home, GATEWAY_WIFI, 1, null);
        ShowScannedDeviceActivity scanned = waitFor(ShowScannedDeviceActivity.class);
        assertEquals("1", text(scanned, R.id.tv_scanned_device_count));

        // The phone joins the gateway's network only after scanning, at the point where sending
        // needs it.
        wifi(GATEWAY_WIFI);
        scanned.findViewById(R.id.tv_scan_finished).performClick();
        // The scan screen finishing is the sign that the gateway took the file; only after that is
        // the device looked up.
        until(scanned::isFinishing, "gateway parsed the config file");
        DeviceEntity added = device("00158D0000009001");
        assertNotNull(added);
        assertEquals("Zigbee socket", added.getDeviceName());
        assertEquals(256, added.getDeviceCategory()); // listed under its kind on Home
        // The device is deleted at the end so that the other tests' device lists are unchanged.
        removed(added);
    }

    @Test
    public void scannedRfDeviceIsSentToTheGatewayUnderItsBox() throws Exception {
        HomeActivity home = login();
        camera("xxsmart|18|00158D0000009101");
        // device("00158D0000000417") supplies the seeded box that the scanned RF device is placed
        // under.
        QRCodeStartScanActivity.startActivity(home, GATEWAY_WIFI, 3, device("00158D0000000417"));
        ShowScannedRfBoxDeviceActivity scanned = waitFor(ShowScannedRfBoxDeviceActivity.class);
        assertEquals("1", text(scanned, R.id.tv_scanned_device_count));

        wifi(GATEWAY_WIFI);
        scanned.findViewById(R.id.tv_scan_finished).performClick();
        until(scanned::isFinishing, "gateway parsed the RF config file");
        // The new device's parent MAC must be the box's MAC.
        assertEquals("00158D0000000417", device("00158D0000009101").getParentMac());
        removed(device("00158D0000009101"));
    }

    @Test
    public void gatewayWifiNotJoinedStopsTheAdding() throws Exception {
        HomeActivity home = login();
        camera("xxsmart|01|00158D0000009002");
        QRCodeStartScanActivity.startActivity(home, GATEWAY_WIFI, 1, null);
        ShowScannedDeviceActivity scanned = waitFor(ShowScannedDeviceActivity.class);
        // The gateway's network is in reach, but the phone is joined to another one, since wifi()
        // connects to the first name given.
        wifi("HomeRouter", GATEWAY_WIFI);
        scanned.findViewById(R.id.tv_scan_finished).performClick();
        until(() -> app.getString(R.string.add_device_cnt_gw_wifi_error).equals(hud(scanned)), "Wi-Fi error");
        // Nothing may be added after the Wi-Fi error.
        assertNull(device("00158D0000009002"));
    }

    @Test
    public void codeOfAnotherMakerIsRejected() throws Exception {
        HomeActivity home = login();
        // Only the first part of the QR text differs from a good code, so the rejection toast
        // comes from that part alone.
        camera("acme|01|00158D0000009201");
        QRCodeStartScanActivity.startActivity(home, GATEWAY_WIFI, 1, null);
        waitFor(QRCodeStartScanActivity.class);
        String error = app.getString(R.string.qrcode_add_device_error);
        until(() -> error.equals(ShadowToast.getTextOfLatestToast()), "code rejected");
    }

    @Test
    public void addedDeviceIsRenamed() {
        HomeActivity home = login();
        // A seeded device is used instead of a scan; its name is set back to Fan at the end so
        // that the other tests still find it.
        DeviceEntity fan = device("00158D0000000411");
        // The LOAD_OK answer to the success screen's own list request is awaited before the name
        // field is touched.
        answered(DeviceEvent.class, () -> QRCodeAddDeviceSuccessActivity.startActivity(home, fan), e -> e.getEvent() == DeviceEvent.Event.LOAD_OK);
        QRCodeAddDeviceSuccessActivity success = waitFor(QRCodeAddDeviceSuccessActivity.class);
        EditText name = success.findViewById(R.id.et_qrcode_add_device_modify_name);

        // Socket is another seeded device's name, so finishing must be refused with the occupied
        // message in the progress HUD.
        name.setText("Socket");
        success.findViewById(R.id.tv_qrcode_add_device_finish).performClick();
        assertEquals(app.getString(R.string.device_setting_device_occupied), hud(success));

        name.setText("Ceiling fan");
        success.findViewById(R.id.tv_qrcode_add_device_finish).performClick();
        until(success::isFinishing, "device renamed");
        assertEquals("Ceiling fan", device("00158D0000000411").getDeviceName());

        // Keeping the device's own name is no clash with itself.
        answered(DeviceEvent.class, () -> QRCodeAddDeviceSuccessActivity.startActivity(home, device("00158D0000000411")), e -> e.getEvent() == DeviceEvent.Event.LOAD_OK);
        QRCodeAddDeviceSuccessActivity again = waitFor(QRCodeAddDeviceSuccessActivity.class);
        again.findViewById(R.id.tv_qrcode_add_device_finish).performClick();
        until(again::isFinishing, "own name kept");
        // The entity fetched before the rename is sent again with the old name, which restores the
        // seeded device.
        fan.setDeviceName("Fan");
        SHDeviceManager.instance().reqModifyDevice(1, fan);
    }

    @Test
    public void chosenDevicesAreHandedOn() {
        HomeActivity home = login();
        ChooseDeviceActivity.startActivity(home, 1, 100, 0);
        ChooseDeviceActivity choose = waitFor(ChooseDeviceActivity.class);
        // The Socket row only has to be listed; select all then picks every row and turns the
        // button to its cancel text.
        row(choose.findViewById(R.id.rv_device_share_device_list), "Socket");
        choose.findViewById(R.id.tv_device_share_select_all).performClick();
        assertEquals(app.getString(R.string.general_select_all_cancel), text(choose, R.id.tv_device_share_select_all));

        // Confirming without a share name is refused by toast, and the chooser stays open.
        choose.findViewById(R.id.tv_device_share_device_list_confirm).performClick();
        assertEquals(app.getString(R.string.location_share_name_required), ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());

        ((TextView) choose.findViewById(R.id.tv_device_share_name)).setText("Guests");
        // The LocalDeviceEvent of the confirm click carries the name and the chosen devices; their
        // count must match the selected-count label.
        LocalDeviceEvent handed = answered(LocalDeviceEvent.class,
                () -> choose.findViewById(R.id.tv_device_share_device_list_confirm).performClick(), e -> true);
        assertEquals("Guests", handed.getShareName());
        assertEquals(Integer.parseInt(text(choose, R.id.tv_device_share_selected_count)), handed.getDeviceEntityList().size());
        assertTrue(choose.isFinishing());
    }

    /** The added device deleted again, so that the kinds' lists stay as the other tests know them. */
    private void removed(DeviceEntity added) {
        // Waits for the delete's OK event, so the next test starts with the device gone.
        answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqDeleteDevice(1, added),
                e -> e.getEvent() == DeviceEvent.Event.REQ_DELETE_DEVICE_OK);
    }

    /** The camera stand-in's frame: a picture of the QR code of text. */
    static void camera(String text) throws Exception {
        // Encodes the text into a 400-pixel QR bitmap, writes it as a PNG to a temp file and
        // publishes the file's path as the system property QRCodeView reads its frame from.
        File frame = File.createTempFile("frame", ".png");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            QRCodeEncoder.syncEncodeQRCode(text, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(QRCodeView.CAMERA_FRAME_PROPERTY, frame.getPath());
    }

    /** The Wi-Fi networks in reach, the phone on the first ("": none), on the app's Wi-Fi manager. */
    static void wifi(String... ssids) {
        // Each name becomes a WPA2 scan result, and the connection's SSID is always the first
        // name, so callers list the joined network first; at least one name is needed, since
        // ssids[0] is read.
        WifiManager wifi = WifiAdmin.getInst().getWifiManager();
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            result.capabilities = "[WPA2-PSK-CCMP][ESS]";
            results.add(result);
        }
        shadowOf(wifi).setScanResults(results);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid(ssids[0].getBytes(StandardCharsets.UTF_8)).build());
    }

    /** The device with that MAC as the stand-in keeps it: the app's own list request, answered. */
    private DeviceEntity device(String mac) {
        // Returns the first listed device whose MAC equals the argument exactly, or null when none
        // does, which the not-joined test relies on.
        DeviceEvent listed = answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqDeviceLists(1, 100, 0, 0),
                e -> e.getEvent() == DeviceEvent.Event.LOAD_OK);
        for (DeviceEntity d : listed.getDeviceEntityList()) {
            if (mac.equals(d.getMac())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Reads the message line of the screen's progress HUD, where the app shows errors such as the
     * occupied-name and Wi-Fi ones.
     */
    static String hud(BaseActivity a) {
        return ((TextView) a.X2ProgressHUD.findViewById(R.id.tvMsg)).getText().toString();
    }
}

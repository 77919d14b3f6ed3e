/*
 * Exercises the sharing flows reached from the home screen's top-right menu and checks both the
 * screens and what the server reports afterwards. menu() opens a menu item, and
 * AddDeviceJobTest.camera supplies the text a scan returns. The base class's waitFor and until let
 * activities start and asynchronous replies arrive. Results are verified by decoding the QR
 * bitmaps actually shown, and by shares(), which sends the app's own share-list request and
 * returns the entities of the matching reply. Native graphics mode lets bitmaps be drawn and
 * decoded for real.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tordafen.AppTestBase;
import com.tordafen.DB.helper.CommonUtils;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.R;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from the home screen's menu: the receiver code; a scanned receiver → ConfirmToStartShare
 * → ShareConfigration → ChooseShareDevices (both fragments); the experience code → QRCodeInfo; a
 * scanned pad → its scene share → the screen-saver upload; the share checks; the share history.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest extends AppTestBase {

    @Test
    public void receiverCodeCarriesOwnContact() {
        login();
        menu(R.string.scan_to_share_receiver_code);
        ShareReceiverInfoActivity info = waitFor(ShareReceiverInfoActivity.class);
        assertEquals("Demo", text(info, R.id.tv_share_receiver_name));
        Bitmap code = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_share_receiver_code)).getDrawable()).getBitmap();
        // The check decodes the bitmap on screen, so it depends on the real encoding. The contact
        // must appear as a quoted JSON pair.
        assertTrue(QRCodeDecoder.syncDecodeQRCode(code).contains("\"receiver_contact\":\"13800000001\""));
    }

    @Test
    public void scannedReceiverGetsDeviceShare() throws Exception {
        login();
        // The scan result must be primed before the menu item opens the scanner, so the scan
        // returns this receiver's JSON.
        AddDeviceJobTest.camera("{\"avatar_url\":\"\",\"receiver_nick\":\"Friend\",\"receiver_contact\":\"13800000003\"}");
        menu(R.string.scan_to_share_scan);
        ConfirmToStartShareActivity confirm = waitFor(ConfirmToStartShareActivity.class);
        assertEquals("Friend", text(confirm, R.id.tv_receiver_name));
        confirm.findViewById(R.id.tv_confirm_to_start_share).performClick();

        ShareConfigrationActivity config = waitFor(ShareConfigrationActivity.class);
        assertEquals("13800000003", text(config, R.id.et_verify_phone_or_email));
        // The test taps tv_finish before OK and relies on the OK button being enabled at that
        // point.
        config.findViewById(R.id.tv_finish).performClick();
        assertTrue(config.findViewById(R.id.tv_share_config_ok).isEnabled());
        config.findViewById(R.id.tv_share_config_ok).performClick();

        ChooseShareDevicesActivity choose = waitFor(ChooseShareDevicesActivity.class);
        RecyclerView devices = choose.findViewById(R.id.rv_device_share_device_list);
        // Rows are bound asynchronously, so the first child is read only once the list has
        // children.
        until(() -> devices.getChildCount() > 0, "devices listed");
        String device = text(devices.getChildAt(0), R.id.tv_shared_select_scene_name);
        devices.getChildAt(0).performClick();
        choose.findViewById(R.id.tv_device_share_device_list_confirm).performClick();
        step();
        // The confirm step adds a second fragment. Index 1 of the fragment list is taken as the
        // view that shows the selected count and the chosen devices.
        View create = choose.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("1", text(create, R.id.tv_device_share_selected_count));
        row(create.findViewById(R.id.rv_device_share_device_list), device);
        create.findViewById(R.id.tv_device_share_device_list_confirm).performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        // Requiring all three screens of the chain to finish means the flow must unwind past the
        // confirm screen.
        until(() -> choose.isFinishing() && config.isFinishing() && confirm.isFinishing(), "share created");

        boolean stored = false;
        for (RoomShareEntity share : shares(SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED)) {
            // With |= any single match is enough, so other accepted shares in the list do not
            // affect the result.
            stored |= share.getGoalTelephone().equals("13800000003") && share.getDeviceInfoList().size() == 1
                    && share.getDeviceInfoList().get(0).getDeviceName().equals(device);
        }
        assertTrue(stored);
    }

    @Test
    public void experienceCodeIsMadeAndShown() throws Exception {
        login();
        menu(R.string.scan_to_share_experience);
        ShowExperienceQRCodeActivity experience = waitFor(ShowExperienceQRCodeActivity.class);
        // ChooseDeviceActivity is expected on top of the experience screen, and its confirm fills
        // the experience screen's name and end time.
        ChooseDeviceActivity choose = waitFor(ChooseDeviceActivity.class);
        row(choose.findViewById(R.id.rv_device_share_device_list), "Socket");
        choose.findViewById(R.id.tv_device_share_select_all).performClick();
        ((TextView) choose.findViewById(R.id.tv_device_share_name)).setText("Visitors");
        // The end text is captured before confirming so it can later be compared verbatim with
        // tv_share_to.
        String end = text(choose, R.id.tv_device_share_device_list_duration);
        choose.findViewById(R.id.tv_device_share_device_list_confirm).performClick();
        until(() -> text(experience, R.id.tv_share_share_name).equals("Visitors"), "code made");
        assertEquals(end, text(experience, R.id.tv_share_to));
        ImageView made = experience.findViewById(R.id.iv_share_user_code);
        // The code image may still be loading, so decoding is retried. If decoding yields null,
        // String.valueOf turns it into the text "null", which simply fails the prefix check
        // instead of throwing.
        until(() -> String.valueOf(QRCodeDecoder.syncDecodeQRCode(picture(made))).startsWith("applets:"), "code shown");

        made.performClick();
        QRCodeInfoActivity info = waitFor(QRCodeInfoActivity.class);
        assertEquals("Visitors", text(info, R.id.tv_qrcode_info_share_name));
        ImageView code = info.findViewById(R.id.iv_qrcode_info_code);
        until(() -> String.valueOf(QRCodeDecoder.syncDecodeQRCode(picture(code))).startsWith("applets:"), "code shown");

        experience.findViewById(R.id.tv_share_select_qrcode).performClick();
        // Parses the long deadline, written with the localized year, month and day suffixes and
        // then HH:mm, and rewrites it as yyyy-MM-dd HH:mm. The dialog row is looked up by that
        // text.
        String endShort = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("yyyy" + app.getString(R.string.general_deadline_year)
                + "MM" + app.getString(R.string.general_deadline_month) + "dd" + app.getString(R.string.general_deadline_day) + "HH:mm").parse(end));
        row(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_shared_recycle), endShort);
    }

    /** Pad sharing: a pad's code → SharedPadActivity → SharedAuthorizeActivity → SharedSelectLocationAcitivty. */
    @Test
    public void padGetsSceneShare() throws Exception {
        login();
        // The scanned JSON carries user_type 3, the IMEI and a width and height. The stored share
        // is later matched on the same values: shareType 3, width 16 and PAD0001 as its goal
        // telephone.
        AddDeviceJobTest.camera("{\"user_type\":3,\"imei\":\"PAD0001\",\"w\":16,\"h\":9}");
        menu(R.string.scan_to_share_scan);
        SharedPadActivity pad = waitFor(SharedPadActivity.class);
        assertEquals("PAD0001", text(pad, R.id.activity_shared_pad_imei));
        pad.findViewById(R.id.activity_shared_pad_allow).performClick();
        waitFor(SharedAuthorizeActivity.class).findViewById(R.id.activity_shared_authorize_next).performClick();
        SharedSelectLocationAcitivty select = waitFor(SharedSelectLocationAcitivty.class);
        View finish = select.findViewById(R.id.btn_shared_select_finish);
        finish.performClick();
        // With no scene chosen, finish only shows this toast and the screen stays open, which is
        // why the same finish view is tapped again below.
        assertEquals(app.getString(R.string.shared_pad_scene_noselect), ShadowToast.getTextOfLatestToast());
        row(select.findViewById(R.id.mRv_select_location), "Good night").performClick();
        finish.performClick();
        pressInDialog(R.id.tv_alert_edit_positive);
        // Two confirmation dialogs follow one another, and each needs its own positive press.
        pressInDialog(R.id.tv_alert_edit_positive);
        waitFor(SharedUploadScreenSaverActivity.class);

        boolean stored = false;
        for (RoomShareEntity share : shares(SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_ACCEPTED)) {
            stored |= share.getGoalTelephone().equals("PAD0001") && share.getShareType() == 3 && share.getGoalDeviceWidth() == 16
                    && share.getSceneModeInfoList().get(0).getSceneModeName().equals("Good night");
        }
        assertTrue(stored);
    }

    /**
     * SharedUploadScreenSaverActivity: a gallery picture, cropped, previewed (RoundActivity) and
     * uploaded over HTTP (UpfileDialog) as the screen saver. The device's /sdcard is its storage.
     */
    @Test
    public void screenSaverPictureIsUploaded() throws Exception {
        HomeActivity home = login();
        File sdcard = new File("/sdcard");
        new File(sdcard, "DCIM").mkdirs();
        // Storage is pointed at /sdcard and marked mounted before the picture is written, so the
        // app's paths resolve into the directory the test writes to.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File beach = new File(sdcard, "DCIM/beach.jpg");
        try (FileOutputStream out = new FileOutputStream(beach)) {
            QRCodeEncoder.syncEncodeQRCode("beach", 160).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SharedUploadScreenSaverActivity.startActivity(home, "PAD0001", 16, 9);
        SharedUploadScreenSaverActivity upload = waitFor(SharedUploadScreenSaverActivity.class);
        upload.findViewById(R.id.tv_general_title_right_2).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_action_sheet_content);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            // Only the action-sheet row whose text is the gallery label is clicked.
            if (shows(sheet.getChildAt(i), app.getString(R.string.user_info_choose_from_gallery))) {
                sheet.getChildAt(i).performClick();
            }
        }
        ShadowActivity device = shadowOf(upload);
        // The gallery's answer is delivered on the very intent the activity started for
        // ACTION_PICK, with a file URI under the emulated storage path.
        device.receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///storage/emulated/0/DCIM/beach.jpg")));
        Intent crop = started("com.android.camera.action.CROP");
        // This does the crop app's work by hand. The output name comes from the EXTRA_OUTPUT URI
        // the activity passed, and the picture is copied to that name under the avatar path before
        // RESULT_OK arrives, so the activity finds a file when it handles the result.
        File cropped = new File(CommonUtils.getAvatarPath(), ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        Files.copy(beach.toPath(), cropped.toPath(), StandardCopyOption.REPLACE_EXISTING);
        device.receiveResult(crop, Activity.RESULT_OK, null);

        RecyclerView pictures = upload.findViewById(R.id.rv_screensaver);
        until(() -> pictures.getChildCount() == 1, "picture listed");
        SimpleDraweeView thumbnail = pictures.getChildAt(0).findViewById(R.id.sdv);
        until(() -> thumbnail.getHierarchy().hasImage(), "thumbnail shows the picture");
        pictures.getChildAt(0).performClick();
        RoundActivity round = waitFor(RoundActivity.class);
        // Leaving the preview through the title's left view returns to the upload screen before
        // the submit.
        round.findViewById(R.id.tv_general_title_left).performClick();
        upload.findViewById(R.id.activity_screedsaver_submit).performClick();
        until(upload::isFinishing, "uploaded");
        assertEquals(app.getString(R.string.shared_pad_upfile_success), ShadowToast.getTextOfLatestToast());

        // Asks for page 1 with size 100 of the screen-saver list. It must hold exactly one file,
        // 100_0.jpeg. The reply is the OtherEvent that passes the GET_SCREEN_SAVER_SUCCESS
        // predicate.
        assertEquals(Collections.singletonList("100_0.jpeg"), answered(OtherEvent.class, () -> SHOtherManager.instance().reqGetScreenSaver(1, 100),
                e -> e.getEvent() == OtherEvent.Event.GET_SCREEN_SAVER_SUCCESS).getScreenSaverUrlList());
        // The picture is removed from DCIM at the end. This line is not reached when an assertion
        // above fails.
        beach.delete();
    }

    /** The activity last started for a result with that action (the device's gallery, its crop). */
    private Intent started(String action) {
        // Each call takes the next recorded request out of the front activity's record. The loop
        // returns the first remaining request whose action matches and drops the ones before it.
        // It returns null once the record is empty.
        for (ShadowActivity.IntentForResult started = shadowOf(front).getNextStartedActivityForResult(); started != null;
                started = shadowOf(front).getNextStartedActivityForResult()) {
            if (action.equals(started.intent.getAction())) {
                return started.intent;
            }
        }
        return null;
    }

    /** The receiver is checked (empty, oneself, not a phone or mail) and the code is the server's to accept. */
    @Test
    public void shareConfigurationChecksReceiver() {
        HomeActivity home = login();
        // Starting the screen directly with an empty receiver means each check below begins from a
        // blank field.
        ShareConfigrationActivity.startActivity(home, SHHotelManager.instance().getInRoomEntity(), 0, false, "");
        ShareConfigrationActivity config = waitFor(ShareConfigrationActivity.class);
        TextView account = config.findViewById(R.id.et_verify_phone_or_email);
        View getCode = config.findViewById(R.id.tv_get_verify_code_btn);
        // The three local checks come in order: empty, the logged-in user's own number (the
        // contact seen in the receiver code), then "12", which is neither a phone number nor a
        // mail address.
        getCode.performClick();
        assertEquals(app.getString(R.string.location_share_config_receiver_account_required), text(config, R.id.tv_instant_verify_result));
        account.setText("13800000001");
        getCode.performClick();
        assertEquals(app.getString(R.string.location_share_to_self_forbidden), text(config, R.id.tv_instant_verify_result));
        account.setText("12");
        getCode.performClick();
        assertEquals(app.getString(R.string.location_share_config_receiver_account_error), text(config, R.id.tv_instant_verify_result));
        config.findViewById(R.id.tv_finish).performClick();
        // Tapping OK before any code is verified gives the commit-check message.
        config.findViewById(R.id.tv_share_config_ok).performClick();
        assertEquals(app.getString(R.string.location_share_config_commit_check), text(config, R.id.tv_instant_verify_result));

        account.setText("13800000003");
        getCode.performClick();
        until(() -> config.findViewById(R.id.tv_check_verify_btn).isEnabled(), "code sent");
        ((TextView) config.findViewById(R.id.et_verify_code)).setText("000000");
        config.findViewById(R.id.tv_check_verify_btn).performClick();
        until(() -> text(config, R.id.tv_instant_verify_result).equals(app.getString(R.string.register_check_verify_code_fail)), "code refused");
        config.findViewById(R.id.tv_share_config_ok).performClick();
        assertFalse(front instanceof ChooseShareDevicesActivity);
    }

    @Test
    public void historyDeletesExpiredShares() {
        HomeActivity home = login();
        ShareHistoryActivity.startActivity(home, SHHotelManager.instance().getInRoomEntity());
        ShareHistoryActivity history = waitFor(ShareHistoryActivity.class);
        // The row title is built the way the history shows a device share to this receiver: the
        // device-share name, a dash, the "to" label and the number.
        String old = app.getString(R.string.location_share_name_device_share) + "-" + app.getString(R.string.location_share_to) + "13800000003";
        row(history.findViewById(R.id.rv_share_history_list), old);
        // The title's right view switches the list to selection. Then select-all and delete remove
        // every listed share, and a count text of "0" shows the list is empty.
        history.findViewById(R.id.tv_general_title_right).performClick();
        history.findViewById(R.id.tv_share_history_select_all).performClick();
        history.findViewById(R.id.tv_share_history_delete).performClick();
        until(() -> text(history, R.id.tv_history_list_count).equals("0"), "history deleted");
        // The server is asked as well, and no expired shares may remain.
        assertTrue(shares(SHBaseDefine.DeviceShareStatus.DEVICE_SHARE_STATUS_EXPIRED).isEmpty());
    }

    /** Opens an item of the home screen's top-right menu. */
    private void menu(int item) {
        FragmentFactory.getInstance(HomeFragment.class).getView().findViewById(R.id.tv_general_title_right).performClick();
        ViewGroup rows = (ViewGroup) shadowApp.getLatestPopupWindow().getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // A row's last child is taken as its label. Any row whose label equals the item's
            // string is clicked, and step() afterwards lets the click's work run.
            if (((TextView) row.getChildAt(row.getChildCount() - 1)).getText().toString().equals(app.getString(item))) {
                row.performClick();
            }
        }
        step();
    }

    /** What the image view shows, drawn (the last layer of a cross-fade). */
    private static Bitmap picture(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // Layer 1 of a cross-fade is the incoming image, so drawing it gives what the view
            // ends up showing rather than the outgoing placeholder.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        // A fixed 400 × 400 canvas gives the decoder a real bitmap whatever the drawable's own
        // size.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 400, 400);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The shares of "Home" in that state, as the stand-in answers the app's own list request. */
    private List<RoomShareEntity> shares(SHBaseDefine.DeviceShareStatus status) {
        // The predicate also compares the share status, so a reply for a different status list is
        // not taken for this one.
        return answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqNormalShareList(1, 100, status),
                e -> e.getEvent() == DeviceEvent.Event.REQ_NORMAL_SHARE_LIST_OK && e.getShareStatus() == status).getRoomShareEntityList();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

/*
 * Drives UserInfoActivity, opened from the home screen's side menu after login, and the screens it
 * starts. These cover nickname changes through a dialog and through ModifyUsernameActivity, avatar
 * changes from the camera and the gallery, logout, and the full-screen avatar. The test plays the
 * outside apps itself: asked() takes the start request with the expected request code from
 * Robolectric's record, and deviceAppAnswers() writes a JPEG into the app's chosen file and
 * returns RESULT_OK. The nickname tests set the old name back at the end.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tordafen.AppTestBase;
import com.tordafen.DB.helper.CommonUtils;
import com.tordafen.R;
import com.tordafen.config.UrlConstant;
import com.tordafen.shservice.manager.SHLoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity's side menu → UserInfoActivity: nickname, avatar, logout; the screens with their own start method. */
public class UserInfoJobTest extends AppTestBase {

    @Test
    public void nicknameIsChangedInItsDialog() {
        UserInfoActivity info = openUserInfo();
        String old = text(info, R.id.tv_user_info_username);
        rename(info, " ");
        // A blank name is refused with a toast and the dialog stays open, so it is dismissed
        // before the next rename opens a new one.
        assertEquals(app.getString(R.string.user_info_modify_name_required), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        rename(info, "Demo2");
        until(() -> "Demo2".equals(text(info, R.id.tv_user_info_username)), "new nickname");
        // The new name must reach both the screen and the login info held by SHLoginManager.
        assertEquals("Demo2", SHLoginManager.instance().getLoginInfo().getUserNickName());
        rename(info, old);
        until(() -> old.equals(text(info, R.id.tv_user_info_username)), "nickname back");
    }

    @Test
    public void usernameScreenChangesTheNickname() {
        UserInfoActivity info = openUserInfo();
        String old = text(info, R.id.tv_user_info_username);
        ModifyUsernameActivity.startActivity(info);
        ModifyUsernameActivity modify = waitFor(ModifyUsernameActivity.class);
        modify.findViewById(R.id.tv_general_title_right).performClick();
        // Saving with the unchanged name shows the not-changed message in the check-result view.
        assertEquals(app.getString(R.string.user_info_modify_name_not_change), text(modify, R.id.tv_new_username_check_result));
        ((TextView) modify.findViewById(R.id.et_new_username)).setText("Demo3");
        modify.findViewById(R.id.tv_general_title_right).performClick();
        until(() -> "Demo3".equals(text(info, R.id.tv_user_info_username)) && modify.isFinishing(), "new nickname");
        rename(info, old);
        until(() -> old.equals(text(info, R.id.tv_user_info_username)), "nickname back");
    }

    @Test
    public void avatarFromTheCameraIsCroppedAndUploaded() throws IOException {
        mountStorage();
        UserInfoActivity info = openUserInfo();
        info.findViewById(R.id.iv_user_info_icon).performClick();
        pick(app.getString(R.string.user_info_take_photo));
        // The request with code 1 is answered as the camera would answer it. The picture then
        // appears in the photo picker's preview.
        deviceAppAnswers(info, 1);
        Activity preview = waitFor(BGAPhotoPickerPreviewActivity.class);
        click(preview.getWindow().getDecorView(), app.getString(android.R.string.ok));
        // The preview's own result code and intent are passed back to the request with code 3 that
        // UserInfoActivity made, as the system would do when the preview finishes.
        shadowOf(info).receiveResult(asked(info, 3).intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // Code 100 is then answered as the crop app would answer it. Once the cropped file exists,
        // the avatar URL changes after the upload.
        deviceAppAnswers(info, 100);
        until(() -> SHLoginManager.instance().getLoginInfo().getAvatarUrl().startsWith("user1_icon_"), "avatar changed");
        String name = SHLoginManager.instance().getLoginInfo().getAvatarUrl();
        // The new avatar's name must exist as a file under tordafen-stub-server in the temp
        // directory, joined with AVATAR_URL_PREFIX.
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "tordafen-stub-server" + UrlConstant.AVATAR_URL_PREFIX + name).isFile());
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws IOException {
        mountStorage();
        UserInfoActivity info = openUserInfo();
        String before = SHLoginManager.instance().getLoginInfo().getAvatarUrl();
        try (FileOutputStream out = new FileOutputStream(new File(CommonUtils.getAvatarPath(), "Album.jpg"))) {
            // A 400 × 300 JPEG is written into the avatar folder before the picker opens, so the
            // picker has a picture at position 0.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        info.findViewById(R.id.iv_user_info_icon).performClick();
        pick(app.getString(R.string.user_info_choose_from_gallery));
        Activity picker = waitFor(BGAPhotoPickerActivity.class);
        GridView pictures = find(picker.getWindow().getDecorView(), GridView.class);
        pictures.performItemClick(null, 0, 0);
        click(picker.getWindow().getDecorView(), app.getString(android.R.string.ok));
        // On the gallery path the picker's result goes to request code 2. asked() drops any
        // earlier requests with other codes.
        shadowOf(info).receiveResult(asked(info, 2).intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        deviceAppAnswers(info, 100);
        until(() -> !SHLoginManager.instance().getLoginInfo().getAvatarUrl().equals(before), "avatar changed");
    }

    @Test
    public void logoutLeadsToTheLoginScreen() {
        openUserInfo().findViewById(R.id.tv_user_info_logout).performClick();
        waitFor(X2LoginActivity.class);
    }

    @Test
    public void avatarIsShownFullScreenAndATapHidesTheBars() {
        UserInfoActivity info = openUserInfo();
        FullScreenIconActivity.startActivity(info, SHLoginManager.instance().getLoginInfo().getAvatarUrl());
        FullScreenIconActivity full = waitFor(FullScreenIconActivity.class);
        PhotoView photo = full.findViewById(R.id.iv_user_avatar_full_screen);
        // The tap listener is called directly at the photo's centre (0.5, 0.5).
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.GONE, full.findViewById(R.id.toolbar_icon_full_screen).getVisibility());
    }

    /**
     * Mounts the device's shared storage where the camera and crop apps write (at /sdcard, as
     * ShareJobTest does: FileProvider keeps the root it first found for the process).
     */
    private static void mountStorage() {
        // Storage is mounted at /sdcard before any screen builds file paths from it.
        ShadowEnvironment.setExternalStorageDirectory(new File("/sdcard").toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private UserInfoActivity openUserInfo() {
        login().findViewById(R.id.rl_slide_user_info_container).performClick();
        return waitFor(UserInfoActivity.class);
    }

    /** Enters the name in the nickname dialog and confirms it. */
    private void rename(UserInfoActivity info, String name) {
        info.findViewById(R.id.rl_user_info_username).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_alert_edit_content) != null, "nickname dialog");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_alert_edit_content)).setText(name);
        pressInDialog(R.id.tv_alert_edit_positive);
    }

    /**
     * The device's camera or crop app, asked for a picture with that request code: writes one to
     * the file the app gave (the newest in the avatar folder) and answers RESULT_OK.
     */
    private void deviceAppAnswers(Activity caller, int requestCode) throws IOException {
        ShadowActivity.IntentForResult asked = asked(caller, requestCode);
        File newest = null;
        // The file whose name sorts last in String order is taken as the one the app gave. An
        // empty folder leaves newest null, and the FileOutputStream constructor then throws.
        for (File f : new File(CommonUtils.getAvatarPath()).listFiles()) {
            newest = newest == null || f.getName().compareTo(newest.getName()) > 0 ? f : newest;
        }
        try (FileOutputStream out = new FileOutputStream(newest)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The result carries an empty intent, so the picture reaches the app only through the file
        // written above.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    /** The next activity the caller started for a result with that request code. */
    private ShadowActivity.IntentForResult asked(Activity caller, int requestCode) {
        ShadowActivity.IntentForResult asked;
        do {
            // Requests with other codes are taken out and dropped. Each pass waits again until the
            // record has an entry, so the loop ends only at a request with this code.
            until(() -> shadowOf(caller).peekNextStartedActivityForResult() != null, "request " + requestCode);
            asked = shadowOf(caller).getNextStartedActivityForResult();
        } while (asked.requestCode != requestCode);
        return asked;
    }

    /** Picks the item of the action sheet that the avatar shows. */
    private void pick(String item) {
        // The action sheet appears after the avatar tap is handled, so this waits until the newest
        // dialog shows the item's text.
        until(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item), item);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    /** Clicks the view under root that shows text. */
    private static void click(View root, String text) {
        // The walk visits every child, so every TextView under root whose text equals the given
        // text is clicked, not only the first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth-first search in child order. It returns root itself when root already has the
        // type, the first match below it otherwise, or null when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            V found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

// Stand-in for pub.devrel.easypermissions' AppSettingsDialog (the library is served only in 3.0.0,
// built on AndroidX, which clashes with the support library this code uses): a dialog saying that
// permissions were denied for good, whose confirm button opens the app's page in the system
// settings.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private static final String TITLE = "Permissions required";
    private static final String RATIONALE = "This app may not work correctly without the requested permissions."
            + " Open the app settings screen to allow them.";

    private final Activity activity;

    private AppSettingsDialog(Activity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity);
        }
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(TITLE)
                .setMessage(RATIONALE)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

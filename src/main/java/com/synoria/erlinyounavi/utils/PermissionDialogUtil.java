package com.synoria.erlinyounavi.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.synoria.erlinyounavi.view.PermissionDialog;
import com.synoria.erlinyounavisdk.R;

/**
 * The permission tips shown when the user has refused a permission a feature needs.
 */
public class PermissionDialogUtil {

    /** Explains that AR mode needs the camera and offers the app's settings page. */
    public static PermissionDialog CameraPermissionTipDialog(final Activity activity) {
        final PermissionDialog dialog = new PermissionDialog(activity);
        dialog.setTitleName(R.string.sCameraPermission)
                .setTip(R.string.sCameraPermissionTip)
                .setTypeImg(R.drawable.icon_signal_weak)
                .setPositiveBtn(R.string.sSetPermission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setDelIsVisible(true)
                .show();
        return dialog;
    }
}

/*
 * Shows and hides one shared progress dialog, and builds two alert dialogs: one asks the user to
 * open location settings, the other reports a failed location fix. The progress dialog lives in a
 * single static field, so a new showDialog call dismisses whatever is still on screen, and
 * dismissDialog clears the field. Both alert dialogs finish the calling Activity when the user
 * presses Cancel.
 */
package com.synoria.mapnavi.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.synoria.mapnavi.R;
import com.synoria.utils.Tools;

public class DialogShowLogic {
	
	/**
	 * At most one tracked progress dialog at a time; null after dismissDialog.
	 */
	public static ProgressDialog dialog;
	
	public static void showDialog(Context context, String msg,
			boolean bCancelable) {
		try {
			// A finishing Activity gets no dialog; any exception while creating or showing the
			// dialog is swallowed.
			if (context != null && context instanceof Activity
					&& ((Activity) context).isFinishing())
				return;
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
			dialog.setCancelable(bCancelable);
			dialog.show();
		} catch (Exception e) {
		}
	}

	public static void dismissDialog() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

    /**
     * The context must be an Activity, since both buttons cast it to finish it; OK first calls
     * Tools.openLocation.
     */
    public static void showAskOpenLocationDialog(final Context context,final String content){
        new AlertDialog.Builder(context)
                .setTitle(R.string.sTip)
                .setMessage(content)
                .setPositiveButton(R.string.sOK,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.openLocation(context);
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                }).setNegativeButton(R.string.sCancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity)context).finish();
            }
        }).create().show();
    }

	private static AlertDialog user4GDialog;

    /**
     * The positive button hands the click to the caller's listener with the same dialog and button
     * index. Only Cancel finishes the Activity, which is why context must be one.
     */
    public static void locationFailedDialog(final Context context,final DialogInterface.OnClickListener clickListener){
        new AlertDialog.Builder(context)
                .setTitle(R.string.sTip)
                .setMessage("定位失败")
                .setPositiveButton(R.string.recalculate,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            clickListener.onClick(dialog, which);

                    }
                }).setNegativeButton(R.string.sCancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity) context).finish();
            }
        }).create().show();
    }
}

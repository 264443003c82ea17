/*
 * Builds a custom-styled permission dialog that users cannot cancel. The constructor inflates the
 * layout and wires the close icon once. Chainable setters then fill in the title, tip, icon and
 * button, and each returns the same dialog so the calls can be strung together before show(). The
 * close icon dismisses the dialog first and then notifies the optional listener.
 */
package com.synoria.erlinyounavi.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synoria.erlinyounavisdk.R;

public class PermissionDialog extends Dialog {
    ImageView delImg;
    ImageView typeImg;
    TextView permissionNameTv;
    TextView permissionTipTv;
    Button setPermissionBtn;

    public PermissionDialog(Context context) {
        // The cast selects the listener overload; with no listener the close icon only dismisses.
        this(context,(iPermissionDialogListener)null);

    }
    public PermissionDialog(Context context,iPermissionDialogListener listener) {
        super(context,R.style.customDialog);
        dialogListener = listener;
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater layoutInflater =  LayoutInflater.from(context);
        // Inflated without a parent; setContentView below makes it the dialog's content.
        final View v = layoutInflater.inflate(R.layout.permission_dialog_layout,null);
        permissionNameTv = v.findViewById(R.id.permission_name_tv);
        permissionTipTv = v.findViewById(R.id.permission_tip_tv);
        setPermissionBtn = v.findViewById(R.id.set_permission_btn);
        typeImg = v.findViewById(R.id.type_img);
        delImg = v.findViewById(R.id.del_img);
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (dialogListener != null) {
                    dialogListener.onCloseDialog();
                }
            }
        });
        setContentView(v);
        // The back key and touches outside do not close the dialog, so only the close icon or the
        // caller's button listener can dismiss it.
        setCancelable(false);
    }

    public PermissionDialog setTitleName(int id) {
        permissionNameTv.setText(id);
        return this;
    }
    public PermissionDialog setTip(int id) {
        permissionTipTv.setText(id);
        return this;
    }
    public PermissionDialog setTipStr(String str) {
        permissionTipTv.setText(str);
        return this;
    }
    public PermissionDialog setTypeImg(int id) {
        typeImg.setImageResource(id);
        return this;
    }
    /**
     * Replaces any earlier handler. The dialog is not dismissed here, so the listener must do that
     * if needed. The listener gets this dialog and the button's view id as the which argument.
     */
    public PermissionDialog setPositiveBtn(int id, final DialogInterface.OnClickListener listener) {
        setPermissionBtn.setText(id);
        setPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(PermissionDialog.this,R.id.set_permission_btn);
                }
            }
        });
        return this;
    }
    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no layout space.
     */
    public PermissionDialog setDelIsVisible(boolean flag) {
        delImg.setVisibility(flag ? View.VISIBLE : View.GONE);
        return this;
    }
    iPermissionDialogListener dialogListener;

    public interface iPermissionDialogListener{
        public void onPermissionBtn();
        public void onCloseDialog();
    }
}

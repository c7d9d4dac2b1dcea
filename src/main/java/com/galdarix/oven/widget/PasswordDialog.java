package com.galdarix.oven.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.uhome.oven.R;

/**
 * Dialog with an old password field and two new password fields. Cancel only dismisses. Confirm
 * passes the new password to the listener and dismisses, once both new fields match.
 */
@SuppressLint("ValidFragment")
public class PasswordDialog extends DialogFragment {

    private AlertDialog.Builder mBuilder;

    private Context mContext;

    private TextView cancelText, confirmText, oldPassword, new1, new2;

    private MyListener myListener;

    @SuppressLint("ValidFragment")
    public PasswordDialog(Context mContext, MyListener myListener) {
        this.mContext = mContext;
        this.myListener = myListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.editpassword, null);

        oldPassword = (TextView) view.findViewById(R.id.oldPassword);
        new1 = (TextView) view.findViewById(R.id.new1);
        new2 = (TextView) view.findViewById(R.id.new2);
        // The cancel view is found under the id spelled "canle".
        cancelText = (TextView) view.findViewById(R.id.canle);
        confirmText = (TextView) view.findViewById(R.id.sure);

        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        mBuilder.setView(view);

        confirmText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The new password is passed only when both new-password fields match. The old
                // password is not read here.
                if (!new1.getText().toString().equals(new2.getText().toString())) {
                    Toast.makeText(getActivity(), "两次输入的新密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                myListener.refreshActivity(new2.getText().toString());
                dismiss();
            }
        });

        // Create the AlertDialog object and return it
        return mBuilder.create();
    }

    public interface MyListener {
        void refreshActivity(String result);
    }

}

/*
 * Dialog fragment for choosing sex that sends 1 for the women row or 0 for the man row to the
 * listener passed to its constructor. onCreateDialog inflates the layout, finds both rows and
 * their check images, and gives each row a click handler. The handler reports the value, shows
 * that row's check image, hides the other one and dismisses the dialog.
 */
package com.galdarix.oven.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdarix.uhome.oven.R;

@SuppressLint("ValidFragment")
public class SexDialog extends DialogFragment {

    private AlertDialog.Builder mBuilder;

    private Context mContext;

    private ImageView dui1,dui2;

    private MyListener myListener;

    /**
     * The listener comes through a custom constructor. A fragment recreated by the platform would
     * not receive it, so the lint check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public SexDialog(Context mContext, MyListener myListener) {
        this.mContext = mContext;
        this.myListener = myListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.sexdialog, null);
        LinearLayout man = (LinearLayout) view.findViewById(R.id.man);
        LinearLayout women = (LinearLayout) view.findViewById(R.id.women);
        dui1 = (ImageView)view.findViewById(R.id.dui1);
        dui2 = (ImageView)view.findViewById(R.id.dui2);
        mBuilder.setView(view);

        women.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                myListener.refreshActivity(1);
                // The check marks are changed just before the dialog closes. The view is built
                // again by each onCreateDialog call, so it starts from the layout's default marks.
                dui1.setVisibility(View.GONE);
                dui2.setVisibility(View.VISIBLE);
                dismiss();
            }
        });

        man.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When the listener is null, clicking the man row does nothing and the dialog
                // stays open.
                if (myListener != null) {
                    myListener.refreshActivity(0);
                    dui1.setVisibility(View.VISIBLE);
                    dui2.setVisibility(View.GONE);
                    dismiss();
                }
            }
        });

        // Create the AlertDialog object and return it
        return mBuilder.create();
    }

    public interface MyListener {
        void refreshActivity(int result);
    }

}

/*
 * Dialog fragment that offers three oven choices and reports the chosen one to the listener passed
 * to its constructor. onCreateDialog inflates the layout, finds the three text views and gives
 * each a click handler. Each handler sends its own fixed label string through refreshActivity and
 * then dismisses the dialog, so each choice closes it.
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
import android.widget.TextView;

import com.galdarix.uhome.oven.R;

@SuppressLint("ValidFragment")
public class OvenSelectLayout extends DialogFragment {

    private AlertDialog.Builder mBuilder;

    private Context mContext;

    private TextView embeddedOvenText, desktopOvenText, noOvenText;

    private MyListener myListener;

    /**
     * A custom constructor carries the listener. The platform recreates fragments through a
     * no-argument constructor, so the lint check is suppressed.
     */
    @SuppressLint("ValidFragment")
    public OvenSelectLayout(Context mContext, MyListener myListener) {
        this.mContext = mContext;
        this.myListener = myListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        mBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.ovenselect, null);

        // The three views map in order to the embedded oven, the desktop oven and the no-oven
        // choices.
        embeddedOvenText = (TextView) view.findViewById(R.id.text1);
        desktopOvenText = (TextView) view.findViewById(R.id.text2);
        noOvenText = (TextView) view.findViewById(R.id.text3);

        mBuilder.setView(view);

        embeddedOvenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The label string, not an index, is what the listener receives, so receivers must
                // compare against these exact texts.
                myListener.refreshActivity("嵌入式烤箱");
                dismiss();
            }
        });

        desktopOvenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (myListener != null) {
                    // When the listener is null, the click does nothing and the dialog stays open.
                    myListener.refreshActivity("台式烤箱");
                    dismiss();
                }
            }
        });

        noOvenText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    myListener.refreshActivity("未使用烤箱");
                    dismiss();
                }
            }
        });

        // Create the AlertDialog object and return it
        return mBuilder.create();
    }

    public interface MyListener {
        void refreshActivity(String result);
    }

}

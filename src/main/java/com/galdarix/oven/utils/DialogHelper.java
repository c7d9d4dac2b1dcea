package com.galdarix.oven.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class DialogHelper {

	/**
	 * 确认框（两个按钮）
	 */
	public static void ConfirmBox(Context context, String title, String message, String okText, final Clicking onOk,
			String cancelText, final Clicking onCancel) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, listener(onOk))
				.setNegativeButton(cancelText, listener(onCancel))
				.show();
	}

	/**
	 * 消息框（一个按钮）
	 */
	public static void MessageBox(Context context, String title, String message, String okText, final Clicking onOk) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, listener(onOk))
				.show();
	}

	private static DialogInterface.OnClickListener listener(final Clicking clicking) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (clicking != null) {
					clicking.Click();
				}
			}
		};
	}

	public interface Clicking {
		void Click();
	}
}

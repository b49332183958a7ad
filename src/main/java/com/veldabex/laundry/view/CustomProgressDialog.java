/*
 * Builds a centred loading dialog from its own layout and style. The constructor is private, so
 * every instance comes from createDialog, which sets the content view before setMessage can find
 * the text view.
 */
package com.veldabex.laundry.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.veldabex.laundry.R;

/**
 * 
 * @ClassName: CustomProgressDialog
 * @Description: 加载等待框
 * 
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		// The window's attribute object is changed in place before the dialog is shown.
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * 设置提示内容
	 */
	public void setMessage(String strMessage) {
		// The view exists only once createDialog has set the layout; if it is missing, the call
		// does nothing.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}

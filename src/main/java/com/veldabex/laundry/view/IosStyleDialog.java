/*
 * Shows a two-button confirmation with the given message and reports which button was pressed.
 * onCreate wires both buttons to the dialog itself. onClick passes the pressed button's text to
 * the listener and then closes the dialog, so callers tell the answers apart by comparing that
 * text.
 */
package com.veldabex.laundry.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldabex.laundry.R;

/**
 * 
 * @ClassName: IosStyleDialog
 * @Description: 仿ios的确认框，"是"和"否"两个按钮都把自己的文字交给回调
 * 
 */
public class IosStyleDialog extends Dialog implements View.OnClickListener {
	private String message;
	/**
	 * Must not be null, because onClick calls it without a check.
	 */
	private OnCustomDialogListener customDialogListener;

	public IosStyleDialog(Context context, int theme, String message,
			OnCustomDialogListener customDialogListener) {
		super(context, theme);
		this.message = message;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ios);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		TextView tv_yes = (TextView) findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) findViewById(R.id.tv_no);
		tv_title.setText(message);
		tv_yes.setOnClickListener(this);
		tv_no.setOnClickListener(this);
	}

	// The button's text ("是" or "否") is what the listener gets.
	@Override
	public void onClick(View v) {
		// The cast holds because only the two TextViews wired in onCreate call this method.
		customDialogListener.back(((TextView) v).getText().toString());
		// Dismissing after the callback means the listener runs while the dialog is still open.
		dismiss();
	}

	public interface OnCustomDialogListener {
		void back(String name);
	}
}

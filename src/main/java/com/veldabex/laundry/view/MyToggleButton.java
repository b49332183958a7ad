/*
 * An image that works as an on/off switch: each tap flips the state, swaps the image and tells the
 * listener, while setState changes the switch silently.
 */
package com.veldabex.laundry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.veldabex.laundry.R;

/**
 * 
 * @ClassName: MyToggleButton
 * @Description: 开关按钮，每点一次切换开关并回调新的状态
 * 
 */
public class MyToggleButton extends ImageView implements View.OnClickListener {
	/**
	 * Starts off, which matches the image set in the constructor.
	 */
	private boolean state = false;
	private ToggleButtonCallBackListener listener;

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(R.drawable.toggle_off_bg);
		// The view registers itself as click listener, so a later setOnClickListener call would
		// replace the toggle behaviour.
		setOnClickListener(this);
	}

	/**
	 * Sets the switch without calling the listener.
	 */
	public void setState(boolean state) {
		this.state = state;
		setImageResource(state ? R.drawable.toggle_on_bg : R.drawable.toggle_off_bg);
	}

	public void setOnToggleButtonClickListener(ToggleButtonCallBackListener listener) {
		this.listener = listener;
	}

	// A tap flips the switch, then the listener gets the new state.
	@Override
	public void onClick(View v) {
		setState(!state);
		if (listener != null) {
			// state is read after setState, so the listener gets the new value: a switch that was
			// off passes true.
			listener.chanage(state);
		}
	}

	public interface ToggleButtonCallBackListener {
		void chanage(boolean isCheck);
	}
}

// Stand-in for the forexpand pickers' AddressPicker: three list dialogs (province, city,
// district) over a small built-in list, writing "province city district" into a TextView.
package com.forexpand.addresspicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class AddressPicker {

	private static final String[] PROVINCES = { "广东省", "浙江省", "江苏省" };
	/** The cities of each province, in the order of PROVINCES. */
	private static final String[][] CITIES = {
			{ "广州市", "深圳市" },
			{ "杭州市", "宁波市" },
			{ "南京市", "苏州市" } };
	/** The districts of each city, in the order of CITIES. */
	private static final String[][][] DISTRICTS = {
			{ { "天河区", "越秀区" }, { "南山区", "福田区" } },
			{ { "西湖区", "上城区" }, { "海曙区", "江北区" } },
			{ { "玄武区", "鼓楼区" }, { "姑苏区", "吴中区" } } };

	/**
	 * Lets the user choose a province, then one of its cities, then one of its districts, and
	 * writes them into textView separated by single spaces, the form the shop screens show the
	 * region in. Cancelling a dialog leaves textView as it was.
	 */
	public void selectAddressDialog(final Activity activity, final TextView textView) {
		new AlertDialog.Builder(activity).setTitle("选择省份")
				.setItems(PROVINCES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int p) {
						new AlertDialog.Builder(activity).setTitle("选择城市")
								.setItems(CITIES[p], new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, final int c) {
										new AlertDialog.Builder(activity).setTitle("选择区县")
												.setItems(DISTRICTS[p][c], new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int d) {
														textView.setText(PROVINCES[p] + " " + CITIES[p][c] + " " + DISTRICTS[p][c][d]);
													}
												}).show();
									}
								}).show();
					}
				}).show();
	}
}

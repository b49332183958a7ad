package com.veldabex.laundry.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.veldabex.laundry.R;
import com.veldabex.laundry.demain.Bean_OrderMsg;
import com.veldabex.laundry.fragmet.Fragment_all_order;
import com.veldabex.laundry.view.ShowGridView;

import java.util.List;

/**
 * 
 * @ClassName: Adapter_Item_OrderMsg
 * @Description: 订单列表的adapter
 * 
 */
@SuppressLint("ResourceAsColor")
public class Adapter_Item_OrderMsg extends MyBaseAdapter<Bean_OrderMsg.Bean_OrderDetailItem, ListView> {
	/**
	 * The owning fragment sends the remind and cancel requests triggered by the row buttons.
	 */
	private Fragment_all_order current;
	public Adapter_Item_OrderMsg(Context context,List<Bean_OrderMsg.Bean_OrderDetailItem> list,Fragment_all_order fragment) {
		super(context, list);
		this.current = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Bean_OrderMsg.Bean_OrderDetailItem item = getItem(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_order_all, null);
		}
		TextView tv_item_order_state = ViewHolder.get(convertView,R.id.tv_item_order_state);
		Button bt_state = ViewHolder.get(convertView,R.id.bt_process_state);
		TextView tv_title			 = ViewHolder.get(convertView,R.id.tv_title);
		TextView process_stateitem_order_number = ViewHolder.get(convertView,R.id.process_stateitem_order_number);
		TextView tv_washcoin = ViewHolder.get(convertView, R.id.tv_washcoin);
		process_stateitem_order_number.setText("订单号:"+item.orderNumber);
		ShowGridView gv_icon =ViewHolder.get(convertView,R.id.gv_icon);
		// A new image adapter is built on every bind so the grid always shows this row's clothes.
		Adapter_OrderImg adapter =new Adapter_OrderImg(context,item.my);
		gv_icon.setAdapter(adapter);
		tv_title.setText(item.laundress_name+"");
		// Visibility and background are restored before the state checks, because a recycled row
		// may have been hidden or given the delete background by the branches below.
		bt_state.setVisibility(View.VISIBLE);
		bt_state.setBackgroundResource(R.drawable.button_selector_shape);
		tv_washcoin.setText("应付洗衣币："+item.clotheNum+"个");
		int selection = position;
		// The button depends on orderState: "0" deletes the order, "1" cancels and "2" sends
		// a reminder. Any other state hides the button.
		if (list.get(selection).orderState.equals("0")) {
			bt_state.setText("删除订单");
			ColorStateList cs2 = context.getResources().getColorStateList(R.color.white);
			bt_state.setTextColor(cs2);
			bt_state.setBackgroundResource(R.drawable.button_bg_shape);
			bt_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					current.removeOrderRequest(item.orderId);
				}
			});
		} else if (list.get(selection).orderState.equals("2")) {
			bt_state.setText("提醒收衣");
			ColorStateList cs2 = context.getResources().getColorStateList(R.color.white);
			bt_state.setTextColor(cs2);
			bt_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					current.remindRequest(item.orderId);
				}
			});
		} else if (list.get(selection).orderState.equals("1")) {
			bt_state.setText("取消订单");
			ColorStateList cs2 = context.getResources().getColorStateList(R.color.white);
			bt_state.setTextColor(cs2);
			bt_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					current.cancelRequest(item.orderId);
				}
			});
		}else{
			bt_state.setVisibility(View.GONE);
		}
		// The status label follows a separate mapping from the button. States 1 to 5 set a label,
		// while 0 and other numbers clear the text of a recycled row. A non-numeric state throws
		// NumberFormatException.
		switch (Integer.parseInt(item.orderState)) {
		case 1:
			tv_item_order_state.setText("待支付");
			break;
		case 2:
			tv_item_order_state.setText("待发货");
			break;
		case 3:
			tv_item_order_state.setText("已发货");
			break;
		case 4:
			tv_item_order_state.setText("已完成");
			break;
		case 5:
			tv_item_order_state.setText("已失效");
			break;
		default:
			tv_item_order_state.setText("");
			break;
		}
		return convertView;
	}

	
}

/*
 * Supplies the address rows of a ListView. Each row is a single text view showing an address name,
 * with the AddressDto in its tag and clicks handled by the listener passed to the constructor.
 */
package com.obvanor.tasty.business.customer.changelocation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private List<AddressDto> addresses;
	private View.OnClickListener clickListener;

	public AddressAdapter(View.OnClickListener cl) {
		clickListener = cl;
	}

	/**
	 * Replaces the list reference and asks the ListView to redraw; null gives zero rows.
	 */
	public void setAddresses(List<AddressDto> addressList) {
		addresses = addressList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses == null ? null : addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener is attached only when a row is first inflated, and recycled rows keep it.
		// The tag is rewritten on every bind, so a click reports the row's current address.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_changeaddress_address, parent, false);
			convertView.setOnClickListener(clickListener);
		}
		TextView button = (TextView) convertView;
		AddressDto addressDto = addresses.get(position);
		button.setText(addressDto.name);
		button.setTag(addressDto);
		return convertView;
	}
}

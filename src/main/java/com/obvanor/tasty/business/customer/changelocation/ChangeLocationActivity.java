/*
 * Extends the base location screen with the signed-in user's saved addresses; tapping one stores
 * it as the app's current location and closes the screen. initContent builds a styled title and
 * inflates two single-address views and a list view, none of them attached yet. afterCreate and
 * onLogin request the address list. onSuccess clears the container and adds the title plus either
 * the one or two single views or, for three or more addresses, the list. One click listener,
 * shared by the single views and every adapter row, reads the AddressDto from the tapped view's
 * tag.
 */
package com.obvanor.tasty.business.customer.changelocation;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvanor.tasty.R;
import com.obvanor.tasty.TastyApplication;
import com.obvanor.tasty.api.ApiResult;
import com.obvanor.tasty.api.ApiTask;
import com.obvanor.tasty.api.RequestFactory;
import com.obvanor.tasty.api.TaskListener;
import com.obvanor.tasty.business.customer.changelocation.adapter.AddressAdapter;
import com.obvanor.tasty.business.customer.location.LocationActivity;
import com.obvanor.tasty.business.customer.location.model.LocationInfo;
import com.obvanor.tasty.entity.user.AddressDto;

import java.util.List;

public class ChangeLocationActivity extends LocationActivity implements TaskListener {

	private ViewGroup addressContainer;

	private View titleView2;
	private TextView firstAddressView, secondAddressView;
	private ListView addressList;
	private AddressAdapter addressAdapter;

	private ChangeLocationActivity activity = this;

	/**
	 * Wraps the chosen address in a LocationInfo, stores it app-wide through TastyApplication and
	 * closes the screen, so the result reaches other screens only through that shared state.
	 */
	private void selectAddress(AddressDto addressDto) {
		LocationInfo current = new LocationInfo(addressDto);
		TastyApplication.setLocationInfo(current);
		finish();
	}

	/**
	 * Used for one or two addresses, with each view's tag carrying its AddressDto so the shared
	 * click listener can recover it. addressDto1 must be non-null; passing null as the second
	 * shows only the first.
	 */
	private void showAddresses(AddressDto addressDto1, AddressDto addressDto2) {
		addressContainer.addView(titleView2);
		firstAddressView.setText(addressDto1.name);
		firstAddressView.setTag(addressDto1);
		addressContainer.addView(firstAddressView);
		if (addressDto2 != null) {
			secondAddressView.setText(addressDto2.name);
			secondAddressView.setTag(addressDto2);
			addressContainer.addView(secondAddressView);
		}
	}

	/**
	 * Used for three or more addresses; the adapter keeps the list and redraws its rows.
	 */
	private void showAddressList(List<AddressDto> addresses) {
		addressContainer.addView(titleView2);
		addressContainer.addView(addressList);
		addressAdapter.setAddresses(addresses);
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		findViewById(R.id.location_flyt_content).setBackgroundColor(0xfff1efef);


		addressContainer = (ViewGroup) findViewById(R.id.location_llyt_address);

		// Inflated with attachToRoot false and added later. A View can have only one parent, so
		// the container must be emptied before these views are added again, which onSuccess,
		// onLogin and onLogout do.
		titleView2 = LayoutInflater.from(activity).inflate(R.layout.item_changeaddress_title, addressContainer, false);

		TextView titleView = (TextView) titleView2.findViewById(R.id.ict_tv_title);
		int fontSize = getResources().getDimensionPixelOffset(R.dimen.textSize_14);
		int fontSize2 = getResources().getDimensionPixelOffset(R.dimen.textSize_12);
		String s1 = getString(R.string.my_address);
		String s2 = getString(R.string.user_address_info);
		Spannable spannable = new SpannableString(s1 + s2);
		// Flag 0x21 is Spannable.SPAN_EXCLUSIVE_EXCLUSIVE and 0x12 is SPAN_INCLUSIVE_INCLUSIVE.
		// The first s1.length() characters get the textSize_14 size, and the rest get the
		// textSize_12 size and a grey color. For example, with s1 of 4 characters and s2 of 10,
		// the spans cover 0..4 and 4..14.
		spannable.setSpan(new AbsoluteSizeSpan(fontSize), 0, s1.length(), 0x21);
		spannable.setSpan(new AbsoluteSizeSpan(fontSize2), s1.length(), s1.length() + s2.length(), 0x21);
		spannable.setSpan(new ForegroundColorSpan(0xff666666), s1.length(), s1.length() + s2.length(), 0x12);
		titleView.setText(spannable);


		firstAddressView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_changeaddress_address, addressContainer, false);
		secondAddressView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_changeaddress_address, addressContainer, false);
		addressList = (ListView) LayoutInflater.from(activity).inflate(R.layout.item_changeaddress_list, addressContainer, false);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressDto addressDto = (AddressDto) v.getTag();
				selectAddress(addressDto);
			}
		};

		addressAdapter = new AddressAdapter(clickListener);
		firstAddressView.setOnClickListener(clickListener);
		secondAddressView.setOnClickListener(clickListener);
		addressList.setAdapter(addressAdapter);
	}

	@Override
	public void onError(ApiResult apiResult) {
	}

	@Override
	public void onSuccess(Object object, Object tag) {
		// Anything that is not a List is ignored, and an empty list leaves the container cleared
		// with no title. Sizes 1 and 2 use the single views; for example, 3 addresses go to the
		// ListView.
		if (object != null && object instanceof List) {
			List addresses = (List) object;
			addressContainer.removeAllViews();
			if (addresses.size() > 0) {
				if (addresses.size() == 1) {
					showAddresses((AddressDto) addresses.get(0), null);
				} else if (addresses.size() == 2) {
					showAddresses((AddressDto) addresses.get(0), (AddressDto) addresses.get(1));
				} else {
					showAddressList(addresses);
				}
			}
		}
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		super.afterCreate(savedInstanceState);
		// Addresses are fetched only for a logged-in user; otherwise onLogin fetches them later.
		if (TastyApplication.isLoggedIn()) {
			new ApiTask(activity).execute(RequestFactory.getAddressList());
		}
	}

	@Override
	protected void onLogin() {
		super.onLogin();
		// Cleared before the new request, so earlier addresses are gone while the reply is pending
		// and the views can be re-added.
		addressContainer.removeAllViews();
		new ApiTask(activity).execute(RequestFactory.getAddressList());
	}

	@Override
	protected void onLogout() {
		super.onLogout();
		// Cleared so a logged-out user sees no saved addresses.
		addressContainer.removeAllViews();
	}
}

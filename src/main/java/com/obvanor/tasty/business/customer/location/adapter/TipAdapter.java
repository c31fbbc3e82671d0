/*
 * Lists search suggestion tips for an AdapterView, drawing each one as a TextView with the keyword
 * highlighted in its name. setData swaps both the list and the keyword, then refreshes.
 */
package com.obvanor.tasty.business.customer.location.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.obvanor.tasty.R;
import com.obvanor.tasty.util.StringUtils;

import java.util.List;

public class TipAdapter extends BaseAdapter {

	private List<Tip> tips;
	private String keyword;

	public Tip getTip(int i) {
		// Returns null when no list is set.
		return tips == null ? null : tips.get(i);
	}

	public void setData(List<Tip> list, String keyword) {
        tips = list;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return tips == null ? 0 : tips.size();
	}

	@Override
	public Object getItem(int position) {
		return getTip(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_location_suggest, parent, false);
		}
		// The item layout's root must be a TextView for this cast to work.
		TextView tv = (TextView) convertView;
		String name = getTip(position).getName();
		if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(keyword)) {
			tv.setText(StringUtils.highlight(name,
					new int[]{0xffd70000}, new boolean[] { true },
					new String[] { keyword }));
		}
		return tv;
	}

}

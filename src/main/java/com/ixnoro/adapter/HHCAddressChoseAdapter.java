/*
 * Supplies a ListView-style BaseAdapter with one text row per address choice, showing each model's
 * name and colouring selected entries red. Rows are recycled through convertView, with a
 * ViewHolder kept in the view's tag so findViewById runs only when a row is first inflated.
 */
package com.ixnoro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixnoro.R;
import com.ixnoro.api.model.address.HHCAddressChoseModel;

import java.util.List;

public class HHCAddressChoseAdapter extends BaseAdapter{
    private HHCAddressChoseModel[] addressModelList;
    private Context mContext;

    public HHCAddressChoseAdapter(Context context, List<HHCAddressChoseModel> list) {
        // The list is copied into an array here, so later changes to the caller's list do not
        // reach the adapter; a null list throws.
        addressModelList = list.toArray(new HHCAddressChoseModel[0]);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return addressModelList.length;
    }

    @Override
    public Object getItem(int position) {
        return addressModelList[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can point to a different address after the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address_chose, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.text_title = convertView.findViewById(R.id.textViewSubtitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HHCAddressChoseModel address = addressModelList[position];
        viewHolder.text_title.setText(address.getName());
        // Selected entries turn red and any other gets black_333; the colour is set on every bind
        // because a recycled row may still carry red from its last entry.
        if (address.getSelected()) {
            viewHolder.text_title.setTextColor(Color.RED);
        } else {
            viewHolder.text_title.setTextColor(ContextCompat.getColor(mContext, R.color.black_333));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView text_title;
    }
}

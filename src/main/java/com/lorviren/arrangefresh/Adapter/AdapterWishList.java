/*
 * Feeds a ListView with one row per ModelWishList in the given list, each row showing only the
 * item name; the list is held by reference, not copied.
 */
package com.lorviren.arrangefresh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviren.arrangefresh.Model.ModelWishList;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;

public class AdapterWishList extends BaseAdapter {

    ArrayList<ModelWishList> arrayList;
    LayoutInflater inflater;
    Context contexts;

    public AdapterWishList(Context contexts, ArrayList<ModelWishList> arrayList) {
        this.arrayList = arrayList;
        this.contexts = contexts;
        inflater = LayoutInflater.from(this.contexts);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates against parent but with attachToRoot false, so the row gets layout params from
        // the list while the ListView itself attaches it.
        View view = inflater.inflate(R.layout.wish_list_item, parent, false);
        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        tv_item_name.setText(arrayList.get(position).getItem_name());
        return view;
    }
}

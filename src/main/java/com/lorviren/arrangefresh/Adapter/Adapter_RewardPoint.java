/*
 * Fills one read-only row per reward entry with three text values, inflating a new row for every
 * position and reading each value straight from the model.
 */
package com.lorviren.arrangefresh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviren.arrangefresh.Model.ModelRewardpoints;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;

public class Adapter_RewardPoint extends BaseAdapter {

    ArrayList<ModelRewardpoints> arrayList;
    LayoutInflater inflater;
    Context contexts;

    public Adapter_RewardPoint(Context contexts,ArrayList<ModelRewardpoints> arrayList)
    {
        this.arrayList=arrayList;
        this.contexts=contexts;
        inflater=LayoutInflater.from(this.contexts);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View view=inflater.inflate(R.layout.item_reward_point, parent, false);
        ModelRewardpoints modelRewardpoints=arrayList.get(position);

        TextView tv_product_name_values=(TextView) view.findViewById(R.id.tv_product_name_values);
        TextView tv_model_value=(TextView) view.findViewById(R.id.tv_model_value);
        TextView tv_quantity_value=(TextView) view.findViewById(R.id.tv_quantity_value);

        // The description goes to the name view, the date added to the model view and the points
        // to the quantity view, without null checks.
        tv_product_name_values.setText(modelRewardpoints.getStr_description());
        tv_model_value.setText(modelRewardpoints.getStr_date_added());
        tv_quantity_value.setText(modelRewardpoints.getStr_points());


        return view;
    }
}

/*
 * Adapts a list of ModelOrderDetails to orderdetails_item_view rows, each showing one order line's
 * product name, model, quantity, price and total exactly as stored. It does no formatting or
 * arithmetic. Each getter is null-checked on its own, so a missing value leaves that TextView with
 * its layout text while the other fields are still filled.
 */
package com.lorviren.arrangefresh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorviren.arrangefresh.Model.ModelOrderDetails;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;

public class AdapterOrderDetails extends BaseAdapter{
    ArrayList<ModelOrderDetails> arrayList;
    Context contexts;
    LayoutInflater inflater;

    public AdapterOrderDetails(Context context, ArrayList<ModelOrderDetails> arrayList) {
        this.arrayList=arrayList;
        this.contexts=context;
        inflater=LayoutInflater.from(contexts);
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
        // The list position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call rather than reusing convertView, so a field skipped for
        // null never shows a previous order line's value.
        convertView=inflater.inflate(R.layout.orderdetails_item_view,parent,false);
        ModelOrderDetails modelOrderDetails=arrayList.get(position);

        TextView tv_product_name_values=(TextView)convertView.findViewById(R.id.tv_product_name_values);
        TextView tv_model_value=(TextView)convertView.findViewById(R.id.tv_model_value);
        TextView tv_quantity_value=(TextView)convertView.findViewById(R.id.tv_quantity_value);
        TextView tv_price_value=(TextView)convertView.findViewById(R.id.tv_price_value);
        TextView tv_total_values=(TextView)convertView.findViewById(R.id.tv_total_values);

        if (modelOrderDetails.getItem_name()!=null){
            tv_product_name_values.setText(modelOrderDetails.getItem_name());
        }
        if (modelOrderDetails.getItem_model()!=null){
            tv_model_value.setText(modelOrderDetails.getItem_model());
        }
        if (modelOrderDetails.getItem_quantity()!=null){
            tv_quantity_value.setText(modelOrderDetails.getItem_quantity());
        }
        if (modelOrderDetails.getItem_price()!=null){
            // Price and total are set as raw strings; unlike the home list, no currency prefix is
            // added here.
            tv_price_value.setText(modelOrderDetails.getItem_price());
        }
        if (modelOrderDetails.getItem_total()!=null){
            tv_total_values.setText(modelOrderDetails.getItem_total());
        }
        return convertView;
    }
}

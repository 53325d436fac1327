/*
 * Binds order-history models to list rows showing the order id with a "#" prefix, the customer
 * name, product count, total, status and a reformatted added date. Each field is set only when its
 * value is non-null, so missing values keep whatever the layout shows. The details icon opens
 * OrderDetailsActivity with the order id and casts the adapter's context to Activity to apply
 * custom transition animations. The context passed to the constructor therefore has to be an
 * Activity for that click to work.
 */
package com.lorviren.arrangefresh.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Activity.OrderDetailsActivity;
import com.lorviren.arrangefresh.Model.ModelOrderHistory;
import com.lorviren.arrangefresh.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterOrderHistory extends BaseAdapter {

    /**
     * Backing list; positions passed to getItem and getView must be below its size.
     */
    ArrayList<ModelOrderHistory> arrayList;
    Context contexts;
    LayoutInflater inflater;

    public AdapterOrderHistory(Context context, ArrayList<ModelOrderHistory> arrayList) {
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
        // Row ids are positions, not order ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row instead of reusing convertView, so every field starts from
        // the layout's defaults.
        convertView=inflater.inflate(R.layout.order_history_item,parent,false);
        final ModelOrderHistory modelOrderHistory=arrayList.get(position);

        TextView tv_id_value=(TextView)convertView.findViewById(R.id.tv_id_value);
        TextView tv_added_date=(TextView)convertView.findViewById(R.id.tv_added_date);
        TextView tv_customer_value=(TextView)convertView.findViewById(R.id.tv_customer_value);
        TextView tv_product_value=(TextView)convertView.findViewById(R.id.tv_product_value);
        TextView tv_total_value=(TextView)convertView.findViewById(R.id.tv_total_value);
        TextView tv_status_value=(TextView)convertView.findViewById(R.id.tv_status_value);
        ImageView img_show_order_details=(ImageView)convertView.findViewById(R.id.img_show_order_details);

        if (modelOrderHistory.getOrder_id()!=null){
            // The order id is shown with a "#" prefix, for example "42" becomes "#42".
            tv_id_value.setText("#"+modelOrderHistory.getOrder_id());
        }
        if (modelOrderHistory.getFirstname()!=null){
            // Only the first name is null-checked; the last name is appended after a single space.
            tv_customer_value.setText(modelOrderHistory.getFirstname()+" "+modelOrderHistory.getLastname());
        }
        if (modelOrderHistory.getProductcount()!=null){
            tv_product_value.setText(modelOrderHistory.getProductcount());
        }
        if (modelOrderHistory.getTotal()!=null){
            tv_total_value.setText(modelOrderHistory.getTotal());
        }
        if (modelOrderHistory.getStatusname()!=null){
            tv_status_value.setText(modelOrderHistory.getStatusname());
        }
        if (modelOrderHistory.getDate_added()!=null){
            try {
                String str_date=modelOrderHistory.getDate_added();
                // The stored date is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and shown again
                // as month, day and year with "MM dd,yyyy".
                Date addedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(str_date);
                DateFormat df =new SimpleDateFormat("MM dd,yyyy");
                String formattedDate = df.format(addedDate);
                tv_added_date.setText(formattedDate.toString());
            }
            catch (ParseException e) {
            }
        }

        img_show_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException when the adapter was built with a context
                // that is not an Activity.
                Activity activity=(Activity) contexts;
                Intent intent=new Intent(contexts,OrderDetailsActivity.class);
                intent.putExtra("order_id",modelOrderHistory.getOrder_id());
                activity.startActivity(intent);
                // Called right after startActivity so the enter and exit animations apply to this
                // transition.
                activity.overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        return convertView;
    }
}

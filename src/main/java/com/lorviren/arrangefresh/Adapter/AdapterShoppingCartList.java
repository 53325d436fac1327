/*
 * Shows each shopping-cart line as a row and lets the user raise, lower or delete its quantity.
 * Three things are kept in step: the row's model in arrayList, the matching comma-joined entry in
 * ShoppingCartFragment.arr_shoping at the same index, and the fragment's static total_amount with
 * its subtotal and total labels. The plus and minus listeners in getView derive a unit price from
 * the line's stored price and quantity, rewrite the row and move the total by one unit. Deleting
 * goes through delete_choice_list, which posts the line id and hands the reply to
 * delete_shopping_cart_json, which removes the line only when the server reports success. Each
 * change that moves the total ends in set_reward_points, which rechecks the total against the 200
 * threshold.
 */
package com.lorviren.arrangefresh.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorviren.arrangefresh.Fragement.ShoppingCartFragment;
import com.lorviren.arrangefresh.Model.ModelShoppingList;
import com.lorviren.arrangefresh.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterShoppingCartList extends BaseAdapter {
    ArrayList<ModelShoppingList> arrayList;
    LayoutInflater inflater;
    ProgressDialog dialog;
    Context contexts;
/**
 * Starts at 1 so the first plus click passes its guard; each click then reloads it from the
 * clicked line's model, and it is shared by all rows.
 */
int qty_count=1;
String first_price;
    /**
     * Holds the unit price after a plus or minus click, but the whole line price after a delete
     * click; delete_shopping_cart_json subtracts whatever it holds when the reply arrives.
     */
    String item_delete_price;

    /**
     * Keeps the caller's list itself, so removals made here change the list the caller holds.
     */
    public AdapterShoppingCartList(Context contexts,ArrayList<ModelShoppingList> arrayList)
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the listeners
        // below always bind to this position's model.
        View view=inflater.inflate(R.layout.shopping_cart_item_layout, parent, false);
        final ModelShoppingList modelShoppingList=arrayList.get(position);

        TextView tv_product_name=(TextView) view.findViewById(R.id.tv_product_name);
        TextView tv_model_name=(TextView) view.findViewById(R.id.tv_model_name);
        final TextView tv_price_amount=(TextView) view.findViewById(R.id.tv_price_amount);
        TextView tv_avilable=(TextView) view.findViewById(R.id.tv_avilable);
        final TextView tv_qty_count=(TextView) view.findViewById(R.id.tv_qty_count);

        ImageView img_product=(ImageView) view.findViewById(R.id.img_product);
        ImageView img_inc=(ImageView) view.findViewById(R.id.img_inc);
        ImageView img_dec=(ImageView) view.findViewById(R.id.img_dec);
        ImageView img_delete=(ImageView) view.findViewById(R.id.img_delete);


        if (modelShoppingList.getImage()!=null){
            Picasso.with(contexts).load("http://www.grocer.example/image/"+ modelShoppingList.getImage()).into(img_product);
        }

        if ( modelShoppingList.getPrice()!=null){
            // Parses the stored price and shows two decimals, e.g. "180" becomes Rs.180.00; a
            // non-numeric price throws NumberFormatException here.
            tv_price_amount.setText("Rs."+String.format("%.2f", Double.parseDouble(modelShoppingList.getPrice())));

        }
        if ( modelShoppingList.getName()!=null){
            tv_product_name.setText(modelShoppingList.getName());

        }
        if ( modelShoppingList.getModel()!=null){
            tv_model_name.setText(modelShoppingList.getModel());

        }

        if ( modelShoppingList.getQty_count()!=null){
            tv_qty_count.setText(modelShoppingList.getQty_count());

        }


        img_inc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qty_count>= 1) {
                    // The old entry is removed first and the rebuilt one is inserted at the same
                    // index at the end, so arr_shoping stays index-aligned with arrayList.
                    ShoppingCartFragment.arr_shoping.remove(position);

                    qty_count=Integer.parseInt( modelShoppingList.getQty_count());
                    // Only the whole-number part of the price is used for the integer arithmetic
                    // below, e.g. "120.00" gives 120.
                    String price=modelShoppingList.getPrice().split("\\.")[0];

                    // this line's unit price: first_price is shared by all the lines
                    first_price=String.valueOf(Integer.parseInt(price)/qty_count);
                    // The same unit price as a double, which is what moves total_amount; for price
                    // 120.00 and quantity 2 both values are 60.
                    item_delete_price=String.valueOf(Double.parseDouble(modelShoppingList.getPrice())/qty_count);

                    qty_count++;
                    tv_qty_count.setText(String.valueOf(qty_count));

                    // The new line price is the old price plus one unit: 120 + 60 = 180, shown as
                    // Rs.180.00 with quantity 3.
                    int update_price=Integer.parseInt(price) +Integer.parseInt(first_price);
                    tv_price_amount.setText("Rs."+String.valueOf(update_price)+".00");

                    arrayList.get(position).setQty_count(String.valueOf(qty_count));
                    arrayList.get(position).setPrice(String.valueOf(update_price)+".00");

                    // The labels show the new sum before total_amount itself is updated two lines
                    // below, so both labels and the field end on the same value.
                    ShoppingCartFragment.tv_sub_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount+ Double.parseDouble(item_delete_price)));
                    ShoppingCartFragment.tv_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount+Double.parseDouble(item_delete_price)));

                    ShoppingCartFragment.total_amount= ShoppingCartFragment.total_amount+Double.parseDouble(item_delete_price);
                    set_reward_points();
                    // Re-insert this item's cart entry with the updated quantity and price
                    StringBuilder strbul_shopping_list=new StringBuilder();
                    // The entry layout is id,name,model,qty,unit price,line price,0.00 followed by
                    // ##, e.g. id,name,model,3,60.00,180.00,0.00##; the line price is read back
                    // from the label with the Rs. prefix stripped.
                    strbul_shopping_list.append(modelShoppingList.getProduct_id())
                            .append(",")
                            .append(modelShoppingList.getName())
                            .append(",")
                            .append(modelShoppingList.getModel())
                            .append(",")
                            .append(qty_count)
                            .append(",")
                            .append(first_price)
                            .append(".00")
                            .append(",")
                            .append(tv_price_amount.getText().toString().trim().replaceAll("Rs.",""))
                            .append(",")
                            .append("0.00")
                            .append("##");
                    ShoppingCartFragment.arr_shoping.add(position, strbul_shopping_list.toString());
                }
            }
        });

        img_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the shown quantity is above 1, so a line never drops below one
                // unit; the delete button removes it instead.
                if (Integer.parseInt(tv_qty_count.getText().toString())>1) {
                    ShoppingCartFragment.arr_shoping.remove(position);

                    // The quantity is read from the model and decremented only to test that it
                    // stays positive, then reloaded so the unit price below is divided by the old
                    // quantity.
                    qty_count=Integer.parseInt( modelShoppingList.getQty_count());
                    qty_count--;
                    if (qty_count>0){
                        qty_count=Integer.parseInt( modelShoppingList.getQty_count());
                        String price=modelShoppingList.getPrice().split("\\.")[0];

                        first_price=String.valueOf(Integer.parseInt(price)/qty_count);
                        item_delete_price=String.valueOf(Double.parseDouble(modelShoppingList.getPrice())/qty_count);

                        qty_count--;
                        tv_qty_count.setText(String.valueOf(qty_count));

                        // Example: price 180.00 at quantity 3 gives unit 60, so the new price is
                        // 120 at quantity 2 and total_amount falls by 60.
                        int update_price=Integer.parseInt(price) -Integer.parseInt(first_price);
                        tv_price_amount.setText("Rs."+String.valueOf(update_price)+".00");

                        arrayList.get(position).setQty_count(String.valueOf(qty_count));
                        arrayList.get(position).setPrice(String.valueOf(update_price)+".00");
                        ShoppingCartFragment.tv_sub_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount- Double.parseDouble(item_delete_price)));
                        ShoppingCartFragment.tv_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount- Double.parseDouble(item_delete_price)));

                        ShoppingCartFragment.total_amount= ShoppingCartFragment.total_amount-Double.parseDouble(item_delete_price);

                        set_reward_points();

                        StringBuilder strbul_shopping_list=new StringBuilder();
                        strbul_shopping_list.append(modelShoppingList.getProduct_id())
                                .append(",")
                                .append(modelShoppingList.getName())
                                .append(",")
                                .append(modelShoppingList.getModel())
                                .append(",")
                                .append(qty_count)
                                .append(",")
                                .append(first_price)
                                .append(".00")
                                .append(",")
                                .append(tv_price_amount.getText().toString().trim().replaceAll("Rs.",""))
                                .append(",")
                                .append("0.00")
                                .append("##");
                        ShoppingCartFragment.arr_shoping.add(position, strbul_shopping_list.toString());

                    } else {
                        // Resets the shared counter so the plus button's guard passes again.
                        qty_count=1;
                    }
                }

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the whole line price so the success handler can subtract it from
                // total_amount once the server confirms the delete.
                item_delete_price= modelShoppingList.getPrice();
                delete_choice_list((modelShoppingList.getId()),position);

            }
        });

        return view;
    }


    public void delete_choice_list(final String id, final int position) {
        // The non-cancelable dialog blocks the screen until the reply or the error listener
        // dismisses it.
        dialog = ProgressDialog.show(contexts, "", "Please wait...");
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        String base_url = "https://grocer.example/api/delete_addto_cart";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, base_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is handled before the dialog is dismissed.
                        delete_shopping_cart_json(response, position);
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(contexts, error.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);

                return params;
            }
        };
        // A new Volley queue is created for each delete.
        RequestQueue queue = Volley.newRequestQueue(contexts);
        queue.add(stringRequest);
    }

    public void delete_shopping_cart_json(String json, int position) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String status = null;
            if (jsonObject != null) {
                if (jsonObject.has("status")) {
                    status = jsonObject.getString("status");
                }
            }
            // Nothing changes unless the reply has a message key; a reply carrying only a status
            // is ignored.
            if (jsonObject != null) {
                if (jsonObject.has("message")) {
                    String message = jsonObject.getString("message");
                    // not deleted on the server: keep the line and the totals
                    if (status == null || !status.matches("success")) {
                        Toast.makeText(contexts, message, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Subtracts the deleted line's price, e.g. a total of 300.0 minus 180.00 shows
                    // Rs.120.0 on both labels.
                    ShoppingCartFragment.tv_sub_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount- Double.parseDouble(item_delete_price)));
                    ShoppingCartFragment.tv_total_value.setText("Rs."+String.valueOf(ShoppingCartFragment.total_amount- Double.parseDouble(item_delete_price)));

                    ShoppingCartFragment.total_amount= ShoppingCartFragment.total_amount-Double.parseDouble(item_delete_price);

                    Toast.makeText(contexts, message, Toast.LENGTH_SHORT).show();
                    // The same index is removed from both lists to keep them aligned, then the
                    // list view is refreshed.
                    arrayList.remove(position);
                    ShoppingCartFragment.arr_shoping.remove(position);
                    notifyDataSetChanged();
                    // Runs after the total is reduced so the threshold check sees the new amount.
                    set_reward_points();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the reward option only when total_amount is at least 200. Below that it shows a flat
     * Rs.25 shipping charge and adds it to the displayed total only, e.g. 150.0 shows Rs.175.0
     * while total_amount stays 150.0.
     */
    public void set_reward_points(){
        // the totals are shown again without points, so none stay applied
        ShoppingCartFragment.applay_reward_point=0;
        // total_amount is a boxed Double; when it is null no view is shown or hidden.
        if (ShoppingCartFragment.total_amount!=null) {
            if (ShoppingCartFragment.total_amount>=200){
                ShoppingCartFragment.radio_use_reward.setVisibility(View.VISIBLE);
                ShoppingCartFragment.tv_reward.setVisibility(View.GONE);
            } else {
                ShoppingCartFragment.radio_use_reward.setVisibility(View.GONE);
                ShoppingCartFragment.lin_reward_points.setVisibility(View.GONE);
                ShoppingCartFragment.tv_reward.setVisibility(View.VISIBLE);
                ShoppingCartFragment.tv_reward.setText("Shipping Charges: Rs.25");
                ShoppingCartFragment.tv_total_value.setText("Rs."+ String.valueOf(ShoppingCartFragment.total_amount+ 25.0));
            }
        }
    }

}

/*
 * Shows a fixed wish list in a ListView. onCreate inflates the layout, get_reference looks up the
 * list view, and set_whish_list wraps nine hard-coded item names in ModelWishList objects and
 * hands them to an AdapterWishList. get_reference must run first, because set_whish_list calls
 * setAdapter on the view it assigns.
 */
package com.lorviren.arrangefresh.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.lorviren.arrangefresh.Adapter.AdapterWishList;
import com.lorviren.arrangefresh.Model.ModelWishList;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;

public class WhishListActivity extends AppCompatActivity {
    ModelWishList modelWishList;
    AdapterWishList adapterWishList;
    ListView whish_list_view;
    ArrayList<ModelWishList> arr_model = new ArrayList<>();
    /**
     * Raw item names in display order; duplicates are kept, so three distinct names each appear
     * three times.
     */
    ArrayList<String> arr_element = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whish_list);

        get_reference();
        set_whish_list();

    }
    public void get_reference(){
        whish_list_view=(ListView)findViewById(R.id.whish_list_view);
    }
    public void set_whish_list(){
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");
        arr_element.add("RIPE MANGO- (500 GRAMS)");
        arr_element.add("APPLE SIMLA (500 GM)");
        arr_element.add("RAW MANGO (500 GM");

        // Built fresh here, one ModelWishList per name, so arr_model and arr_element line up index
        // for index.
        arr_model=new ArrayList<>();
        for (int i=0;i<arr_element.size();i++){
            modelWishList=new ModelWishList();
            modelWishList.setItem_name(arr_element.get(i));
            arr_model.add(modelWishList);
        }

        adapterWishList=new AdapterWishList(WhishListActivity.this,arr_model) ;
        whish_list_view.setAdapter(adapterWishList);
        adapterWishList.notifyDataSetChanged();
    }
}

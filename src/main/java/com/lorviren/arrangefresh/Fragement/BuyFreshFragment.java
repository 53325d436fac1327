/*
 * Shows a menu of eight category tiles and routes taps on them. Four tiles open a product list
 * fragment in content_frame, and the other four only show an "Items not found" toast. onCreateView
 * inflates the layout, then get_reference looks up the tiles and put_click_function attaches the
 * listeners. The lookup must come first, because the listeners are set on the fields it fills.
 */
package com.lorviren.arrangefresh.Fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorviren.arrangefresh.R;

public class BuyFreshFragment extends Fragment {

    /**
     * Each field holds one tile from fragment_buy_fresh. If an id were missing from the layout,
     * findViewById would return null and put_click_function would fail when setting that tile's
     * listener.
     */
    RelativeLayout rel_fresh_vegetable,rel_fresh_fruits,rel_cake_layout,rel_fresh_flower,rel_bread_bakery,rel_nonveg_item,rel_daily_product,rel_mashroom_paneer ;
    View rootview;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_buy_fresh, container, false);

        get_reference();
        put_click_function();
        return rootview;
    }
    /**
     * Every lookup goes through rootview, so this runs only after the layout is inflated.
     */
    public void get_reference(){
        rel_fresh_vegetable = (RelativeLayout)rootview.findViewById(R.id.rel_fresh_vegetable);
        rel_fresh_fruits = (RelativeLayout)rootview.findViewById(R.id.rel_fresh_fruits);
        rel_cake_layout = (RelativeLayout)rootview.findViewById(R.id.rel_cake_layout);
        rel_fresh_flower = (RelativeLayout)rootview.findViewById(R.id.rel_fresh_flower);
        rel_bread_bakery = (RelativeLayout)rootview.findViewById(R.id.rel_bread_bakery);
        rel_nonveg_item  = (RelativeLayout)rootview.findViewById(R.id.rel_nonveg_item);
        rel_daily_product = (RelativeLayout)rootview.findViewById(R.id.rel_daily_product);
        rel_mashroom_paneer = (RelativeLayout)rootview.findViewById(R.id.rel_mashroom_paneer);

    }

    /**
     * Each navigating listener uses the same steps: start a transaction, replace what fills
     * content_frame, add it to the back stack and commit. The back stack entry lets Back return to
     * this menu.
     */
    public void put_click_function(){
        rel_fresh_vegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new VegetableListFragment is created on every tap rather than reused.
                Fragment fm = new VegetableListFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        rel_fresh_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FrutiesListFragment with the same replace-and-back-stack steps as the
                // vegetable tile.
                Fragment fm = new FrutiesListFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_cake_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CakeFragment, which fetches its own list when its view is created.
                Fragment fm = new CakeFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // This tile and the rel_bread_bakery, rel_daily_product and rel_mashroom_paneer tiles open
        // nothing; a tap only shows a short toast.
        rel_fresh_flower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_bread_bakery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_nonveg_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NonvegFragment in content_frame; Back returns here.
                Fragment fm = new NonvegFragment();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fm);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        rel_daily_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_mashroom_paneer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found", Toast.LENGTH_SHORT).show();
            }
        });

    }

}

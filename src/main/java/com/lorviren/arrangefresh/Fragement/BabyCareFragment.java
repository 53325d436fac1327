/*
 * Shows the baby care category menu. onCreateView inflates its layout, get_intent looks up nine
 * RelativeLayout panels into fields, and put_click_function then attaches listeners, so the
 * lookups must run first. rel_baby_power and rel_baby_toy only show an "Items not found" toast.
 * Six other panels each replace this menu in the activity's content_frame with their own fragment
 * and add the swap to the back stack, so the back button returns to this menu.
 */
package com.lorviren.arrangefresh.Fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorviren.arrangefresh.R;

public class BabyCareFragment extends Fragment {

    /**
     * Root of the inflated layout, used for all lookups in get_intent.
     */
    View rootview;
            /**
             * Panel fields filled by get_intent; they stay null until it runs.
             */
            RelativeLayout rel_baby,rel_baby_power,rel_baby_toy,rel_baby_foods,rel_baby_oil,rel_baby_cloths,rel_baby_diapers,rel_baby_acessories,rel_baby_cream;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       rootview=inflater.inflate(R.layout.fragment_baby_care, container, false);
        get_intent();
        put_click_function();
        return rootview;
    }

    /**
     * Each findViewById searches rootview for the panel's id. An id missing from the layout leaves
     * its field null.
     */
    public void get_intent(){
        rel_baby=(RelativeLayout)rootview.findViewById(R.id.rel_baby);
        rel_baby_power=(RelativeLayout)rootview.findViewById(R.id.rel_baby_power);
        rel_baby_toy=(RelativeLayout)rootview.findViewById(R.id.rel_baby_toy);
        rel_baby_foods=(RelativeLayout)rootview.findViewById(R.id.rel_baby_foods);
        rel_baby_oil=(RelativeLayout)rootview.findViewById(R.id.rel_baby_oil);
        rel_baby_cloths=(RelativeLayout)rootview.findViewById(R.id.rel_baby_cloths);
        rel_baby_diapers=(RelativeLayout)rootview.findViewById(R.id.rel_baby_diapers);
        rel_baby_acessories=(RelativeLayout)rootview.findViewById(R.id.rel_baby_acessories);
        rel_baby_cream=(RelativeLayout)rootview.findViewById(R.id.rel_baby_cream);
    }


    /**
     * Depends on get_intent having run first; a null panel field makes its setOnClickListener call
     * throw a NullPointerException.
     */
    public void put_click_function(){
        rel_baby_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder: a short toast built from the current context, with no navigation.
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_baby_toy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_baby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new BabyShopFragment is created per tap, with no arguments bundle; the panels
                // below use the same replace and back stack steps.
                Fragment ff=new BabyShopFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                // replace removes the fragment currently in content_frame, this menu, before
                // adding the new one.
                ft.replace(R.id.content_frame,ff);
                // Without this back stack entry, pressing back would not bring this menu back.
                ft.addToBackStack(null);
                // The transaction is scheduled to run on the main thread rather than applied at
                // once.
                ft.commit();
            }
        });
        rel_baby_foods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment ff=new BabyFoodFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_baby_oil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment ff=new BabyOilFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_baby_cream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment ff=new BabyCreamFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_baby_diapers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment ff=new BabyDiaperwipeFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_baby_acessories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the accessory grid that loads its products over the network. Coming back
                // pops the entry and rebuilds this menu through onCreateView.
                Fragment ff=new BabyAccessoryFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

    }
}

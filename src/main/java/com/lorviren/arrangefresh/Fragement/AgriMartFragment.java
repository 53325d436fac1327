/*
 * Shows a menu of sixteen agricultural category panels and reacts to taps on them. onCreateView
 * inflates the layout, then get_intent looks up every panel into a field, and get_click_function
 * attaches a listener to each one. That order matters because the listeners are set on the fields
 * that the lookups fill. Three panels (fruits, grains and spices) swap this screen for a category
 * fragment in the activity's content_frame container and push the swap on the back stack. The
 * other thirteen only show an "Items not found" toast.
 */
package com.lorviren.arrangefresh.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorviren.arrangefresh.R;

public class AgriMartFragment extends Fragment {

    /**
     * Inflated layout, set in onCreateView and used as the root for every findViewById in
     * get_intent.
     */
    View rootview;
    /**
     * One field per category panel, filled by get_intent. Each stays null until then, so calling
     * get_click_function first would throw a NullPointerException.
     */
    RelativeLayout rel_fresh_vegetable,rel_fresh_fruits,rel_grain_wholesales,rel_spices_wholesale,rel_flower_wholesales,rel_farming_books,
                    rel_manure_fertilizers,rel_pestcides,rel_poultry,rel_fishry,rel_seeds,rel_cattle,rel_solar,rel_nursery,rel_agri,rel_irrigation;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview=inflater.inflate(R.layout.fragment_agri_mart, container, false);
        get_intent();
        get_click_function();
        return rootview;
    }

    /**
     * Looks up all sixteen panels by id inside rootview and casts each to RelativeLayout. An id
     * missing from the layout leaves its field null, and a view of another type makes the cast
     * throw ClassCastException.
     */
    public void get_intent(){
        rel_fresh_vegetable=(RelativeLayout)rootview.findViewById(R.id.rel_fresh_vegetable);
        rel_fresh_fruits=(RelativeLayout)rootview.findViewById(R.id.rel_fresh_fruits);
        rel_grain_wholesales=(RelativeLayout)rootview.findViewById(R.id.rel_grain_wholesales);
        rel_spices_wholesale=(RelativeLayout)rootview.findViewById(R.id.rel_spices_wholesale);
        rel_flower_wholesales=(RelativeLayout)rootview.findViewById(R.id.rel_flower_wholesales);
        rel_farming_books=(RelativeLayout)rootview.findViewById(R.id.rel_farming_books);
        rel_manure_fertilizers=(RelativeLayout)rootview.findViewById(R.id.rel_manure_fertilizers);
        rel_pestcides=(RelativeLayout)rootview.findViewById(R.id.rel_pestcides);
        rel_poultry=(RelativeLayout)rootview.findViewById(R.id.rel_poultry);
        rel_fishry=(RelativeLayout)rootview.findViewById(R.id.rel_fishry);
        rel_seeds=(RelativeLayout)rootview.findViewById(R.id.rel_seeds);
        rel_cattle=(RelativeLayout)rootview.findViewById(R.id.rel_cattle);
        rel_solar=(RelativeLayout)rootview.findViewById(R.id.rel_solar);
        rel_nursery=(RelativeLayout)rootview.findViewById(R.id.rel_nursery);
        rel_agri=(RelativeLayout)rootview.findViewById(R.id.rel_agri);
        rel_irrigation=(RelativeLayout)rootview.findViewById(R.id.rel_irrigation);
    }

    /**
     * Gives each panel its own anonymous listener. When a back navigation recreates this
     * fragment's view, onCreateView runs again, so fresh listeners are attached to the new panels.
     */
    public void get_click_function(){
        rel_fresh_vegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Placeholder behaviour shared by thirteen panels: a short toast built from the
                // fragment's current context, with no navigation.
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_fresh_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new target fragment is created on every tap, with no arguments bundle.
                Fragment ff=new FruitsWholesaleFragment();
                // Uses the host activity's support fragment manager, so the transaction acts on
                // the activity's container rather than on a child of this fragment.
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                // replace removes whatever fragment sits in content_frame, here this menu, and
                // then adds the new one.
                ft.replace(R.id.content_frame,ff);
                // Records the swap under no name, so the back button reverses it and this menu is
                // shown again.
                ft.addToBackStack(null);
                // commit schedules the transaction on the main thread instead of running it
                // immediately.
                ft.commit();
            }
        });
        rel_grain_wholesales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same replace and back stack sequence as the fruits panel, targeting the grains
                // screen.
                Fragment ff=new GrainsWholesaleFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_spices_wholesale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence again, targeting the spices screen.
                Fragment ff=new SpiceWholesalesFragment();
                FragmentManager fm=getActivity().getSupportFragmentManager();
                FragmentTransaction ft=fm.beginTransaction();
                ft.replace(R.id.content_frame,ff);
                ft.addToBackStack(null);
                ft.commit();
            }
        });
        rel_flower_wholesales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_farming_books.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_manure_fertilizers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_pestcides.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_poultry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_fishry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_seeds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_cattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_solar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_nursery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        rel_agri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
        // The listeners are independent of one another, so the order in which they are attached
        // has no effect.
        rel_irrigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });
    }

}

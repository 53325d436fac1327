/*
 * Lists the combo categories as six tiles. get_intent binds the tiles from the inflated layout,
 * then click_function attaches a listener to each one. Five tiles replace the activity's
 * content_frame with a new fragment and record the change on the back stack; the cake and flower
 * tile only shows a toast. get_intent must run first, because the listeners are set on the fields
 * it fills.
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

public class ComboFragment extends Fragment {
    /**
     * Assigned in onCreateView before get_intent, which looks up each tile through it.
     */
    View rootview;
    RelativeLayout rel_seasonal_combo, rel_weekly_vegetable, rel_wekly_fruits_combo, rel_healthy_combo;
    RelativeLayout rel_shagun_fruits, cake_flower_combo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_combo, container, false);

        get_intent();
        // Must come after get_intent; with the order reversed, every setOnClickListener call would
        // be made on a null field and throw.
        click_function();

        return rootview;
    }

    /* Finds the combo tiles in the layout */
    public void get_intent() {

        rel_seasonal_combo = (RelativeLayout) rootview.findViewById(R.id.rel_seasonal_combo);
        rel_weekly_vegetable = (RelativeLayout) rootview.findViewById(R.id.rel_weekly_vegetable);
        rel_wekly_fruits_combo = (RelativeLayout) rootview.findViewById(R.id.rel_wekly_fruits_combo);
        rel_healthy_combo = (RelativeLayout) rootview.findViewById(R.id.rel_healthy_combo);
        rel_shagun_fruits = (RelativeLayout) rootview.findViewById(R.id.rel_shagun_fruits);
        cake_flower_combo = (RelativeLayout) rootview.findViewById(R.id.cake_flower_combo);

    }

    /**
     * Each handler builds a new fragment on every tap, so a combo screen opened again starts from
     * scratch. getActivity is read at tap time, while the fragment is attached and showing.
     */
    public void click_function() {
        rel_seasonal_combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeasonalcomboFragment seasonalcomboFragment = new SeasonalcomboFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, seasonalcomboFragment);
                // The back stack entry lets back pop the combo screen and restore this menu, whose
                // view is rebuilt through onCreateView.
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        rel_weekly_vegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same replace-and-back-stack steps as the seasonal tile; only the fragment class
                // differs among these five handlers.
                WeeklyVegetbbleComboFragment weeklyVegetbbleComboFragment = new WeeklyVegetbbleComboFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, weeklyVegetbbleComboFragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
        rel_wekly_fruits_combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeeklyfruitsComboFragment weeklyfruitsComboFragment = new WeeklyfruitsComboFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, weeklyfruitsComboFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        rel_healthy_combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HealthyComboBasketFragment comboBasketFragment = new HealthyComboBasketFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, comboBasketFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        rel_shagun_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShagunFragment shagunFragment = new ShagunFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_frame, shagunFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        cake_flower_combo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No screen opens for this tile; the short toast is the only response to a tap.
                Toast.makeText(getContext(), "Items not found", Toast.LENGTH_SHORT).show();
            }
        });


    }
}

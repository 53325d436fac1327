/*
 * Shows eight packaged-food category tiles and reacts to taps on them. get_reference finds each
 * tile in the inflated layout, and put_click_function then attaches a listener to each, so the two
 * must run in that order after inflation. The fresh-vegetable tile opens BreakFastFragment and the
 * biscuits tile opens BiscuiteFragment; the other six tiles only show an "Items not found" toast.
 */
package com.lorviren.arrangefresh.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorviren.arrangefresh.R;

public class PackageFoodFragment extends Fragment {
    View  rootview;

    RelativeLayout rel_jam,rel_noodles,rel_fresh_fruits,rel_nutritions, rel_ready,rel_sweet,rel_biscuits,rel_fresh_vegetable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview= inflater.inflate(R.layout.fragment_package_food, container, false);
        // Must come before put_click_function; otherwise every tile field is still null and the
        // first setOnClickListener call throws a NullPointerException.
        get_reference();
        put_click_function();
        return rootview;
    }

    public  void get_reference() {

        // Each id must exist in fragment_package_food, or findViewById returns null and the
        // matching listener setup fails.
        rel_fresh_vegetable=rootview.findViewById(R.id.rel_fresh_vegetable);
        rel_fresh_fruits=rootview.findViewById(R.id.rel_fresh_fruits);
        rel_nutritions=rootview.findViewById(R.id.rel_nutritions );
        rel_ready=rootview.findViewById(R.id.rel_ready);
        rel_jam=rootview.findViewById(R.id.rel_jam);
        rel_noodles=rootview.findViewById(R.id.rel_noodles);
        rel_sweet=rootview.findViewById(R.id.rel_sweet);
        rel_biscuits=rootview.findViewById(R.id.rel_biscuits);




    }
    public  void put_click_function() {

        // The six tiles handled this way open no screen and all give the same short message.
        rel_sweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_noodles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_jam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_fresh_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_nutritions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });

        rel_fresh_vegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new fragment is built on each tap and replaces whatever fills content_frame in
                // the host activity. The back-stack entry lets Back return to this category list.
                BreakFastFragment breakFastFragment=new BreakFastFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,breakFastFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        rel_biscuits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as the vegetable tile, with BiscuiteFragment as the target.
                BiscuiteFragment biscuiteFragment=new BiscuiteFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,biscuiteFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
    }
}

/*
 * Presents a menu of fourteen category tiles. onCreateView inflates the layout, get_intent looks
 * up each tile, and get_clickfunction gives each tile a click listener. Five tiles replace the
 * activity's content frame with a category fragment and push that change onto the back stack, so
 * back returns to this menu; the other nine only show an "Items not found" toast. get_intent must
 * run before get_clickfunction, because the listeners are set on the fields it fills.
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

public class HomeNeedFragment extends Fragment {

    View rootview;

    RelativeLayout rel_fresh_vegetable,rel_fresh_fruits,rel_home_care,rel_utensil_care,rel_bathroom_care,rel_cloth_care,rel_shoe_care;
    RelativeLayout rel_office_sattionery,rel_electrical_appliances,rel_pet,rel_electronics_appliances,rel_car_bike,rel_puja,rel_hardware;

    /**
     * Android's fragment framework re-creates fragments through this public no-argument
     * constructor, for example when restoring state, so it takes no arguments and holds no setup.
     */
    public HomeNeedFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_home_need, container, false);

        // Looks up all tile views; if get_clickfunction ran first, its calls on the still-null
        // fields would throw.
        get_intent();
        get_clickfunction();

        return rootview;
    }

    /**
     * Only finds views inside rootview and reads no Intent; an id missing from the layout leaves
     * its field null, and the matching setOnClickListener call would then throw.
     */
    public void get_intent(){

        rel_fresh_vegetable = (RelativeLayout)rootview.findViewById(R.id.rel_fresh_vegetable);
        rel_fresh_fruits = (RelativeLayout)rootview.findViewById(R.id.rel_fresh_fruits);
        rel_home_care = (RelativeLayout)rootview.findViewById(R.id.rel_home_care);
        rel_utensil_care = (RelativeLayout)rootview.findViewById(R.id.rel_utensil_care);
        rel_bathroom_care = (RelativeLayout)rootview.findViewById(R.id.rel_bathroom_care);
        rel_cloth_care = (RelativeLayout)rootview.findViewById(R.id.rel_cloth_care);
        rel_shoe_care = (RelativeLayout)rootview.findViewById(R.id.rel_shoe_care);
        rel_office_sattionery = (RelativeLayout)rootview.findViewById(R.id.rel_office_sattionery);
        rel_electrical_appliances = (RelativeLayout)rootview.findViewById(R.id.rel_electrical_appliances);
        rel_pet = (RelativeLayout)rootview.findViewById(R.id.rel_pet);
        rel_electronics_appliances = (RelativeLayout)rootview.findViewById(R.id.rel_electronics_appliances);
        rel_car_bike = (RelativeLayout)rootview.findViewById(R.id.rel_car_bike);
        rel_puja = (RelativeLayout)rootview.findViewById(R.id.rel_puja);
        rel_hardware = (RelativeLayout)rootview.findViewById(R.id.rel_hardware);

    }

    public void get_clickfunction(){

        // This tile and the eight like it below only show a short toast and keep the user on this
        // menu.
        rel_hardware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_car_bike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_electronics_appliances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_electrical_appliances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_office_sattionery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_shoe_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        // This tile shows the same toast as the others and opens no screen.
        rel_fresh_vegetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });
        rel_utensil_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();
            }
        });

        // Opens HomeCareFragment, which loads the home-care product grid from the network when it
        // creates its view.
        rel_home_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeCareFragment fragment = new HomeCareFragment();
                // getActivity() is non-null here because a click can only arrive while the
                // fragment's view is attached to its activity.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Replace removes this menu from the content frame; addToBackStack on the next
                // line lets back bring it back.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Same navigation pattern as the home-care tile, opening BathroomFragment in the content
        // frame.
        rel_bathroom_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BathroomFragment fragment = new BathroomFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Same navigation pattern, opening PujaNeedFragment.
        rel_puja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PujaNeedFragment fragment = new PujaNeedFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // The fresh-fruits tile opens MouthFreshFragment, using the same replace-and-back-stack
        // steps.
        rel_fresh_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MouthFreshFragment fragment = new MouthFreshFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Same navigation pattern, opening ClothCareFragment; this is the last of the five tiles
        // that change screens.
        rel_cloth_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClothCareFragment fragment = new ClothCareFragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }
}

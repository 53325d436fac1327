/*
 * Shows six personal-care category tiles and opens a matching product screen when one is tapped.
 * get_intent looks up the tiles in the inflated layout and get_clickfunction then sets their
 * listeners, so get_intent has to run first. Five tiles replace content_frame with their own
 * fragment and push that change onto the back stack. The rel_deo_perfume tile only shows an "Items
 * not found" toast.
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

public class PersonalCareFragment extends Fragment {
    View rootview;
    RelativeLayout rel_women_cosmatics,rel_men_cosmetics,rel_oral_care,rel_otc_wellness,rel_personal_hygiene,rel_deo_perfume;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview= inflater.inflate(R.layout.fragment_personal_care, container, false);
        // Fills the six tile fields; without this call get_clickfunction would throw a
        // NullPointerException on the first null field.
        get_intent();
        get_clickfunction();
        return rootview;
    }

    public void  get_intent() {

        // Each id must exist in fragment_personal_care, otherwise findViewById returns null and
        // the listener setup for that tile fails.
        rel_women_cosmatics=rootview.findViewById(R.id.rel_women_cosmatics);
        rel_men_cosmetics=rootview.findViewById(R.id.rel_men_cosmetics);
        rel_oral_care=rootview.findViewById(R.id.rel_oral_care);
        rel_otc_wellness=rootview.findViewById(R.id.rel_otc_wellness);
        rel_personal_hygiene=rootview.findViewById(R.id.rel_personal_hygiene);
        rel_deo_perfume=rootview.findViewById(R.id.rel_deo_perfume);

    }

    public void get_clickfunction() {


        rel_women_cosmatics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CosmaticsWomenFragment cosmaticsWomenFragment=new CosmaticsWomenFragment();
                // Each handler builds a new fragment instance on every tap, so the target screen
                // starts fresh each time.
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,cosmaticsWomenFragment);
                // Keeping the transaction on the back stack means Back returns here from the
                // category screen.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        rel_men_cosmetics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CosmaticsMenFragment cosmaticsMenFragment=new CosmaticsMenFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,cosmaticsMenFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        rel_oral_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                OralCareFragment oralCareFragment=new OralCareFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,oralCareFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        rel_otc_wellness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens Otc_welness_Fragment, which starts its own network load when its view is
                // created.
                Otc_welness_Fragment otc_welness_fragment=new Otc_welness_Fragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,otc_welness_fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        rel_personal_hygiene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PersonalHyginFragment personalHyginFragment=new PersonalHyginFragment();
                FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame,personalHyginFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        rel_deo_perfume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This tile opens no screen; a tap only shows the message.
                Toast.makeText(getContext(),"Items not found",Toast.LENGTH_SHORT).show();

            }
        });


    }

    }

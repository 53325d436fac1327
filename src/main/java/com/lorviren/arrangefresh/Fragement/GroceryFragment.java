/*
 * Inflates the grocery category grid and gives each of its eleven tiles a listener that swaps a
 * list fragment into the host activity's content_frame. Views are looked up on each onCreateView,
 * so the fields always refer to the current view tree. rootview must be set before get_reference
 * runs, which is why inflation comes first. Every tile goes through open_list, so all category
 * screens share the same back stack behaviour.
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

import com.lorviren.arrangefresh.R;

/**
 * Category menu of the grocery lists. Each tile opens its product list fragment.
 */
public class GroceryFragment extends Fragment {

    RelativeLayout rel_dal_pulses,rel_drink_beverage,rel_dry_fruits,rel_grocery_list,rel_ground_spice,rel_maida_besan,rel_oil,rel_rice_flour,rel_sugar_salt,rel_tea_coffee,rel_whole_spices;
    /**
     * Kept as a field because get_reference searches inside it; it is replaced each time the view
     * is recreated.
     */
    View rootview;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_grocery, container, false);
        get_reference();
        put_click_function();
        return rootview;
    }

    public void get_reference(){
        rel_dal_pulses = (RelativeLayout)rootview.findViewById(R.id.rel_dal_pulses);
        rel_drink_beverage = (RelativeLayout)rootview.findViewById(R.id.rel_drink_beverage);
        rel_dry_fruits = (RelativeLayout)rootview.findViewById(R.id.rel_dry_fruits);
        rel_grocery_list = (RelativeLayout)rootview.findViewById(R.id.rel_grocery_list);
        rel_ground_spice = (RelativeLayout)rootview.findViewById(R.id.rel_ground_spice);
        rel_maida_besan = (RelativeLayout)rootview.findViewById(R.id.rel_maida_besan);
        rel_oil = (RelativeLayout)rootview.findViewById(R.id.rel_oil);
        rel_rice_flour = (RelativeLayout)rootview.findViewById(R.id.rel_rice_flour);
        rel_sugar_salt = (RelativeLayout)rootview.findViewById(R.id.rel_sugar_salt);
        rel_tea_coffee = (RelativeLayout)rootview.findViewById(R.id.rel_tea_coffee);
        rel_whole_spices = (RelativeLayout)rootview.findViewById(R.id.rel_whole_spices);
    }

    public void put_click_function(){
        // Each listener builds a new fragment on every tap, so the list screen starts fresh rather
        // than reusing an earlier instance.
        rel_dal_pulses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new DalPilsesFragment());
            }
        });
        rel_drink_beverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new DrinkBeverageFragment());
            }
        });
        rel_dry_fruits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new DryFruitsFragment());
            }
        });
        rel_grocery_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new GroceryListFragment());
            }
        });
        rel_ground_spice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new GroundSpicEFragment());
            }
        });
        rel_maida_besan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new MaidaBesanFragment());
            }
        });
        rel_oil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new OilFragment());
            }
        });
        rel_rice_flour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new RiceFlourFragment());
            }
        });
        rel_sugar_salt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new SugarSaltFragment());
            }
        });
        rel_tea_coffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new TeaCoffeFragment());
            }
        });
        rel_whole_spices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_list(new WholeSpicesFragment());
            }
        });
    }

    /**
     * getActivity() is only called from a click, while the fragment is attached. The host layout
     * must contain R.id.content_frame, or the transaction fails when it runs.
     */
    public void open_list(Fragment fm){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace takes this menu out of the container, and addToBackStack(null) records that, so
        // Back pops the list and restores the menu. The null only means the entry has no name to
        // pop by.
        fragmentTransaction.replace(R.id.content_frame, fm);
        fragmentTransaction.addToBackStack(null);
        // commit is asynchronous: the swap happens on a later main-thread pass, not before this
        // method returns.
        fragmentTransaction.commit();
    }
}

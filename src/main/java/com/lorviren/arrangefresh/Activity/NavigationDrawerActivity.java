/*
 * Hosts the app's main screen. It has a drawer of twelve entries whose taps swap fragments into
 * the content frame, and a drawer header that shows the saved customer's name, email and phone.
 * Toolbar icons open order history, the dialer and search, and toggle the drawer. onCreate must
 * run its steps in order: views are bound first, saved customer fields are read before the header
 * is filled, and the entry list is built before the adapter is created from it. Drawer indices map
 * to fragments by position, and the header sits at list position 0, so clicks are shifted down by
 * one. The logout entry clears the preferences file that OrderHistoryActivity reads the customer
 * id from, then opens the login screen.
 */
package com.lorviren.arrangefresh.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorviren.arrangefresh.Adapter.Adapter_NavigationDrawer;
import com.lorviren.arrangefresh.Fragement.AgriMartFragment;
import com.lorviren.arrangefresh.Fragement.BabyCareFragment;
import com.lorviren.arrangefresh.Fragement.BuyFreshFragment;
import com.lorviren.arrangefresh.Fragement.ComboFragment;
import com.lorviren.arrangefresh.Fragement.GroceryFragment;
import com.lorviren.arrangefresh.Fragement.HomeFragment;
import com.lorviren.arrangefresh.Fragement.HomeNeedFragment;
import com.lorviren.arrangefresh.Fragement.MedicineFragment;
import com.lorviren.arrangefresh.Fragement.PackageFoodFragment;
import com.lorviren.arrangefresh.Fragement.PatanjaliFragment;
import com.lorviren.arrangefresh.Fragement.PersonalCareFragment;
import com.lorviren.arrangefresh.Model.Model_NavigationDrawer;
import com.lorviren.arrangefresh.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerActivity extends AppCompatActivity{
    /**
     * Holds the fragment chosen by the current drawer selection; null means the shared commit in
     * displayView_login is skipped.
     */
    Fragment fragment;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private CharSequence mTitle;
    List<Model_NavigationDrawer> list_navigationdrawer;
    Adapter_NavigationDrawer adapter_navigationDrawer;
    ImageView menu_icon,img_shopping_icon,img_hisory,img_search_icon,back_icon;
    RelativeLayout action_layout,rel_search_view;
    Toolbar toolbar;
    SharedPreferences prefs;
    /**
     * Name of the preferences file that OrderHistoryActivity also reads with the same keys.
     */
    String MY_PREFS_NAME="my pref";
    /**
     * Customer fields loaded by get_shared_preference; each stays null when its key was never
     * saved.
     */
    String str_customer_id,str_firstname,str_lastname,str_email,str_telephone;
    /**
     * Opens the same file as prefs; it is set in put_reference and cleared through editor on
     * logout.
     */
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);
        // put_reference comes first because later steps use the bound views. get_shared_preference
        // runs before set_navigation_drawer so the header gets the customer fields, and
        // set_drawer_list runs before it so the adapter has its rows.
        put_reference();
        get_shared_preference();
        set_drawer_list();
        set_navigation_drawer();
        put_click_function();
        Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void put_reference() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        menu_icon=(ImageView)findViewById(R.id.menu_icon);
        img_shopping_icon=(ImageView)findViewById(R.id.img_shopping_icon);
        img_hisory=(ImageView)findViewById(R.id.img_hisory);
        img_search_icon=(ImageView)findViewById(R.id.img_search_icon);
        back_icon=(ImageView)findViewById(R.id.back_icon);
        action_layout=(RelativeLayout)findViewById(R.id.action_layout);
        rel_search_view=(RelativeLayout)findViewById(R.id.rel_search_view);
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        sharedpreferences = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

    }

    public void set_navigation_drawer() {

        mTitle = getTitle();
        // The header is inflated with the list as parent but not attached, so its layout params
        // suit the list. addHeaderView with isSelectable false stops it acting as an entry, but it
        // still takes list position 0.
        ViewGroup header = (ViewGroup)getLayoutInflater().inflate(R.layout.header_navigation, mDrawerList,false);
        mDrawerList.addHeaderView(header, null, false);

        LinearLayout header_view=(LinearLayout)header.findViewById(R.id.header_view);
        TextView text_name=(TextView)header.findViewById(R.id.text_name);
        TextView text_email=(TextView)header.findViewById(R.id.text_email);
        TextView text_phone_no=(TextView)header.findViewById(R.id.text_phone_no);
        // The first name alone is shown first, and the next check replaces it with first and last
        // name when both are saved; a saved last name without a first name is never shown.
        if (str_firstname!=null){
            text_name.setText(str_firstname);
        }
        if (str_firstname!=null&&str_lastname!=null){
            text_name.setText(str_firstname+" "+str_lastname);
        }
        if (str_email!=null){
            text_email.setText(str_email);
        }
        if (str_telephone!=null){
            text_phone_no.setText(str_telephone);
        }
        // Opening the account screen also finishes this one, so back from there does not return
        // here.
        header_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationDrawerActivity.this, MyAccountActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
            }
        });
        adapter_navigationDrawer = new Adapter_NavigationDrawer(this, R.layout.navigation_list_item,list_navigationdrawer);
        mDrawerList.setAdapter(adapter_navigationDrawer);
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Shows Home at startup; calling selectItem directly skips the header offset that
        // DrawerItemClickListener applies to taps.
        selectItem(0);
    }

    /**
     * A tap on the first entry arrives as position 1 and becomes drawer index 0, which is Home.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list has a header view at position 0
            selectItem(position-1);
        }
    }
    private void selectItem(int position) {
        displayView_login(position);
        mDrawerList.setItemChecked(position, true);
    }

    /**
     * Maps a drawer index to a screen in the order set_drawer_list adds its entries, so the two
     * must change together. Indices 1 to 10 are committed at once and added to the back stack.
     * Home, at 0, is committed later without a back-stack entry. Logout, at 11, only opens the
     * confirmation dialog, and any other index does nothing.
     */
    private void displayView_login(final int position) {
        // The reset means the shared commit below runs only for indices 1 to 10; case 0 leaves the
        // field null here and commits inside its own runnable.
        fragment = null;
        switch (position) {
            case 0:
                final Handler handler_sub = new Handler();
                Runnable run = new Runnable() {
                    public void run() {
                        fragment = new HomeFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.content_frame, fragment);
                        ft.commit();
                        mDrawerLayout.closeDrawer(mDrawerList);
                    }
                };
                // The Handler was created on the main thread, so the runnable runs there 400 ms
                // later with its own transaction, which the null check below never sees.
                handler_sub.postDelayed(run,400);
                break;
            case 1:
                fragment = new BuyFreshFragment();
                break;
            case 2:
                fragment = new ComboFragment();
                break;
            case 3:
                fragment = new GroceryFragment();
                break;
            case 4:
                fragment = new AgriMartFragment();
                break;
            case 5:
                fragment = new HomeNeedFragment();
                break;
            case 6:
                fragment = new PackageFoodFragment();
                break;
            case 7:
                fragment = new BabyCareFragment();
                break;
            case 8:
                fragment = new PersonalCareFragment();
                break;
            case 9:
                fragment = new PatanjaliFragment();
                break;
            case 10:
                fragment = new MedicineFragment();
                break;
            case 11:
                // fragment stays null here, so no transaction runs and the current screen remains
                // while the dialog is open.
                logout_dialog();
                break;


        }
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // With this entry, back returns to the previous fragment instead of leaving the
            // activity.
            ft.addToBackStack(null);
            ft.commit();
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Builds the twelve entries in the index order that displayView_login switches on; adding,
     * removing or moving one shifts every later case.
     */
    public void set_drawer_list() {
        list_navigationdrawer = new ArrayList<>();
        list_navigationdrawer.add(new Model_NavigationDrawer("Home", R.mipmap.home_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Buy Fresh", R.mipmap.fruits_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Combo", R.mipmap.vegetables_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Grocery", R.mipmap.groceries_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Agri Mart", R.mipmap.agri_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Home Need", R.mipmap.home_need,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Package Food", R.mipmap.pack_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Baby Care", R.mipmap.baby_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Personal Care", R.mipmap.personal_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Patanjali", R.mipmap.patanjali_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Medicine", R.mipmap.medicine_drawable,"null"));
        list_navigationdrawer.add(new Model_NavigationDrawer("Logout", R.mipmap.logout_drawable,"null"));
    }
    /**
     * Wires the toolbar icons. Apart from the drawer toggle, each one starts a screen or the
     * dialer without finishing this activity.
     */
    public void put_click_function(){
        img_hisory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationDrawerActivity.this, OrderHistoryActivity.class);
                startActivity(intent);
            }
        });
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer when it is open and opens it otherwise.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
            }
        });

        img_shopping_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // ACTION_DIAL only fills the dialer with the number and the user still places the
                // call, so no call permission is needed.
                Intent callintent = new Intent(Intent.ACTION_DIAL);
                callintent.setData(Uri.parse("tel:5550100000"));
                startActivity(callintent);
            }
        });
        img_search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationDrawerActivity.this, SearchListActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }
    /**
     * Each key defaults to null when absent, for example before any login has saved it;
     * set_navigation_drawer checks for null before filling the header.
     */
    public void get_shared_preference() {
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        str_customer_id = prefs.getString("str_customer_id", null);
        str_firstname = prefs.getString("str_firstname", null);
        str_lastname = prefs.getString("str_lastname", null);
        str_email = prefs.getString("str_email", null);
        str_telephone = prefs.getString("str_telephone", null);

    }

    /**
     * Builds a dialog without a title from the logout_dialog layout; header_text is looked up but
     * left unchanged.
     */
    public void logout_dialog(){
        final Dialog disable_dialog=new Dialog(this);
        disable_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        disable_dialog.setContentView(R.layout.logout_dialog);
        TextView submit_text,cancel_text,header_text;
        submit_text=(TextView)disable_dialog.findViewById(R.id.submit_text);
        cancel_text=(TextView)disable_dialog.findViewById(R.id.cancel_text);
        header_text=(TextView)disable_dialog.findViewById(R.id.header_text);
        submit_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing removes every saved key, including the str_customer_id that
                // OrderHistoryActivity posts. commit writes synchronously, so the login screen
                // started next sees the emptied file.
                editor = sharedpreferences.edit();
                editor.clear();
                editor.commit();
                // Finishing before starting the login screen keeps this screen off the back stack.
                finish();
                Intent intent = new Intent(NavigationDrawerActivity.this, LoginActivity.class);
                startActivity(intent);
                disable_dialog.dismiss();
            }
        });
        cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disable_dialog.dismiss();
            }
        });

        disable_dialog.show();
    }
}

/*
 * Shows the account menu and routes each of its six text rows to its own account screen. onCreate
 * must call get_reference before put_click_function, because the listeners attach to the views
 * those lookups fill. If an id were missing from activity_my_account, the field would stay null
 * and setOnClickListener would fail. Each row opens its screen on top of this one, so finishing
 * that screen returns here.
 */
package com.lorviren.arrangefresh.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.arrangefresh.R;

/**
 * The customer's account menu, opened from the drawer header (which finishes the drawer, so Back
 * opens it again).
 */
public class MyAccountActivity extends AppCompatActivity {
    ImageView img_back;
    TextView tv_edit_account,tv_edit_address,tv_change_password,tv_reward_points,tv_wish_list,tv_order_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        get_reference();
        put_click_function();
    }

    public void get_reference(){
        img_back=(ImageView)findViewById(R.id.img_back);
        tv_edit_account=(TextView)findViewById(R.id.tv_edit_account);
        tv_edit_address=(TextView)findViewById(R.id.tv_edit_address);
        tv_change_password=(TextView)findViewById(R.id.tv_change_password);
        tv_reward_points=(TextView)findViewById(R.id.tv_reward_points);
        tv_wish_list=(TextView)findViewById(R.id.tv_wish_list);
        tv_order_history=(TextView)findViewById(R.id.tv_order_history);
    }

    public void put_click_function(){
        // The back arrow goes through onBackPressed, so it behaves exactly like the system Back
        // key.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        put_open_function(tv_edit_account, EditAccountDeatilsActivity.class);
        put_open_function(tv_edit_address, EditAdressActivity.class);
        put_open_function(tv_change_password, ChangePasswordActivity.class);
        put_open_function(tv_reward_points, RewardPointsActivity.class);
        put_open_function(tv_wish_list, WhishListActivity.class);
        put_open_function(tv_order_history, OrderHistoryActivity.class);
    }

    /**
     * activity is final so the anonymous listener can capture it; each call wires one row to one
     * target screen.
     */
    public void put_open_function(TextView row, final Class<?> activity){
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyAccountActivity.this, activity));
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the drawer as a new activity and finishes this one, so this menu leaves the back
        // stack. The transition is set after both calls, which is when Android applies it.
        startActivity(new Intent(MyAccountActivity.this, NavigationDrawerActivity.class));
        finish();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
    }
}

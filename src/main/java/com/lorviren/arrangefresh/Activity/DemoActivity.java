/*
 * Shows the activity_demo layout and does nothing else: no views are looked up and no listeners
 * are set.
 */
package com.lorviren.arrangefresh.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.lorviren.arrangefresh.R;

public class DemoActivity extends AppCompatActivity {
Button btn_demo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}

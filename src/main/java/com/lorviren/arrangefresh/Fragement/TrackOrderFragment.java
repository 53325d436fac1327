/*
 * Shows a form for an email and an order id, and on each press of the track button checks that
 * neither is empty. Any empty field is marked with an error. onCreateView looks up the views first
 * and then attaches the click handler, which needs the button already found.
 */
package com.lorviren.arrangefresh.Fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorviren.arrangefresh.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public class TrackOrderFragment extends Fragment {

    View rootview;
    MaterialEditText edit_email,edit_order_id;
    Button btn_track_order;
    String str_email,str_order_id;
    Boolean checked_validation = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


         rootview= inflater.inflate(R.layout.fragment_track_order, container, false);

         get_referenece();
         put_click_function();

         return rootview;
         }

    public void get_referenece(){

        edit_email = (MaterialEditText)rootview.findViewById(R.id.edit_email);
        edit_order_id = (MaterialEditText)rootview.findViewById(R.id.edit_order_id);
        btn_track_order = (Button)rootview.findViewById(R.id.btn_track_order);

    }

    public void put_validation(){

        // Reset on every press, so an earlier failed check does not stick once the fields are
        // filled.
        checked_validation = true;

        str_email = edit_email.getText().toString();
        str_order_id = edit_order_id.getText().toString();

        // matches("") is true only for the empty string, so text made only of spaces passes.
        if (str_email == null || str_email.matches("")) {
            edit_email.setError("Please enter email");
            checked_validation = false;
        }

        // Checked on its own rather than in an else, so one press can show both errors.
        if (str_order_id == null || str_order_id.matches("")) {
            edit_order_id.setError("Please enter order id");
            checked_validation = false;
        }

        if (checked_validation) {

        }
    }

    public void put_click_function(){

        btn_track_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                put_validation();
            }
        });
    }
}

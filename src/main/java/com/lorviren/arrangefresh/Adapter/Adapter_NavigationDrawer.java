/*
 * Fills navigation drawer rows with an icon, a title and an optional value, using the view-holder
 * pattern. Recycled rows reuse the views cached in the holder. A value equal to the literal text
 * "null" hides the value view.
 */
package com.lorviren.arrangefresh.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.arrangefresh.Model.Model_NavigationDrawer;
import com.lorviren.arrangefresh.R;

import java.util.List;

public class Adapter_NavigationDrawer extends ArrayAdapter<Model_NavigationDrawer> {
    int layoutResID;
    Context context;
    List<Model_NavigationDrawer> drawerItemList;

    public Adapter_NavigationDrawer(Context context, int layoutResourceID, List<Model_NavigationDrawer> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        this.drawerItemList = listItems;
        this.layoutResID = layoutResourceID;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DrawerItemHolder drawerHolder;
        View view = convertView;

        // A view is inflated only when none is recycled. The holder is stored as the view's tag,
        // so later calls skip findViewById.
        if (view == null) {
            // The context must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            drawerHolder = new DrawerItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            drawerHolder.ItemName = (TextView) view.findViewById(R.id.text);
            drawerHolder.icon = (ImageView) view.findViewById(R.id.image_icon);
            drawerHolder.value = (TextView) view.findViewById(R.id.text_value);

            view.setTag(drawerHolder);

        } else {
            drawerHolder = (DrawerItemHolder) view.getTag();

        }

        Model_NavigationDrawer model_nav = drawerItemList.get(position);
        // getImg_resources supplies a drawable resource id.
        drawerHolder.icon.setImageDrawable(view.getResources().getDrawable(model_nav.getImg_resources()));

        drawerHolder.ItemName.setText(model_nav.getTitle());

        String str_value = model_nav.getValue();
        // Only the string "null" hides the value. A Java null goes to the else branch and the
        // value view stays visible.
        if (str_value != null && str_value.equals("null")) {
            drawerHolder.value.setVisibility(View.GONE);
        } else {
            drawerHolder.value.setVisibility(View.VISIBLE);
            drawerHolder.value.setText(str_value);
        }

        return view;
    }

    private static class DrawerItemHolder {
        TextView ItemName,value;
        ImageView icon;
    }
}

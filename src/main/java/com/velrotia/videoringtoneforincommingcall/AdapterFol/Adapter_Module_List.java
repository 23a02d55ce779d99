/*
 * Grid adapter that turns each stored URI string into a row. Each row is a centred, fixed-size
 * layout, and Glide loads the URI into a circular image view. The list is shared with the caller,
 * so an item's position matches the caller's index.
 */
package com.velrotia.videoringtoneforincommingcall.AdapterFol;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrotia.videoringtoneforincommingcall.CircularImageView;
import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

import java.util.ArrayList;

public class Adapter_Module_List extends ArrayAdapter<String> {

    ArrayList<String> aldata = new ArrayList<String>();
    Context cn;
    int id;
    Dialog dialog;

    public Adapter_Module_List(@NonNull Context context, int resource, @NonNull ArrayList<String> objects) {
        super(context, resource, objects);

        this.cn = context;
        // Same list object the caller passed in, shared with the ArrayAdapter superclass.
        this.aldata = objects;
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.adapter_module_list, null);
        }

        CircularImageView setimg = convertView.findViewById(R.id.setimg);
        RelativeLayout laymain = convertView.findViewById(R.id.laymain);
        // Rebuilt on every bind: 1080x550 via MyUtils.getParams, centred, with 10, 20, 10 and 10
        // pixel margins.
        RelativeLayout.LayoutParams lp2= MyUtils.getParams(1080,550,cn);
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp2.setMargins(10,20,10,10);
        laymain.setLayoutParams(lp2);

        // Each entry is parsed as a URI string, so list items must be URI-formatted.
        Uri uri = Uri.parse(aldata.get(position));
        Glide.with(cn).load(uri).into(setimg);

        return convertView;
    }

}

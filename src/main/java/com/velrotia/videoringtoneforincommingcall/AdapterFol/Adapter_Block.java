/*
 * List adapter for stored phone-number strings. Each row shows the raw number and the name from
 * MyUtils.getContactName. The delete button opens a confirmation dialog. Confirming removes that
 * entry from the shared list and rewrites the whole list into preferences as "csize" plus "c0" to
 * "c(n-1)", then refreshes the rows.
 */
package com.velrotia.videoringtoneforincommingcall.AdapterFol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

import java.util.ArrayList;

public class Adapter_Block extends ArrayAdapter<String> {

    /**
     * Replaced by the constructor argument, so the caller, the superclass and this field all share
     * one list, and removals here change the caller's list.
     */
    ArrayList<String> aldata = new ArrayList<String>();
    Context cn;
    int id;
    Dialog dialog;

    public Adapter_Block(@NonNull Context context, int resource, @NonNull ArrayList<String> objects) {
        super(context, resource, objects);

        this.cn = context;
        this.aldata = objects;
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates only when there is no recycled row; a recycled row's views are rebound below.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            convertView = layoutInflater.inflate(R.layout.adapter_block, null);
        }

        TextView settxt = convertView.findViewById(R.id.settxt);
        TextView setName = convertView.findViewById(R.id.setName);
        RelativeLayout laymain = convertView.findViewById(R.id.laymain);
        ImageView btndelete = convertView.findViewById(R.id.btndelete);

        // Sizes are reapplied on every bind, so a recycled row keeps the same dimensions.
        btndelete.setLayoutParams(MyUtils.getParams(56, 66, cn));
        laymain.setLayoutParams(MyUtils.getParams(1080, 170, cn));



        // The listener is reset on every bind, so a recycled row's button always refers to its
        // current position.
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AskOption(position).show();
            }
        });

        String name = aldata.get(position);

        setName.setText(MyUtils.getContactName(cn, name));
        settxt.setText(name);

        return convertView;
    }

    /**
     * Builds the dialog but does not show it; the caller calls show().
     */
    private AlertDialog AskOption(final int ps)
    {
        return new AlertDialog.Builder(cn)
                .setTitle("Remove")
                .setMessage("Do you want to Remove from Block List")
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Removes by index from the list shared with the superclass, so
                        // notifyDataSetChanged below shows the change.
                        aldata.remove(ps);

                        // Example: three entries, index 1 removed. csize becomes 2 and c0 and c1
                        // are rewritten, but the old "c2" key is not removed, so only csize marks
                        // the end.
                        MyUtils.editor.putInt("csize",aldata.size());

                        for(int i = 0; i<aldata.size(); i++)
                        {
                            MyUtils.editor.putString("c"+i,aldata.get(i));
                        }
                        MyUtils.editor.commit();

                        notifyDataSetChanged();

                    }

                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })

                .create();
    }

}

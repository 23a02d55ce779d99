/*
 * Shows a block list of phone numbers kept in shared preferences and adds numbers picked from the
 * contacts app. onCreateView reads the stored count under "csize" and each number under "c0", "c1"
 * and so on into alcontact, which backs the list adapter. onActivityResult handles the pick with
 * request code 10. It looks up the contact's first phone number, normalises it, and appends it to
 * both alcontact and the preferences, so the two keep the same order.
 */
package com.velrotia.videoringtoneforincommingcall.Fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.Adapter_Block;
import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

import java.util.ArrayList;

public class BlockPage  extends Fragment {
    ImageView btncontact;
    ListView listView;
    Adapter_Block adapter_block;
    RelativeLayout.LayoutParams layoutParams;

    /**
     * Numbers in display order. Index i matches preference key "c"+i, and the append in
     * onActivityResult depends on that.
     */
    ArrayList<String>alcontact=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.block_page,container,false);

        init(view);

        layoutParams= MyUtils.getParams(240,240,getActivity());
        btncontact.setLayoutParams(layoutParams);

        btncontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 10 is the value onActivityResult checks for.
                getActivity().startActivityForResult(intent,10);
            }
        });

        // Cleared first so that creating the view again does not show the stored numbers twice,
        // since this field outlives the view.
        alcontact.clear();
        // With no stored count the default of 0 leaves the list empty. A missing "c"+i key adds an
        // empty string entry.
        int size=MyUtils.pref.getInt("csize",0);
        for (int i=0;i<size;i++)
        {
            String num=MyUtils.pref.getString("c"+i,"");
            alcontact.add(num);
        }
        adapter_block=new Adapter_Block(getActivity(),R.layout.adapter_block,alcontact);
        listView.setAdapter(adapter_block);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==10 && resultCode==getActivity().RESULT_OK && data!=null)
        {
            Uri uri= data.getData();
                Cursor cursor=getActivity().managedQuery(uri,null,null,null,null);
                if (cursor.moveToFirst())
                {
                    String id=cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as text, so it is compared with the string "1".
                    // Contacts without a number are ignored.
                    String has_no=cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (has_no.equalsIgnoreCase("1"))
                    {
                        Cursor cursor_tel = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                                        + id, null, null);
                        // Only the first phone row of the contact is used; "data1" is the column
                        // read for the number.
                        cursor_tel.moveToFirst();
                        String phone = cursor_tel.getString(cursor_tel.getColumnIndex("data1"));
                        cursor_tel.close();
                        // Strips separators, so "+91 98765-43210" becomes "919876543210" (12
                        // characters), which the next step cuts to "9876543210".
                        phone=phone.replaceAll("[-+.^:,() ]","");
                        // Any result longer than 10 characters loses its first two characters.
                        if (phone.length()>10) {
                            phone=phone.substring(2,phone.length());
                        }
                        // Duplicates are checked after normalising, so the same number written
                        // with different separators is still caught.
                        if (alcontact.indexOf(phone)>=0)
                        {
                            MyUtils.Toast(getActivity(),"Already In Block List...");
                        }
                        else {
                            // The new key uses the old size: with three numbers stored, the new
                            // one goes to "c3" and csize becomes 4. commit writes both before the
                            // list redraws.
                            MyUtils.editor.putString("c"+alcontact.size(),phone);
                            alcontact.add(phone);
                            MyUtils.editor.putInt("csize",alcontact.size());
                            MyUtils.editor.commit();
                            adapter_block.notifyDataSetChanged();
                        }


                    }
                }
        }
    }
    void init(View view)
    {
        btncontact=view.findViewById(R.id.btncontact);
        listView=view.findViewById(R.id.list);
    }

}

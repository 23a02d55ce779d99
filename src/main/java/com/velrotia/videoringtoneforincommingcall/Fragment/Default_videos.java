/*
 * Offers five bundled videos in a grid and records the tapped one as the selected video. Each
 * entry is an android.resource URI built from the package name and a raw resource id. Tapping
 * stores that URI under "sel" in the shared preferences and opens PreviewPage with it as the
 * "selvideo" extra.
 */
package com.velrotia.videoringtoneforincommingcall.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.Adapter_Module_List;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;
import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

import java.util.ArrayList;

public class Default_videos extends Activity {
    GridView grid;
    Adapter_Module_List adapter_module_list;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ArrayList<String>almp4=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_videos);
        grid=findViewById(R.id.grid);

        // The shared preferences and editor are read from MyUtils only after it has been
        // constructed with this activity.
        new MyUtils(Default_videos.this);
        pref=MyUtils.pref;
        editor=MyUtils.editor;


        almp4.clear();

        // The list order fixes grid positions: position 0 is the incoming video, position 4 is
        // video5.
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.incoming);
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.video2);
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.video3);
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.video4);
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.video5);

        adapter_module_list=new Adapter_Module_List(this,R.layout.adapter_module_list,almp4);
        grid.setAdapter(adapter_module_list);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously, so the choice is stored before PreviewPage starts.
                editor.putString("sel",almp4.get(position));
                editor.commit();
                startActivity(new Intent(Default_videos.this,PreviewPage.class).putExtra("selvideo",almp4.get(position)));
            }
        });

    }


}

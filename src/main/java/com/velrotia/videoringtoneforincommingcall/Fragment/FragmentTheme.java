/*
 * Runs the main theme screen. It starts ServiceAllOn, shows the bundled incoming video in a grid,
 * and lets the user pick a video from the device. The grid, the picked video and the settings
 * button each check the draw-over-other-apps permission with canDrawOverlaysUsingReflection before
 * opening PreviewPage or SettinAct. When the permission is missing, they send the user to the
 * system overlay settings instead. A picked video is resolved to a file path by getPath, saved
 * under "sel", and then previewed. afterpermission must run after init, because it fills the grid
 * that init finds.
 */
package com.velrotia.videoringtoneforincommingcall.Fragment;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.Adapter_Module_List;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;
import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;
import com.velrotia.videoringtoneforincommingcall.ServiceAllOn;
import com.velrotia.videoringtoneforincommingcall.SettinAct;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class FragmentTheme extends Fragment {
    GridView grid;
    ImageView btnsettings,selvideo,logo;
    Adapter_Module_List adapter_module_list;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context cn=getActivity();

    /**
     * Video URIs backing the grid; a grid position indexes straight into this list.
     */
    ArrayList<String>almp4=new ArrayList<>();

    /**
     * Rebuilds the list with a single entry, the raw incoming video, so the grid shows one item.
     */
    void addArray(){
        almp4.clear();

        almp4.add("android.resource://" + getActivity().getPackageName() + "/" + R.raw.incoming);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.theme_lay,container,false);


        init(view);

        // The service is started each time the view is created, before any permission check.
        Intent startIntent = new Intent(getActivity(), ServiceAllOn.class);
        getActivity().startService(startIntent);


        afterpermission();


        // Sizes are scaled from a 1080 by 1920 design. On a 720 by 1280 screen the logo becomes
        // 533 by 608 pixels, since integer division drops the fraction.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels*800/1080,
                getResources().getDisplayMetrics().heightPixels*912/1920);
        logo.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels*506/1080,
                getResources().getDisplayMetrics().heightPixels*164/1920);
        selvideo.setLayoutParams(layoutParams1);


        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                 // Without the overlay permission a tap only opens the settings screen; the user
                 // has to tap again after granting it.
                 if(canDrawOverlaysUsingReflection(getActivity())) {

                    startActivity(new Intent(getActivity(),PreviewPage.class).putExtra("selvideo",almp4.get(position)));
                }else
                 {
                    checkoverlay();
                }

            }
        });

        selvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_PICK);
                // Request code 777 is passed, but onActivityResult does not look at it.
                startActivityForResult(Intent.createChooser(intent, "Select Video"), 777);
            }
        });

        btnsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canDrawOverlaysUsingReflection(getActivity())) {
                    startActivity(new Intent(getActivity(),SettinAct.class));
                }
                else {
                    checkoverlay();
                }
            }
        });

        return view;
    }

    public void checkoverlay()
    {
        // Checks again so callers can call this without testing first; nothing happens when the
        // permission is already granted.
        if (!canDrawOverlaysUsingReflection(getActivity()) ) {

            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is tested, so any successful result returned to this fragment is
        // treated as a picked video.
        if (resultCode==getActivity().RESULT_OK )
        {

            // getPath returns null when the query yields no cursor, column or row; nothing is
            // saved or opened then.
            String path = getPath(data.getData());
            if (path == null) return;

            // Stored before the permission check, so the choice is kept even when the preview does
            // not open.
            editor.putString("sel",path);
            editor.commit();

            if (canDrawOverlaysUsingReflection(getActivity())) {

                startActivity(new Intent(getActivity(),PreviewPage.class).putExtra("selvideo",path));
            }else
            {
                checkoverlay();
            }

        }
    }
    /**
     * Asks AppOpsManager through reflection about operation code 24 for the calling uid and this
     * package. Only MODE_ALLOWED counts as granted.
     */
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            return  AppOpsManager.MODE_ALLOWED == mode;
        } catch (Exception e) {
            return false;
        }
    }

    void afterpermission(){
        // pref and editor are copied from MyUtils after constructing it with the activity;
        // onActivityResult later writes through editor.
        new MyUtils(getActivity());
        pref=MyUtils.pref;
        editor=MyUtils.editor;

        addArray();

        adapter_module_list=new Adapter_Module_List(getActivity(),R.layout.adapter_module_list,almp4);
        grid.setAdapter(adapter_module_list);

    }

    void init(View view)
    {
        grid=view.findViewById(R.id.grid);
        btnsettings=view.findViewById(R.id.btnsettings);
        selvideo=view.findViewById(R.id.selvideo);
        logo=view.findViewById(R.id.logo);
    }

    /**
     * Returns the DATA column of the first row for the given content URI, or null when there is
     * none.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        }
        else
            return null;
    }

}

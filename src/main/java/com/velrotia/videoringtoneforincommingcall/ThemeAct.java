/*
 * Main screen of the app. It shows a grid of built-in video entries and buttons for picking a
 * gallery video, browsing default videos and opening settings. It also starts ServiceAllOn and
 * keeps sending the user to the overlay and notification-listener settings screens until both are
 * granted. A chosen video, from the grid or from the picker, is passed as the "selvideo" extra to
 * PreviewPage. A picked video's path is also saved under the "sel" key through the shared MyUtils
 * editor. init() must run before anything touches the views, and afterpermission() must run before
 * the editor is used.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velrotia.videoringtoneforincommingcall.AdapterFol.Adapter_Module_List;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.PreviewPage;
import com.velrotia.videoringtoneforincommingcall.Fragment.Default_videos;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ThemeAct extends Activity{
    GridView grid;
    ImageView btnsettings,selvideo;
    Context cn=this;
    /**
     * URI strings shown in the grid; the adapter receives this same list, so grid position i maps
     * directly to almp4.get(i).
     */
    ArrayList<String> almp4 = new ArrayList<String>();
    Adapter_Module_List adapter_module_list;

    RelativeLayout btmlays,laytop;
    TextView settitle;
    RelativeLayout.LayoutParams layoutParams;
    ImageView logo,Settng;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    ImageView choose;
    /**
     * Static, so it can be read without an instance; set to 1 just before the video picker opens
     * and to 2 just before Default_videos starts.
     */
    public static int flg;
    Fragment themePage,settingPage;

    /**
     * Checked one index at a time in onCreate, so the order here matters; all six go out in one
     * request under code 100.
     */
    String[] permission = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CONTACTS,Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Clears first, so repeated calls never duplicate entries; afterwards the list holds exactly
     * one item.
     */
    void addArray(){
        almp4.clear();

        // Builds an android.resource URI string from the package name and the raw video's id;
        // PreviewPage builds the same string when it resets "sel".
        almp4.add("android.resource://" + this.getPackageName() + "/" + R.raw.incoming);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_lay);
        // Applied after setContentView, so the window goes full screen once the layout is already
        // attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must come first: afterpermission() and the sizing code below dereference the view fields
        // it fills.
        init();

        // Runs on every onCreate, so recreating this activity starts the service again.
        startService(new Intent(ThemeAct.this,ServiceAllOn.class));

        // Opens the overlay settings screen only when the op is not allowed; the permission
        // request below runs either way.
        checkoverlay();

        // Runtime permission checks apply only from API 23; older versions grant these at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (    ContextCompat.checkSelfPermission(cn, permission[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, permission[1]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, permission[2]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, permission[3]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[4]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[5]) != PackageManager.PERMISSION_GRANTED)
            {
                // Requests all six at once even if only one is missing; onRequestPermissionsResult
                // finishes the activity on any denial.
                requestPermissions(permission, 100);
            }
        }


        // Runs right away, without waiting for the permission dialog to close.
        afterpermission();

        layoutParams = MyUtils.getParams(1080, 185, cn);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btmlays.setLayoutParams(layoutParams);


        layoutParams = MyUtils.getParams(150, 150, cn);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        Settng.setLayoutParams(layoutParams);

        // Scaled from a 1080x1920 reference. On a 720x1280 screen: 720*800/1080 = 533 wide and
        // 1280*912/1920 = 608 tall. Multiplying before dividing keeps integer precision.
        layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*800/1080, getResources().getDisplayMetrics().heightPixels*912/1920);
        logo.setLayoutParams(layoutParams);

        // On a 1080x1920 screen this gives 506x164.
        layoutParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*506/1080, getResources().getDisplayMetrics().heightPixels*164/1920);
        // choose and selvideo share one LayoutParams object, so a later change to it affects both
        // views.
        choose.setLayoutParams(layoutParams);
        selvideo.setLayoutParams(layoutParams);

        // Unlike the other buttons, this one opens SettinAct without checking the overlay
        // permission.
        Settng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ThemeAct.this,SettinAct.class);
                startActivity(i);
            }
        });

        // Continues only when overlays are allowed; otherwise it sends the user to the overlay
        // settings again.
        choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canDrawOverlaysUsingReflection(ThemeAct.this)) {
                    flg = 2;
                    Intent i = new Intent(ThemeAct.this, Default_videos.class);
                    startActivity(i);
                }
                else
                {
                    checkoverlay();
                }
            }
        });

        // i is the tapped grid position; the URI string at that index becomes the "selvideo"
        // extra.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (canDrawOverlaysUsingReflection(ThemeAct.this)) {
                    Intent intent = new Intent(ThemeAct.this, PreviewPage.class);
                    intent.putExtra("selvideo", almp4.get(i));
                    startActivity(intent);
                }
                else
                {
                    checkoverlay();
                }

            }
        });

        // Picks any video through a chooser. onActivityResult does not check the 777 request code,
        // only the result code.
        selvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flg = 1;

                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), 777);


            }
        });

        btnsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canDrawOverlaysUsingReflection(ThemeAct.this)) {
                   startActivity(new Intent(ThemeAct.this, SettinAct.class));
                }
                else
                {
                    checkoverlay();
                }
            }
        });

    }

    /**
     * Only launches the settings screen and does not wait for an outcome; onResume calls this
     * again when the user comes back.
     */
    public void checkoverlay(){
        if (!canDrawOverlaysUsingReflection(ThemeAct.this)) {
            Intent i = new Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(i);
        }

    }

    /**
     * Handles any RESULT_OK, whatever the request code. The picked URI is turned into a file path
     * by getPath; when it returns null, nothing is saved or opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String path = getPath(selectedImageUri);
            if (path == null) return;


            // commit() writes synchronously, so "sel" is stored before PreviewPage starts.
            editor.putString("sel", path).commit();

            if (canDrawOverlaysUsingReflection(ThemeAct.this)) {
                Intent intent = new Intent(ThemeAct.this, PreviewPage.class);
                intent.putExtra("selvideo", path);
                startActivity(intent);
            }
            else
            {
                checkoverlay();
            }

        }
    }

    // Queries app op 24 (SYSTEM_ALERT_WINDOW) through the hidden AppOpsManager.checkOp method
    public static boolean canDrawOverlaysUsingReflection(Context context) {
        // Any reflection or invocation failure returns false, so callers treat it as "not allowed"
        // and open the overlay settings.
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            // Outside a Binder call, getCallingUid returns this process's own uid.
            int mode = (int) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and others all return false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }

    }

    @SuppressWarnings("deprecation")
    void afterpermission(){
        // The constructor runs before the static MyUtils.pref and MyUtils.editor are read on the
        // next lines; onActivityResult later relies on editor obtained here.
        new MyUtils(ThemeAct.this);
        pref = MyUtils.pref;
        editor = MyUtils.editor;

        addArray();
        // The adapter gets almp4 itself, so the grid and the click handler index the same list.
        adapter_module_list = new Adapter_Module_List(cn,R.layout.adapter_module_list,almp4);
        grid.setAdapter(adapter_module_list);
    }

    void getPermission() {
        String neededPermission = getPackageName();
        boolean wasGranted = false;
        try {
            String allPermissions = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            // A plain substring test on the setting's list of enabled listeners. A null setting
            // throws, is caught, and leaves wasGranted false.
            wasGranted = allPermissions.contains(neededPermission);
        } catch (Exception e) {

        }
        if (!wasGranted) {
            Intent n = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
        }
    }

    /**
     * Runs every time the activity returns to the foreground, so the user keeps being sent to the
     * listener settings, and then checkoverlay() runs, until access is granted.
     */
    @Override
    protected void onResume() {
        super.onResume();

        String neededPermission = getPackageName();
        boolean wasGranted = false;
        try {
            String allPermissions = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
            // If the setting is null, contains() throws, the exception is swallowed, and the code
            // treats access as not granted.
            wasGranted = allPermissions.contains(neededPermission);
        } catch (Exception e) {

        }
        if (!wasGranted) {
            MyUtils.Toast(cn, "Need to Give Permission");
            Intent n = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(n);
        }
        checkoverlay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {

                // Finishes on the first denied entry. An empty grantResults array (a cancelled
                // request) skips the loop and the activity stays open.
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("Pr", permissions[i] + "  " + grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Also closes the activities below this one in the task that share its affinity.
        finishAffinity();
    }

    void init(){
        grid = findViewById(R.id.grid);
        btnsettings = findViewById(R.id.btnsettings);
        selvideo = findViewById(R.id.selvideo);
        logo = findViewById(R.id.logo);
        btmlays = findViewById(R.id.btmlays);
        Settng=findViewById(R.id.settg);
        choose = findViewById(R.id.choose);

    }

    /**
     * Reads the DATA column of the first row. A null cursor, a missing column or no row yields
     * null.
     */
    public String getPath(Uri uri) {
    String[] projection = { MediaStore.Images.Media.DATA };
    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
    if (cursor != null) {
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    } else
        return null;
}

}

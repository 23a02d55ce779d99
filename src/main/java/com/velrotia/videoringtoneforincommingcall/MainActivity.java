/*
 * Hosts the app's main screen: a two-page ViewPager, theme page then settings page, driven by a
 * TabLayout whose icons swap between pressed and unpressed images as pages change. On creation it
 * starts ServiceAllOn, sends the user to the overlay settings screen when overlay drawing is not
 * allowed, and requests seven runtime permissions, closing itself if any is refused. Each resume
 * re-checks notification-listener access and overlay access and reopens the matching settings
 * screen while either is missing.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velrotia.videoringtoneforincommingcall.AdapterFol.ViewPagerAdapter;
import com.velrotia.videoringtoneforincommingcall.Fragment.FragmentTheme;
import com.velrotia.videoringtoneforincommingcall.Fragment.SettingPage;

import java.lang.reflect.Method;

public class MainActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TextView settitle;
    RelativeLayout laytab,laytop;
    /**
     * Holds the activity itself as a context; the assignment runs at construction, so it is usable
     * in every callback below.
     */
    Context cn=this;
    /**
     * The seven permissions checked one by one in onCreate and requested together under code 100,
     * which onRequestPermissionsResult handles.
     */
    String[] permission={ Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Scratch field reused for each sized view; every use replaces it with a fresh object from
     * MyUtils.getParams before adding rules.
     */
    RelativeLayout.LayoutParams layoutParams;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Fragment themePage,settingPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must follow setContentView, since init looks up views in the inflated layout.
        init();


        startService(new Intent(MainActivity.this, ServiceAllOn.class));
        checkoverlay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(cn, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(cn, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(permission, 100);
        }

        // Runs right away, not after the permission dialog answers, so the pages are built even
        // while requests are pending.
        afterpermission();
        // The tab bar and top bar get their sizes from MyUtils.getParams with these width and
        // height arguments; the tab bar is then pinned to the parent's bottom.
        layoutParams = MyUtils.getParams(1080,185,cn);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laytab.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(1080,220,cn);
        laytop.setLayoutParams(layoutParams);

    }
    public void checkoverlay()
    {
        // Opens the system overlay-permission screen whenever the check reports anything but
        // allowed, including when reflection fails.
        if(!canDrawOverlaysUsingReflection(cn))
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        }
    }

    public static boolean canDrawOverlaysUsingReflection(Context context) {

        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp is looked up by reflection; if the lookup or the call throws, the catch
            // returns false, so the caller treats overlay drawing as not allowed.
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            //AppOpsManager.OP_SYSTEM_ALERT_WINDOW = 24
            int mode = (int) dispatchMethod.invoke(manager, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());

            // Only MODE_ALLOWED counts; any other mode, such as ignored or default, gives false.
            return (AppOpsManager.MODE_ALLOWED == mode);

        } catch (Exception e) {
            return false;
        }
    }

    void afterpermission()
    {
        // MyUtils is constructed before its static pref and editor are copied into this activity's
        // fields.
        new MyUtils(cn);
        pref = MyUtils.pref;
        editor = MyUtils.editor;

        // Fragments are added in order, so the theme page is position 0 and the settings page
        // position 1; the tab setup and onPageSelected depend on that order.
        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        themePage=new FragmentTheme();
        settingPage=new SettingPage();
        viewPagerAdapter.addFragment(themePage,"");
        viewPagerAdapter.addFragment(settingPage,"");
        viewPager.setAdapter(viewPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) and getTabAt(1)
        // below only return tabs after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Each tab gets a custom view with a 150 by 150 icon centered in it; the initial images
        // mark page 0 as selected, matching setCurrentItem(0).
        View view1 = getLayoutInflater().inflate(R.layout.tab_icons, null);
        ImageView icon = view1.findViewById(R.id.icon);
        layoutParams=MyUtils.getParams(150,150,cn);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(layoutParams);
        icon.setImageResource(R.drawable.theme_press);
        tabLayout.getTabAt(0).setCustomView(view1);

        View view2 = getLayoutInflater().inflate(R.layout.tab_icons, null);
        ImageView icon2 = view2.findViewById(R.id.icon);
        layoutParams=MyUtils.getParams(150,150,cn);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon2.setLayoutParams(layoutParams);
        icon2.setImageResource(R.drawable.setting_unpress);
        tabLayout.getTabAt(1).setCustomView(view2);

        setupTabIcons();


        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages in memory, so switching tabs does not rebuild either
        // fragment.
        viewPager.setOffscreenPageLimit(2);
    }
    private void setupTabIcons() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                View view1;
                ImageView icon;

                // Each case redraws both tab icons: selecting page 1, for example, sets the theme
                // icon to theme_unpress and the settings icon to setting_press; any index other
                // than 0 or 1 changes nothing.
                switch (i) {
                    case 0:
                        view1 = tabLayout.getTabAt(0).getCustomView();
                        icon = view1.findViewById(R.id.icon);
                        layoutParams=MyUtils.getParams(150,150,cn);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        icon.setLayoutParams(layoutParams);
                        icon.setImageResource(R.drawable.theme_press);

                         view1 = tabLayout.getTabAt(1).getCustomView();
                        icon = view1.findViewById(R.id.icon);
                        layoutParams=MyUtils.getParams(150,150,cn);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        icon.setLayoutParams(layoutParams);
                        icon.setImageResource(R.drawable.setting_unpress);
                        break;
                    case 1:
                        view1 = tabLayout.getTabAt(0).getCustomView();
                        icon = view1.findViewById(R.id.icon);
                        layoutParams=MyUtils.getParams(150,150,cn);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        icon.setLayoutParams(layoutParams);
                        icon.setImageResource(R.drawable.theme_unpress);

                         view1 = tabLayout.getTabAt(1).getCustomView();
                        icon = view1.findViewById(R.id.icon);
                        layoutParams=MyUtils.getParams(150,150,cn);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        icon.setLayoutParams(layoutParams);
                        icon.setImageResource(R.drawable.setting_press);

                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Same notification-listener check as onResume, without the toast.
     */
    void getPermission()
    {
        String pkgName = getPackageName();
        boolean flag;
        try
        {
            // The secure setting lists enabled listener components; if it is null, contains throws
            // and the catch treats access as not granted. Matching is a plain substring test on
            // the package name.
            flag = Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(pkgName);
        }
        catch (Exception exception)
        {
            flag = false;
        }
        if(!flag)
       {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean flag;
        String pkgName = getPackageName();
        try
        {
            flag = Secure.getString(getContentResolver(), "enabled_notification_listeners").contains(pkgName);
        }
        catch (Exception exception)
        {
            flag = false;
        }
        // While access is missing this runs on every resume, so returning from settings without
        // enabling it shows the toast and opens the screen again.
        if(!flag)
        {
            MyUtils.Toast(cn,"Need to Give Permission");
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Overlay access is also rechecked here, so on the first launch both onCreate and onResume
        // run this check.
        checkoverlay();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // An empty result array, which the system may deliver when the request is
                // interrupted, skips the loop and leaves the activity open; the first refused
                // permission closes it.
                for (int i = 0; i < grantResults.length; i++) {
                    Log.e("Pr", permissions[i] + "  " + grantResults[i]);
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    {
                        finish(); // Destroy this activity
                        return;
                    }
                }
                break;
            }
        }
    }

    /**
     * Looks up the views used across the activity; it must run after setContentView or every
     * lookup returns null.
     */
    void init()
    {
        viewPager=findViewById(R.id.viewpager);
        tabLayout=findViewById(R.id.tablayout);
        settitle=findViewById(R.id.settitle);
        laytab=findViewById(R.id.laytab);
        laytop=findViewById(R.id.laytop);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the theme page, which afterpermission creates during onCreate.
        themePage.onActivityResult(requestCode, resultCode, data);
    }
}

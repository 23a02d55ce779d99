/*
 * Settings screen with two toggles, on/off and flash, saved as the "onoff" and "flash" booleans
 * that PhoneStateChange reads, and a button that opens BlockAct. Each toggle flips its in-memory
 * flag, swaps its check image and commits the new value at once. The rows are sized from the
 * screen size, and back goes to ThemeAct. A static flash helper turns the torch on or off through
 * a shared Camera.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettinAct extends Activity {

    RelativeLayout serv1;
    RelativeLayout serv2;

    ImageView btnonoff, btnflash;
    TextView btnblock;

    RelativeLayout.LayoutParams layoutParams;

    boolean bon, bflash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page);

        init();

        // Scales from a 1080 by 1920 design with integer division; on a 720 by 1280 screen a row
        // is 720*1022/1080 = 681 wide and 1280*151/1920 = 100 high in pixels.
        LinearLayout.LayoutParams lparam1 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1022 / 1080, getResources().getDisplayMetrics().heightPixels * 151 / 1920);
        lparam1.gravity = Gravity.CENTER_HORIZONTAL;
        lparam1.topMargin = 30;
        serv1.setLayoutParams(lparam1);

        LinearLayout.LayoutParams lparam2 = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1022 / 1080, getResources().getDisplayMetrics().heightPixels * 151 / 1920);
        lparam2.gravity = Gravity.CENTER_HORIZONTAL;
        lparam2.topMargin = 30;
        serv2.setLayoutParams(lparam2);


        // One params object is shared by both check images, so the rules and the 30 pixel right
        // margin apply to both.
        layoutParams = MyUtils.getParams(110, 110, this);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = 30;

        btnonoff.setLayoutParams(layoutParams);
        btnflash.setLayoutParams(layoutParams);

        new MyUtils(this);
        // These defaults match the ones PhoneStateChange uses: on is true and flash is false.
        bon = MyUtils.pref.getBoolean("onoff", true);
        bflash = MyUtils.pref.getBoolean("flash", false);

        int ck = bflash ? R.drawable.check_presed : R.drawable.check_unpresed;
        btnflash.setImageResource(ck);
        int ck1 = bon ? R.drawable.check_presed : R.drawable.check_unpresed;
        btnonoff.setImageResource(ck1);

        btnonoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The image shows the state being switched to, then the flag flips; commit writes
                // synchronously, so the next call-state change reads the new value.
                if (bon) {
                    btnonoff.setImageResource(R.drawable.check_unpresed);
                } else {
                    btnonoff.setImageResource(R.drawable.check_presed);
                }
                bon = !bon;
                MyUtils.editor.putBoolean("onoff", bon);
                MyUtils.editor.commit();
            }
        });

        btnflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bflash) btnflash.setImageResource(R.drawable.check_unpresed);
                else btnflash.setImageResource(R.drawable.check_presed);
                bflash = !bflash;
                MyUtils.editor.putBoolean("flash", bflash);
                MyUtils.editor.commit();
            }
        });

        btnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettinAct.this, BlockAct.class));
            }
        });
    }

    static Camera camera;

    /**
     * The on branch opens the camera and keeps it in camera; the off branch turns the torch off on
     * that camera, opening one only when none is held, and releases it.
     */
    public static void flash(Boolean b) {
        Camera.Parameters params;
        if (b) {
            camera = Camera.open();
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(params);
            camera.startPreview();
        } else {
            if (camera == null) camera = Camera.open();
            params = camera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    void init() {
        serv1 = findViewById(R.id.serv1);
        serv2 = findViewById(R.id.serv2);
        btnonoff = findViewById(R.id.btnonoff);
        btnflash = findViewById(R.id.btnflash);
        btnblock = findViewById(R.id.btnblock);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, opens ThemeAct and finishes this screen so it is not
        // left on the back stack.
        startActivity(new Intent(SettinAct.this, ThemeAct.class));
        finish();
    }
}

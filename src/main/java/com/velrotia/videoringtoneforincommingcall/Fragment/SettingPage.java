/*
 * Settings screen with two toggles, the service on/off switch and the flash switch, plus a link to
 * BlockAct. The toggles are stored through MyUtils as the booleans "onoff" (default true) and
 * "flash" (default false). Each click flips the in-memory flag, swaps the check image and commits
 * the new value. The static flash method turns the camera torch on or off through the Camera held
 * in the static cam field, so an off call releases the camera an earlier on call opened.
 */
package com.velrotia.videoringtoneforincommingcall.Fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velrotia.videoringtoneforincommingcall.BlockAct;
import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

public class SettingPage extends Fragment {
    RelativeLayout serv1,serv2;
    /**
     * In-memory copies of the stored toggles; they are read once in onCreateView and kept in step
     * with each click.
     */
    boolean bon,bflash;
    TextView btnblock;
    ImageView btnonoff,btnflash;
    RelativeLayout.LayoutParams layoutParams;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.setting_page,container,false);

        init(view);

        // Rows are scaled from a 1080 by 1920 design. On that screen each row is 1022 by 151
        // pixels; on 720 by 1280 it is 681 by 100.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels*1022/1080,
                getResources().getDisplayMetrics().heightPixels*151/1920);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin=30;
        serv1.setLayoutParams(params);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels*1022/1080,
                getResources().getDisplayMetrics().heightPixels*151/1920);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.topMargin=30;
        serv2.setLayoutParams(layoutParams2);


        // One LayoutParams object is shared by both check buttons, so a change to it affects both.
        layoutParams= MyUtils.getParams(110,110,getActivity());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        layoutParams.rightMargin=30;
        btnonoff.setLayoutParams(layoutParams);
        btnflash.setLayoutParams(layoutParams);

        // MyUtils is constructed here, before its pref is read below.
        new MyUtils(getActivity());
        bon=MyUtils.pref.getBoolean("onoff",true);
        bflash=MyUtils.pref.getBoolean("flash",false);

        if (bflash)
            btnflash.setImageResource(R.drawable.check_presed);
        else
            btnflash.setImageResource(R.drawable.check_unpresed);

        if (bon)
            btnonoff.setImageResource(R.drawable.check_presed);
        else
            btnonoff.setImageResource(R.drawable.check_unpresed);

        btnonoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The branch tests the state before the click: a switch that was on gets the
                // unpressed image.
                if (bon)
                {
                    //for off
                    btnonoff.setImageResource(R.drawable.check_unpresed);
                }
                else
                {
                    //for on
                    btnonoff.setImageResource(R.drawable.check_presed);
                }

                // Flipped only after the image swap, so the branch above sees the old state.
                bon=!bon;

                MyUtils.editor.putBoolean("onoff",bon);
                MyUtils.editor.commit();

            }
        });

        btnflash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bflash)
                {
                    //for off
                    btnflash.setImageResource(R.drawable.check_unpresed);
                }
                else
                {
                    //for on
                    btnflash.setImageResource(R.drawable.check_presed);
                }

                bflash=!bflash;

                // commit writes at once, so code reading "flash" afterwards sees the new value.
                MyUtils.editor.putBoolean("flash",bflash);
                MyUtils.editor.commit();

            }
        });

        btnblock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),BlockAct.class));
            }
        });


        return view;
    }

    /**
     * Shared across calls so the off branch can release the Camera the on branch opened; it is
     * null when no camera is held.
     */
    static Camera cam;

    //to flash light on and off
    public static void flash(Boolean on) {
        // The on branch keeps the Camera it opens in cam; the off branch turns off and releases that
        // one, opening one only when none is held.
        if (on) {
            cam = Camera.open();
            Camera.Parameters p = cam.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            cam.setParameters(p);
            // The preview is started after torch mode is set; the off branch stops it before
            // releasing the camera.
            cam.startPreview();
        }
        else {
            if (cam == null) cam = Camera.open();
            Camera.Parameters p = cam.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            cam.setParameters(p);
            cam.stopPreview();
            cam.release();
            // Cleared so a later off call opens a new Camera instead of reusing the released one.
            cam = null;
        }
    }

    void init(View view)
    {
        serv1=view.findViewById(R.id.serv1);
        serv2=view.findViewById(R.id.serv2);
        btnonoff=view.findViewById(R.id.btnonoff);
        btnflash=view.findViewById(R.id.btnflash);
        btnblock=view.findViewById(R.id.btnblock);
    }


}

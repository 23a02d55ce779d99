/*
 * Previews the video named by the "selvideo" extra, played on a loop on a SurfaceView. "Apply"
 * saves the path as the global "sel" choice. The other button picks a contact and links its phone
 * number to the video. Those links live in preferences as "pc<i>" (number) and "ind<i>" (video)
 * for i below "psize". getalparcon() loads them into alparcon so the indexes match.
 */
package com.velrotia.videoringtoneforincommingcall.AdapterFol;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrotia.videoringtoneforincommingcall.MyUtils;
import com.velrotia.videoringtoneforincommingcall.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PreviewPage extends AppCompatActivity {

    Context cn = this;
    TextView btnapply,btnparticular;
    private MediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    String path,ext;
    ImageView setgif;
    /**
     * Position i matches the preference keys "pc"+i and "ind"+i.
     */
    ArrayList<String> alparcon = new ArrayList<String>();
    RelativeLayout laybottom;
    RelativeLayout.LayoutParams layoutParams;
    ImageView imgcenter,imgrec,imgend;
    MediaPlayer mp;
    AudioManager am;
    int ringerMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_page);

        // Must run before the view fields are used below; getalparcon() then loads the stored
        // numbers.
        init();
        getalparcon();

        ImageView imgprofile = findViewById(R.id.imgprofile);
        layoutParams = MyUtils.getParams(475,478,cn);
        imgprofile.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(1080,180,cn);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        laybottom.setLayoutParams(layoutParams);

        layoutParams = MyUtils.getParams(287,36,cn);

        layoutParams = MyUtils.getParams(15, 95, cn);
        imgcenter.setLayoutParams(layoutParams);

        // Commits the path as "sel" before finishing, so the screen that resumes sees it.
        btnapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.editor.putString("sel",path);
                MyUtils.editor.commit();
                finish();
            }
        });


        // Picks a contact; the result comes back under request code 10.
        btnparticular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(in, 10);
            }
        });

        // The click handlers and the surface callback read path only later, so assigning it after
        // their setup still works.
        path = getIntent().getStringExtra("selvideo");


        new File(path);
        ext = "mp4";
        if (ext.equalsIgnoreCase("mp4"))
        {
            mSurfaceView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);

            // The player is created only once the surface exists, because setDisplay needs a live
            // holder; surfaceDestroyed releases it.
            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    am = (AudioManager)getSystemService(AUDIO_SERVICE);
                    // The ringer is switched to silent each time the surface is created and
                    // restored when it is destroyed.
                    ringerMode = am.getRingerMode();
                    am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                    try {
                        mMediaPlayer.setDataSource(cn, Uri.parse(path));
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.prepare();

                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mMediaPlayer.start();
                            }
                        });
                        mMediaPlayer.setVolume(10,10);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    am.setRingerMode(ringerMode);
                    releaseMediaPlayer();
                }
            });
        }
        else
        {
            mSurfaceView.setVisibility(View.GONE);
            setgif.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nulls the field after release, so a second call does nothing.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful contact pick with request code 10 is handled.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (data != null) {
                // managedQuery ties the cursor to this activity's lifecycle.
                Cursor cursor = managedQuery(data.getData(), null, null, null, null);
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID));
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // Without a phone number nothing is stored, and the activity stays open.
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        phones.moveToFirst();
                        // Reads the first phone row of that contact; "data1" is the column that
                        // Phone.NUMBER names.
                        String cNumber = phones.getString(phones.getColumnIndex("data1"));
                        phones.close();
                        // Example: "+12 (345) 678-9012" becomes "123456789012", which is 12
                        // characters, so the check below trims it to "3456789012".
                        cNumber = cNumber.replaceAll("[-+.^:,() ]","");
                        // drop a two-digit country code prefix
                        if (cNumber.length()>10){
                            cNumber = cNumber.substring(2,cNumber.length());
                        }


                        // A number already stored keeps its index and only its "ind" video is
                        // overwritten.
                        int pst = alparcon.indexOf(cNumber);

                        if (pst>=0){
                            MyUtils.editor.putString("ind"+pst,path);
                        }
                        else {
                            // New number: written at index psize. Example: psize 2 gives "ind2"
                            // and "pc2", and psize becomes 3 after the add.
                            int ist = MyUtils.pref.getInt("psize",0);
                            MyUtils.editor.putString("ind"+ist,path);
                            MyUtils.editor.putString("pc"+ist,cNumber);
                            alparcon.add(cNumber);
                            MyUtils.editor.putInt("psize",alparcon.size());
                        }


                        // After linking a contact, the global "sel" is reset to the same built-in
                        // resource string that ThemeAct builds.
                        String sel = "android.resource://" + this.getPackageName() + "/" + R.raw.incoming;
                        MyUtils.editor.putString("sel",sel);
                        MyUtils.editor.commit();

                        finish();

                        MyUtils.Toast(cn,"Set For Individual Contact...");
                    }
                }
            }
        }
    }

    void init(){
        mSurfaceView = findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        btnapply = findViewById(R.id.btnapply);
        btnparticular = findViewById(R.id.btnparticular);
        setgif = findViewById(R.id.setgif);
        imgcenter = findViewById(R.id.imgcenter);
        laybottom = findViewById(R.id.laybottom);
        imgrec = findViewById(R.id.imgrec);
        imgend = findViewById(R.id.imgend);
    }

    /**
     * Rebuilds the list from preferences on each call; a missing "pc" key adds an empty string, so
     * indexes stay aligned.
     */
    void getalparcon(){
        alparcon.clear();
        int ps = MyUtils.pref.getInt("psize",0);
        for (int i = 0; i<ps;i++){
            String name = MyUtils.pref.getString("pc"+i,"");
            alparcon.add(name);
        }
    }
}

/*
 * Shows a full-screen overlay that plays a looping video while the phone rings, and ends calls
 * from numbers on a stored block list. PhoneStateChange handles call-state changes. It ends calls
 * whose normalized number is on the list, stores the number and caller name in static fields, can
 * start the flash blinker, and starts or stops this service. onCreate reads those static fields,
 * adds the inflated overlay to the WindowManager, and picks the default or per-contact video from
 * preferences. It plays the video once it is prepared and mutes the ringer; onDestroy removes the
 * overlay and restores the audio. The accept and end buttons call acceptCall and disconnectCall.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyCallScreenService extends Service {

    /**
     * Set by PhoneStateChange before it starts the service and read in onCreate for display and
     * the per-contact lookup; being static lets the listener hand them to the new service
     * instance.
     */
    static String phonenumber = "";
    static String Name = "";
    /**
     * Numbers that have their own video; an index in this list matches the preference "ind" +
     * index that holds that contact's video path.
     */
    ArrayList<String> alparcon = new ArrayList<>();

    View view;
    ImageView setgif,imgrec, imgend, imgprofile;
    TextView setnumber, setName;
    View btncallend,btncallaccept;
    /**
     * Only blinking is initialized to true; isLightOn starts false. Both are static because the
     * static Blink_Flash and the listener drive them.
     */
    static boolean isLightOn,blinking = true;
    /**
     * Set to the running service in onCreate; the nested PhoneStateChange uses its own cn field
     * instead.
     */
    static Context cn;

    private MediaPlayer mMediaPlayer;

    String path,ext;

    VideoView videoView;
    private SurfaceHolder mSurfaceHolder;
    public static int x;

    WindowManager windowManager;
    public static class PhoneStateChange extends PhoneStateListener {

        Context cn;

        /**
         * Names for the three TelephonyManager states handled below.
         */
        int CALLRECEIVE = TelephonyManager.CALL_STATE_RINGING, CALLEND = TelephonyManager.CALL_STATE_IDLE,
                CALLPICK = TelephonyManager.CALL_STATE_OFFHOOK;

        PhoneStateChange(Context context) {
            cn = context;
        }

        public void onCallStateChanged(int state, String incomingNumber) {

            ArrayList<String> alcon = new ArrayList<>();
            // This read relies on MyUtils.pref already holding a value from an earlier MyUtils
            // construction, because the construction for this call comes on the next line.
            int csize = MyUtils.pref.getInt("csize", 0);

            new MyUtils(cn);
            boolean onoff = MyUtils.pref.getBoolean("onoff", true);
            boolean flash = MyUtils.pref.getBoolean("flash", false);

            // With the feature switched off in settings, every state change is ignored: no
            // blocking, no overlay and no flash.
            if (onoff) {
                // Rebuilds the block list on every state change from the entries c0 to c(csize-1).
                for (int i = 0; i < csize; i++) {
                    String str = MyUtils.pref.getString("c" + i, "");
                    alcon.add(str);
                }

                // Removes separators and '+' so the number can match stored entries; for example
                // "+91 98765-43210" becomes "919876543210", which has 12 digits, and the substring
                // below drops the first two to give "9876543210".
                String number = incomingNumber.replaceAll("[-+.^:,() ]", "");
                if (number.length() > 10) {
                    number = number.substring(2, number.length());
                }
                // A match ends the call at once, but the method goes on to update the fields and
                // the service for this same event.
                if (alcon.contains(number)) {
                    disconnectCall();
                }

                // The raw number, not the normalized one, is kept for display and for the name
                // lookup.
                phonenumber = incomingNumber;


                // If the lookup fails, Name falls back to the number.
                try {
                    Name = MyUtils.getContactName(cn, phonenumber);
                } catch (Exception e) {
                    Name = phonenumber;
                }

                // Ringing. Blinking is re-armed before Blink_Flash because the flash loop stops as
                // soon as the flag is false.
                if (state == CALLRECEIVE) {
                    blinking = true;
                    if (flash) {
                        Blink_Flash();
                    }
                    x = 0;
                    // Starting the service runs onCreate, which builds the overlay from the
                    // phonenumber and Name just set; if the service is already running, onCreate
                    // does not run again.
                    Intent i = new Intent(cn, MyCallScreenService.class);
                    cn.startService(i);
                } else if (state == CALLEND) {
                    if (flash) {
                        blinking = false;
                    }
                    x = 1;
                    Intent i = new Intent(cn, MyCallScreenService.class);
                    // Stopping the service runs onDestroy, which removes the overlay and restores
                    // the ringer and music volume.
                    cn.stopService(i);
                } else if (state == CALLPICK) {
                    if (flash) {
                        blinking = false;
                    }
                    Intent i = new Intent(cn, MyCallScreenService.class);
                    cn.stopService(i);
                }


            }

        }
    }


    AudioManager am;
    int musicVolume, ringerMode;

    @Override
    public void onCreate() {

        super.onCreate();
        cn = this;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.my_call_screen, null);

        init(view);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int LAYOUT_FLAG;

        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Full-screen translucent window that also shows over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        params.screenBrightness = 100.0F;
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        windowManager.addView(view, params);

        // One params object of the given 248 by 248 size is shared by both button images.
        RelativeLayout.LayoutParams clback_params = MyUtils.getParams(248, 248, cn);
        imgend.setLayoutParams(clback_params);
        imgrec.setLayoutParams(clback_params);

        RelativeLayout.LayoutParams prof_params = MyUtils.getParams(262, 262, cn);
        imgprofile.setLayoutParams(prof_params);


        // Loads the per-contact list before the path lookup below needs it.
        getalparcon();

        new MyUtils(cn);

        SharedPreferences pref = MyUtils.pref;
        // The default is the saved "sel" path, or the bundled incoming raw resource as an
        // android.resource URI when nothing is saved.
        path = pref.getString("sel", "android.resource://" + getPackageName() + "/" + R.raw.incoming);
        // Uses the same normalization as the block-list check, so "+91 98765-43210" becomes
        // "9876543210" here too.
        String num = phonenumber.replaceAll("[-+.^:,() ]", "");
        if ((num.length()) > 10) {
            num = num.substring(2, num.length());
        }
        // pos is -1 when the caller has no entry, which keeps the default path; if the number is
        // the third entry, pos is 2 and the path comes from "ind2".
        int pos = alparcon.indexOf(num);
        Log.e("Path", path);
        // a per-contact video overrides the default selection
        if(pos>=0)
        {
            path = pref.getString("ind" + pos, path);
        }

        // With ext set to mp4, both checks below choose the video view.
        ext = "mp4";

        if (ext.equalsIgnoreCase("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);
        } else {
            videoView.setVisibility(View.GONE);
            setgif.setVisibility(View.VISIBLE);
            imgend.setVisibility(View.GONE);
            imgrec.setVisibility(View.GONE);
        }

        // When the name lookup fell back to the number, the name line is hidden so the number is
        // not shown twice.
        if(Name.equalsIgnoreCase(phonenumber))
        {
            setName.setVisibility(View.GONE);
        }

        setName.setText(Name);
        setnumber.setText(phonenumber);

        btncallaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCall();
            }
        });

        btncallend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disconnectCall();
            }
        });

        if (ext.equalsIgnoreCase("mp4")) {
            videoView.setVisibility(View.VISIBLE);
            setgif.setVisibility(View.GONE);
            // Raises the end-call image above the video in the layout's drawing order.
            imgend.bringToFront();

            videoView.setVideoPath(path);
            Log.e("vdo path",path);

            // Runs once the video is ready. It mutes the ringer and raises music volume to maximum
            // so the video's own sound replaces the ringtone. The prior music volume is kept in
            // musicVolume and the prior ringer mode in ringerMode; onDestroy restores both.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {

                            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            musicVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            ringerMode = am.getRingerMode();
                            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                            // The flag value 0 sets the volume without showing any volume UI.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                            videoView.start();
                            mediaPlayer.setLooping(true);
                            Log.e("VIDEO PREPARED", "Video View Prepare.");
                        }
            });

        }
    }

    /**
     * Rebuilds alparcon from the preferences pc0 to pc(psize-1); clearing it first keeps repeated
     * calls from adding duplicates.
     */
    void getalparcon()
    {
        alparcon.clear();
        int psize = MyUtils.pref.getInt("psize", 0);
        for (int i = 0; i < psize; i++) {
            String str = MyUtils.pref.getString("pc" + i, "");
            alparcon.add(str);
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            // Release the player's resources and drop the reference.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (view != null) {
            windowManager.removeView(view);
        }
        // am is set only once the video has been prepared, so the ringer and volume are restored
        // only when they were actually changed and musicVolume and ringerMode hold saved values.
        if (am != null) {
            am.setRingerMode(ringerMode);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        }
    }


    /**
     * Toggles the torch every 500 ms by re-posting itself. The loop ends, releasing the camera, when
     * blinking becomes false or the camera fails. The Handler binds to the calling thread's Looper, so that thread must have
     * one.
     */
    public static void Blink_Flash() {
        final Camera camera;
        // Opens the first back-facing camera and holds it until the loop below releases it.
        camera = Camera.open();
        final Camera.Parameters finalP = camera.getParameters();
        final Handler handler = new Handler();
        // The first toggle happens 500 ms after this call, and each later one 500 ms after the one
        // before.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (blinking) {

                    try {
                        // isLightOn is static and persists between calls, so a new ring may start
                        // in either flash state.
                        if (isLightOn) {
                            finalP.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(finalP);
                            camera.stopPreview();
                            isLightOn = false;
                        } else {
                            finalP.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(finalP);
                            camera.startPreview();
                            isLightOn = true;
                        }
                        handler.postDelayed(this, 500);
                    } catch (Exception e) {
                        e.toString();
                        camera.release();
                    }
                } else {
                    camera.release();
                }
            }
        }, 500);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Chooses a method by API level. API 26 and up sends a HEADSETHOOK down and up pair to the
     * telecom media session; API 21 to 25 sends only the up event. Both of these run on a new
     * thread. Older versions broadcast the key pair as MEDIA_BUTTON intents.
     */
    private void acceptCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API 26
            (new Thread(new AcceptCallTask(this))).start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //API 21
            (new Thread(new AcceptCallLegacyTask(this))).start();
        } else { //API < 21
            Intent hookDown = new Intent("android.intent.action.MEDIA_BUTTON");
            hookDown.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            // Ordered broadcasts that only receivers holding CALL_PRIVILEGED get; the down event
            // followed by the up event makes one key press.
            sendOrderedBroadcast(hookDown, "android.permission.CALL_PRIVILEGED");
            Intent hookUp = new Intent("android.intent.action.MEDIA_BUTTON");
            hookUp.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            sendOrderedBroadcast(hookUp, "android.permission.CALL_PRIVILEGED");

            Intent i = new Intent(getApplicationContext(), MyCallScreenService.class);
            // Only this branch stops the service itself; on the other branches it stops when
            // PhoneStateChange sees the call go off-hook.
            stopService(i);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    class AcceptCallLegacyTask implements Runnable {

        final MyCallScreenService service;

        AcceptCallLegacyTask(MyCallScreenService serv) {
            service = serv;
        }

        public void run() {
            try {
                MediaSessionManager sessionManager = (MediaSessionManager) service.getApplicationContext().getSystemService("media_session");
                // getActiveSessions needs the ComponentName of a notification listener, here
                // ServiceDemo; without that access it throws a SecurityException, which is caught
                // below and logged.
                List<MediaController> controllers = sessionManager.getActiveSessions(new ComponentName(service.getApplicationContext(), ServiceDemo.class));

                for (MediaController controller : controllers) {
                    // Only the telecom server's session gets the key event, and the loop stops at
                    // the first match.
                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            } catch (SecurityException e) {
                Log.e("ErrCallACc", e.toString());
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    class AcceptCallTask implements Runnable {

        final MyCallScreenService service;

        AcceptCallTask(MyCallScreenService serv) {
            service = serv;
        }

        public void run() {
            try {
                MediaSessionManager sessionManager = (MediaSessionManager) service.getApplicationContext().getSystemService("media_session");
                List<MediaController> controllers = sessionManager.getActiveSessions(new ComponentName(service.getApplicationContext(), ServiceDemo.class));
                for (MediaController controller : controllers) {
                    if ("com.android.server.telecom".equals(controller.getPackageName())) {
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
                        controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                        break;
                    }
                }
            } catch (SecurityException e) {
                Log.e("ErrCallACc", e.toString());
            }
        }
    }

    /**
     * Ends the current call through the hidden ITelephony interface using reflection. It gets the
     * service manager, looks up the "phone" binder, wraps it with the stub's asInterface and calls
     * endCall. Any failure, such as a missing class or method, is caught and logged, so callers
     * never see an exception.
     */
    public static void disconnectCall() {
        try {
            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";
            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;
            Method telephonyEndCall;
            Object telephonyObject;
            Object serviceManagerObject;
            telephonyClass = Class.forName(telephonyName);
            // The first public member class of ITelephony is used as its Stub.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);
            Method getService = serviceManagerClass.getMethod("getService", String.class);
            Method tempInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);
            Binder tmpBinder = new Binder();
            tmpBinder.attachInterface(null, "fake");
            // asInterface receives a null binder, and getService is called on what it returns to
            // look up the "phone" binder by name.
            serviceManagerObject = tempInterfaceMethod.invoke(null, new Object[]{null});
            IBinder retbinder = (IBinder) getService.invoke(serviceManagerObject, "phone");
            Method serviceMethod = telephonyStubClass.getMethod("asInterface", IBinder.class);
            telephonyObject = serviceMethod.invoke(null, retbinder);
            telephonyEndCall = telephonyClass.getMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Err Call End", "Exception object: " + e);
        }
    }


    /**
     * Ends the call another way: it calls TelephonyManager's private getITelephony and then
     * endCall on the returned object, and logs any exception.
     */
    private void rejectCall() {
        //reject call
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
            m = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("endCall");
            m.invoke(telephonyService);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Err Call End", "Exception object: " + e.toString());
        }
    }

    /**
     * Fills the widget fields from the inflated overlay; this must run before onCreate uses any of
     * them.
     */
    void init(View view) {
        btncallend = view.findViewById(R.id.btnendcall);
        setnumber = view.findViewById(R.id.setnumber);
        setName = view.findViewById(R.id.setName);
        btncallaccept = view.findViewById(R.id.btncallreceived);

        setgif = view.findViewById(R.id.setgif);
        imgrec = view.findViewById(R.id.imgrec);
        imgend = view.findViewById(R.id.imgend);
        imgprofile = view.findViewById(R.id.imgprofile);

        videoView = view.findViewById(R.id.videoView);
    }
}

/*
 * Shows a full-screen landscape splash with a fixed background, then moves on to
 * LandSieveMainActivity. onCreate sets up the window and layout and posts one delayed MSG_DELAY
 * message. When it arrives, the handler starts the next activity and finishes this one. onDestroy
 * drops any message still pending.
 */
package com.lordetra.extprovisionmuster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import xyh.lordetra.extprovision.publicmod.common.Logger;

public class MainActivity extends AppCompatActivity {
    private final String TAG = "MainActivity";
    private final int MSG_DELAY = 0; //延时
    private final int DELAY_TIME = 2000; //延时2S

    private Handler mHandler;
    private final String[] background_main_names = {"background_main_land","background_clickread_land",
            "background_teaching_land"};
    private final int[] background_main_ids ={ R.mipmap.background_main_land,R.mipmap.background_clickread_land,
            R.mipmap.background_teaching_land};

    public MainActivity()
    {
        // With no Looper argument the Handler binds to the constructing thread's Looper, which for
        // an activity is the main thread, so the callback can start activities directly.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger.e(TAG,"handleMessage : " + msg.what);
                if(msg.what == MSG_DELAY) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(MainActivity.this, LandSieveMainActivity.class);
                    startActivity(intent);
                    // Finishing here keeps the splash out of the back stack, so pressing back from
                    // the next screen does not return to it.
                    finish();
                }
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.setOutPutLog(false);
        Window window = getWindow();
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_main);
        setBackgroundId();
        mHandler.sendEmptyMessageDelayed(MSG_DELAY,DELAY_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash closed before the delay opens nothing.
        mHandler.removeMessages(MSG_DELAY);
    }

    /**
     * Uses index to pair each entry of background_main_names with the same slot of
     * background_main_ids, so both arrays must keep the same order. Only
     * "background_clickread_land" matches, at index 1, so the layout gets
     * R.mipmap.background_clickread_land.
     */
    private void setBackgroundId() {
        ConstraintLayout layout = findViewById(R.id.layout_main_id);
        int index = 0;
        for(String name : background_main_names)
        {
            if(TextUtils.equals(name,"background_clickread_land"))
            {
                layout.setBackgroundResource(background_main_ids[index]);
            }
            ++index;
        }
    }
}

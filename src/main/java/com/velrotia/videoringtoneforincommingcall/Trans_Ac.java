/*
 * Activity that inflates its layout and then finishes at once, so it closes as soon as it is
 * created.
 */
package com.velrotia.videoringtoneforincommingcall;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Trans_Ac extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_);

        finish();
    }
}

package com.velrotia.videoringtoneforincommingcall;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velrotia.videoringtoneforincommingcall.Fragment.BlockPage;

/**
 * Hosts BlockPage, the block list, and hands it the contact picked for it.
 */
public class BlockAct extends AppCompatActivity {

    Fragment blockPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BlockPage reads MyUtils.pref as soon as its view is made.
        new MyUtils(this);
        blockPage = new BlockPage();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, blockPage).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        blockPage.onActivityResult(requestCode, resultCode, data);
    }
}

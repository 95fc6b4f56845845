/*
 * Sets the activity_main layout and, only on a fresh start, puts a UserMainFragment into
 * main_container.
 */
package com.qualatec.cloudcampus.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qualatec.cloudcampus.R;
import com.qualatec.cloudcampus.ui.me.UserMainFragment;

/**
 * The launcher and route "main": shows the "me" tab.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the FragmentManager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new UserMainFragment()).commit();
        }
    }
}

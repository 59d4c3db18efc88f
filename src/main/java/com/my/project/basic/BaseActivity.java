package com.my.project.basic;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity every screen extends.
 */
public abstract class BaseActivity extends AppCompatActivity {
}

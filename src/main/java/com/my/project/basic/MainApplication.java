/*
 * Application subclass that builds the Room database, starts the tracker and counts launches in
 * shared preferences. It publishes itself in the static INSTANCE during onCreate, and other
 * classes reach the database through get().getDB().
 */
package com.my.project.basic;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.SharedPreferences;

import com.my.project.db.MyDatabase;
import com.my.tracker.MyTracker;

public class MainApplication extends Application {

    public static MainApplication INSTANCE;
    public static final String DATABASE_NAME = "my_database";

    private MyDatabase database;

    public static MainApplication get(){
        return  INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //init db
        database = Room.databaseBuilder(getApplicationContext(),
                        MyDatabase.class, DATABASE_NAME).
                build();
        // INSTANCE is assigned after the database is built, so callers of get() see a ready
        // database; before onCreate runs, get() returns null.
        INSTANCE = this;

        MyTracker.createTracker("YOUR_TRACKER_SDK_KEY", this);
        MyTracker.getTrackerParams();
        MyTracker.initTracker();

        plusLaunchCount();

    }


    private static final String LAUNCH_PREF = "launch_pref";

    /**
     * The default of 1 applies only before any increment. Because onCreate calls plusLaunchCount,
     * the value is 1 on the first launch, 2 on the second, and so on.
     */
    public int getLaunchCount() {
        return getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE)
                .getInt(LAUNCH_PREF, 1);
    }

    public void plusLaunchCount() {
        SharedPreferences sPref = getApplicationContext()
                .getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // Read, add one, then commit synchronously, so the new count is on disk before onCreate
        // returns.
        ed.putInt(LAUNCH_PREF, sPref.getInt(LAUNCH_PREF, 0) + 1);
        ed.commit();
    }

    public MyDatabase getDB(){
        return database;
    }
}

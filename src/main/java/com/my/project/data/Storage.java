/*
 * Keeps app-wide state in one shared instance: the prayer list, the notification and athan flag
 * maps, coordinates, a background id, the last name, a focus flag, and the loaded Quran, Dua and
 * World objects. Only the two maps and the background id touch the private "MyPref" preferences;
 * everything else lives in memory. The load methods revisit only keys already in their map, so a
 * map holding its keys must be set before loading.
 */
package com.my.project.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.project.models.Dua;
import com.my.project.models.Pray;
import com.my.project.models.Quran;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.jbox2d.dynamics.World;

public class Storage {

    /**
     * Preferences key that holds the background id; only getBackId reads it.
     */
    private static final String BACKGROUND = "background";

    private Context appContext;

    private final Executor executor = Executors.newCachedThreadPool();

    private List<Pray> prayList;
    private Map<String, Integer> notifications;
    private Map<String, Integer> athans;
    /**
     * -1 marks the background id as not yet read, so getBackId reads the stored value on first
     * use.
     */
    private int backId;

    private double latitude;
    private double longitude;

    private String last;
    private boolean focus;

    private String notifyPray;
    private Quran quran;
    private Dua dua;

    private World world;

    private static Storage INSTANCE;

    private Storage(Context context) {
        appContext = context;

        latitude = 0.0;
        longitude = 0.0;

        backId = -1;
        last = "";
        focus = true;
        notifyPray = "";

        prayList = new ArrayList<>();
        notifications = new HashMap<>();
        athans = new HashMap<>();

        quran = null;
        dua = null;

        world = null;
    }

    /**
     * Synchronized so two threads calling it first at the same moment cannot build two instances;
     * after the first call the context argument is ignored, and only its application context is
     * ever kept.
     */
    public static synchronized Storage getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new Storage(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    //SETTINGS
    public int getBackId() {
        // The first call reads the stored id, or 0 when none is stored; setBackId changes only the
        // in-memory value, which then wins over the stored one for the life of the process.
        if (backId == -1) {
            backId = appContext.getApplicationContext()
                .getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getInt(BACKGROUND, 0);
        }

        return backId;
    }

    public void setBackId(int id) {
        backId = id;
    }

    public void setPrayList(List<Pray> list) { prayList = list; }

    public List<Pray> getPrayList() { return prayList; }

    public void setNotifications(Map<String, Integer> map) {
        notifications = map;
    }

    public void changeNotifications(String name, Integer number) { notifications.put(name, number); }

    public void saveNotifications() {
        SharedPreferences sPref = appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // Each key gets its own editor and a synchronous commit, so the call blocks until every
        // entry has been written.
        for(String key : notifications.keySet()) {
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt(key, notifications.get(key));
            ed.commit();
        }
    }

    public void loadNotifications() {
        SharedPreferences sPref = appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        // i counts keys in the map's iteration order, which for a HashMap follows hashing rather
        // than insertion, so which keys are third and fourth depends on the map passed to
        // setNotifications.
        int i = 0;
        for (String s : notifications.keySet()) {
            i++;
            // A missing key reads as -1; for example, absent at i = 3 becomes 1, absent at i = 2
            // becomes 0, and a stored 0 or 1 is kept as is.
            int a = sPref.getInt(s, -1);
            // the third and fourth entries default to enabled
            if((a == -1) && ((i == 3) || (i == 4))) a = 1;
            if(a == -1) a = 0;

            changeNotifications(s, a);
        }
    }

    public void setAthans(Map<String, Integer> map) { athans = map; }

    public void changeAthans(String name, Integer number) { athans.put(name, number); }

    public void saveAthans() {
        SharedPreferences sPref = appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        for(String key : athans.keySet()) {
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt(key, athans.get(key));
            ed.commit();
        }
    }

    public void loadAthans() {
        SharedPreferences sPref = appContext.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

        for (String s : athans.keySet()) {
            // Keys with no stored value default to 1, unlike notifications, which mostly default
            // to 0.
            int a = sPref.getInt(s, 1);

            changeAthans(s, a);
        }
    }

    public String getLast() {
        return last;
    }

    public void setLast(String name) {
        last = name;
    }

    public boolean getFocus() {
        return focus;
    }

    public void setFocus(boolean st) {
        focus = st;
    }

    public String getNotifyPray() {
        return notifyPray;
    }

    public void setNotifyPray(String name) {
        notifyPray = name;
    }

    public Map<String, Integer> getNotifications() {
        return notifications;
    }

    public Map<String, Integer> getAthans() {
        return athans;
    }

    //COORDINATES
    public void setLatitude(double lat) { latitude = lat; }

    public double getLatitude() { return latitude; }

    public void setLongitude(double lng) { longitude = lng; }

    public double getLongitude() { return longitude; }

    //DUA
    public Dua getDua() {
        return dua;
    }

    public void setDua(Dua dua) {
        this.dua = dua;
    }

    //QURAN
    public Quran getQuran() {
        return quran;
    }

    public void setQuran(Quran quran) {
        this.quran = quran;
    }
}

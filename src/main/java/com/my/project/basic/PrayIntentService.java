/*
 * Handles an intent that names a prayer. When that prayer's notifications are on and its time lies
 * within two minutes of now, it posts a notification that opens MainActivity and plays the chosen
 * athan. onHandleIntent matches the title, checkTime compares the clock, and showNotification
 * builds the notification with a sound from getAthanAudio. All of them share the Storage
 * singleton.
 */
package com.my.project.basic;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.my.project.R;
import com.my.project.activities.MainActivity;
import com.my.project.data.Storage;
import com.my.project.models.Pray;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrayIntentService extends IntentService  {

    private String titleLast = "";

    public PrayIntentService() {
        super("PrayIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Map<String, Integer> notifications = Storage.getInstance(getApplicationContext()).getNotifications();

        List<Pray> prayList = Storage.getInstance(getApplicationContext()).getPrayList();

        titleLast = Storage.getInstance(getApplicationContext()).getLast();

        try {

            for (Pray pray: prayList) {

                // A prayer is handled only when the "title" extra equals its title and its
                // notification switch is 1. A title missing from the map makes the unboxing throw
                // NullPointerException, which the catch below logs, ending the loop.
                if(intent.getStringExtra("title") != null && intent.getStringExtra("title").equals(pray.getTitle()) && notifications.get(pray.getTitle()) == 1) {
                    checkTime(pray);
                }
            }

        }catch (NullPointerException npe){
            npe.printStackTrace();
        }
    }

    private void checkTime(Pray pray){

        // The time is expected as "HH:mm" and is placed on today's date with seconds zeroed;
        // "05:30" becomes 05:30:00 today.
        String[] hourMin = pray.getTime().split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMin[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMin[1]));
        calendar.set(Calendar.SECOND, 0);

        Date earliest = new Date();
        Date latest = new Date();

        earliest.setTime(earliest.getTime() - 2 * 60000);
        latest.setTime(latest.getTime() + 2 * 60000);

        // Date.compareTo returns -1, 0 or 1, so the prayer time must satisfy earliest <= time <
        // latest, and the stored focus flag must be false. For example, with now at 05:29 and a
        // prayer at 05:30, 05:27 <= 05:30 < 05:31, so it fires.
        if( latest.compareTo(calendar.getTime())  == 1 && (earliest.compareTo(calendar.getTime())  <  1) && !Storage.getInstance(getApplicationContext()).getFocus()){
               showNotification(pray.getTitle());

               Storage.getInstance(getApplicationContext()).setLast(pray.getTitle());
         }
    }

    private void showNotification(String title) {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("NOTIFICATION", title);

        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent, so the
        // NOTIFICATION extra carries the newest title.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);


        Resources res = getApplicationContext().getResources();
        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("body")
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentText(res.getString(R.string.notification_sub))
                .setContentTitle(title)
                .setSound(getAthanAudio(title));

        Notification notification = builder.getNotification();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);

        // The fixed id makes each new prayer notification replace the one still shown.
        notificationManager.notify(101, notification);
    }

    private Uri getAthanAudio(String title){

        Uri res;

        // Keys are the prayer title plus "_athan", each seeded with 0. The map is stored,
        // loadAthans runs, and the map is read back. A title not in the prayer list makes get
        // return null, and unboxing it into pos throws.
        Map<String, Integer> athans = new HashMap<>();

        for (Pray pray : Storage.getInstance(getApplicationContext()).getPrayList()){
            athans.put(pray.getTitle() + "_athan", 0);
        }

        Storage.getInstance(getApplicationContext()).setAthans(athans);

        Storage.getInstance(getApplicationContext()).loadAthans();

        athans = Storage.getInstance(getApplicationContext()).getAthans();

        int pos = athans.get(title + "_athan");

        // Values 1 to 8 select the eight sounds in AthanAdapter's order; any other value gives null.
        switch (pos){
            case 1:
                res = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.mansoor_az_zahrani);
                break;
            case 2:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.hafez);
                break;
            case 3:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.yusuf_islam);
                break;
            case 4:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.adhan_alaqsa);
                break;
            case 5:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.adhan_egypt);
                break;
            case 6:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.adhan_halab);
                break;
            case 7:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.adhan_madina);
                break;
            case 8:
                res =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.adhan_makkah);
                break;
            default:
                res =  null;
                break;
        }

        return res;
    }

}

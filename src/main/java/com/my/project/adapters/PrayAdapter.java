/*
 * Lists prayers with their times and a notification switch. Tapping a row plays the athan sound
 * chosen for that prayer, and turning a notification on opens AthanActivity. The constructor seeds
 * default athan and notification maps from the prayer titles, lets Storage load saved values and
 * keeps the maps Storage then holds. All holders share the adapter's selection index, the
 * highlighted text views and one MediaPlayer, so one row at most is white and one sound at most
 * plays. A prayer name saved in Storage as notifyPray makes its row tap itself once when it is
 * bound.
 */
package com.my.project.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.activities.AthanActivity;
import com.my.project.data.Storage;
import com.my.project.models.Pray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PrayAdapter extends RecyclerView.Adapter<PrayAdapter.ViewHolder>{

    private List<Pray> dataList;
    /**
     * Athan choice per prayer, keyed by the title plus "_athan"; the value 0 means no sound is
     * played.
     */
    private Map<String, Integer> athans;
    /**
     * Notification flag per prayer title: 1 is on and 0 is off.
     */
    private Map<String, Integer> notifications;
    /**
     * Text views of the highlighted row, kept so that the next selection can turn them black
     * again.
     */
    private TextView lastSelectTitle;
    private TextView lastSelectTime;
    private MediaPlayer mPlayer;
    /**
     * Adapter position of the highlighted row, or -1 when no row is selected.
     */
    private int lastSelect = -1;
    /**
     * Title of the prayer whose row should be tapped automatically on bind; empty when there is
     * none.
     */
    private String notif = "";

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textTitle;
        public TextView textTime;
        public SwitchCompat switchNotification;

        /**
         * Holder's copy of its prayer's notification flag, 1 or 0. The switch listener toggles
         * this value rather than reading isChecked.
         */
        public int notification;
        /**
         * Set by onBindViewHolder and cleared by the next listener call.
         */
        public boolean isBind = false;

        public ViewHolder(View view) {
            super(view);
            textTitle = view.findViewById(R.id.text_title);
            textTime = view.findViewById(R.id.text_time);
            switchNotification = view.findViewById(R.id.switch1);

            // Adding Listener
            switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked)
                {

                    final Pray current = new Pray(textTitle.getText().toString(),textTime.getText().toString(),false);
                    final Context context = buttonView.getContext();
                    // The flag flips from its held value, 0 to 1 or 1 to 0. setChecked with the
                    // state the switch already has does not fire the listener again, so these
                    // calls only change the switch when it disagreed with the flag.
                    if(notification==0){
                        switchNotification.setChecked(true);
                        notification = 1;
                        current.setNotification(true);
                    }
                    else{
                        switchNotification.setChecked(false);
                        notification = 0;
                        current.setNotification(false);
                    }

                    Storage.getInstance(context).changeNotifications(textTitle.getText().toString(),notification);

                    // Only a switch to on that was not made by bind opens AthanActivity; a bind
                    // correction just clears isBind.
                    if(!isBind && notification==1){
                        // A one-shot Timer starts AthanActivity after 200 ms on the timer's
                        // thread, passing the title as PRAY, then cancels itself so that thread
                        // ends.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(context, AthanActivity.class);
                                intent.putExtra("PRAY",textTitle.getText().toString());
                                context.startActivity(intent);
                                timer.cancel();
                            }
                        }, 200);
                    }

                    else{
                        isBind = false;
                    }

                }
            });

            View.OnClickListener ocl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tapping the highlighted row again stops its sound and clears the selection.
                    if(lastSelect == getAdapterPosition())
                    {
                        stopPlaying();
                        lastSelect = -1;
                        textTitle.setTextColor(Color.BLACK);
                        textTime.setTextColor(Color.BLACK);
                    }
                    else{
                        lastSelect = getAdapterPosition();

                        if(lastSelectTitle!=null && lastSelectTime!=null){
                            lastSelectTitle.setTextColor(Color.BLACK);
                            lastSelectTime.setTextColor(Color.BLACK);
                        }

                        lastSelectTitle = textTitle;
                        lastSelectTime = textTime;

                        textTitle.setTextColor(Color.WHITE);
                        textTime.setTextColor(Color.WHITE);

                        stopPlaying();
                        int athan;
                        int soundResource;

                        // Refreshes the map from Storage when Storage holds entries; otherwise the
                        // map loaded in the constructor is kept.
                        if(Storage.getInstance(v.getContext()).getAthans().size()>0)
                            athans = Storage.getInstance(v.getContext()).getAthans();

                        if(athans!=null)
                            athan = athans.get(textTitle.getText().toString()+"_athan");
                        else
                            athan = 0;

                        // Maps the athan index to a raw sound, so index 2 plays hafez. Indexes 0,
                        // 1 and any value outside 0 to 8 pick the same resource, but index 0 is
                        // never played.
                        switch (athan){
                            case 0:    soundResource = R.raw.mansoor_az_zahrani; break;
                            case 1:    soundResource = R.raw.mansoor_az_zahrani; break;
                            case 2:    soundResource = R.raw.hafez; break;
                            case 3:    soundResource = R.raw.yusuf_islam; break;
                            case 4:    soundResource = R.raw.adhan_alaqsa; break;
                            case 5:    soundResource = R.raw.adhan_egypt; break;
                            case 6:    soundResource = R.raw.adhan_halab; break;
                            case 7:    soundResource = R.raw.adhan_madina; break;
                            case 8:     soundResource = R.raw.adhan_makkah; break;
                            default:    soundResource = R.raw.mansoor_az_zahrani; break;
                        }

                        if(athan != 0){
                            mPlayer = MediaPlayer.create(v.getContext(), soundResource);
                            // MediaPlayer.create returns null when the sound cannot be prepared,
                            // and start is skipped in that case.
                            if (mPlayer != null) {
                                mPlayer.start();
                            }
                        }
                    }
                }
            };

            view.setOnClickListener(ocl);
            textTitle.setOnClickListener(ocl);
        }


    }

    public PrayAdapter(List<Pray> dataList,Context context) {
        this.dataList = dataList;

        athans = new HashMap<>();
        // Every title gets a default of 0 that is handed to Storage before loadAthans, and the map
        // Storage then holds replaces this one.
        for (Pray cur : dataList) {
            athans.put(cur.getTitle()+"_athan", 0);
        }

        Storage.getInstance(context).setAthans(athans);
        Storage.getInstance(context).loadAthans();
        athans = Storage.getInstance(context).getAthans();

        notifications = new HashMap<>();
        // Notification defaults follow the same seed, load and read-back steps as the athan map.
        for (Pray cur : dataList) {
            notifications.put(cur.getTitle(), 0);
        }

        Storage.getInstance(context).setNotifications(notifications);
        Storage.getInstance(context).loadNotifications();
        notifications = Storage.getInstance(context).getNotifications();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);

        // Re-reads the pending auto-tap title each time a holder is made. Bind clears this field
        // and the stored value together, so a request that was handled does not come back.
        notif = Storage.getInstance(v.getContext()).getNotifyPray();
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.textTitle.setText(dataList.get(position).getTitle());
        holder.textTime.setText(dataList.get(position).getTime());

        // A reused holder's title, time and highlight still belong to the row it showed before.
        if (position == lastSelect) {
            lastSelectTitle = holder.textTitle;
            lastSelectTime = holder.textTime;
        }
        // Only the selected position is drawn white, and every other row is reset to black.
        int color = position == lastSelect ? Color.WHITE : Color.BLACK;
        holder.textTitle.setTextColor(color);
        holder.textTime.setTextColor(color);

        holder.notification = notifications.get(dataList.get(position).getTitle());

        // A reused holder's switch may not match the stored flag. Then the flag is flipped and
        // isBind marked, so the listener fired by setChecked flips it back, re-stores it and does
        // not open AthanActivity.
        if(holder.switchNotification.isChecked() != (holder.notification == 1)) {
            holder.notification = 1 - holder.notification;
            holder.isBind = true;
            holder.switchNotification.setChecked(holder.notification == 0);
        }

        // When the pending title is bound, it is cleared in memory and in Storage first.
        // callOnClick then runs the row's click handler, which highlights the row and plays its
        // athan.
        if(holder.textTitle.getText().toString().equals(notif)){
            notif = "";
            Storage.getInstance(holder.textTitle.getContext()).setNotifyPray("");
            holder.textTitle.callOnClick();
        }

    }

    /**
     * Stops and releases the shared player, then nulls it so later calls do nothing until a new
     * sound starts.
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

}

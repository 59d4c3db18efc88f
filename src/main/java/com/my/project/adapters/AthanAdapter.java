/*
 * Shows athan recordings as a radio-button list for one prayer, keeps the chosen row index per
 * prayer through Storage, and plays a preview of the chosen recording. The constructor puts index
 * 1 for every prayer, keyed as title plus "_athan", into Storage, calls loadAthans, reads the map
 * back and preselects the entry for prayName. A radio click stops any preview, stores and saves
 * the row index, starts the matching raw resource and rebinds all rows so that only the lastSelect
 * row stays checked. stopPlaying also ends a preview on its own.
 */
package com.my.project.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.data.Storage;
import com.my.project.models.Pray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AthanAdapter extends RecyclerView.Adapter<AthanAdapter.ViewHolder> {

    /**
     * Row index of the chosen recording, which is also the value saved for the prayer.
     */
    private int lastSelect = -1;
    private String prayName;

    private Map<String, Integer> athans;
    private List<String> dataList;
    /**
     * Null until the first preview and again after stopPlaying.
     */
    private MediaPlayer mPlayer;

    public AthanAdapter(List<String> dataList, Context context, String prayName) {
        this.dataList = dataList;
        this.prayName = prayName;

        athans = new HashMap<>();
        for (Pray pray : Storage.getInstance(context).getPrayList())
            athans.put(pray.getTitle() + "_athan", 1);

        Storage.getInstance(context).setAthans(athans);
        Storage.getInstance(context).loadAthans();
        athans = Storage.getInstance(context).getAthans();
        if (athans != null && athans.size() > 0) {
            // The entry for prayName must exist: get returns an Integer that is unboxed here, so a
            // missing key throws NullPointerException.
            this.lastSelect = athans.get(prayName + "_athan");
        } else {
            this.lastSelect = 1;
        }
    }

    /**
     * Clearing mPlayer makes a second call do nothing.
     */
    public void stopPlaying(){
        if(mPlayer != null){
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textAthan;
        public RadioButton button;

        public ViewHolder(View view) {
            super(view);
            textAthan = view.findViewById(R.id.text_athan);
            button = view.findViewById(R.id.radio_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping first releases the old player before mPlayer is replaced, so two
                    // previews never overlap.
                    stopPlaying();
                    lastSelect = getAdapterPosition();
                    Storage.getInstance(v.getContext()).changeAthans(prayName + "_athan", lastSelect);
                    Storage.getInstance(v.getContext()).saveAthans();

                    int id;
                    // Rows 1 to 8 each pick their own resource; for example a click on row 3 saves
                    // 3 and plays R.raw.yusuf_islam. Any other index uses the first resource.
                    switch (lastSelect){
                        case 1:
                            id = R.raw.mansoor_az_zahrani;
                            break;
                        case 2:
                            id = R.raw.hafez;
                            break;
                        case 3:
                            id = R.raw.yusuf_islam;
                            break;
                        case 4:
                            id = R.raw.adhan_alaqsa;
                            break;
                        case 5:
                            id = R.raw.adhan_egypt;
                            break;
                        case 6:
                            id = R.raw.adhan_halab;
                            break;
                        case 7:
                            id = R.raw.adhan_madina;
                            break;
                        case 8:
                            id = R.raw.adhan_makkah;
                            break;
                        default:
                            id = R.raw.mansoor_az_zahrani;
                    }
                    // Row 0 is saved like any other row but starts no player.
                    if (lastSelect != 0) {
                        mPlayer = MediaPlayer.create(v.getContext(), id);
                        mPlayer.start();
                    }

                    // Rebinding every row is what clears the old check, since each bind checks
                    // only the row equal to lastSelect.
                    notifyItemRangeChanged(0, dataList.size());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.athan_item, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.textAthan.setText(dataList.get(position));
        holder.button.setChecked(position == lastSelect);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

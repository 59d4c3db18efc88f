/*
 * Binds one sura's ayahs to rows where each can be marked read or shared. Marking flips the Ayah's
 * read flag, moves the read count of the matching Sura in Storage's Quran by one in the same
 * direction, and then calls the DuaCallback if one is set. Sharing sends a plain-text ACTION_SEND
 * intent through a chooser, built from a sura name, the ayah text and a fixed footer. With an
 * Arabic default language rows show only the numbered Arabic text and share Arabic names;
 * otherwise they show Arabic, transliteration and translation, and share the localized sura name
 * and translation.
 */
package com.my.project.adapters;

import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.my.project.R;
import com.my.project.basic.DuaCallback;
import com.my.project.data.Storage;
import com.my.project.models.Ayah;
import com.my.project.models.Quran;
import com.my.project.models.Sura;

import java.util.List;
import java.util.Locale;

public class AyahAdapter extends RecyclerView.Adapter<AyahAdapter.ViewHolder> {

    private List<Ayah> dataList;
    /**
     * One-based: the read handler indexes the Quran's sura list with suraNumber - 1, so sura 2 is
     * entry 1.
     */
    private int suraNumber;

    public void setCallback(DuaCallback callback) {
        this.callback = callback;
    }

    /**
     * May stay null, in which case read toggles notify no one.
     */
    private DuaCallback callback;

    public AyahAdapter(List<Ayah> dataList, int suraNumber) {
        this.dataList = dataList;
        this.suraNumber = suraNumber;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textAr;
        public TextView textLiteral;
        public TextView textLocale;
        public ImageButton btnRead;
        public ImageButton btnShare;

        public ViewHolder(View view) {
            super(view);
            textAr = view.findViewById(R.id.text_name_ar);
            textLiteral = view.findViewById(R.id.text_name_literal);
            textLocale = view.findViewById(R.id.text_name_lo);
            btnRead = view.findViewById(R.id.btn_read);
            btnShare = view.findViewById(R.id.btn_share);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ayah_list_item, parent, false);

        return new ViewHolder(v);

    }

    private String getShareText(Resources res, String sura, String ayah) {
        String tags = res.getString(R.string.hashtags);
        String shareText = "\n\nhttps://play.google.com/store/apps/details?id=com.example.sample\n" + tags;
        // Gives the sura name, a newline, the ayah, a blank line, the store link and, on the next
        // line, the hashtag string.
        return (sura + "\n").concat(ayah).concat(shareText);
    }

    private void share(View v, String sura, String ayah) {
        String appName = v.getResources().getString(R.string.app_name);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareText(v.getResources(), sura, ayah));
        // A chooser is shown each time instead of a default target; the app name serves as both
        // subject and chooser title.
        v.getContext().startActivity(Intent.createChooser(sharingIntent, appName));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String locale = Locale.getDefault().getLanguage();
        // Ayah 7 gets the prefix "7. ", which is added to the transliteration and translation, or
        // to the Arabic line in Arabic mode.
        String number = String.valueOf(dataList.get(position).getNumber()) + ". ";
        String literal = number + dataList.get(position).getTextLiteral();
        String local = number + dataList.get(position).getTextLocale();

        // Reset to the unread icon first, because a reused holder may still show the read icon of
        // another ayah.
        holder.btnRead.setImageResource(R.drawable.notread);
        if (dataList.get(position).isRead()) {
            holder.btnRead.setImageResource(R.drawable.read);
        }

        View.OnClickListener oclRead = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Quran quran = Storage.getInstance(v.getContext()).getQuran();
                // Uses the click-time adapter position, not the bound one, to pick the ayah.
                if (!dataList.get(holder.getAdapterPosition()).isRead()) {
                    quran.getListSura().get(suraNumber - 1).changeReadCount(1);
                    dataList.get(holder.getAdapterPosition()).setRead(true);
                    holder.btnRead.setImageResource(R.drawable.read);
                } else {
                    quran.getListSura().get(suraNumber - 1).changeReadCount(-1);
                    dataList.get(holder.getAdapterPosition()).setRead(false);
                    holder.btnRead.setImageResource(R.drawable.notread);
                }

                if(callback != null){
                    callback.onChanged();
                }
            }
        };

        View.OnClickListener oclShare = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Locale.getDefault().getLanguage().equals("ar")){
                    share(v, dataList.get(holder.getAdapterPosition()).getSura().getNameAr(),
                            dataList.get(holder.getAdapterPosition()).getTextAr());
                }
                else {
                    share(v, dataList.get(holder.getAdapterPosition()).getSura().getNameLo(),
                            dataList.get(holder.getAdapterPosition()).getTextLocale());
                }
            }
        };

        if (!locale.equals("ar")) {
            holder.textAr.setText(dataList.get(position).getTextAr());
            holder.textLiteral.setText(literal);
            holder.textLocale.setText(local);
        } else {
            // Arabic mode: the number goes on the Arabic line, and the other two views are emptied
            // and set to zero height.
            String arabic = number + dataList.get(position).getTextAr();
            holder.textAr.setText(arabic);
            holder.textLiteral.setText("");
            holder.textLiteral.setHeight(0);
            holder.textLocale.setText("");
            holder.textLocale.setHeight(0);
        }

        // Setting listeners on every bind replaces those left from the holder's previous ayah.
        holder.btnRead.setOnClickListener(oclRead);
        holder.btnShare.setOnClickListener(oclShare);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

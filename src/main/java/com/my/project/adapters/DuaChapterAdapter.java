/*
 * Lists the chapters of one dua topic as rows, each with Arabic, transliterated and localized
 * text, a read toggle and a share button. The read button flips the chapter's read flag and moves
 * the matching topic's read count in the Storage dua by one, then tells the optional callback. The
 * share button sends the topic name and chapter text through a system chooser, picking Arabic or
 * localized strings from the device language at tap time.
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
import com.my.project.models.Dua;
import com.my.project.models.DuaChapter;
import com.my.project.models.DuaTopic;

import java.util.List;
import java.util.Locale;

public class DuaChapterAdapter extends RecyclerView.Adapter<DuaChapterAdapter.ViewHolder> {

    private List<DuaChapter> dataList;
    /**
     * 1-based topic number: the read handler indexes the Storage topic list with duaTopicNumber-1,
     * so topic 1 maps to element 0.
     */
    private int duaTopicNumber;
    /**
     * Optional listener told after each read toggle; it stays null unless setCallback is called,
     * and the handler checks for null.
     */
    private DuaCallback callback;

    public void setCallback(DuaCallback callback){
        this.callback = callback;
    }

    public DuaChapterAdapter(List<DuaChapter> dataList, int duaTopicNumber)
    {
        this.dataList = dataList;
        this.duaTopicNumber = duaTopicNumber;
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
    public DuaChapterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ayah_list_item, parent, false);

        return new DuaChapterAdapter.ViewHolder(v);
    }

    /**
     * Builds the shared message from the topic name, a newline and the chapter text, then a blank
     * line, a fixed link line and the hashtags string resource. For topic "A" and chapter "B" the
     * text starts "A\nB\n\n".
     */
    private String getShareText(Resources res,String duaTopic, String duaChapter)
    {
        String tags = res.getString(R.string.hashtags);
        String shareText = "\n\nhttps://play.google.com/store/apps/details?id=com.example.app\n"+tags;

        return (duaTopic+"\n").concat(duaChapter).concat(shareText);
    }

    /**
     * The chooser title and the subject are both the app name; the view only supplies resources
     * and the context that starts the activity.
     */
    private void share(View v,String duaTopic, String duaChapter ){
        String appName = v.getResources().getString(R.string.app_name);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareText(v.getResources(),
                duaTopic,
                duaChapter));
        v.getContext().startActivity(Intent.createChooser(sharingIntent, appName));
    }

    @Override
    public void onBindViewHolder(DuaChapterAdapter.ViewHolder holder, int position) {
        final String locale = Locale.getDefault().getLanguage();
        // Prefix made from the chapter number, so number 3 gives "3. ". It goes on the
        // transliterated and localized lines, or on the Arabic line in Arabic locale.
        final String number = String.valueOf(dataList.get(position).getNumber())+ ". ";

        final String literal = number+dataList.get(position).getTextLiteral();
        final String local = number+ dataList.get(position).getTextLocale();

        // Reset to the not-read icon first, because a recycled holder may still show the read icon
        // of its previous row.
        holder.btnRead.setImageResource(R.drawable.notread);

        if(dataList.get(position).isRead())
            holder.btnRead.setImageResource(R.drawable.read);

        final View.OnClickListener oclRead = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dua dua = Storage.getInstance(v.getContext()).getDua();
                // Uses getAdapterPosition at tap time rather than the bound position, so the
                // toggle acts on the row the holder shows now. Marking read adds one to the
                // topic's count and unmarking subtracts one, which keeps the count in step with
                // the flags.
                if(!dataList.get(holder.getAdapterPosition()).isRead()){
                    dua.getListDuaTopic().get(duaTopicNumber-1).changeReadCount(1);
                    dataList.get(holder.getAdapterPosition()).setRead(true);
                    holder.btnRead.setImageResource(R.drawable.read);
                }
                else{
                    dua.getListDuaTopic().get(duaTopicNumber-1).changeReadCount(-1);
                    dataList.get(holder.getAdapterPosition()).setRead(false);
                    holder.btnRead.setImageResource(R.drawable.notread);
                }
                if(callback!=null)
                    callback.onChanged();
            }
        };

        // The language is checked again when the button is tapped, so the shared strings follow
        // the current locale even if it changed after binding.
        final View.OnClickListener oclShare = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //create the send intent
                if(Locale.getDefault().getLanguage().equals("ar"))
                    share(v,dataList.get(holder.getAdapterPosition()).getDuaTopic().getNameAr(),dataList.get(holder.getAdapterPosition()).getTextAr());
                else
                    share(v, dataList.get(holder.getAdapterPosition()).getDuaTopic().getNameLo(),dataList.get(holder.getAdapterPosition()).getTextLocale());
            }
        };

        // Outside Arabic locale all three lines show, with the Arabic text unnumbered. In Arabic
        // locale only the numbered Arabic line shows, and the other two are emptied and given zero
        // height.
        if(!locale.equals("ar")){
            holder.textAr.setText( dataList.get(position).getTextAr());
            holder.textLiteral.setText(literal);
            holder.textLocale.setText(local);

        }
        else{

            String arabic = number+ dataList.get(position).getTextAr();
            holder.textAr.setText(arabic);
            holder.textLiteral.setText("");
            holder.textLiteral.setHeight(0);
            holder.textLocale.setText("");
            holder.textLocale.setHeight(0);
        }
        holder.btnRead.setOnClickListener(oclRead);
        holder.btnShare.setOnClickListener(oclShare);

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}

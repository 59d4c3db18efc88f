/*
 * Parses a language-specific raw resource on a background thread into a Quran of suras, each with
 * its ayahs, and delivers it to the registered callback on the UI thread. Rows are grouped into
 * suras by consecutive sura number. Each sura's read ayahs are marked from the database as the
 * sura is closed. One executor and one callback are shared by every caller of the singleton.
 */
package com.my.project.data;

import android.content.Context;

import com.my.project.R;
import com.my.project.basic.MainApplication;
import com.my.project.basic.Ui;
import com.my.project.models.Ayah;
import com.my.project.models.Quran;
import com.my.project.models.Sura;
import com.univocity.parsers.common.ParsingContext;
import com.univocity.parsers.common.processor.ObjectRowProcessor;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class QuranDownloader {

    private static final QuranDownloader DOWNLOADER = new QuranDownloader();

    private final Executor executor = Executors.newCachedThreadPool();

    private Callback callback;

    public interface Callback {
        void onLoaded(Quran quran);
    }

    public static QuranDownloader getInstance() {
        return DOWNLOADER;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void load(final Context context) {

        executor.execute(new Runnable() {
            @Override
            public void run() {

                String locale = Locale.getDefault().getLanguage();

                // English is the fallback; the ru, fr, in, tr and zh language codes pick other
                // resources.
                int resId = R.raw.quran_en;

                if(locale.equals("ru")){
                    resId = R.raw.quran_ru;
                }

                if(locale.equals("fr")){
                    resId = R.raw.quran_fr;
                }

                if(locale.equals("in")){
                    resId = R.raw.quran_in;
                }

                if(locale.equals("tr")){
                    resId = R.raw.quran_tr;
                }

                if(locale.equals("zh")){
                    resId = R.raw.quran_zh;
                }

                final Quran quran = getQuran(context, resId);

                notifyLoaded(quran);
            }
        });
    }

    private Quran getQuran(Context context, int resId) {

        final List<Sura> listSura = new ArrayList<>();

        InputStream inputStream = context.getResources().openRawResource(resId);

        ObjectRowProcessor rowProcessor  = new ObjectRowProcessor() {

            int lastNumber = -1;
            List<Ayah> listAyahs = new ArrayList<>();
            Sura lastSura = null;

            public Sura changeAyahs(Sura item) {

                //добавляем аяхи в суру
                List<Ayah> ayahs = MainApplication.get().getDB().daoAyah().loadSuraAyahs(item.getNumber());

                for (int i = 0; i < ayahs.size(); i ++){

                    Ayah ayahAdd = ayahs.get(i);

                    if(ayahAdd.isRead()){
                        try {
                            // Stored ayah numbers are 1-based positions in the sura's row order,
                            // so ayah 1 maps to index 0. An out-of-range number is logged and not
                            // counted.
                            listAyahs.get(ayahAdd.getNumber() - 1).setRead(true);
                            item.changeReadCount(1);
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }

                    }
                }

                item.setListAyahs(listAyahs);

                return item;
            }

            @Override
            public void rowProcessed(Object[] row, ParsingContext context) {

                Ayah ayah = getAyahFromRow(Arrays.copyOf(row, row.length, String[].class));
                Sura sura = ayah.getSura();

                // Rows must be grouped by sura; a sura number that reappears after another sura
                // starts a second Sura entry.
                if(sura.getNumber() != lastNumber) { // load Suras
                    if(lastSura != null){
                        listSura.add(changeAyahs(lastSura));
                    }

                    lastSura = sura;

                    //очищаем список аятов
                    listAyahs = new ArrayList<>();
                    lastNumber = sura.getNumber();
                }

                listAyahs.add(ayah);

            }

            @Override
            public void processEnded(ParsingContext context) {
                // Closes the final sura, which no following row triggers; an empty resource leaves
                // lastSura null here.
                listSura.add(changeAyahs(lastSura));
            }
        };

        // creating default parser settings
        CsvParserSettings parserSettings = new CsvParserSettings();
        parserSettings.setMaxCharsPerColumn(100_000);
        parserSettings.setLineSeparatorDetectionEnabled(true);
        parserSettings.getFormat().setLineSeparator("\n");
        // The default comma delimiter applies, so a local text containing commas splits into extra
        // columns; getAyahFromRow joins them back.
        parserSettings.setRowProcessor(rowProcessor);

        CsvParser parser = new CsvParser(parserSettings);
        parser.parse(new InputStreamReader(inputStream));

        return new Quran(listSura);
    }

    private Ayah getAyahFromRow(String[] row) {

        // Column 0 is the ayah number, column 1 the sura number, columns 2 and 3 the sura names,
        // columns 4 and 5 ayah texts, and columns 6 onward the local text.
        Sura sura = new Sura(Integer.parseInt(row[1]), row[2], row[3]);

        String textLocal = "";

        // Joins columns from 6 up to the first null with ", ". For example, "a", "b", null gives
        // "a, b", with no separator before a null or after the last column.
        for (int i = 6; i < row.length; i ++){
            if(row[i] != null){
                textLocal += row[i];

                if(i != row.length - 1 && row[i + 1] != null){
                    textLocal += ", ";
                }

            }else {
                break;
            }
        }

        // Every ayah starts unread; changeAyahs applies the stored read state later.
        return new Ayah(Integer.parseInt(row[0]), sura, row[4], row[5], textLocal,false);
    }

    /**
     * Delivery runs on the UI thread through Ui.run, and a null callback at that moment discards
     * the Quran.
     */
    private void notifyLoaded(final Quran quran) {
        Ui.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(quran);
                }
            }
        });
    }
}

/*
 * Parses a language-specific, semicolon-separated raw resource on a background thread into a Dua
 * made of topics and their chapters, then hands it to the callback on the UI thread. load picks
 * the resource, and getDua runs the CSV parser, whose row processor groups consecutive rows into
 * topics and renumbers them to close gaps. Read flags come from the database as each topic is
 * closed.
 */
package com.my.project.data;

import android.content.Context;

import com.my.project.R;
import com.my.project.basic.MainApplication;
import com.my.project.basic.Ui;
import com.my.project.models.Dua;
import com.my.project.models.DuaChapter;
import com.my.project.models.DuaTopic;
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

public class DuaDownloader {

    private static final DuaDownloader DOWNLOADER = new DuaDownloader();

    private final Executor executor = Executors.newCachedThreadPool();

    /**
     * One callback is shared by all users of the singleton; setting it replaces the previous one,
     * and it is read only when the result is delivered.
     */
    private Callback callback;

    public interface Callback {
        void onLoaded(Dua dua);
    }

    public static DuaDownloader getInstance() {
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

                // English is the fallback; only the ru, fr and tr language codes switch the
                // resource.
                int resId = R.raw.dua_en;

                if(locale.equals("ru")){
                    resId = R.raw.dua_ru;
                }

                if(locale.equals("fr")){
                    resId = R.raw.dua_fr;
                }

                if(locale.equals("tr")){
                    resId = R.raw.dua_tr;
                }

                final Dua dua = getDua(context, resId);

                notifyLoaded(dua);
            }
        });
    }

    private Dua getDua(Context context, int resId) {

        final List<DuaTopic> listDuaTopic = new ArrayList<>();

        InputStream inputStream = context.getResources().openRawResource(resId);

        ObjectRowProcessor rowProcessor  = new ObjectRowProcessor() {

            int lastNumber = -1;
            int firstChapter =1;
            int posChapter = 0, posTopic = 0;
            int offsetChapter = 0, offsetTopic = 0;
            List<DuaChapter> listDuaChapters = new ArrayList<>();
            DuaTopic lastDuaTopic = null;

            public DuaTopic changeDuaChapters(DuaTopic item) {

                //добавляем главы
                List<DuaChapter> duaChapters = MainApplication.get().getDB().daoDua().loadDua(item.getNumber());

                for (int i = 0; i < duaChapters.size(); i ++){

                    DuaChapter duaChapter = duaChapters.get(i);

                    if(duaChapter.isRead()){
                        try {
                            // Stored chapter numbers are 1-based within their topic, matching the
                            // renumbering in rowProcessed. A number outside the parsed list is
                            // logged and not counted.
                            listDuaChapters.get(duaChapter.getNumber() - 1).setRead(true);
                            item.changeReadCount(1);
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }

                    }

                }
                item.setListDuaChapters(listDuaChapters);

                return item;
            }

            @Override
            public void rowProcessed(Object[] row, ParsingContext context) {

                DuaChapter duaChapter = getDuaChapterFromRow(Arrays.copyOf(row, row.length, String[].class));
                DuaTopic duaTopic = duaChapter.getDuaTopic();

                //учитываем пропущенные нумера
                if(duaChapter.getNumber() - posChapter >1){
                    offsetChapter += duaChapter.getNumber() - posChapter - 1;
                }
                if(duaTopic.getNumber() - posTopic > 1){
                    offsetTopic += duaTopic.getNumber() - posTopic - 1;
                }

                posChapter = duaChapter.getNumber();
                posTopic = duaTopic.getNumber();


                duaChapter.setNumber(duaChapter.getNumber() - offsetChapter);
                duaTopic.setNumber(duaTopic.getNumber() - offsetTopic);
                duaChapter.setDuaTopicNumber(duaTopic.getNumber());

                // A topic's rows must be adjacent. When the topic number changes, the collected
                // topic is finished with its chapters and read state before a new chapter list
                // starts.
                if(duaTopic.getNumber() != lastNumber) { // new topic
                    if(lastDuaTopic != null){
                        listDuaTopic.add(changeDuaChapters(lastDuaTopic));
                    }

                    lastDuaTopic = duaTopic;

                    //очищаем список глав
                    listDuaChapters = new ArrayList<>();
                    lastNumber = duaTopic.getNumber();
                    firstChapter = duaChapter.getNumber();
                }

                // Chapters are renumbered from 1 within each topic: if the topic's first chapter
                // is 6, then 6 becomes 1 and 7 becomes 2.
                duaChapter.setNumber(duaChapter.getNumber() - firstChapter + 1);
                listDuaChapters.add(duaChapter);

            }

            @Override
            public void processEnded(ParsingContext context) {
                // The last topic is added only here, because no later row changes the topic
                // number. The resource needs at least one row, otherwise lastDuaTopic is still
                // null.
                listDuaTopic.add(changeDuaChapters(lastDuaTopic));
            }
        };

        // creating default parser settings
        CsvParserSettings parserSettings = new CsvParserSettings();
        parserSettings.setMaxCharsPerColumn(100_000);
        parserSettings.setLineSeparatorDetectionEnabled(true);
        parserSettings.getFormat().setLineSeparator("\n");
        parserSettings.getFormat().setDelimiter(';');
        parserSettings.setRowProcessor(rowProcessor);


        CsvParser parser = new CsvParser(parserSettings);
        parser.parse(new InputStreamReader(inputStream));

        return new Dua(listDuaTopic);
    }

    private DuaChapter getDuaChapterFromRow(String[] row) {

        // Column 1 is the topic number, column 2 the chapter number, columns 3 and 4 the topic
        // texts, and columns 5 to 7 the chapter texts. Column 0 is ignored, and every chapter
        // starts unread.
        DuaTopic duaTopic = new DuaTopic(Integer.parseInt(row[1]), row[3], row[4]);

        return new DuaChapter(
                Integer.parseInt(row[2]),
                duaTopic,
                row[5],
                row[6],
                row[7],
                false
        );
    }

    /**
     * The callback field is read on the UI thread at delivery time, and if it is null there the
     * Dua is discarded.
     */
    private void notifyLoaded(final Dua dua) {
        Ui.run(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoaded(dua);
                }
            }
        });
    }
}

/*
 * Room entity for table ayahs that ties a verse number to its sura through a derived key. The Sura
 * object lives only in memory, while suraNumber, the texts and the read flag are stored columns.
 * setRead updates the flag and then saves the whole object through the application's DAO on a new
 * thread.
 */
package com.my.project.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.my.project.basic.MainApplication;

@Entity(tableName = "ayahs")
public class Ayah {
    private int number;
    @Ignore
    private Sura sura;
    @PrimaryKey
    public int id;
    private int suraNumber;
    private String textAr;
    private String textLiteral;
    private String textLocale;
    private boolean isRead;

    public Ayah(int number, int suraNumber, boolean isRead) {
        // Folds both numbers into one key: sura 2, number 255 gives 2 * 1000 + 255 = 2255. Keys
        // stay unique only while number is below 1000.
        this.id = suraNumber * 1000 + number;
        this.number = number;
        this.suraNumber = suraNumber;
        this.isRead = isRead;
    }

    public Ayah(int number, Sura sura, String textAr, String textLiteral, String textLocale, boolean isRead) {
        this.number = number;
        this.sura = sura;
        this.suraNumber = sura.getNumber();
        this.textAr = textAr;
        this.textLiteral = textLiteral;
        this.textLocale = textLocale;
        this.isRead = isRead;
        // This step comes last because it reads suraNumber, which is set from sura a few lines
        // above.
        this.id = suraNumber * 1000 + this.number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSuraNumber() {
        return suraNumber;
    }

    public void setSuraNumber(int suraNumber) {
        this.suraNumber = suraNumber;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        // The insert runs on its own thread, so this returns before the row is written. The row
        // gets whatever field values the object holds when that thread runs.
        isRead = read;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainApplication.get().getDB().daoAyah().insertAyah(Ayah.this);
            }
        }).start();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Sura getSura() {
        return sura;
    }

    public void setSura(Sura sura) {
        this.sura = sura;
    }

    public String getTextAr() {
        return textAr;
    }

    public void setTextAr(String textAr) {
        this.textAr = textAr;
    }

    public String getTextLiteral() {
        return textLiteral;
    }

    public void setTextLiteral(String textLiteral) {
        this.textLiteral = textLiteral;
    }

    public String getTextLocale() {
        return textLocale;
    }

    public void setTextLocale(String textLocale) {
        this.textLocale = textLocale;
    }
}

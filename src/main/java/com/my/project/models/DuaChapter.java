/*
 * Room entity for table dua_chapters that links a chapter number to its topic through a derived
 * key. The DuaTopic object stays in memory only, while duaTopicNumber, the three texts and the
 * read flag are the stored columns. The read state is saved by setRead itself, which hands the
 * object to the DAO's insertDuaChapter on a background thread.
 */
package com.my.project.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import com.my.project.basic.MainApplication;

@Entity(tableName = "dua_chapters")
public class DuaChapter {
    private int number;
    @Ignore
    private DuaTopic duaTopic;
    @PrimaryKey
    public int id;
    private int duaTopicNumber;
    private String textAr;
    private String textLiteral;
    private String textLocale;
    private boolean isRead;

    public DuaChapter(int number, int duaTopicNumber, boolean isRead) {
        // Topic 4 with chapter 12 yields id 4 * 1000 + 12 = 4012. Two chapters collide only when
        // number reaches 1000 or more.
        this.id = duaTopicNumber * 1000 + number;
        this.number = number;
        this.duaTopicNumber = duaTopicNumber;
        this.isRead = isRead;
    }

    public DuaChapter(int number, DuaTopic duaTopic, String textAr, String textLiteral, String textLocale, boolean isRead) {
        this.number = number;
        this.duaTopic = duaTopic;
        // duaTopic must be non-null, since its number is read right away.
        this.duaTopicNumber = duaTopic.getNumber();
        this.textAr = textAr;
        this.textLiteral = textLiteral;
        this.textLocale = textLocale;
        this.isRead = isRead;
        // The id is set after duaTopicNumber because it depends on that value. Moving it earlier
        // would compute it from 0.
        this.id = duaTopicNumber * 1000 + this.number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuaTopicNumber() {
        return duaTopicNumber;
    }

    public void setDuaTopicNumber(int duaTopicNumber) {
        this.duaTopicNumber = duaTopicNumber;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        // The flag changes at once, but the database write happens later on a separate thread. A
        // second quick call may therefore save the newer value twice or in either order.
        isRead = read;
        new Thread(new Runnable() {
            @Override
            public void run() {
                MainApplication.get().getDB().daoDua().insertDuaChapter(DuaChapter.this);
            }
        }).start();
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public DuaTopic getDuaTopic() {
        return duaTopic;
    }

    public void setDuaTopic(DuaTopic duaTopic) {
        this.duaTopic = duaTopic;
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

/*
 * Groups the chapters of one topic and tracks how many have been read, so getProgress can turn
 * that count into a capped percentage. The read count is kept by callers through changeReadCount
 * or setCountRead and is not derived from the chapters' own flags.
 */
package com.my.project.models;

import java.util.Collections;
import java.util.List;

public class DuaTopic {
    private List<DuaChapter> listDuaChapters;
    private int number;
    private String nameAr;
    private String nameLo;
    private int countRead;

    public DuaTopic(int number, String nameAr, String nameLo) {
        this.number = number;
        this.nameAr = nameAr;
        this.nameLo = nameLo;
        this.countRead = 0;
        // Collections.emptyList cannot be added to, so setListDuaChapters must supply a real list
        // before chapters are attached.
        this.listDuaChapters = Collections.emptyList();
    }

    public List<DuaChapter> getListDuaChapters() {
        return listDuaChapters;
    }

    public void setListDuaChapters(List<DuaChapter> listDuaChapters) {
        this.listDuaChapters = listDuaChapters;
    }

    public void changeReadCount(int value) {
        // value may be negative, which lets a caller undo a read. Nothing clamps the total.
        this.countRead += value;
    }

    public int getCountRead() {
        return countRead;
    }

    public void setCountRead(int countRead) {
        this.countRead = countRead;
    }

    public int getProgress() {
        // Example: 3 read of 7 gives 42.857, truncated to 42. With no chapters, a count of 0
        // yields 0 and a positive count yields 100 after the cap.
        int pro = (int) (((double) countRead / getDuaChapterCount()) * 100d);
        return (pro > 100) ? 100 : pro;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getNameLo() {
        return nameLo;
    }

    public void setNameLo(String nameLo) {
        this.nameLo = nameLo;
    }

    public int getDuaChapterCount() {
        return listDuaChapters.size();
    }
}

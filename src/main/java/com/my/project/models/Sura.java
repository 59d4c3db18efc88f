/*
 * Groups a sura's ayahs with a read counter that callers keep up to date. getProgress reports that
 * counter as a percentage of the list size.
 */
package com.my.project.models;

import java.util.Collections;
import java.util.List;

public class Sura {
    private List<Ayah> listAyahs;
    private int number;
    private String nameAr;
    private String nameLo;
    private int countRead;

    public Sura(int number, String nameAr, String nameLo) {
        this.number = number;
        this.nameAr = nameAr;
        this.nameLo = nameLo;
        this.countRead = 0;
        // This immutable empty list must be replaced with setListAyahs before anything is added.
        this.listAyahs = Collections.emptyList();
    }

    public List<Ayah> getListAyahs() {
        return listAyahs;
    }

    public void setListAyahs(List<Ayah> listAyahs) {
        this.listAyahs = listAyahs;
    }

    public void changeReadCount(int value) {
        // Adds value as is, so a negative value lowers the count and nothing keeps it within
        // range.
        this.countRead += value;
    }

    public int getCountRead() {
        return countRead;
    }

    public void setCountRead(int countRead) {
        this.countRead = countRead;
    }

    public int getProgress() {
        // Example: 5 read of 8 ayahs gives 62.5, cut to 62. An empty list gives 0 for a zero count
        // and 100 for a positive one.
        int pro = (int) (((double) countRead / getAyahCount()) * 100d);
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

    public int getAyahCount() {
        return listAyahs.size();
    }
}

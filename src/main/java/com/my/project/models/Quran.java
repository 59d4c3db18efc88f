/*
 * Wraps a list of Sura objects. The list is stored and returned as given, without copying.
 */
package com.my.project.models;

import java.util.List;

public class Quran {
    private List<Sura> listSura;

    public Quran(List<Sura> listSura) {
        this.listSura = listSura;
    }

    public List<Sura> getListSura() {
        return listSura;
    }

    public void setListSura(List<Sura> listSura) {
        this.listSura = listSura;
    }
}

/*
 * Wraps a list of DuaTopic objects. The list is stored and returned as given, with no copy.
 */
package com.my.project.models;

import java.util.List;

public class Dua {
    private List<DuaTopic> listDuaTopic;

    public Dua(List<DuaTopic> listDuaTopic) {
        this.listDuaTopic = listDuaTopic;
    }

    public List<DuaTopic> getListDuaTopic() {
        return listDuaTopic;
    }

    public void setListDuaTopic(List<DuaTopic> listDuaTopic) {
        this.listDuaTopic = listDuaTopic;
    }
}

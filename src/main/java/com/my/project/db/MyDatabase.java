/*
 * Room database holding the ayahs and dua_chapters tables at schema version 1, exposing one DAO
 * for each.
 */
package com.my.project.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.my.project.models.Ayah;
import com.my.project.models.DuaChapter;

@Database(entities = {Ayah.class, DuaChapter.class}, version = 1)
public abstract class MyDatabase extends RoomDatabase {

    public abstract DaoAyah daoAyah();

    public abstract DaoDua daoDua();

}

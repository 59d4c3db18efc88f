/*
 * Room data access for dua chapter rows in dua_chapters: insert, update, and load either all
 * chapters or the chapters of one topic number.
 */
package com.my.project.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.my.project.models.DuaChapter;

import java.util.List;

@Dao
public interface DaoDua {

    /**
     * A chapter that collides on a key replaces the stored row rather than raising an error.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertDuaChapter(DuaChapter chapter);

    @Update
    public void updateDuaChapter(DuaChapter chapter);

    @Query("SELECT * FROM dua_chapters")
    List<DuaChapter> loadAllDuaChapter();

    @Query("SELECT * FROM dua_chapters WHERE duaTopicNumber = :duaTopicNumber")
    List<DuaChapter> loadDua(int duaTopicNumber);
}

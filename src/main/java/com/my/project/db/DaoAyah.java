/*
 * Room data access for rows of the ayahs table: insert, update, and load either all rows or the
 * rows of one sura number.
 */
package com.my.project.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.my.project.models.Ayah;

import java.util.List;

@Dao
public interface DaoAyah {

    /**
     * An insert that collides on a key replaces the existing row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAyah(Ayah ayah);

    @Update
    public void updateAyah(Ayah ayah);

    @Query("SELECT * FROM ayahs")
    List<Ayah> loadAllAyahs();

    @Query("SELECT * FROM ayahs WHERE suraNumber = :suraNumber")
    List<Ayah> loadSuraAyahs(int suraNumber);
}

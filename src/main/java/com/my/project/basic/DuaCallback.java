/*
 * Single-method listener told through onChanged that dua data changed.
 */
package com.my.project.basic;

public interface DuaCallback {

    void onChanged();

}

/*
 * Stand-in for DBFlow 3.x (not served by any registry here): the holder handed to every
 * generated _Adapter constructor. Nothing is generated here, so it holds nothing.
 */
package com.raizlabs.android.dbflow.config;

public class DatabaseHolder {

    DatabaseHolder() {
    }
}

package com.torvevo.wujiang.event;

/**
 * Asks MainActivity to switch tab; see MainActivity.onEventMainThread for the ids.
 */
public class MainTabEvent {

    public int id;

    public MainTabEvent(int id) {
        this.id = id;
    }
}

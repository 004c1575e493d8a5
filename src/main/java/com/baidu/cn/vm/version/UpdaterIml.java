/*
 * Fans each update event out to its observers in registration order, so several views such as a
 * dialog and a notification can follow one download. Each loop walks a copy of the list. An
 * observer that registers another during a callback therefore does not disturb the loop, and the
 * new one is first called on the next event.
 */
package com.baidu.cn.vm.version;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the new version and the download's progress on to every registered observer.
 */
public class UpdaterIml implements UpdateObserver {
    private final List<UpdateObserver> observers = new ArrayList<>();

    public void registerObserver(UpdateObserver observer) {
        // An observer already present, by equals, is not added again, so it gets each event once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onNewVersion(VersionManager manager) {
        for (UpdateObserver observer : new ArrayList<>(observers)) {
            observer.onNewVersion(manager);
        }
    }

    @Override
    public void changgeProgress(int progress) {
        for (UpdateObserver observer : new ArrayList<>(observers)) {
            observer.changgeProgress(progress);
        }
    }

    @Override
    public void end() {
        for (UpdateObserver observer : new ArrayList<>(observers)) {
            observer.end();
        }
    }

    @Override
    public void error() {
        for (UpdateObserver observer : new ArrayList<>(observers)) {
            observer.error();
        }
    }
}

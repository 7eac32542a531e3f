/*
 * Reads listen records through ServerManager's local listen-record call and returns its observable
 * as is.
 */
package com.evronia.yayagushi.module.usercenter.mvp.model;

import com.evronia.yayagushi.db.entity.ListenRecord;
import com.evronia.yayagushi.server.ServerManager;
import com.layzaudio.lib.arms.mvp.BaseViewModel;

import java.util.List;

import io.reactivex.Observable;

/**
 * The listen records kept on this device, newest first.
 */
public class ListenReportDataModel extends BaseViewModel {

    public Observable<List<ListenRecord>> getListenRecords() {
        // Always sends the same fixed arguments, so every call asks for the same set of records.
        return ServerManager.getLocalListenRecords(0, "");
    }
}

/*
 * Gives callers one place to work with the recorder database. The constructor opens a writable
 * connection once, and each method passes that connection to the static request or response table
 * helpers. Most operations come in two forms: a direct call that runs at once, and an Observable
 * that runs the same work only when subscribed, sends one result and then completes. All calls on
 * an instance share the one connection.
 */
package de.velleren.common.library.recorder;

import android.content.Context;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecorderDBService {
    /**
     * RecorderDatabase reads this flag when it builds the file name, but getDBName ignores it and
     * always returns the same name.
     */
    public static boolean DEBUG = true;
    final RecorderDatabase database;

    public RecorderDBService(Context context) {
        // The connection is opened here so that database.getDatabase() is non-null for every later
        // method.
        database = new RecorderDatabase(context, null);
        database.open();
    }

    public RecorderDatabase getDatabase() {
        return database;
    }

    public long insertRequest(RequestBaseRecorder request) {
        return DBDiaxRequestRecorder.insertRequest(database.getDatabase(), request);
    }

    public Observable<Long> insertRequestItem(final RequestBaseRecorder request) {
        // The insert waits until subscription, and each subscription runs it again, so subscribing
        // twice writes two rows; the emitted value is the new row id.
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(DBDiaxRequestRecorder.insertRequest(database.getDatabase(), request));
                subscriber.onCompleted();
            }
        });
    }

    public List<RequestBaseRecorder> getAllRequests() {
        return DBDiaxRequestRecorder.getAll(database.getDatabase());
    }

    public Observable<List<RequestBaseRecorder>> getRequests() {
        return Observable.create(new Observable.OnSubscribe<List<RequestBaseRecorder>>() {
            @Override
            public void call(Subscriber<? super List<RequestBaseRecorder>> subscriber) {
                // The list is read when the Observable is subscribed, not when it is created, so
                // it includes rows added in between.
                subscriber.onNext(DBDiaxRequestRecorder.getAll(database.getDatabase()));
                subscriber.onCompleted();
            }
        });
    }

    public List<ResponseBaseRecorder> getAllResponses() {
        return DBDiaxResponseRecorder.getAll(database.getDatabase());
    }

    public Observable<List<ResponseBaseRecorder>> getResponses() {
        return Observable.create(new Observable.OnSubscribe<List<ResponseBaseRecorder>>() {
            @Override
            public void call(Subscriber<? super List<ResponseBaseRecorder>> subscriber) {
                subscriber.onNext(DBDiaxResponseRecorder.getAll(database.getDatabase()));
                subscriber.onCompleted();
            }
        });
    }

    public long insertResponse(ResponseBaseRecorder request) {
        return DBDiaxResponseRecorder.insertResponse(database.getDatabase(), request);
    }

    public Observable<Long> insertResponseItem(final ResponseBaseRecorder response) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                subscriber.onNext(DBDiaxResponseRecorder.insertResponse(database.getDatabase(), response));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Empties both tables one after the other; the tables themselves remain.
     */
    public void clearDatabase() {
        DBDiaxRequestRecorder.clearTable(database.getDatabase());
        DBDiaxResponseRecorder.clearTable(database.getDatabase());
    }
}

package de.velleren.common.library.dongle.requests;

import android.os.Handler;
import android.os.Looper;

import de.velleren.common.library.dongle.MyAvType;

import java.util.List;

/**
 * Handler for request of PID codes from obd logic driver
 * <p/>
 * Class is singleton
 * <p/>
 */
public class RequestLoopManager {
    private static RequestLoopManager instance;

    Runnable globalRunnable;
    Handler globalHandler;
    /**
     * This is the tick period; the next tick is posted only after the current one finishes, so
     * ticks are 1 s plus work time apart.
     */
    long oneSecUpdate = 1 * 1000;

    IRequestCommand reqCommand;

    int max_counter;

    private RequestLoopManager() {

    }

    /**
     * get instance of request loop manager for put via settings on obd logic
     *
     * @return instance
     */
    public static RequestLoopManager getInstance() {

        if (instance == null) {
            instance = new RequestLoopManager();
        }
        return instance;
    }

    public IRequestCommand getReqCommand() {
        return reqCommand;
    }

    /**
     * set parameters for accessing reading tool
     *
     * @param command command executed by the loop
     */
    public void setUp(IRequestCommand command) {
        // Stopping first drops the pending tick, so the old command never runs again after the
        // swap.
        stop();
        reqCommand = command;
        restartLoop();
    }

    public void startLoop() {
        // reqCommand must already be set through setUp(), otherwise the first tick throws
        // NullPointerException.
        stop();
        restartLoop();
    }

    /**
     * stop handler thread
     */
    public void stop() {
        if (globalHandler != null) {
            // This removes only a tick that is still pending; a tick already running still posts
            // its successor.
            globalHandler.removeCallbacks(globalRunnable);
        }
        if (globalRunnable != null) {
            globalRunnable = null;
        }
        max_counter = 0;
    }

    /*
    private inner run loop
     */
    private void restartLoop() {
        max_counter = 0;
        // A main-looper handler means prepareRequests and makeRequest always run on the main
        // thread.
        globalHandler = new Handler(Looper.getMainLooper());
        globalRunnable = new Runnable() {
            @Override
            public void run() {
                // The increment comes before use, so the first prepareRequests call gets 1, not 0.
                max_counter++;
                /*
                count for every element as one second count time.
                On beginning prepare all request and start count like zero element of count
                 which was executed. Next one is not executed yet.
                */
                List<MyAvType> list = reqCommand.prepareRequests(max_counter);
                reqCommand.makeRequest(list);

                globalHandler.postDelayed(globalRunnable, oneSecUpdate);
            }
        };
        // The first tick is posted without delay; later ticks follow at 1-second spacing.
        globalHandler.post(globalRunnable);
    }
}

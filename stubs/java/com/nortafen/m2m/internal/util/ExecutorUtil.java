// Stand-in for the location-offer SDK's task runner (not shipped in this tree): a small thread
// pool for tasks, delayed network tasks, and a record of the network tasks still active.
package com.nortafen.m2m.internal.util;

import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.network.OkNetworkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ExecutorUtil {
    private static final ScheduledExecutorService pool = Executors.newScheduledThreadPool(M2mConstants.MAX_THREAD_SIZE, r -> {
        Thread t = new Thread(r, "m2m-task");
        t.setDaemon(true);
        return t;
    });
    private static final Set<Runnable> activeNetworkTasks = ConcurrentHashMap.newKeySet();

    public static void executeTask(Runnable task) {
        pool.execute(task);
    }

    public static void executeNetworkTask(Runnable task) {
        executeNetworkTask(task, 0);
    }

    /** Runs the task after delaySecs; a network task counts as active from now until it has reported. */
    public static void executeNetworkTask(Runnable task, int delaySecs) {
        if (task instanceof OkNetworkTask) {
            activeNetworkTasks.add(task);
            ((OkNetworkTask) task).setOnFinished(() -> activeNetworkTasks.remove(task));
        }
        pool.schedule(task, Math.max(delaySecs, 0), TimeUnit.SECONDS);
    }

    public static boolean isNetworkTaskActive(Class<? extends OkNetworkTask> type) {
        for (Runnable task : activeNetworkTasks) {
            if (type.isInstance(task)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the handlers with the given context and waits until all have finished. */
    public static void executeActionHandlersSynchronous(ActionHandlerContext context, List<ActionHandler> handlers) throws InterruptedException {
        List<Callable<Void>> calls = new ArrayList<>();
        for (ActionHandler handler : handlers) {
            calls.add(handler.setContext(context));
        }
        pool.invokeAll(calls);
    }
}

/*
 * Starts an advertiser decision network task after an optional delay. The task is told whether a
 * publisher link, a publisher push and an advertiser push are currently set in the shared State.
 * Analytics events are fired when the task is queued and again from its success listener.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.network.AdvertiserDecisionNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import javax.inject.Inject;

import org.json.JSONObject;

public class DecisionActionHandler extends ActionHandler {

    @Inject
    AnalyticsManager analyticsManager;

    public DecisionActionHandler(JSONObject config) {
        super(config);
    }

    private void onAdvertiserDecisionSuccess() {
        analyticsManager.fireEvent("on_advertiser_decision_net_task_success");
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        // Injects through the app component only when the field has not been set already.
        if(analyticsManager == null) {
            ComponentManager.
                    instance.
                    getAppComponent(context.androidContext()).
                    inject(this);
        }

        // Defaults to 0 when "delay" is absent; the later int cast truncates values beyond the int
        // range.
        long delay = config.optLong("delay");
        AdvertiserDecisionNetTask networkTask = new AdvertiserDecisionNetTask();
        networkTask.publisherLink = State.singleton().getPublisherLink() != null;
        networkTask.publisherPush = State.singleton().getPublisherNotify() != null;
        networkTask.advertiserPush = State.singleton().isAdNotify();
        // The listener runs later, on the task's success, and fires the second analytics event.
        networkTask.setSuccessListener(() -> onAdvertiserDecisionSuccess());
        analyticsManager.fireEvent("on_advertiser_decision_net_task");
        ExecutorUtil.executeNetworkTask(networkTask, (int) delay);
    }
}

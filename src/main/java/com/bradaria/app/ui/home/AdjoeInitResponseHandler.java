/*
 * Handles the result of AdjoeUtil.initAdjoe3, which AdjoeFlowResponseHandler starts after an init
 * error. SUCCESS reruns AdjoeFlowUtil.determineAdjoeFlow with a fresh flow handler from the
 * fragment. Every other InitType skips the flow and fetches the primary home list directly with
 * the stored branch raw data.
 */
package com.bradaria.app.ui.home;

import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.localcache.preference.SharedPrefString;
import com.bradaria.app.sdk.AdjoeFlowUtil;
import com.bradaria.app.sdk.AdjoeUtil;

class AdjoeInitResponseHandler implements AdjoeUtil.IResponseAdjoeInit {
    final AdjoeFlowResponseHandler parent;

    AdjoeInitResponseHandler(AdjoeFlowResponseHandler handler) {
        this.parent = handler;
    }

    @Override
    public void onRespond(AdjoeUtil.InitType initType,
                          String errorMsg, String tosStatus, String appUsageStatus) {
        if (initType == AdjoeUtil.InitType.SUCCESS) {
            AdjoeFlowUtil.determineAdjoeFlow(parent.fragment.createAdjoeFlowResponse(parent.activity),
                    parent.activity);
        }
        else {
            SharedPrefJson.getUserInfo(parent.activity);

            String branchData =
                    SharedPrefString.getPrefString0(SharedPrefString.StringKey.BRANCH_RAW_DATA,
                            parent.activity);
            // The fetch reports back through the fragment's fetch callbacks, so the loader and
            // wall status are settled there.
            parent.fragment.fetchRequest.fetcHomePrimary(
                    branchData, parent.fragment.createFetchResponse(parent.activity),
                    parent.fragment.adjoeDummyLayout, parent.activity);
        }
    }
}

package com.bradaria.app.ui.home;

import android.content.Context;
import android.view.View;

import com.bradaria.app.model.InProgressOfferData;
import com.bradaria.app.utils_dialog.InProgOfferConfirmDialogUtil;

/**
 * A row tap only opens a confirmation dialog. The action itself runs in ConfirmResponse.
 */
class OfferClickListener implements View.OnClickListener {

	final InProgressOfferData data;
	final Context context;

	OfferClickListener(InProgressOfferData dt, Context ct) {
		data = dt;
		context = ct;
	}

	@Override
	public void onClick(View v) {

		ConfirmResponse cr = new ConfirmResponse(this);
		InProgOfferConfirmDialogUtil.showInProgOfferConfirm(data, cr, context);
	}
}

/*
 * Handles the confirm tap on an in-progress offer dialog. It classifies the listener's offer
 * package, then either opens the offer's tracking link or launches the installed app.
 */
package com.bradaria.app.ui.home;

import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LibUtil;
import com.bradaria.app.utils_dialog.InProgOfferConfirmDialogUtil;

class ConfirmResponse implements InProgOfferConfirmDialogUtil.IResponse {

	final OfferClickListener clickListener;

	ConfirmResponse(OfferClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick() {
		InProgOfferUtil.InprogOfferType offerType = InProgOfferUtil.determineType(clickListener.data.packageName, clickListener.context);

		// Non-app offers and apps that are not installed both go to the tracking link. A null link
		// does nothing, and so does any other offer type.
		if (offerType == InProgOfferUtil.InprogOfferType.NON_APP || offerType == InProgOfferUtil.InprogOfferType.APP_NOT_INSTALLED) {
			String linkUrl = clickListener.data.trackingLink;
			if (linkUrl != null) {
				LibUtil.gotoLinkUrl(linkUrl, clickListener.context);
			}
		} else if (offerType == InProgOfferUtil.InprogOfferType.APP_IS_INSTALLED) {
			LibUtil.gotoInstalledApp(clickListener.data.packageName, clickListener.context);
		}
	}
}

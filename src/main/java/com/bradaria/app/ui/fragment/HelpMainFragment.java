/*
 * Builds the help screen: four buttons open the FAQ, rating, terms and privacy links, and a footer
 * shows the app version with its build number and, when present, the client user id. The FAQ and
 * terms links open in the in-app WebViewActivity with a localized title, while rating and privacy
 * go through LibUtil.gotoLinkUrl. Each URL is read from the stored group strings when its button
 * is clicked, not when the view is built. Every listener plays the confirm sound before leaving
 * the screen.
 */
package com.bradaria.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.bradaria.app.R;
import com.bradaria.app.localcache.preference.SharedPrefGroupStrings;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;

public class HelpMainFragment extends Fragment
{
        /**
         * faqUrl is read from the stored group strings at click time, so the value saved at that
         * moment is the one opened.
         */
        private View.OnClickListener createFaqClickListener()
        {
                return new View.OnClickListener()
                {
                        @Override
                        public void onClick(View v)
                        {
                                FragmentActivity activity = getActivity();
                                AudioUtil.playDialogConfirm(activity);
                                String title = LocStringUtil.getLocString0(R.string.help_faq, activity);

                                WebViewActivity.startWebViewActivity(title, SharedPrefGroupStrings.getGroupStringsData(activity).faqUrl, getActivity());
                        }
                };
        }

        /**
         * Unlike FAQ and terms, the privacy link gets no title and is handed to
         * LibUtil.gotoLinkUrl.
         */
        private View.OnClickListener createPrivacyClickListener()
        {
                return new View.OnClickListener()
                {
                        @Override
                        public void onClick(View v)
                        {
                                FragmentActivity activity = getActivity();
                                AudioUtil.playDialogConfirm(activity);
                                LibUtil.gotoLinkUrl(SharedPrefGroupStrings.getGroupStringsData(activity).privacyUrl, activity);
                        }
                };
        }

        /**
         * This calls getActivity() on each use instead of holding it in a local, and the store URL
         * also comes from the group strings at click time.
         */
        private View.OnClickListener createRateClickListener()
        {
                return new View.OnClickListener()
                {
                        @Override
                        public void onClick(View v)
                        {
                                AudioUtil.playDialogConfirm(getActivity());

                                LibUtil.gotoLinkUrl(SharedPrefGroupStrings.getGroupStringsData(getActivity()).playStoreAppClientUrl,
                                        getActivity());
                        }
                };
        }

        /**
         * This follows the same pattern as the FAQ listener, with the help_terms title and the
         * termsUrl value.
         */
        private View.OnClickListener createTermsClickListener()
        {
                return new View.OnClickListener()
                {
                        @Override
                        public void onClick(View v)
                        {
                                FragmentActivity activity = getActivity();
                                AudioUtil.playDialogConfirm(activity);

                                String title = LocStringUtil.getLocString0(R.string.help_terms, activity);

                                WebViewActivity.startWebViewActivity(title, SharedPrefGroupStrings.getGroupStringsData(activity).termsUrl, activity);
                        }
                };
        }


        @Override
        public View onCreateView(LayoutInflater argInflater, ViewGroup argContainer, Bundle savedInstanceState)
        {
                View view = argInflater.inflate(R.layout.help_main_fragment, argContainer, false);
                // The activity is held once for building the view; the listeners look it up again
                // when clicked.
                FragmentActivity activity = getActivity();

                // One Button variable is reused for all four buttons, and each gets its own
                // listener instance.
                Button btn = view.findViewById(R.id.faq_btn);
                btn.setOnClickListener(createFaqClickListener());

                btn = view.findViewById(R.id.rate_btn);
                btn.setOnClickListener(createRateClickListener());

                btn = view.findViewById(R.id.term_btn);
                btn.setOnClickListener(createTermsClickListener());

                btn = view.findViewById(R.id.privacy_btn);
                btn.setOnClickListener(createPrivacyClickListener());

                // debug buttons are always hidden
                view.findViewById(R.id.debug_button_container).setVisibility(View.GONE);

                // userInfo is used without a null check below, so stored user info must exist when
                // this view is built.
                UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

                View clientInfoContainer = view.findViewById(R.id.client_info_container);
                String version = DeviceUtil.determineAppVersion(activity);
                String buildNumber = Integer.toString(DeviceUtil.determineBuildNumber(activity));
                TextView textView = clientInfoContainer.findViewById(R.id.setting_version_value);
                // Unlike the account settings footer, the build number is appended in parentheses
                // after the version.
                textView.setText("version " + version + " (" + buildNumber + ")");

                TextView clientUserIdTextView = clientInfoContainer.findViewById(R.id.client_user_id);
                // Only a null id hides the row; an empty string leaves a visible blank row.
                if(userInfo.displayClientUserId != null)
                {
                        clientUserIdTextView.setVisibility(View.VISIBLE);
                        clientUserIdTextView.setText(userInfo.displayClientUserId);
                }
                else
                {
                        clientUserIdTextView.setVisibility(View.GONE);
                }

                // A second debug container is hidden as well, along with the button container
                // above.
                RelativeLayout layout4 = view.findViewById(R.id.debug_container);
                layout4.setVisibility(View.GONE);

                return view;
        } // end onCreateView

} // end HelpMainFragment

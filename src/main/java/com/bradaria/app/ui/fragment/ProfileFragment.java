/*
 * Shows the user's profile screen. It inflates either a registered or an unregistered layout from
 * the cached UserInfo, shows the profile photo, and fills the header with the name, point balance
 * and email verification state before laying out badges. Pull-to-refresh and onResume (only while
 * MainActivity reports this instance as current) both go through reloadPage. reloadPage either
 * fetches fresh profile and badge data or only redraws from cache, depending on the static
 * timestamp sFetchTS_Profile and a 60000 ms window. A successful fetch writes user and badge data
 * to local storage and then redraws from that storage, so populateViews never reads the response
 * directly. onCreateView must run before any reload, since it sets rootView, profileRequest and
 * swipeRefreshLayout.
 */
package com.bradaria.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrolio.http_request.SignInRequest;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerDelay;
import com.bradaria.app.R;
import com.bradaria.app.http_request.ProfileRequest;
import com.bradaria.app.localcache.database.DbBadgeGeneralInfo;
import com.bradaria.app.localcache.database.DbBadgeRowDisplayInfo;
import com.bradaria.app.localcache.preference.SharedPrefJson;
import com.bradaria.app.model.UserInfo;
import com.bradaria.app.sdk.CrashUtil;
import com.bradaria.app.ui.activity.SignInActivity;
import com.bradaria.app.ui.activity.UpdateMainActivity;
import com.bradaria.app.ui.home.MainActivity;
import com.bradaria.app.ui.other.ContainerActivity;
import com.bradaria.app.ui.other.SignUpActivity;
import com.bradaria.app.util.BadgeUtil;
import com.bradaria.app.util.PopupHandler;
import com.bradaria.app.util.RewardNoticesUtil;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment {

    /**
     * Created once in onCreateView and reused for every fetch that reloadPage starts.
     */
    private ProfileRequest profileRequest;

    /**
     * Static, so it is shared by every instance and kept when the fragment is recreated. It is set
     * only in onSuccess, so a failed fetch leaves the data counted as stale and the next reload
     * tries again.
     */
    public static long sFetchTS_Profile;
    /**
     * Set in onCreateView; populateViews looks up the header and badge views under it.
     */
    private View rootView;

    /**
     * The spinner is shown when a request starts and hidden either in onFinally or by the 2000 ms
     * timer when no request is made.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Binds the user's name, balance and email fields from the UserInfo object to the header layout
     */
    private static void bindUserHeader(final RelativeLayout headerLayout, final UserInfo userInfo, final Activity activity) {
        // A null email hides the whole email row. Otherwise the verify label is either a plain
        // coloured "verified" text or a clickable link that starts verification.
        final String displayUsername = userInfo.displayUsername;
        final String obscuredEmail = userInfo.obscuredEmail;

        // Passed down to bindUsernameAndBalance so that tapping the balance opens the earning
        // history screen.
        View.OnClickListener onBalanceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerActivity.startFrag1(ContainerActivity.FragType.EARNING_HISTORY, activity);
            }
        };

        bindUsernameAndBalance(displayUsername, userInfo.currentPoints, headerLayout, onBalanceClickListener, activity);

        RelativeLayout emailContainerLayout = headerLayout.findViewById(R.id.profile_email_container);
        TextView emailTv = headerLayout.findViewById(R.id.profile_email);
        
        // Both views are set back to VISIBLE here because populateViews runs again on each reload
        // over the same views, and an earlier bind may have set them to GONE.
        if (obscuredEmail != null) {
            emailTv.setVisibility(View.VISIBLE);
            emailContainerLayout.setVisibility(View.VISIBLE);
            
            emailTv.setText(obscuredEmail);
            TextView emailVerifyTv = headerLayout.findViewById(R.id.profile_email_verify_status);

            if (userInfo.isVerified) {
                emailVerifyTv.setText(LocStringUtil.getLocString0(R.string.profile_verified, activity));
                // Turning clickability off keeps a listener attached by an earlier unverified bind
                // from firing once the status becomes verified.
                emailVerifyTv.setClickable(false);
                emailVerifyTv.setTextColor(activity.getResources().getColor(R.color.text_karmapoints));
            } else {
                emailVerifyTv.setText(LocStringUtil.getLocString0(R.string.profile_verify_account, activity));
                emailVerifyTv.setClickable(true);

                emailVerifyTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UpdateMainActivity.tryStartStatusVerify(activity);
                    }
                });
            }
        } else {
            emailTv.setVisibility(View.GONE);
            emailContainerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A null username leaves whatever text the view already had and reports a logged exception
     * instead of throwing.
     */
    private static void bindUsernameAndBalance(String username, int points,  RelativeLayout headerLayout,
                                               View.OnClickListener onBalanceClickListener, Activity activity) {

        TextView userNameTv = headerLayout.findViewById(R.id.profile_username);

        TextView balanceTv = headerLayout.findViewById(R.id.balance_current_value);
        // For example, 120 points gives "120 " followed by the localized short points label.
        balanceTv.setText(Integer.toString(points) + " " + LocStringUtil.getLocString0(R.string.general_points_short, activity));
        balanceTv.setOnClickListener(onBalanceClickListener);

        if (username != null) {
            userNameTv.setText(username);
        } else {
            CrashUtil.log(new Exception("No username?"));
        }
    }

    /**
     * Always reads the user from SharedPrefJson rather than from a response, so after a fetch the
     * data must be saved before this runs. Each call re-sets text and listeners on the same views.
     */
    private void populateViews(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        UserInfo userInfo = SharedPrefJson.getUserInfo(activity);

        // Header Top
        RelativeLayout headerLayout = rootView.findViewById(R.id.top_frame);
        bindUserHeader(headerLayout, userInfo, activity);

        BadgeUtil.initBadgeLayouts(rootView, activity, inflater);
        BadgeUtil.doPostInit(activity);
    }

    /**
     * A new callback object is built for each fetch; all four callbacks read fields of this
     * fragment.
     */
    private ProfileRequest.IRequestResponse createProfileResponse() {

        return new ProfileRequest.IRequestResponse() {

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
            }

            @Override
            public void onSuccess(final ProfileRequest.ResponseInfo responseInfo) {

                sFetchTS_Profile = TimeUtil.getCurrentTimeMs();
                FragmentActivity activity = getActivity();

                // save new user info & new badge info
                SharedPrefJson.saveUserInfo(responseInfo.userInfo, activity);

                // Reward notices are skipped, not queued here, when another popup dialog is
                // already showing.
                final boolean shouldShowRewardNotices = !PopupHandler.isDialogShowing();
                if (shouldShowRewardNotices) {
                    RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, null, activity);

                }

                // SAVE NEW BADGE INFO
                DbBadgeGeneralInfo.saveEntries(responseInfo.mGeneralBadgeInfos, activity);
                // Both badge tables are saved before populateViews so that the redraw picks up the
                // new badge data.
                DbBadgeRowDisplayInfo.saveEntries(responseInfo.mBadgeRowDisplayInfos);
                
                populateViews(activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }

            @Override
            public void onFinally() {
                // Runs after either success or error, so the spinner is hidden in both cases.
                SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
            }
        };
    }

    private void reloadPage() {
        FragmentActivity activity = getActivity();

        // The window is 60000 ms, i.e. 60 seconds. If the last successful fetch was 90 s ago, the
        // views are first drawn from cache so the screen is filled while the request runs. If it
        // was 30 s ago, only the cache redraw happens.
        if (TimeUtil.timeStampIsOutdated(60000L, sFetchTS_Profile)) {
            // update stale data
            populateViews(activity);
            profileRequest.startFetchProfileBadge(createProfileResponse(), getActivity());
            
        } else {
            populateViews(activity);

            // if no request, then hide loader after a delay
            TimerDelay timer = new TimerDelay();

            // With no request, no onFinally will hide the pull-to-refresh spinner, so this timer
            // hides it after 2000 ms.
            long delay = 2000;
            timer.tryPostDelay(delay, new TimerDelay.IResponseTimer() {
                public void onTimerResponse(int ms) {
                    SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
                }
            });
        }
    }

    /**
     * The reload happens only when MainActivity's current fragment is this instance, so a resumed
     * but non-current profile fragment does not redraw or fetch.
     */
    public void handleOnResume() {
        FragmentActivity activity = getActivity();
        // make sure current fragment
        if (MainActivity.getCurrentFragment() == this) {
            reloadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration state is read once here to pick the layout. A change in it is reflected
        // only when the view is created again.
        final UserInfo userInfo = SharedPrefJson.getUserInfo(getActivity());
        final Activity activity = getActivity();

        // Inflate the layout for this fragment
        View myselfLayout;

        if (userInfo.isRegistered) {
            // registered user layout
            myselfLayout = inflater.inflate(R.layout.fragment_profile_myself_reg, container, false);
            
        } else {
            // Only the unregistered layout has sign-up and sign-in buttons, so their listeners are
            // attached only on this branch.
            myselfLayout = inflater.inflate(R.layout.fragment_profile_myself_unreg, container, false);

            // sign-up button
            Button signUpBtn = myselfLayout.findViewById(R.id.profile_sign_up_btn);
            signUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioUtil.playEnterStandardPage(activity);
                    SignUpActivity.startActivityReorder(activity);
                }
            });

            // login button
            Button loginBtn = myselfLayout.findViewById(R.id.profile_sign_in_btn);
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioUtil.playEnterStandardPage(activity);
                    SignInRequest.SignInType signInType = SignInRequest.SignInType.INSESSION;
                    // Sign-in is started with the INSESSION type and a null second argument.
                    SignInActivity.startActivityReorder(signInType,null, activity);
                }
            });
        }

        // profile image
        ImageView profileImage = myselfLayout.findViewById(R.id.profile_img);
        String imageURL = userInfo.photoUrl;

        // A null photo URL shows icon_user directly. Otherwise the URL is loaded with
        // icon_profile_default passed to ImageUtil.
        if (imageURL != null) {
            ImageUtil.displayImage2(imageURL, profileImage, R.drawable.icon_profile_default, null, getActivity());
        } else {
            profileImage.setImageResource(R.drawable.icon_user);
        }

        // These fields must be set before any reload, because populateViews and reloadPage use
        // them.
        rootView = myselfLayout;
        profileRequest = new ProfileRequest();

        // initialize swipe refresh layout
        swipeRefreshLayout = myselfLayout.findViewById(R.id.swipe_refresh_profile);
        // Pull-to-refresh uses the same 60-second rule, so a refresh within the window only
        // redraws from cache and does not fetch.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        return myselfLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume comes after onCreateView in the fragment lifecycle, so rootView and the request
        // are set by the time this reloads.
        handleOnResume();
    }
}

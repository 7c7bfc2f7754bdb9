/*
 * Shows a titled web page inside the app and lets the user leave it either at once or through a
 * yes/no dialog. A caller starts it with one of two static starters, which put the title, the link
 * and an optional confirmation message into the intent. onCreate reads these back and points both
 * the app bar's back arrow and the system back button at the same exit logic. It then loads the
 * link in a WebView with JavaScript enabled.
 */
package com.belrolio.ui.other;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.R;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.DialogUtil;

	public class WebViewActivity extends AppCompatActivity {

	    private WebView webView;
	    /*** Exit confirmation message. Null if no exit confirmation is needed */
	    private String exitConfirmation;

		/**
		 * message is the dialog text. Only a positive response closes the page; any other response
		 * just dismisses the dialog and leaves the page open.
		 */
		private static void showExitConfirmation(String message, final AppCompatActivity activity) {
			// Both branches dismiss the dialog first, so a negative answer returns the user to the
			// page, which is still loaded.
			DialogUtil.showGenericAlertDialog2(null, message, new DialogUtil.IDialogResponse() {
				@Override
				public void onClickRsponse(AlertDialog alertDialog, DialogUtil.ResponseType responseType) {
					if (responseType == DialogUtil.ResponseType.POSITIVE) {
						alertDialog.dismiss();
						activity.finish();
					} else {
						alertDialog.dismiss();
					}
				}
			}, activity);
		}

		public static void startWebView2(String weblinkTitle, String link, String exitConfirmation, Context launchCtx) {
	        Intent intent = new Intent(launchCtx, WebViewActivity.class);
	        intent.putExtra("web_title", weblinkTitle);
	        intent.putExtra("web_link", link);
	        // A null message is stored as a null extra and read back as null, so this launch then
	        // behaves like startWebViewActivity.
	        intent.putExtra("exit_confirmation", exitConfirmation);
	        launchCtx.startActivity(intent);
	    }

	    /**
	     * No exit_confirmation extra is added, so onCreate reads null and back closes the page
	     * with no dialog.
	     */
	    public static void startWebViewActivity(String weblinkTitle, String link, Context launchCtx) {
	        Intent intent = new Intent(launchCtx, WebViewActivity.class);
	        intent.putExtra("web_title", weblinkTitle);
	        intent.putExtra("web_link", link);
	        launchCtx.startActivity(intent);
	    }

		@Override
		public void onBackPressed() {

			if (exitConfirmation != null) {
				showExitConfirmation(exitConfirmation, this);
			} else {
				finish();
			}
		}

	    @SuppressLint("SetJavaScriptEnabled")
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.webview_activity);

	        ThemeWidgetUtil.initStatusBarColor(this);
	        String weblinkTitle = getIntent().getStringExtra("web_title");
	        exitConfirmation = getIntent().getStringExtra("exit_confirmation");
	        final AppCompatActivity activity = this;
	        AppBarLayout appBarLayout = findViewById(R.id.appbar_default);
	        // The back-arrow click uses the same null test as onBackPressed and reads the field
	        // when clicked, so both ways out behave alike.
	        ThemeWidgetUtil.initAppBarWithTitle3(appBarLayout, weblinkTitle, R.drawable.navicon_backarrow, new ThemeWidgetUtil.IAppBarResponse() {
	            @Override
	            public void onAppBarResponse() {
	                if (exitConfirmation != null) {
	                    showExitConfirmation(exitConfirmation, activity);
	                } else {
	                    activity.finish();
	                }
	            }
	        }, this);

	        String link = getIntent().getStringExtra("web_link");

	        webView = findViewById(R.id.default_wv);
	        webView.getSettings().setJavaScriptEnabled(true);
	        // Returning false keeps each link followed from the page loading in this WebView
	        // rather than handing it to another app.
	        webView.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                return false;
	            }
	        });

	        webView.loadUrl(link);
	    }
	}

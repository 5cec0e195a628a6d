/*
 * Hosts the badge reload page in a WebView and, once that page reaches its return URL, checks
 * whether the badge balance changed. The URL to load and the balance before reloading arrive as
 * the ARG_URL and ARG_SOLDE arguments. When a finished page URL contains "PSPReturn", getAmount
 * fetches the current balance: a different value opens BadgeNewSoldeFragment with it, and an
 * unchanged one pops the back stack. The bottom stripe's left layout also pops the back stack.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.activities.NavigationActivity;
import com.te.scaprim.business.entities.SodexoDataSolde;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;

import rx.Subscription;

/**
 * Fragment presenting the crip reloading process.
 */

public class BadgeReloadFragment extends BaseFragment {
    /**
     * Argument keys; ARG_SOLDE is reused to pass the new balance to BadgeNewSoldeFragment, which
     * reads its amount under the same key.
     */
    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_SOLDE = "ARG_SOLDE";
    /**
     * Balance before reloading, compared with the fetched balance in getAmount.
     */
    private String previousAmount;

    public BadgeReloadFragment() {
        this.menuId = R.id.menu_badge;
        this.shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_badge_reload, container, false);

        if (getArguments() != null) {
            this.previousAmount = getArguments().getString(ARG_SOLDE);
        }

        // The bottom stripe shows the generic return label; initListener wires its left layout.
        fillBottomStripe(v, 0, getString(R.string.generic_return), View.GONE, null);
        initWebview(v);
        initListener(v);
        return v;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(View v) {
        WebView webView = (WebView) v.findViewById(R.id.payment_webview);

        // Without arguments the web view is left unconfigured and loads nothing.
        if (getArguments() != null) {
            // JavaScript on, pinch zoom allowed with the on-screen zoom buttons hidden, and pages
            // first shown zoomed out to fit the width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setWebViewClient(new WebViewClient() {

                // Both overloads, the request-based one used from Lollipop on and the string one
                // used before it, return false, so every link loads inside this WebView.
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Matches any URL that contains the marker, query string included, and
                    // getAmount runs each time such a page finishes.
                    if(url.contains("PSPReturn")){
                        getAmount();
                    } else {
                        super.onPageFinished(view, url);
                    }
                }
            });
            webView.loadUrl(getArguments().getString(ARG_URL));
        }
    }

    private void initListener(View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });
    }

    private void getAmount() {
        this.messageHandler.showLoader();
        Subscription subscription = ApplicationController.getSodexoManager().getSolde()
                .subscribe(new ErrorHandlingSubscriber<SodexoDataSolde>(this.messageHandler) {
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(SodexoDataSolde data) {

                        // Case-insensitive comparison of the balance strings: a previous "12,50"
                        // against a returned "32,50" opens the new-balance screen, while "12,50"
                        // against "12,50" just goes back.
                        if(data.isSuccess()) {
                            if(!previousAmount.equalsIgnoreCase(data.getSolde().getSoldeMontant())) {
                                BadgeNewSoldeFragment fragment = new BadgeNewSoldeFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString(ARG_SOLDE, data.getSolde().getSoldeMontant());
                                fragment.setArguments(bundle);

                                ((NavigationActivity) getActivity()).replaceCurrentFragment(fragment);
                            } else {
                                getActivity().getFragmentManager().popBackStack();
                            }
                        } else {
                            // A response flagged unsuccessful becomes an Exception carrying the
                            // service message and goes through the base subscriber's error
                            // handling.
                            super.onError(new Exception(data.getExceptionMessage()));
                        }
                    }
                });
        this.subscriptionHandler.addSubscription(subscription);
    }
}

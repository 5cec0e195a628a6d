/*
 * Shows the badge sign-up page in an embedded web view, together with a help dialog that opens
 * each time the view is created. The web client keeps all navigation inside the view and, on each
 * finished page, tells the creation page from any other by a query substring. Reaching any other
 * page is taken as success, and the success dialog's OK button, like the bottom-stripe return
 * button, pops the back stack.
 */
package com.te.scaprim.fragments.badgeFragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.te.scaprim.R;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.utils.DialogUtils;

public class BadgeCreationWebviewFragment extends BaseFragment {

    public BadgeCreationWebviewFragment() {
        menuId = R.id.menu_badge;
        shouldBeAnalysedWithFirebase = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_badge_creation_webview, container, false);

        fillBottomStripe(v, 0, getString(R.string.generic_return), View.GONE, null);
        initWebview(v);
        initListener(v);
        displayPicture();
        return v;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebview(final View v) {
        final WebView webView = ((WebView)v.findViewById(R.id.creation_webview));
        // JavaScript is switched on for the loaded page; pinch zoom stays available while the
        // on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                // Returning false from both overloads lets the web view load every link itself
                // instead of handing it to another app, whichever callback signature the platform
                // calls.
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // A page that finishes after the user left this screen has nowhere to show.
                if (!isAdded()) {
                    return;
                }
                // The first page loaded carries the creation query, so it falls to the else
                // branch. Any later page whose URL lacks that substring raises the success dialog,
                // once for each such page that finishes.
                if(!url.contains("e=main.create")){
                    final AlertDialog dialog = DialogUtils.buildMessage(getActivity(), getString(R.string.title_badge_creation), getString(R.string.badge_creation_successful), android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // OK pops this screen off the activity's back stack, returning to the
                            // screen beneath it.
                            getActivity().getFragmentManager().popBackStack();
                        }
                    });
                    dialog.show();
                }else{
                    super.onPageFinished(view, url);
                }
            }
        });
        webView.loadUrl("https://coeur-defense.my-sodexo.net/index.cfm?e=main.create");
    }

    private void initListener(final View v) {
        v.findViewById(R.id.left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Builds the help dialog in code: a vertical layout holding a 20sp title and the help image,
     * which Glide loads asynchronously into an ImageView.
     */
    private void displayPicture() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // View padding is given in pixels, so its on-screen size varies with screen density.
        layout.setPadding(50,0,50,50);

        final TextView title = new TextView(getActivity());
        title.setText(R.string.badge_help_title);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.loader_text));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setPadding(0,0,0,50);
        layout.addView(title);

        final ImageView imageView = new ImageView(getActivity());
        // setAdjustViewBounds lets the image view resize to keep the picture's aspect ratio once
        // Glide delivers it.
        imageView.setAdjustViewBounds(true);

        Glide.with(getActivity())
                .load(R.drawable.badge_help)
                .into(imageView);

        // The image sits in a frame with 5-pixel padding filled with the title's color, which
        // shows as a thin colored border around the picture.
        final RelativeLayout frame = new RelativeLayout(getActivity());
        frame.setPadding(5,5,5,5);
        frame.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.loader_text));
        frame.addView(imageView);
        layout.addView(frame);

        builder.setView(layout);

        builder.show();
    }
}

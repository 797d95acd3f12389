/*
 * Runs the PayU payment page in a WebView and moves to the result screen once the page lands on
 * the PayU response host. The HTML form from the OrderState pay order is loaded as data.
 * onPageFinished decides whether to show or hide the loader and whether to read the outcome from
 * the URL. checkUrl maps the URL to a result string and replaces this fragment with
 * FragmentCheckoutResult. If that transaction throws, scheduleUrlCheck retries after a second
 * through urlCheckerRunnable; the retry is reposted on each resume and cleared on each pause.
 */
package in.bralenex.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import in.bralenex.app.R;
import in.bralenex.app.activity.ActivityCheckout;
import in.bralenex.app.util.FirebaseCrash;
import in.bralenex.app.util.Log;
import in.bralenex.app.util.PayU.OrderState;
import in.bralenex.app.util.PayU.PayUOrder;

public class FragmentCheckoutPayU extends BaseFragment {
    private static final String TAG = "FragmentCheckoutPayU";

    private WebView webView;
    /**
     * Set once a retry has been needed. Nothing here resets it, so every later onResume posts a
     * check again.
     */
    private boolean urlCheckScheduled;
    /**
     * Carries both the posted result checks and the delayed retries, so clearing it cancels all of
     * them.
     */
    Handler urlCheckingHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_checkout_payu, container, false);
        // The WebView and its page are set up for each new view, so a recreated view gets its
        // own configured WebView.
        if (webView != rootView.findViewById(R.id.webView)) {
            webView = rootView.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebChromeClient(new WebChromeClient());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    FirebaseCrash.log("URL: " + url);
                    Log.d(TAG, "onPageFinished url: " + url);
                    // The form is loaded with loadData, so the finishing of its own data:text/html
                    // page is ignored and only real navigations are examined.
                    if (!url.contains("data:text/html")) {
                        if (url.contains(PayUOrder.RESPONSE_HOST)) {
                            // check order result (cancelled, failed or success)
                            hideLoader();
                            try {
                                checkUrl(url);
                            } catch (Exception e) {
                                FirebaseCrash.report(e);
                            }
                        } else if (url.contains("response.php?")) {
                            // While the URL is the response.php? step, the loader stays shown
                            // until the response host page arrives.
                            showLoader();
                        } else {
                            hideLoader();
                        }
                    }
                }
            });

            // With no pay order, nothing is loaded and no message is shown. With an order but no
            // form, the user gets an error toast if the fragment is attached.
            PayUOrder order = OrderState.getInstance().getPayOrder();
            if (order != null) {
                String payUForm = order.getPayUForm();
                if (payUForm != null) {
                    webView.loadData(payUForm, "text/html", "UTF-8");
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.error_payment_error_proceeding_order), Toast.LENGTH_LONG).show();
                }
            }
        }

        return rootView;
    }

    private void checkUrl(String url) {
        urlCheckingHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "checkURL: " + url);
                String result = "";
                // The first match wins, checked as cancel, then failure, then success, and the
                // matched URL is removed to give the result. For example, the cancel URL followed
                // by ?id=7 yields ?id=7. A URL matching none leaves the result empty, and the
                // result screen still opens with it.
                if (url.contains(PayUOrder.getCurl())) {
                    result = url.replace(PayUOrder.getCurl(), "");
                    Log.d(TAG, "checkURL: cancelled: " + result);

                } else if (url.contains(PayUOrder.getFurl())) {
                    result = url.replace(PayUOrder.getFurl(), "");
                    Log.d(TAG, "checkURL: failed" + result);
                } else if (url.contains(PayUOrder.getSurl())) {
                    result = url.replace(PayUOrder.getSurl(), "");
                    Log.d(TAG, "checkURL: success: " + result);
                }
                FragmentManager fragmentManager = getFragmentManager();
                // The replace is skipped when the fragment is not visible. A commit that throws,
                // for example after state has been saved, schedules a retry instead.
                if (fragmentManager != null && isVisible()) {
                    try {
                        fragmentManager.beginTransaction().replace(R.id.content, FragmentCheckoutResult.getInstance(result)).commit();
                    } catch (Exception e) {
                        scheduleUrlCheck();
                        FirebaseCrash.report(e);
                    }
                }
            }
        });
    }

    /**
     * Rechecks the WebView's current URL. It first drops every pending callback on the handler,
     * then calls checkUrl only when the URL is on the response host.
     */
    private Runnable urlCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            if (webView != null) {
                String url = webView.getUrl();
                Log.d(TAG, "url = " + url);
                if (urlCheckingHandler != null) {
                    urlCheckingHandler.removeCallbacksAndMessages(null);
                }
                if (url.contains(PayUOrder.RESPONSE_HOST)) {
                    checkUrl(url);
                }
            }
        }
    };

    private void scheduleUrlCheck() {
        urlCheckScheduled = true;
        urlCheckingHandler.postDelayed(urlCheckerRunnable, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ActivityCheckout) getActivity()).getProgressView().setPayment();
        // The retry is restarted here because onPause removes every pending callback from the
        // handler.
        if (urlCheckScheduled) {
            urlCheckingHandler.postDelayed(urlCheckerRunnable, 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops queued checks, so no fragment transaction is attempted while paused.
        if (urlCheckingHandler != null) {
            urlCheckingHandler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Hosts a WebView that loads the page RfLoginPage.html under the server base URL from
 * ServerConfig. initViews relies on the webView field set by bindViews, and when that field is
 * null each step is skipped. initViews enables JavaScript, fits the page to the screen, turns off
 * zoom gestures, bypasses the cache, blocks file access and sets UTF-8 as the default encoding. It
 * then routes navigation through VerifyWebClient and exposes a JsInterface object to page scripts.
 */
package fenladex.wms.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import fenladex.wms.R;
import fenladex.wms.base.SupportFragment;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;
import unnamed.ServerConfig;
import org.jetbrains.annotations.NotNull;
import unnamed.JsInterface;

public final class VerifyFragment extends SupportFragment {
    @Nullable
    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.view_webview;
    }

    @Override
    public void bindViews(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.webView = (WebView) view.findViewById(R.id.webView);
    }

    @Override
    public void initViews() {
        WebSettings webSettings = null;
        WebSettings settings = this.webView != null ? this.webView.getSettings() : null;
        if (settings != null) {
            settings.setJavaScriptEnabled(true);
        }

        WebSettings settings2 = this.webView != null ? this.webView.getSettings() : null;
        if (settings2 != null) {
            // With wide viewport and overview mode together, the page is laid out at its own
            // viewport width and then zoomed out to fit the screen.
            settings2.setUseWideViewPort(true);
        }

        WebSettings settings3 = this.webView != null ? this.webView.getSettings() : null;
        if (settings3 != null) {
            settings3.setLoadWithOverviewMode(true);
        }

        if (this.webView != null) {
            WebSettings settings4 = this.webView.getSettings();
            if (settings4 != null) {
                settings4.setSupportZoom(false);
            }
        }

        WebSettings settings5 = this.webView != null ? this.webView.getSettings() : null;
        if (settings5 != null) {
            settings5.setBuiltInZoomControls(false);
        }

        WebSettings settings6 = this.webView != null ? this.webView.getSettings() : null;
        if (settings6 != null) {
            settings6.setDisplayZoomControls(true);
        }

        WebSettings settings7 = this.webView != null ? this.webView.getSettings() : null;
        if (settings7 != null) {
            // Mode 2 is WebSettings.LOAD_NO_CACHE, so pages always come from the network and never
            // from the cache.
            settings7.setCacheMode(2);
        }

        WebSettings settings8 = this.webView != null ? this.webView.getSettings() : null;
        if (settings8 != null) {
            settings8.setAllowFileAccess(false);
        }

        WebSettings settings9 = this.webView != null ? this.webView.getSettings() : null;
        if (settings9 != null) {
            settings9.setLoadsImagesAutomatically(true);
        }

        if (this.webView != null) {
            webSettings = this.webView.getSettings();
        }
        if (webSettings != null) {
            webSettings.setDefaultTextEncodingName("utf-8");
        }

        if (this.webView != null) {
            // Links followed inside the page go through VerifyWebClient, which keeps server
            // addresses in this view and sends others to an external app.
            this.webView.setWebViewClient(new VerifyWebClient());
        }

        if (this.webView != null) {
            // Scripts in the loaded page reach the JsInterface object through the global name
            // js2JavaInterface.
            this.webView.addJavascriptInterface(new JsInterface(), "js2JavaInterface");
        }

        if (this.webView != null) {
            // The base URL and page name are joined as plain strings, so the base must end with a
            // path separator for the page to resolve under it.
            this.webView.loadUrl(ServerConfig.Companion.getBaseUrl() + "RfLoginPage.html");
        }

    }
}

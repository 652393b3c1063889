/*
 * Decides where links clicked in the WebView open. Addresses with the same scheme, host and port
 * as the configured server base URL load in the same view. Any other address goes to an external
 * app through an ACTION_VIEW intent.
 */
package fenladex.wms.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.Nullable;
import unnamed.ServerConfig;

public final class VerifyWebClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable String url) {
        if (view != null) {
            Intrinsics.checkNotNull(url);
            if (isServerUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // The view's context need not be an activity, and starting an activity from
                    // another context requires NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no application can open this link
                }
            }
        }
        // Returning true tells WebView the load was handled here, so it never navigates by itself;
        // with a null view nothing opens at all.
        return true;
    }

    private static boolean isServerUrl(String url) {
        Uri base = Uri.parse(String.valueOf(ServerConfig.Companion.getBaseUrl()));
        Uri target = Uri.parse(url);
        String baseScheme = base.getScheme();
        String baseHost = base.getHost();
        // Scheme and host compare without regard to case, and ports must be equal; getPort gives
        // -1 when no port is written, so an explicit default port does not match an omitted one.
        return baseScheme != null && baseScheme.equalsIgnoreCase(target.getScheme())
                && baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }
}

// Stand-in for the B4A runtime's WebViewWrapper (stubs/): an Android WebView that loads pages and HTML itself,
// written from this project's calls.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewWrapper extends ViewWrapper<WebView> {
    @Override
    protected WebView createView(Context context) {
        WebView w = new WebView(context);
        w.getSettings().setJavaScriptEnabled(true);
        w.setWebViewClient(new WebViewClient());
        return w;
    }

    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }

    public void LoadHtml(String html) {
        getObject().loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}

/*
 * Runs on the UI thread and overlays the activity with a full-screen view, inflated from
 * R.layout.make_dialog, that hosts a WebView and a back button. It stores the inflater, view,
 * button and layout params in the owning Make_view's fields, which Make_view.update reads to
 * decide how the back key closes the overlay. The WebView loads a fixed home page with JavaScript,
 * DOM storage, database and app cache on. It keeps same-host links inside itself and hands other
 * links to an external activity. The back button disposes the owner, messages the activity's
 * handler_setCon and resets the scene to XSGame.
 */
package game.scene.newAlone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fantasy.fantasy.R;

import es7xa.rt.XVal;

import game.scene.XSGame;

import main.box.data.DRemberValue;
import main.test.opalyer.OrgPlayerActivity;

// 在游戏画面上弹出一个WebView
class InWeb implements Runnable
{
    /**
     * The scene whose package-private fields this runnable fills and clears.
     */
    final Make_view owner;

    public InWeb(final Make_view make_view)
    {
        owner = make_view;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void run()
    {
        owner.inflater = ((OrgPlayerActivity) XVal.context)
                .getLayoutInflater();
        owner.mainView = (RelativeLayout) owner.inflater.inflate(
                R.layout.make_dialog, null);
        owner.bt = (Button) owner.mainView.findViewById(R.id.a_back);
        WebView webView = (WebView) owner.mainView
                .findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);
        // Cached content is used when present, even if expired, and the network otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Without DRemberValue.BoxContext the path stays null and is passed to both setters as is.
        String cacheDir = null;
        if (DRemberValue.BoxContext != null)
        {
            cacheDir = DRemberValue.BoxContext.getFilesDir()
                    .getAbsolutePath() + "/webcache";
        }
        webView.getSettings().setDatabasePath(cacheDir);

        webView.getSettings().setAppCachePath(cacheDir);
        webView.getSettings().setAppCacheEnabled(true);
        // 加载网址
        final Uri home = Uri.parse("http://bbs.example/");
        webView.loadUrl(home.toString());
        // Before API 17 every public method of the bridge, getClass() too, is open to the page's
        // script, so the bridge is only added where the platform limits it to marked methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            // The runnable itself is exposed to page script under the name org_box.
            webView.addJavascriptInterface(
                    this, "org_box");
        }
        // 链接在同一个WebView内打开; links to other sites open in the browser, away from the bridge
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                    String url)
            {
                // Only an exact host match stays inside, so even a subdomain of the home host goes
                // to the external activity. Returning true stops the WebView from loading the URL
                // on its own.
                if (home.getHost().equals(Uri.parse(url).getHost()))
                    view.loadUrl(url);
                else
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        owner.layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        owner.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        owner.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        owner.bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                owner.dispose();
                ((OrgPlayerActivity) XVal.context).handler_setCon
                        .sendEmptyMessage(0);
                // The fields are cleared so Make_view.update sees bt as null and treats a later
                // back key as closing only the scene.
                owner.bt = null;
                owner.mainView = null;
                owner.inflater = null;
                XVal.scene = new XSGame();
            }
        });
        ((OrgPlayerActivity) XVal.context).addContentView(
                owner.mainView, owner.layoutParams);
    }
}

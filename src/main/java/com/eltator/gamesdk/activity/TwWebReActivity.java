package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.hardy.boom.Boom;
import com.eltator.gamesdk.eventbus.event.TwGetEventNotify;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import org.greenrobot.eventbus.EventBus;
import com.eltator.ui.LoadingDialogHelper;

public class TwWebReActivity extends Activity {


    private Dialog loadingDialog;
    private RelativeLayout rootLayout;
    private String payUrl;
    /**
     * The intent extra payUrlKey holds the URL to load, and bgKey holds the channel string that
     * finishLater compares with alipayChannel.
     */
    private final String payUrlKey = "pay_url";
    private final String bgKey = "bg";
    private String channel;
    /**
     * When channel equals this value, finishLater schedules nothing. The page then stays open
     * after a hand-off until onActivityResult or the back key closes it.
     */
    private final String alipayChannel = "alipay";//alipay
    private final String upmpChannel = "upmp";
    private final String weixinScheme = "weixin:";
    private final String alipayScheme = "alipays://";
    private final String closeAction = "close";

    /**
     * Passed to startActivityForResult in shouldOverrideUrlLoading. onActivityResult closes the
     * page when a result with this code comes back from the launched app.
     */
    private int requestCode = 9898;
    private WebView webView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored and leave the activity open.
        if (requestCode == this.requestCode) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is logged to Boom, shown as a toast and printed. The activity
        // is not finished in that case.
        try {
            // requestWindowFeature has to come before setContentView, or the platform throws once
            // content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(TwUtils.addRInfo(this, "layout", "eltator_web_recharge"));

            // onPageFinished makes this dialog cancelable, cancelLoadingLater cancels it after 1.5
            // s, and onDestroy cancels it if it is still showing.
            loadingDialog = LoadingDialogHelper.createLoadingDialog(this, "请稍等", false);
            payUrl = getIntent().getStringExtra(payUrlKey);
            webView = (WebView) findViewById(TwUtils.addRInfo(this, "id", "eltator_web_recharge"));
            rootLayout = (RelativeLayout) findViewById(TwUtils.addRInfo(this, "id", "eltator_web_recharge_layout"));

            //开启javascript功能
            webView.getSettings().setJavaScriptEnabled(true);
            //是否允许js打开新窗口
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            //设置适应屏幕
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

            webView.getSettings().setDomStorageEnabled(true);
            // The bridge is exposed under the name imagelistner. injectImageClickScript calls it
            // as window.imagelistner.openImage, so the two names must stay identical.
            webView.addJavascriptInterface(new JsImageBridge(this), "imagelistner");
            webView.setWebViewClient(new PayWebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            // Blocks http resources inside an https payment page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

            // If the extra is absent, channel is null. alipayChannel.equals(null) is then false,
            // so finishLater still schedules the finish.
            channel = getIntent().getStringExtra(bgKey);
            // loadUrl does not pass through shouldOverrideUrlLoading, so only onPageStarted can
            // catch a payment scheme in this first URL.
            webView.loadUrl(payUrl);
            Boom.endEvent("pay", false, "当前线程:" + Thread.currentThread().getName() + "  收到原始链接:" + payUrl);
            ToastUtils.toastShow(this, "正在拉起支付...");
        } catch (Exception e) {
            Boom.endEvent("pay", false, "web支付异常:" + e.getMessage());
            ToastUtils.toastShow(this, "web支付异常:" + e.getMessage());
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The activity finishes and the close event is posted here and also in onKeyDown, which
        // takes the back key first and returns true for it.
        super.onBackPressed();
        webView.setBackground(null);
        TwWebReActivity.this.finish();
        EventBus.getDefault().post(new TwGetEventNotify(closeAction));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Boom.endEvent("pay", false, "TwWebReActivity  onDestroy");

        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Cancelling only a showing dialog keeps a second teardown from acting on an already
            // closed one.
            loadingDialog.cancel();
        }
        if (webView != null) {
            // The WebView is destroyed once and the field is cleared, so a repeated onDestroy
            // skips this block.
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is taken here; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候关闭webView
            webView.setBackground(null);
            TwWebReActivity.this.finish();
            EventBus.getDefault().post(new TwGetEventNotify(closeAction));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        Boom.endEvent("pay", false, "TwWebReActivity  onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Boom.endEvent("pay", false, "TwWebReActivity  onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Boom.endEvent("pay", false, "TwWebReActivity  onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Boom.endEvent("pay", false, "TwWebReActivity  onStart");
    }

    public class PayWebViewClient extends WebViewClient {
        private PayWebViewClient() {
        }

        private boolean isAlipayUrl(String url) {

            if (url.contains(alipayScheme)) {
                return true;
            }
            Log.i("pay", "return fasle ");
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only logs the host, path, player IPv4/IPv6 from TwBaseInfo and the error code and
            // description. The page is neither retried nor closed.
            Boom.endEvent("pay", false, "onReceivedError:host = " + request.getUrl().getHost() +
                    " path = " + request.getUrl().getPath() + "\n玩家IP: ipv4=" + TwBaseInfo.IPV4 + " ipv6=" + TwBaseInfo.IPV6 + "\n错误码:" + error.getErrorCode() + " " + error.getDescription().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            try {
                Log.i("eltator", "onPageStarted-url : " + url);
                Boom.endEvent("pay", false, "onPageStarted = :" + url);
                // Makes the same hand-off as shouldOverrideUrlLoading but uses startActivity.
                // Because of that, a result from this launch never reaches onActivityResult, and
                // only finishLater can close the page.
                if (isAlipayUrl(url)) {
                    Uri pUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, pUri);
                    startActivity(intent);
                    finishLater();
                } else if (url.startsWith(weixinScheme)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finishLater();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("eltator", "shouldOverrideUrlLoading-url : " + url);
            // Returning true tells the WebView not to load the URL itself. For example, a failed
            // hand-off, such as no app handling the scheme, is toasted and still returns true, so
            // the WebView never tries to load "weixin:..." as a page.
            try {
                Boom.endEvent("pay", false, "拦截:" + url);
                if (isAlipayUrl(url)) {
                    Uri pUri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, pUri);
                    startActivityForResult(intent, requestCode);
                    finishLater();
                } else if (url.startsWith(weixinScheme)) {
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
                    finishLater();
                } else {
                    // For ordinary links the default client's result lets the WebView load the URL
                    // in place. Each such link queues another dialog cancel.
                    cancelLoadingLater();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(TwWebReActivity.this, "支付拉起异常:" + e.getMessage());
            }
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Boom.endEvent("pay", false, "onPageFinished=" + url);
            if (loadingDialog != null)
                loadingDialog.setCancelable(true);
            // Runs after every finished page, including pages reached by later navigation. Each
            // page therefore gets its first link rebound.
            injectImageClickScript();
        }
    }

    private void finishLater() {
        // The finish is posted on the WebView's handler and runs 1500 ms after the intent is
        // started, not immediately.
        if (!alipayChannel.equals(channel)) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        }
    }


    private void cancelLoadingLater() {
        // No check is made here. loadingDialog must be non-null when the runnable runs, 1500 ms
        // after the navigation.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.cancel();
            }
        }, 1500);
    }


    private void injectImageClickScript() {
        // Binds only objs[0], the first a element, and passes its src. On a page with no a
        // elements, objs[0] is undefined, so the script throws inside the page and nothing is
        // bound.
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\");" +
                "objs[0].onclick=function(){" +
                "window.imagelistner.openImage(this.src); " +
                " }" +
                "})()");
    }


    /**
     * 注入图片点击的使用了Js交互，一定要注意注入对象的映射问题：
     * JavaScript调用Android：window.imagelistner.openImage(this.src);
     */
    public class JsImageBridge {

        /**
         * The context argument is not stored or used.
         */
        public JsImageBridge(Context context) {

        }

        /**
         * Called from page JavaScript on a WebView thread rather than the UI thread. The img
         * argument is ignored, and any call closes the activity.
         */
        @JavascriptInterface
        public void openImage(String img) {
            //图片点击事件
            finish();
        }
    }

}

/*
 * Wraps an X5 WebView and a centered progress spinner in a FrameLayout and connects page script
 * with the app. After a page finishes, the script set by setInitJavascript, or by reload from the
 * tagged PlayItem's voice key, has its ||...|| segments decrypted and runs once, 30 seconds later.
 * Push messages arrive through EventBus and are passed to the page, while the page calls back
 * through the jsInterface bridge to report finish or missing files, request or release audio
 * focus, and play number announcements.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ds.event.AudioFocusEvent;
import com.ds.messge_push.MessagePushBean;
import com.ds.util.AudioDataUtils;
import com.ds.util.AudioPlayer;
import com.ds.util.Logger;
import com.ds.util.crypto.RsaDecrypter;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewLayout extends FrameLayout {
    WebView webView;
    private H5Listener h5Listener;
    /**
     * Set by setInitJavascript or reload and cleared in onPageFinished, so each setting runs at
     * most once.
     */
    private String initJavascript;
    /**
     * Kept from load for error reports; it may differ from the URL actually loaded.
     */
    private String currentUrl;
    public WebViewLayout(Context context) {
        super(context);
        initView(context);
        // onAttachedToWindow registers again after a detach unregistered it, so a re-added layout
        // keeps getting push messages.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Releases audio focus with hint 2; callNumber schedules it and cancels any earlier pending
     * copy.
     */
    private Runnable stopAudioTask = ()-> EventBus.getDefault().post(new AudioFocusEvent(false, 2));
    ProgressBar progressBar;

    /**
     * Replaces each ||token|| with its RSA decryption, at most 10 times; tokens containing
     * whitespace do not match. The matcher is rebuilt after each replacement because replaceFirst
     * returns a new string. On a decryption error the script is returned with the tokens replaced
     * so far; empty text or text without "||" comes back unchanged.
     */
    private String decryptScript(String script){
        if (!TextUtils.isEmpty(script) && script.contains("||")){
            Pattern pattern = Pattern.compile("\\|\\|([\\S]*?)\\|\\|");
            Matcher matcher = pattern.matcher(script);
            int k=0;
            // The cap also ends the loop if decrypted text itself contains another ||...|| pair.
            while (matcher.find() && k<10) {
                try {
                    String encrypt = matcher.group();
                    Logger.debug(" decrypt str="+encrypt);
                    String decrypt = RsaDecrypter.decrypt(encrypt.replace("||",""));
                    // quoteReplacement keeps any $ or \ in the decrypted text literal.
                    script = matcher.replaceFirst(Matcher.quoteReplacement(decrypt));
                    matcher = pattern.matcher(script);
                    k++;
                }catch (Exception e){
                    Logger.debug("decryptScript error:"+e);
                    return script;
                }
            }
        }

        return script;
    }

    /**
     * Builds the platform WebView provider by reflection on WebViewFactory and stores it in
     * sProviderInstance when none exists yet. API 22 finds the provider class with getFactoryClass
     * and later levels with getProviderClass; below 22 nothing happens. Before API 26 the provider
     * comes from its WebViewDelegate constructor, from 26 on from the static method named by
     * CHROMIUM_WEBVIEW_FACTORY_METHOD, or "create" when that is null. Any failure is caught and
     * logged.
     */
    public static void hookWebView() {
        int sdkInt = Build.VERSION.SDK_INT;
        try {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            // A static field, so get takes null; an existing provider ends the hook early.
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null) {
                Logger.info("sProviderInstance isn't null");
                return;
            }

            Method getFactoryClassMethod;
            if (sdkInt > 22) {
                getFactoryClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            } else if (sdkInt == 22) {
                getFactoryClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            } else {
                Logger.info("Don't need to Hook WebView");
                return;
            }
            getFactoryClassMethod.setAccessible(true);
            Class<?> factoryProviderClass = (Class<?>) getFactoryClassMethod.invoke(factoryClass);

            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> delegateConstructor = delegateClass.getDeclaredConstructor();
            delegateConstructor.setAccessible(true);
            if (sdkInt < 26) {
                Constructor<?> providerConstructor = factoryProviderClass.getConstructor(delegateClass);
                if (providerConstructor != null) {
                    providerConstructor.setAccessible(true);
                    sProviderInstance = providerConstructor.newInstance(delegateConstructor.newInstance());
                }
            } else {
                Field chromiumMethodName = factoryClass.getDeclaredField("CHROMIUM_WEBVIEW_FACTORY_METHOD");
                chromiumMethodName.setAccessible(true);
                String chromiumMethodNameStr = (String) chromiumMethodName.get(null);
                if (chromiumMethodNameStr == null) {
                    chromiumMethodNameStr = "create";
                }
                Method staticFactory = factoryProviderClass.getMethod(chromiumMethodNameStr, delegateClass);
                if (staticFactory != null) {
                    sProviderInstance = staticFactory.invoke(null, delegateConstructor.newInstance());
                }
            }

            if (sProviderInstance != null) {
                // For a static field the object argument to set is ignored, so the provider goes
                // into WebViewFactory.sProviderInstance.
                field.set("sProviderInstance", sProviderInstance);
                Logger.info("Hook success!");
            } else {
                Logger.info("Hook failed!");
            }
        } catch (Throwable e) {
            Logger.error("hook WebView error:"+e);
        }
    }

    /**
     * hookWebView runs before the WebView is constructed, and the WebView is added before the
     * progress bar so the spinner draws on top of the page.
     */
    private void initView(Context context) {
        hookWebView();
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        configureSettings();
        webView.getX5WebViewExtension();
        int tbsCoreVer = QbSdk.getTbsVersion(getContext());
        Logger.debug(webView.getIsX5Core()+" X5 tbs="+tbsCoreVer);

        webView.setWebViewClient(new WebViewClient() {
            private void evaluate(String initJavaScript) {
                webView.evaluateJavascript(initJavaScript, s ->Logger.debug("evaluateJavascript onReceiveValue="+s));
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                String resource = initJavascript;
                // The spinner hides 1 s after each finished page; load and reload show it again.
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                },1000);

                // The API 19 check guards evaluateJavascript. Clearing initJavascript makes later
                // finished pages skip the script until it is set again.
                if (!TextUtils.isEmpty(initJavascript) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String script = decryptScript(resource);
                    initJavascript=null;
                    // Runs 30000 ms after the page finishes, posted on this view.
                    postDelayed(()->evaluate(script),30000);
                }

                if (h5Listener != null) {
                    h5Listener.onPageLoaded(webView, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit test only feeds the log below; it does not affect the result.
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 无点击目标（重定向）时输出日志
                if (TextUtils.isEmpty(hitTestResult.getExtra()) || hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向","重定向: "+hitTestResult.getType()+" && EXTRA（）"+hitTestResult.getExtra()+"------");
                    Log.e("重定向","GetURL: "+view.getUrl()+"\ngetOriginalUrl()"+view.getOriginalUrl());
                    String s="URL: "+url;
                }
                // http, https and file URLs load in this same WebView; any other scheme returns
                // true and is never loaded.
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    view.loadUrl(url);
                    return false;
                }

                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Error-level console output goes to the debug log, all other levels to info.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Logger.debug("onConsole Error=" + consoleMessage.message());
                }else
                    Logger.info("onConsoleMessage=" + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                Logger.info("onProgressChanged="+newProgress);
            }
        });
        // 80 is an initial zoom of 80 percent; setInitialScale can change it later.
        webView.setInitialScale(80);
        addView(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER; // 设置ProgressBar居中显示
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(VISIBLE);
        // Page script calls JsBridge methods as window.jsInterface.
        webView.addJavascriptInterface(new JsBridge(), "jsInterface");
        addView(progressBar);
    }

    private void configureSettings() {
        WebSettings settings = webView.getSettings();
        // File URLs may load, but their scripts cannot reach other files or other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        // No HTTP cache or app cache, so each load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSavePassword(false);
        settings.getUserAgentString();
        settings.setUserAgentString("Chrome");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1: never allow mixed content (android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            settings.setMixedContentMode(1);
        }
    }


    /**
     * item is the URL loaded; originLink is kept for error reports. The spinner shows until
     * onPageFinished hides it.
     */
    public void load(String item, String originLink) {
        this.currentUrl = originLink ;
        webView.loadUrl(item);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * A PlayItem tag makes its voice key the init script, so the reload reruns it 30 s after the
     * page finishes; other tags keep any pending script.
     */
    public void reload(){
        if (getTag() instanceof PlayItem){
            initJavascript=((PlayItem) getTag()).getVoiceKey();
        }
        webView.reload();
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Delivered on the main thread. The message string is spliced into an onMessage call, so it
     * must be valid JavaScript, e.g. a JSON object; nothing is sent below API 19 or when the
     * message is not marked for H5.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessagePushBean event) {
        if (event.isToH5() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:onMessage("+event.getMessageString()+")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                //此处为 js 返回的结果
                    Logger.info("onConsole onReceiveValue="+value);
                }
            });
        }
    }

    /**
     * onFinish and onPageError are raised from page script through JsBridge, onPageLoaded from
     * onPageFinished.
     */
    public interface H5Listener{
        void  onFinish(WebView webView, String url);
        void  onPageLoaded(WebView webView, String url);
        void  onPageError(WebView webView, String url,String fileName);
    }

    public void setH5Listener(H5Listener h5Listener) {
        this.h5Listener = h5Listener;
    }

    public void setInitJavascript(String initJavascript) {
        this.initJavascript = initJavascript;
    }

    public void setInitialScale(int scale) {
        webView.setInitialScale(scale);
    }

    class JsBridge {
        @JavascriptInterface
        public void onKdsFinish(String data) {
            if (h5Listener != null) {
                h5Listener.onFinish(webView, data);
            }
        }

        @JavascriptInterface
        public void requestAudioFocus(int durationHint){
            EventBus.getDefault().post(new AudioFocusEvent(true, durationHint));
        }

        @JavascriptInterface
        public void releaseAudioFocus(int durationHint){
            EventBus.getDefault().post(new AudioFocusEvent(false, durationHint));
        }

        @JavascriptInterface
        public void fileNotFound(String err) {
            if (h5Listener != null) {
                h5Listener.onPageError(webView, currentUrl,err);
            }
        }

        /**
         * Loads the number sounds on first use, plays message count times with the given single
         * sound, and releases audio focus after count × 6 s, e.g. count 3 gives 18000 ms. Each
         * call cancels the previous pending release, so only the latest timer stands; on failure
         * focus is released at once.
         */
        @JavascriptInterface
        public void  callNumber(String message, int count, String oneSoundName){
            try
            {
                if (AudioDataUtils.oneSound == null || AudioDataUtils.oneSound.length==0){
                    AudioDataUtils.loadSounds(getContext(), (ArrayList) AudioDataUtils.numberSoundIds);
                }

                removeCallbacks(stopAudioTask);
                AudioPlayer.getInstance().play(message,oneSoundName, count);
                postDelayed(stopAudioTask, count*6000);
            }catch (Exception e){
                e.printStackTrace();
                Logger.debug("语音播报error:"+e);
                EventBus.getDefault().post(new AudioFocusEvent(false, 2));
            }
        }

        }
}

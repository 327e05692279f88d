/*
 * Exposes three methods to JavaScript running in a WebView; each parses its JSON message into a
 * result type and hands it to the listener. A null message, or one that fails to parse, reaches
 * the listener as null, so listeners must accept null. Calls from JavaScript arrive on a WebView
 * background thread, not on the UI thread.
 */
package app.web;

import android.webkit.JavascriptInterface;

import app.converter.JsonConverter;
import app.result.PaymanModel;
import app.result.VddResult;
import app.sdk.JsonSettings;

import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;

@SuppressWarnings("unused")
public class WebBridge {

    /**
     * When the listener is null, every incoming message is dropped without being parsed.
     */
    public Listener listener;

    public WebBridge(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void directDebitCallback(String message) {
        if (listener != null) listener.onDirectdebitResult(message != null ? fromJson(message, PaymanModel.class) : null);
    }

    /**
     * JavaScript must call this exact name, capitals included, because bridge methods are looked
     * up by their Java names.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void VDDCallback(String message) {
        if (listener != null) listener.onVDDResult(message != null ? fromJson(message, VddResult.class) : null);
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void ipgCallback(String message) {
        if (listener != null) listener.onIPGResult(message != null ? fromJson(message, CoreIpgCallbackModel.class) : null);
    }


    /**
     * Builds a new converter from fresh JsonSettings on each call. Any exception, including a
     * parse error, is printed and turned into a null result.
     */
    public final <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        try {
            if (json == null) return null;
            result = JsonConverter.create(new JsonSettings().build()).parser.fromJson(json, classOfT);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return result;
    }

    public interface Listener {
        void onDirectdebitResult(PaymanModel paymanModel);

        void onIPGResult(CoreIpgCallbackModel coreIPGCallbackModel);

        void onVDDResult(VddResult vddResult);
    }

}

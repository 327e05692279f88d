package ir.lornelix.core.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the host app, read from the meta-data of its manifest's application element.
 */
public final class CoreHillaSdkConfig {

    public static final String API_KEY = "HILLA_PAY_API_KEY";
    public static final String CURVED_SIZE = "HILLA_PAY_CURVED_SIZE";
    public static final String IMG_MAIN2 = "HILLA_PAY_IMG_MAIN2";
    public static final String CODE_LABEL = "HILLA_PAY_CODE_LABEL";
    public static final String PHONE_LABEL = "HILLA_PAY_PHONE_LABEL";

    private CoreHillaSdkConfig() {
    }

    /**
     * "" when the manifest names no key.
     */
    public static String getApiKey(Context context) {
        Bundle data = metaData(context);
        return data != null && data.getString(API_KEY) != null ? data.getString(API_KEY) : "";
    }

    /**
     * The corner radius (dp) of the direct-debit rows' state marks; -1 (drawables instead) when unset.
     */
    public static int getCurvedSize(Context context) {
        Bundle data = metaData(context);
        return data != null ? data.getInt(CURVED_SIZE, -1) : -1;
    }

    /**
     * A drawable id for the odd direct-debit rows; 0 when unset.
     */
    public static int getImgMain2(Context context) {
        Bundle data = metaData(context);
        return data != null ? data.getInt(IMG_MAIN2, 0) : 0;
    }

    public static String getCodeLabel(Context context) {
        Bundle data = metaData(context);
        return data != null ? data.getString(CODE_LABEL) : null;
    }

    public static String getPhoneLabel(Context context) {
        Bundle data = metaData(context);
        return data != null ? data.getString(PHONE_LABEL) : null;
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

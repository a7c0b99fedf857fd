/*
 * Resolves resource ids by name at runtime in the host app's package, via Resources.getIdentifier.
 * getString turns a string resource name straight into its text.
 */
package cn.com.lordavo.plugin.unionpay.util;

import android.content.Context;

/**
 * 插件没有自己的 R：资源按名字在宿主应用的包里查找。
 */
public final class ResourceUtil {

    public static int getLayoutId(String name, Context context) {
        return getIdentifier(name, "layout", context);
    }

    public static int getId(String name, Context context) {
        return getIdentifier(name, "id", context);
    }

    public static int getStringId(String name, Context context) {
        return getIdentifier(name, "string", context);
    }

    public static int getArrayId(String name, Context context) {
        return getIdentifier(name, "array", context);
    }

    public static String getString(String name, Context context) {
        return context.getString(getStringId(name, context));
    }

    private static int getIdentifier(String name, String type, Context context) {
        // getIdentifier returns 0 for an unknown name. getString then passes 0 to
        // Context.getString, which throws Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

}

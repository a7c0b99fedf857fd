package cn.com.lordavo.plugin.unionpay.system;

import android.app.Application;

/**
 * 插件的全局状态；宿主的 Application 继承它。
 */
public class Configure extends Application {
}

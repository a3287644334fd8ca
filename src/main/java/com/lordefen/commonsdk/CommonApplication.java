/*
 * Stores the application in a static field, initialises PreferenceManager, then sets up ARouter.
 * It registers routes by hand: paths for the home, login, web and mine screens and the printer
 * provider, plus a provider-by-type index through Providers. Any failure while registering routes
 * ends onCreate with an IllegalStateException, so the app does not start without its routes.
 */
package com.lordefen.commonsdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.lordefen.commonsdk.preference.PreferenceManager;
import com.lordefen.printerrouter.PrinterService;
import com.lordefen.webcomponent.MBCWebFragment;
import com.lordefen.webcomponent.view.PrivacyStatementActivity;
import com.sollenex.homemodule.HomeActivity;
import com.sollenex.loginmodule.LoginContainerActivity;
import com.sollenex.minemodule.MineFragment;

import java.lang.reflect.Method;
import java.util.Map;

import cn.synerel.dw.bluetoothprinterlib.PrinterServiceIMPL;

/**
 * The app's start: keeps the application context, opens the preferences and registers the routes
 * that Navigator reaches (no ARouter annotation processing runs in this build).
 */
public class CommonApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext already returns the application while preferences and routes
        // are set up below.
        context = this;
        PreferenceManager.INSTANCE.init(this);
        try {
            // ARouter's own interceptor service, otherwise found by a dex scan.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            ARouter.init(this);
            ARouter router = ARouter.getInstance();
            // Each lambda puts path-to-RouteMeta entries into the map it is given. The group
            // argument is the path's first segment, and the last two arguments are priority and
            // extra.
            router.addRouteGroup(atlas -> atlas.put("/home/main",
                    RouteMeta.build(RouteType.ACTIVITY, HomeActivity.class, "/home/main", "home", -1, Integer.MIN_VALUE)));
            router.addRouteGroup(atlas -> atlas.put("/login/login",
                    RouteMeta.build(RouteType.ACTIVITY, LoginContainerActivity.class, "/login/login", "login", -1, Integer.MIN_VALUE)));
            // The web group holds two paths, an activity and a fragment, under the one group name.
            router.addRouteGroup(atlas -> {
                atlas.put("/web/statement",
                        RouteMeta.build(RouteType.ACTIVITY, PrivacyStatementActivity.class, "/web/statement", "web", -1, Integer.MIN_VALUE));
                atlas.put("/web/fragment",
                        RouteMeta.build(RouteType.FRAGMENT, MBCWebFragment.class, "/web/fragment", "web", -1, Integer.MIN_VALUE));
            });
            router.addRouteGroup(atlas -> atlas.put("/mine/main",
                    RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/mine/main", "mine", -1, Integer.MIN_VALUE)));
            // Providers.PRINTER is also used in Providers.loadInto, so lookup by path and lookup
            // by type reach the same PrinterServiceIMPL.
            router.addRouteGroup(atlas -> atlas.put(Providers.PRINTER,
                    RouteMeta.build(RouteType.PROVIDER, PrinterServiceIMPL.class, Providers.PRINTER, "printer", -1, Integer.MIN_VALUE)));
            // Providers found by type (Navigator.navigateService) are indexed the way ARouter's
            // Gradle plugin does it.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            // register is not public, so reflection needs access switched on. It is invoked with a
            // null receiver, as a static method, with Providers' class name.
            register.setAccessible(true);
            register.invoke(null, Providers.class.getName());
        } catch (Exception e) {
            // Reflection and registration failures alike end up here, wrapped with their cause.
            throw new IllegalStateException("route registration failed", e);
        }
    }

    public static class Providers implements IProviderGroup {
        static final String PRINTER = "/printer/service";

        @Override
        public void loadInto(Map<String, RouteMeta> providers) {
            // The key is the PrinterService interface's name, so a lookup by that type finds the
            // implementation.
            providers.put(PrinterService.class.getName(),
                    RouteMeta.build(RouteType.PROVIDER, PrinterServiceIMPL.class, PRINTER, "printer", -1, Integer.MIN_VALUE));
        }
    }
}

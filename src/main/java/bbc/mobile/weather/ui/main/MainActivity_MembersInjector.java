/*
 * Dagger members injector that fills four fields of MainActivity, which the platform creates
 * rather than Dagger. injectMembers fetches one value from each provider and assigns it through
 * the matching static inject method. Each of those methods writes the field directly, so those
 * MainActivity fields must be non-private and stay unset until injectMembers runs. The static
 * methods also let a caller set a single field by hand.
 */
package bbc.mobile.weather.ui.main;

import androidx.lifecycle.ViewModelProvider;

import bbc.mobile.weather.analytics.AnalyticsService;
import bbc.mobile.weather.provider.TimeProvider;
import bbc.mobile.weather.widget.WidgetState;

import dagger.MembersInjector;

import g.a.c0.a_2;

import javax.inject.Provider;

import java.util.List;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<AnalyticsService> analyticsServiceProvider;
    private final Provider<TimeProvider> currentTimeProvider;
    private final Provider<ViewModelProvider.Factory> myViewModelFactoryProvider;
    private final Provider<a_2<List<WidgetState>>> widgetNotifyObservableProvider;

    /**
     * All four provider types differ, so a misordered argument here or in create fails to compile.
     */
    public MainActivity_MembersInjector(Provider<ViewModelProvider.Factory> myViewModelFactoryProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<a_2<List<WidgetState>>> widgetNotifyObservableProvider, Provider<TimeProvider> currentTimeProvider) {
        this.myViewModelFactoryProvider = myViewModelFactoryProvider;
        this.analyticsServiceProvider = analyticsServiceProvider;
        this.widgetNotifyObservableProvider = widgetNotifyObservableProvider;
        this.currentTimeProvider = currentTimeProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<ViewModelProvider.Factory> myViewModelFactoryProvider, Provider<AnalyticsService> analyticsServiceProvider, Provider<a_2<List<WidgetState>>> widgetNotifyObservableProvider, Provider<TimeProvider> currentTimeProvider) {
        return new MainActivity_MembersInjector(myViewModelFactoryProvider, analyticsServiceProvider, widgetNotifyObservableProvider, currentTimeProvider);
    }

    public static void injectAnalyticsService(MainActivity instance, AnalyticsService analyticsService) {
        instance.analyticsService = analyticsService;
    }

    public static void injectCurrentTimeProvider(MainActivity instance, TimeProvider currentTimeProvider) {
        instance.currentTimeProvider = currentTimeProvider;
    }

    public static void injectMyViewModelFactory(MainActivity instance, ViewModelProvider.Factory myViewModelFactory) {
        instance.myViewModelFactory = myViewModelFactory;
    }

    public static void injectWidgetNotifyObservable(MainActivity instance, a_2<List<WidgetState>> widgetNotifyObservable) {
        instance.widgetNotifyObservable = widgetNotifyObservable;
    }

    /**
     * Fields are assigned in a fixed order, with one provider lookup each. Calling this again
     * replaces every field with whatever the providers return next. The activity must run it
     * before reading any of these fields.
     */
    public void injectMembers(MainActivity instance) {
        injectMyViewModelFactory(instance, this.myViewModelFactoryProvider.get());
        injectAnalyticsService(instance, this.analyticsServiceProvider.get());
        injectWidgetNotifyObservable(instance, this.widgetNotifyObservableProvider.get());
        injectCurrentTimeProvider(instance, this.currentTimeProvider.get());
    }
}

/*
 * Dagger factory for MainViewModel, wiring in the favorite-location mapper, the user-locations use
 * case, a scheduler, a FavoriteLoadHelper and a time provider. create builds the factory once from
 * providers. Each get asks every provider for a value and passes them to newInstance, which calls
 * the view model's constructor, so each get yields a new view model.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.provider.Scheduler;
import bbc.mobile.weather.provider.TimeProvider;
import bbc.mobile.weather.model.mapper.FavoriteLocationToDomainMapper;

import weather.domain.interactor.usecase.UserLocationsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
    private final Provider<FavoriteLocationToDomainMapper> favoriteLocationToDomainMapperProvider;
    private final Provider<FavoriteLoadHelper> favoriteLoadHelperProvider;
    private final Provider<Scheduler> schedulerProvider;
    private final Provider<TimeProvider> timeProvider;
    private final Provider<UserLocationsUseCase> userLocationsUseCaseProvider;

    /**
     * Argument order is the same in the constructor, create and newInstance. All five types
     * differ, so a mismatch fails to compile.
     */
    public MainViewModel_Factory(Provider<FavoriteLocationToDomainMapper> favoriteLocationToDomainMapperProvider, Provider<UserLocationsUseCase> userLocationsUseCaseProvider, Provider<Scheduler> schedulerProvider, Provider<FavoriteLoadHelper> favoriteLoadHelperProvider, Provider<TimeProvider> timeProvider) {
        this.favoriteLocationToDomainMapperProvider = favoriteLocationToDomainMapperProvider;
        this.userLocationsUseCaseProvider = userLocationsUseCaseProvider;
        this.schedulerProvider = schedulerProvider;
        this.favoriteLoadHelperProvider = favoriteLoadHelperProvider;
        this.timeProvider = timeProvider;
    }

    @Override
    public MainViewModel get() {
        // Providers are queried once each in constructor order; an exception from any of them
        // means no view model is built.
        return newInstance(this.favoriteLocationToDomainMapperProvider.get(), this.userLocationsUseCaseProvider.get(), this.schedulerProvider.get(), this.favoriteLoadHelperProvider.get(), this.timeProvider.get());
    }

    public static MainViewModel_Factory create(Provider<FavoriteLocationToDomainMapper> favoriteLocationToDomainMapperProvider, Provider<UserLocationsUseCase> userLocationsUseCaseProvider, Provider<Scheduler> schedulerProvider, Provider<FavoriteLoadHelper> favoriteLoadHelperProvider, Provider<TimeProvider> timeProvider) {
        return new MainViewModel_Factory(favoriteLocationToDomainMapperProvider, userLocationsUseCaseProvider, schedulerProvider, favoriteLoadHelperProvider, timeProvider);
    }

    /**
     * Lets callers with ready dependencies build the view model without providers.
     */
    public static MainViewModel newInstance(FavoriteLocationToDomainMapper favoriteLocationToDomainMapper, UserLocationsUseCase userLocationsUseCase, Scheduler scheduler, FavoriteLoadHelper favoriteLoadHelper, TimeProvider timeProvider) {
        return new MainViewModel(favoriteLocationToDomainMapper, userLocationsUseCase, scheduler, favoriteLoadHelper, timeProvider);
    }
}

/*
 * Dagger factory that builds a FavoriteLoadHelper from two presentation mappers and three domain
 * use cases. The component makes one factory through create and calls get whenever a helper is
 * needed. get pulls a value from each provider and hands them to newInstance, which calls the
 * helper's constructor. Because get builds a new helper on every call, any sharing or scoping has
 * to come from the providers or the component, not from this class.
 */
package bbc.mobile.weather.ui.main;

import bbc.mobile.weather.model.mapper.ForecastToPresentationMapper;
import bbc.mobile.weather.model.mapper.WarningsToPresentationMapper;

import weather.domain.interactor.usecase.ForecastUseCase;
import weather.domain.interactor.usecase.LocatorUseCase;
import weather.domain.interactor.usecase.WarningsUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteLoadHelper_Factory implements Factory<FavoriteLoadHelper> {
    private final Provider<ForecastUseCase> forecastUseCaseProvider;
    private final Provider<LocatorUseCase> locatorUseCaseProvider;
    private final Provider<ForecastToPresentationMapper> forecastToPresentationMapperProvider;
    private final Provider<WarningsToPresentationMapper> warningsToPresentationMapperProvider;
    private final Provider<WarningsUseCase> warningsUseCaseProvider;

    /**
     * Parameters arrive in the helper's constructor order, which differs from the field
     * declaration order. Every parameter has a distinct type, so a swapped argument fails to
     * compile rather than wiring the wrong dependency.
     */
    public FavoriteLoadHelper_Factory(Provider<ForecastToPresentationMapper> forecastToPresentationMapperProvider, Provider<WarningsToPresentationMapper> warningsToPresentationMapperProvider, Provider<ForecastUseCase> forecastUseCaseProvider, Provider<WarningsUseCase> warningsUseCaseProvider, Provider<LocatorUseCase> locatorUseCaseProvider) {
        this.forecastToPresentationMapperProvider = forecastToPresentationMapperProvider;
        this.warningsToPresentationMapperProvider = warningsToPresentationMapperProvider;
        this.forecastUseCaseProvider = forecastUseCaseProvider;
        this.warningsUseCaseProvider = warningsUseCaseProvider;
        this.locatorUseCaseProvider = locatorUseCaseProvider;
    }

    @Override
    public FavoriteLoadHelper get() {
        // Each provider's get runs once per call, in constructor order, so a provider that throws
        // stops the build before any helper exists.
        return newInstance(this.forecastToPresentationMapperProvider.get(), this.warningsToPresentationMapperProvider.get(), this.forecastUseCaseProvider.get(), this.warningsUseCaseProvider.get(), this.locatorUseCaseProvider.get());
    }

    public static FavoriteLoadHelper_Factory create(Provider<ForecastToPresentationMapper> forecastToPresentationMapperProvider, Provider<WarningsToPresentationMapper> warningsToPresentationMapperProvider, Provider<ForecastUseCase> forecastUseCaseProvider, Provider<WarningsUseCase> warningsUseCaseProvider, Provider<LocatorUseCase> locatorUseCaseProvider) {
        return new FavoriteLoadHelper_Factory(forecastToPresentationMapperProvider, warningsToPresentationMapperProvider, forecastUseCaseProvider, warningsUseCaseProvider, locatorUseCaseProvider);
    }

    /**
     * Static path for callers that already hold the dependencies, skipping the providers entirely.
     */
    public static FavoriteLoadHelper newInstance(ForecastToPresentationMapper forecastToPresentationMapper, WarningsToPresentationMapper warningsToPresentationMapper, ForecastUseCase forecastUseCase, WarningsUseCase warningsUseCase, LocatorUseCase locatorUseCase) {
        return new FavoriteLoadHelper(forecastToPresentationMapper, warningsToPresentationMapper, forecastUseCase, warningsUseCase, locatorUseCase);
    }
}

/*
 * Two-argument callback that draws through ConfigLoader.render in one of two modes, fixed by the
 * constructor used. In mode 0 it holds two view models. On each invocation that should run, it
 * turns them into one-argument callbacks, caches them in the composer's slots, then renders. In
 * mode 1 it already holds those callbacks and renders straight away. Both modes pass the same
 * eight shared fields through unchanged and return Unit.INSTANCE.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HomeScreenLambda implements Function2 {

    /**
     * Set to 0 by the first constructor and 1 by the second; invoke treats 0 as the view-model
     * mode and any other value as the ready-callback mode.
     */
    public final int type;
    public final LocationRepository scope;
    public final SectionUpdateRepository repository;
    public final CookieConsentTracker viewModel;
    public final TooltipRepository tracker;
    public final ConfigLoaderFactory loader;
    public final boolean enabled;
    public final Function0 onRetry;
    public final CardStateHolder stateHolder;
    /**
     * Together with state, holds a ForecastViewModel and a ToolTipViewModel in mode 0 but two
     * Function1 callbacks in mode 1; invoke casts by mode, so the stored types must match the
     * constructor used.
     */
    public final Object actionHandler;
    public final Object state;

    public HomeScreenLambda(LocationRepository locationRepository, SectionUpdateRepository sectionUpdateRepository,
                            CookieConsentTracker cookieConsentTracker, TooltipRepository tooltipRepository,
                            ConfigLoaderFactory createConfigLoader, boolean fromPushNotification,
                            Function0 passedSunrise, CardStateHolder cardStateHolder,
                            ForecastViewModel trackerEvent, ToolTipViewModel snapshotFlowDispatcher) {
        super();
        this.type = 0;
        this.scope = locationRepository;
        this.repository = sectionUpdateRepository;
        this.viewModel = cookieConsentTracker;
        this.tracker = tooltipRepository;
        this.loader = createConfigLoader;
        this.enabled = fromPushNotification;
        this.onRetry = passedSunrise;
        this.stateHolder = cardStateHolder;
        this.actionHandler = trackerEvent;
        this.state = snapshotFlowDispatcher;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.type) {
            case 0: {
                ForecastViewModel actionHandler = (ForecastViewModel) this.actionHandler;
                ToolTipViewModel state = (ToolTipViewModel) this.state;
                ParamSource composer = (ParamSource) p1;
                int flags = (Integer) p2;
                // Bit 0 of flags, and whether the low two bits are anything but 2, decide whether
                // to render; with flags 2 the arguments are 0 and false.
                if (composer.shouldExecute(flags & 1, (flags & 3) != 2)) {
                    boolean firstInvalid = composer.changedInstance(actionHandler);
                    Object nextSlot = composer.nextSlot();
                    EmptyMarker empty = SlotMarkers.empty;
                    // Reuses the cached reference unless the view model instance changed or the
                    // slot is still empty, so repeated calls with the same instance hand render
                    // the same callback object.
                    if (firstInvalid || nextSlot == empty) {
                        ActionDispatcher referenceAdaptor = new ActionDispatcher(1, actionHandler, ForecastViewModel.class, "sendAction", "sendAction$home(Lbbc/mobile/weather/feature/home/ForecastAction;)Ljava/lang/Object;", 8, 0);
                        // Storing the new reference lets the next invocation read it back from the
                        // same slot position.
                        composer.updateSlot(referenceAdaptor);
                        nextSlot = referenceAdaptor;
                    }
                    Function1 sendActionRef = (Function1) nextSlot;

                    // The second slot is read right after the first, in the same order on every
                    // run, so each cached reference is found again at its own position.
                    boolean thirdInvalid = composer.changedInstance(state);
                    Object cachedSideEffect = composer.nextSlot();
                    if (thirdInvalid || cachedSideEffect == empty) {
                        ActionDispatcher2 mutableReference = new ActionDispatcher2(1, state, ToolTipViewModel.class, "handleAction", "handleAction(Lbbc/mobile/weather/feature/home/ToolTipAction;)V", 0, 20);
                        composer.updateSlot(mutableReference);
                        cachedSideEffect = mutableReference;
                    }
                    Function1 handleActionRef = (Function1) (BoundCallable) cachedSideEffect;
                    // Both callbacks follow the shared fields, with 72 as the flags argument.
                    ConfigLoader.render(this.scope, this.repository, this.viewModel, this.tracker, this.loader, this.enabled, this.onRetry, this.stateHolder, sendActionRef, handleActionRef, composer, 72);
                } else {
                    // When rendering is not needed, the composer skips the rest of this group.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                // Mode 1 uses the stored callbacks directly, with no slot caching.
                Function1 sendActionRef = (Function1) this.actionHandler;
                Function1 handleActionRef = (Function1) this.state;
                ParamSource composer = (ParamSource) p1;
                ((Integer) p2).getClass();
                // p2 is only cast to Integer above, which also throws on null; the flags passed on
                // come from ChangedFlags.adjust(73) instead.
                int compositeFlags = ChangedFlags.adjust(73);
                ConfigLoader.render(this.scope, this.repository, this.viewModel, this.tracker, this.loader, this.enabled, this.onRetry, this.stateHolder, sendActionRef, handleActionRef, composer, compositeFlags);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds the mode-1 form, in which the two callbacks arrive ready-made instead of being
     * derived from view models.
     */
    public HomeScreenLambda(LocationRepository locationRepository, SectionUpdateRepository sectionUpdateRepository,
                            CookieConsentTracker cookieConsentTracker, TooltipRepository tooltipRepository,
                            ConfigLoaderFactory createConfigLoader, boolean fromPushNotification,
                            Function0 passedSunrise, CardStateHolder cardStateHolder,
                            Function1 toolTipReducer, Function1 toolTipEffectHandler, int form) {
        super();
        this.type = 1;
        this.scope = locationRepository;
        this.repository = sectionUpdateRepository;
        this.viewModel = cookieConsentTracker;
        this.tracker = tooltipRepository;
        this.loader = createConfigLoader;
        this.enabled = fromPushNotification;
        this.onRetry = passedSunrise;
        this.stateHolder = cardStateHolder;
        this.actionHandler = toolTipReducer;
        this.state = toolTipEffectHandler;
    }
}

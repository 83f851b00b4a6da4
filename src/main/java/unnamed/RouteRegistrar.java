/*
 * A callback on a builder or a placement scope whose action is chosen by kind. Kind 1, set by the
 * six-argument constructor, builds the root navigation graph: a start destination, a nested main
 * graph filled by a kind 0 instance, then a location destination. Kind 0 adds auth routes plus the
 * home, account, settings, support, daily forecast, warnings and audio forecast destinations to a
 * builder. Any other kind places each placeable at its measured page. The fields are typed Object
 * so one class can carry either set of captured values; each branch casts them back.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

// Kinds 0 and 1 register navigation routes; kind 2 reuses the captured slots for pager placement values.
public final class RouteRegistrar implements Function1 {
    /**
     * The kind decides the branch in invoke: 0 builds the home graph, 1 the root graph, and any
     * other value places pages.
     */
    public final int kind;
    /**
     * For the placement kinds, these six fields hold the placeables array, the item list, the
     * measure scope, two value refs and the alignment ref instead of clients.
     */
    public final Object authClient;
    public final Object purchasesClient;
    public final Object settingsClient;
    public final Object accountActions;
    public final Object textRepo;
    public final Object navigator;

    /**
     * This constructor always sets kind 1. Its parameter order differs from the seven-argument
     * constructor below, which takes the auth client first and the kind last.
     */
    public RouteRegistrar(Navigator2 navigator, PurchasesServiceClient purchasesClient, AuthServiceClient authClient, SettingsServiceClient settingsClient, AccountScreenNavActions accountActions, TextRepository textRepo) {
        this.kind = 1;
        this.navigator = navigator;
        this.purchasesClient = purchasesClient;
        this.authClient = authClient;
        this.settingsClient = settingsClient;
        this.accountActions = accountActions;
        this.textRepo = textRepo;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        // Array index for the placement loop; the navigation branches do not use it.
        int index = 0;
        switch (kind) {
            case 0:
                return registerHomeGraph((AuthServiceClient) authClient, (PurchasesServiceClient) purchasesClient, (SettingsServiceClient) settingsClient, (AccountScreenNavActions) accountActions, (TextRepository) textRepo, (Navigator2) navigator, (GraphBuilder) obj);
            case 1:
                return registerRootGraph((Navigator2) navigator, (PurchasesServiceClient) purchasesClient, (AuthServiceClient) authClient, (SettingsServiceClient) settingsClient, (AccountScreenNavActions) accountActions, (TextRepository) textRepo, (GraphBuilder) obj);
            default:
                Placeable[] placeables = (Placeable[]) authClient;
                List positionedItems = (List) purchasesClient;
                MeasureScope measureScope = (MeasureScopeImpl) settingsClient;
                ValueRef pageSize = (ValueRef) accountActions;
                ValueRef beyondViewportPageCount = (ValueRef) textRepo;
                AlignmentRef verticalAlignment = (AlignmentRef) navigator;
                PlacementScope placementScope = (PlacementScope) obj;
                // The loop walks placeables and positioned items in lockstep: placeable i is
                // placed with page i. The item list must therefore hold at least as many entries
                // as there are placeables.
                int length = placeables.length;
                int itemIndex = 0;
                while (index < length) {
                    Placeable placeable = placeables[index];
                    // Each placement reads the layout direction and the ref values at the moment
                    // of placement, not when this object was built.
                    StretchSpecs.applyScrollAnimation(placementScope, placeable, (MeasuredPage) positionedItems.get(itemIndex), measureScope.getLayoutDirection(), pageSize.value, beyondViewportPageCount.value, verticalAlignment.alignment);
                    index++;
                    itemIndex++;
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Every destination gets the empty type map. Home, daily forecast, warnings and audio forecast
     * each get one deep-link pattern; account, settings and support get the empty list.
     */
    private static final Unit registerHomeGraph(AuthServiceClient authServiceClient, PurchasesServiceClient purchasesServiceClient, SettingsServiceClient settingsServiceClient, AccountScreenNavActions accountScreenNavActions, TextRepository orchestraTextRepo, Navigator2 navActions, GraphBuilder builder) {
        // The getClass calls act as null checks: a null builder or type map throws
        // NullPointerException here.
        builder.getClass();
        EmptyMap typeMap = EmptyMap.INSTANCE;
        typeMap.getClass();
        List urlPatterns = CollectionsKt.listOf(new DeepLink("https://www.weather.example/weather/app/home"));
        RestartableLambda content = new RestartableLambda(new HomeScreenContent(purchasesServiceClient, authServiceClient, settingsServiceClient, 0), -1819548304, true);
        ReflectionFactory factory = Reflection.factory;
        CursorUtil.addDestination(builder, factory.classOf(HomeRoute.class), typeMap, urlPatterns, content);
        // Auth routes come from a helper given a navigation callback of kind 2, not from a single
        // addDestination call.
        NavHelpers.addAuthRoutes(builder, authServiceClient, purchasesServiceClient, new NavCallback(navActions, 2));
        ComposeLambda composeLambda = new ComposeLambda(1, accountScreenNavActions);
        RestartableLambda content2 = new RestartableLambda(composeLambda, 1878870079, true);
        EmptyList noPatterns = EmptyList.INSTANCE;
        CursorUtil.addDestination(builder, factory.classOf(AccountRoute.class), typeMap, noPatterns, content2);
        ComposeLambda composeLambda2 = new ComposeLambda(0, new NavCallback(navActions, 3));
        RestartableLambda content3 = new RestartableLambda(composeLambda2, -826863270, true);
        CursorUtil.addDestination(builder, factory.classOf(SettingsRoute.class), typeMap, noPatterns, content3);
        ComposeLambda composeLambda3 = new ComposeLambda(3, new NavCallback(navActions, 4));
        RestartableLambda content4 = new RestartableLambda(composeLambda3, 472500398, true);
        CursorUtil.addDestination(builder, factory.classOf(SupportRoute.class), typeMap, noPatterns, content4);
        List urlPatterns2 = CollectionsKt.listOf(new DeepLink("https://www.weather.example/weather/app/dailyForecast"));
        ComposeLambda composeLambda4 = new ComposeLambda(9, orchestraTextRepo);
        RestartableLambda content5 = new RestartableLambda(composeLambda4, -94677975, true);
        CursorUtil.addDestination(builder, factory.classOf(DailyForecastRoute.class), typeMap, urlPatterns2, content5);
        ComposeLambda composeLambda5 = new ComposeLambda(13, new NavCallback(navActions, 5));
        List urlPatterns3 = CollectionsKt.listOf(new DeepLink("https://www.weather.example/weather/app/warnings/{gssId}"));
        RestartableLambda content6 = new RestartableLambda(composeLambda5, -898291880, true);
        CursorUtil.addDestination(builder, factory.classOf(WarningsRoute.class), typeMap, urlPatterns3, content6);
        ComposeLambda composeLambda6 = new ComposeLambda(10, new NavCallback(navActions, 6));
        List urlPatterns4 = CollectionsKt.listOf(new DeepLink("https://www.weather.example/weather/app/audioForecast"));
        RestartableLambda content7 = new RestartableLambda(composeLambda6, 1638015515, true);
        CursorUtil.addDestination(builder, factory.classOf(AudioForecastRoute.class), typeMap, urlPatterns4, content7);
        return Unit.INSTANCE;
    }

    /**
     * Builds the root level in this order: the start destination, then the nested main graph, then
     * location.
     */
    private static final Unit registerRootGraph(Navigator2 navActions, PurchasesServiceClient purchasesServiceClient, AuthServiceClient authServiceClient, SettingsServiceClient settingsServiceClient, AccountScreenNavActions accountScreenNavActions, TextRepository orchestraTextRepo, GraphBuilder builder) {
        builder.getClass();
        ComposeLambda composeLambda = new ComposeLambda(12, new NavCallback(navActions, 17));
        RestartableLambda content = new RestartableLambda(composeLambda, 812738627, true);
        EmptyMap typeMap = EmptyMap.INSTANCE;
        typeMap.getClass();
        EmptyList noPatterns = EmptyList.INSTANCE;
        ReflectionFactory factory = Reflection.factory;
        CursorUtil.addDestination(builder, factory.classOf(StartRoute.class), typeMap, noPatterns, content);
        navActions.getClass();
        // Home is the nested graph's start route, and MainGraphRoute identifies the graph itself.
        ClassRef startRoute = factory.classOf(HomeRoute.class);
        // A kind 0 instance holding the same collaborators fills a nested builder that shares the
        // parent's provider.
        RouteRegistrar homeGraph = new RouteRegistrar(authServiceClient, purchasesServiceClient, settingsServiceClient, accountScreenNavActions, orchestraTextRepo, navActions, 0);
        ClassRef graphRoute = factory.classOf(MainGraphRoute.class);
        GraphBuilder nestedBuilder = new GraphBuilder(builder.provider, startRoute, graphRoute, typeMap);
        homeGraph.invoke(nestedBuilder);
        DestinationGraph graph = nestedBuilder.build();
        EmptyMarker.INSTANCE.getClass();
        // The built graph goes straight into the parent's destination list rather than through
        // addDestination.
        builder.destinations.add(graph);
        ComposeLambda composeLambda2 = new ComposeLambda(5, new NavCallback(navActions, 18));
        RestartableLambda content2 = new RestartableLambda(composeLambda2, 1029528115, true);
        CursorUtil.addDestination(builder, factory.classOf(LocationRoute.class), typeMap, noPatterns, content2);
        return Unit.INSTANCE;
    }

    /**
     * Stores any kind and the six captured values as given; registerRootGraph uses it with kind 0.
     */
    public RouteRegistrar(Object authClient, Object purchasesClient, Object settingsClient, Object accountActions, Object textRepo, Object navigator, int kind) {
        this.kind = kind;
        this.authClient = authClient;
        this.purchasesClient = purchasesClient;
        this.settingsClient = settingsClient;
        this.accountActions = accountActions;
        this.textRepo = textRepo;
        this.navigator = navigator;
    }
}

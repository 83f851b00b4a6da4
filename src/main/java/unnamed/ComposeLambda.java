/*
 * Gathers fourteen unrelated callbacks behind one four-argument combine method: kind picks the
 * branch and payload supplies the captured value. Most branches are screen bodies that take a
 * content scope, a list item, a ParamSource and an Integer. They find the current StoreOwner,
 * fetch a view model through ViewModelResolver, read its state flow and hand that state to a body
 * lambda rendered by ComposeHost. Other branches resolve a Typeface through a font cache, bind SQL
 * arguments and open an SQLiteCursor, or compute change flags and forward them to an inner content
 * function. Arguments arrive as Object, and each branch casts them to the types it expects.
 */
package unnamed;

import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.graphics.Typeface;

import bbc.mobile.weather.R;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeLambda implements ValueCombiner {
    /**
     * Selects the branch of combine; only 0 to 12 are matched, and any other value, including a
     * negative one, runs the default branch.
     */
    public final int kind;
    /**
     * Captured value that each branch casts to the type it needs, for example ContentHolder for
     * kinds 0, 3, 5, 10, 12 and the default; a mismatch throws ClassCastException only when
     * combine runs.
     */
    public final Object payload;

    public ComposeLambda(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Returns Unit for rendering branches, a Typeface for kind 2 and an SQLiteCursor for kind 4,
     * and returns null after reporting when a required StoreOwner is absent.
     */
    @Override
    public final Object combine(Object ob, Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                ContentHolder contentHolder = (ContentHolder) this.payload;
                ContentScope contentScope = (ContentScope) ob;
                ListItem listItem = (ListItem) obj;
                ParamSource paramSource = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                contentScope.getClass();
                listItem.getClass();
                // Without a current StoreOwner the branch reports the error and returns null
                // instead of Unit; every view model branch below repeats this pattern.
                StoreOwner current = LocalOwners.current(paramSource);
                if (current != null) {
                    // The owner's key is passed through ScopeResolver, and the result goes to
                    // ViewModelResolver.get together with the owner's extras and the view model's
                    // class.
                    ViewModelKey activeViewModelKey = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current), paramSource);
                    ViewModelExtras generateExtras = OwnerExtensions.extrasOf(current);
                    // getValue() takes the current AboutState from the lifecycle-aware collection,
                    // and that snapshot is what the content lambda captures.
                    AboutState aboutState = (AboutState) UiHelpers.collectStateFlowWithLifecycle(((AboutViewModel) ViewModelResolver.get(ClassRegistry.factory.kotlinClass(AboutViewModel.class), current, activeViewModelKey, generateExtras, paramSource)).state, paramSource, 0).getValue();
                    // LambdaFactory wraps the body under a fixed integer key; the branches differ
                    // in that key, in the lambda, and in the leading boolean passed to
                    // ComposeHost.render.
                    ComposeHost.render(true, LambdaFactory.create(68623274, new ContentLambda(0, aboutState, contentHolder), paramSource), paramSource, 54, 0);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            case 1:
                AccountScreenNavActions accountScreenNavActions = (AccountScreenNavActions) this.payload;
                ContentScope contentScope2 = (ContentScope) ob;
                ListItem listItem2 = (ListItem) obj;
                ParamSource paramSource2 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                contentScope2.getClass();
                listItem2.getClass();
                StoreOwner current2 = LocalOwners.current(paramSource2);
                if (current2 != null) {
                    ViewModelKey activeViewModelKey2 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current2), paramSource2);
                    ViewModelExtras generateExtras2 = OwnerExtensions.extrasOf(current2);
                    // Unlike kind 0, the ObservedState object itself, not its current value, is
                    // handed to the content lambda along with the navigation actions.
                    ObservedState presentedState = UiHelpers.collectStateFlowWithLifecycle(((AccountViewModel) ViewModelResolver.get(ClassRegistry.factory.kotlinClass(AccountViewModel.class), current2, activeViewModelKey2, generateExtras2, paramSource2)).isUpdCountryUiPresented, paramSource2, 0);
                    ComposeHost.render(true, LambdaFactory.create(515967631, new ContentLambda(2, presentedState, accountScreenNavActions), paramSource2), paramSource2, 54, 0);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            case 2:
                FontProvider fontProvider = (FontProvider) this.payload;
                // Weight and style arrive wrapped and are unwrapped to their value fields before
                // the fetcher is asked for a result.
                FontResult fontResult = ((FontFetcherImpl) fontProvider.fetcher).resolve((FontQuery) ob, (FontOptions) obj, ((WeightSpec) obj2).value, ((StyleSpec) obj3).value);
                if (!(fontResult instanceof FontSuccess)) {
                    // Chain the pending result in front of the previous cache entry.
                    fontProvider.cache = new FontCacheEntry(fontResult, fontProvider.cache);
                    // The Typeface is read back from the new head entry; a null value there throws
                    // NullPointerException through getClass().
                    Object obj13 = fontProvider.cache.value;
                    obj13.getClass();
                    return (Typeface) obj13;
                }
                // On success the cache is left untouched and the Typeface comes straight out of
                // FontSuccess.
                Object obj14 = ((FontSuccess) fontResult).value;
                obj14.getClass();
                return (Typeface) obj14;
            case 3:
                ContentHolder contentHolder2 = (ContentHolder) this.payload;
                ContentScope scope = (ContentScope) ob;
                ListItem listItem3 = (ListItem) obj;
                ParamSource paramSource3 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope.getClass();
                listItem3.getClass();
                // No view model is involved here: the payload is wrapped in a HolderLambda and
                // rendered directly.
                ComposeHost.render(false, LambdaFactory.create(272729854, new HolderLambda(contentHolder2, 0), paramSource3), paramSource3, 54, 0);
                return Unit.INSTANCE;
            case 4:
                // The four arguments follow a cursor factory call: database, cursor driver, edit
                // table and query; the query is bound first and then becomes part of the returned
                // SQLiteCursor.
                CursorSpec lazyOperation = (CursorSpec) this.payload;
                SQLiteDatabase db = (SQLiteDatabase) ob;
                SQLiteCursorDriver masterQuery = (SQLiteCursorDriver) obj;
                String editTable = (String) obj2;
                SQLiteQuery query = (SQLiteQuery) obj3;
                // Objects.requireNonNull throws at once if no query was supplied.
                CursorBinder binder = new SQLiteBinder(Objects.requireNonNull(query));
                BindingArgs args = (BindingArgs) lazyOperation.args;
                // The loop bound comes from argTypes, so each value array that is read must be
                // long enough for every index whose type code selects it.
                int length = args.argTypes.length;
                // Bind arguments are 1-based; their type codes select the array to read from.
                for (int i3 = 1; i3 < length; i3++) {
                    // Codes map 1 to long, 2 to double, 3 to string, 4 to blob and 5 to null; any
                    // other code leaves that index unbound. For example, argTypes {0, 3, 1} binds
                    // stringArgs[1] at index 1 and longArgs[2] at index 2, and entry 0 is never
                    // read.
                    int argType = args.argTypes[i3];
                    if (argType != 1) {
                        if (argType == 2) {
                            // bindDouble and bindLong take the value first and the index second,
                            // the reverse of bindString and bindBlob.
                            binder.bindDouble(args.doubleArgs[i3], i3);
                        } else if (argType == 3) {
                            String stringVal = args.stringArgs[i3];
                            stringVal.getClass();
                            binder.bindString(i3, stringVal);
                        } else if (argType == 4) {
                            byte[] blob = args.blobArgs[i3];
                            blob.getClass();
                            binder.bindBlob(i3, blob);
                        } else if (argType == 5) {
                            binder.bindNull(i3);
                        }
                    } else {
                        long j = args.longArgs[i3];
                        binder.bindLong(j, i3);
                    }
                }
                return new SQLiteCursor(masterQuery, editTable, query);
            case 5:
                ContentHolder contentHolder3 = (ContentHolder) this.payload;
                ContentScope scope2 = (ContentScope) ob;
                ListItem listItem4 = (ListItem) obj;
                ParamSource paramSource4 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope2.getClass();
                listItem4.getClass();
                StoreOwner current3 = LocalOwners.current(paramSource4);
                if (current3 != null) {
                    ViewModelKey activeViewModelKey3 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current3), paramSource4);
                    ViewModelExtras generateExtras3 = OwnerExtensions.extrasOf(current3);
                    LoadingViewModel loadingViewModel = (LoadingViewModel) ViewModelResolver.get(ClassRegistry.factory.kotlinClass(LoadingViewModel.class), current3, activeViewModelKey3, generateExtras3, paramSource4);
                    LoadingState loadingState = (LoadingState) UiHelpers.collectStateFlowWithLifecycle(loadingViewModel.state, paramSource4, 0).getValue();
                    // Each path opens and closes its own group under a distinct fixed key, so the
                    // effect is set up only while the loading state is active.
                    if (loadingState.active) {
                        paramSource4.startReplaceableGroup(310793961);
                        // The ContentEffect is rebuilt only when the holder has changed or the
                        // slot still holds the SentinelHolder.EMPTY marker; otherwise the
                        // remembered one is reused.
                        boolean changed = paramSource4.changed(contentHolder3);
                        Object rememberedValue4 = paramSource4.rememberedValue();
                        if (changed || rememberedValue4 == SentinelHolder.EMPTY) {
                            rememberedValue4 = new ContentEffect(contentHolder3, null, 8);
                            paramSource4.updateRememberedValue(rememberedValue4);
                        }
                        // Unit.INSTANCE is the same object on every call, so the key given to
                        // runEffect never differs from one call to the next.
                        Effects.runEffect(paramSource4, Unit.INSTANCE, (Function2) rememberedValue4);
                        paramSource4.endReplaceableGroup(false);
                    } else {
                        paramSource4.startReplaceableGroup(310861231);
                        paramSource4.endReplaceableGroup(false);
                    }
                    // The content lambda receives both the state snapshot and the view model, so
                    // it can both read state and call into the view model.
                    ComposeHost.render(false, LambdaFactory.create(-868391453, new ContentLambda(26, loadingState, loadingViewModel), paramSource4), paramSource4, 54, 0);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            case 6:
                // obj3 carries integer flags, where bit 4 means the item changed and bit 2 means
                // it did not; obj is only unboxed.
                BindingFactory bindingFactory = (BindingFactory) this.payload;
                Item item = (Item) ob;
                ((Integer) obj).intValue();
                ParamSource paramSource5 = (ParamSource) obj2;
                int intValue = (Integer) obj3;
                // Record whether the item changed unless the caller already did.
                if ((intValue & 6) == 0) {
                    intValue |= paramSource5.changed(item) ? 4 : 2;
                }
                // The second argument is false only when the bits under mask 0x83 equal 130,
                // meaning bit 128 and the unchanged bit 2 are set and bit 1 is clear. For example,
                // flags 2 give 2 & 0x83 = 2, which is true, while flags 130 give false.
                if (paramSource5.shouldExecute(intValue & 1, (intValue & 0x83) != 130)) {
                    // Only bits 2, 4 and 8 (mask 0xe) are forwarded to the inner call.
                    bindingFactory.invoke(item, paramSource5, intValue & 0xe);
                } else {
                    paramSource5.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 7:
                BoxContent boxContent = (BoxContent) this.payload;
                BoxLayoutScope scope3 = (BoxLayoutScope) ob;
                ((Integer) obj).getClass();
                ParamSource paramSource6 = (ParamSource) obj2;
                int intValue2 = (Integer) obj3;
                // Same flag handling as kind 6, applied to the box layout scope instead of an
                // item.
                if ((intValue2 & 6) == 0) {
                    intValue2 |= paramSource6.changed(scope3) ? 4 : 2;
                }
                if (paramSource6.shouldExecute(intValue2 & 1, (intValue2 & 0x83) != 130)) {
                    boxContent.invoke(scope3, paramSource6, intValue2 & 0xe);
                } else {
                    paramSource6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 8:
                HelpNavigator helpNavigator = (HelpNavigator) this.payload;
                ContentScope scope4 = (ContentScope) ob;
                ListItem listItem5 = (ListItem) obj;
                ParamSource paramSource7 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope4.getClass();
                listItem5.getClass();
                // The link text is a string resource read through ParamSource, and the payload
                // navigator is passed along unchanged.
                HelpLinkKt.HelpLink(helpNavigator, StringResources.stringResource(R.string.authtoolkit_registration_help_link, paramSource7), null, paramSource7, 0);
                return Unit.INSTANCE;
            case 9:
                ForecastArgs forecastArgs = (ForecastArgs) this.payload;
                ContentScope scope5 = (ContentScope) ob;
                ListItem listItem6 = (ListItem) obj;
                ParamSource paramSource8 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope5.getClass();
                listItem6.getClass();
                StoreOwner current4 = LocalOwners.current(paramSource8);
                if (current4 != null) {
                    ViewModelKey activeViewModelKey4 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current4), paramSource8);
                    ViewModelExtras extras = OwnerExtensions.extrasOf(current4);
                    // One ClassFactory serves both view model classes looked up in this branch.
                    ClassFactory classFactory = ClassRegistry.factory;
                    DailyForecastViewModel dailyForecastViewModel = (DailyForecastViewModel) ViewModelResolver.get(classFactory.kotlinClass(DailyForecastViewModel.class), current4, activeViewModelKey4, extras, paramSource8);
                    DailyForecastState state = (DailyForecastState) UiHelpers.collectStateFlowWithLifecycle(dailyForecastViewModel.modalUiState, paramSource8, 0).getValue();
                    // A second StoreOwner lookup serves the details view model; if either lookup
                    // finds no owner, the same error is reported and null is returned.
                    StoreOwner current5 = LocalOwners.current(paramSource8);
                    if (current5 != null) {
                        ViewModelKey detailsKey = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current5), paramSource8);
                        ViewModelExtras detailsExtras = OwnerExtensions.extrasOf(current5);
                        ForecastDetailsViewModel forecastDetailsViewModel = (ForecastDetailsViewModel) ViewModelResolver.get(classFactory.kotlinClass(ForecastDetailsViewModel.class), current5, detailsKey, detailsExtras, paramSource8);
                        ForecastDetailsState forecastDetailsState = (ForecastDetailsState) UiHelpers.collectStateFlowWithLifecycle(forecastDetailsViewModel.uiState, paramSource8, 0).getValue();
                        // The body gets the details view model, both state snapshots and the
                        // payload's ForecastArgs.
                        ComposeHost.render(true, LambdaFactory.create(965813881, new ForecastBody(forecastDetailsViewModel, state, forecastDetailsState, forecastArgs, 8), paramSource8), paramSource8, 54, 0);
                        return Unit.INSTANCE;
                    }
                    ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    return null;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            case 10:
                ContentHolder contentHolder4 = (ContentHolder) this.payload;
                ContentScope scope6 = (ContentScope) ob;
                ListItem listItem7 = (ListItem) obj;
                ParamSource paramSource9 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope6.getClass();
                listItem7.getClass();
                StoreOwner current6 = LocalOwners.current(paramSource9);
                if (current6 != null) {
                    ViewModelKey activeViewModelKey5 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current6), paramSource9);
                    ViewModelExtras generateExtras4 = OwnerExtensions.extrasOf(current6);
                    SettingsViewModel settingsViewModel = (SettingsViewModel) ViewModelResolver.get(ClassRegistry.factory.kotlinClass(SettingsViewModel.class), current6, activeViewModelKey5, generateExtras4, paramSource9);
                    SettingsState settingsState = (SettingsState) UiHelpers.collectStateFlowWithLifecycle(settingsViewModel.state, paramSource9, 0).getValue();
                    // SettingsBody receives the settings state, the payload holder and the view
                    // model.
                    ComposeHost.render(false, LambdaFactory.create(-1087842197, new SettingsBody(settingsState, contentHolder4, settingsViewModel, 13), paramSource9), paramSource9, 54, 0);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            case 11:
                ActionItem actionItem = (ActionItem) this.payload;
                RowLayoutScope scope7 = (RowLayoutScope) ob;
                RowSlot slot = (RowSlot) obj;
                ParamSource paramSource10 = (ParamSource) obj2;
                int intValue3 = (Integer) obj3;
                scope7.getClass();
                slot.getClass();
                int flags;
                // Two parameters are tracked here: the scope in bits 2 and 4, and the slot in bits
                // 16 and 32. Each pair is filled in only when the caller left both of its bits
                // clear.
                if ((intValue3 & 6) == 0) {
                    flags = intValue3 | (paramSource10.changed(scope7) ? 4 : 2);
                } else {
                    flags = intValue3;
                }
                if ((intValue3 & 0x30) == 0) {
                    flags |= paramSource10.changed(slot) ? 32 : 16;
                }
                // Masked by 0x93, the flags equal 146 only when both unchanged bits (2 and 16) and
                // bit 128 are set and bit 1 is clear; only that case passes false.
                if (paramSource10.shouldExecute(flags & 1, (flags & 0x93) != 146)) {
                    // The slot's bits 16, 32 and 64 shift up three places to 128, 256 and 512,
                    // while the scope's bits 2, 4 and 8 stay put. For example, flags 0x12 become
                    // 0x80 | 0x2 = 130.
                    JobFactory.create(scope7, actionItem, slot, paramSource10, flags << 3 & 0x380 | flags & 0xe);
                } else {
                    paramSource10.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 12:
                ContentHolder contentHolder5 = (ContentHolder) this.payload;
                ContentScope scope8 = (ContentScope) ob;
                ListItem listItem8 = (ListItem) obj;
                ParamSource paramSource11 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope8.getClass();
                listItem8.getClass();
                StoreOwner current7 = LocalOwners.current(paramSource11);
                if (current7 != null) {
                    ViewModelKey activeViewModelKey6 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current7), paramSource11);
                    ViewModelExtras generateExtras5 = OwnerExtensions.extrasOf(current7);
                    NotificationsViewModel notificationsViewModel = (NotificationsViewModel) ViewModelResolver.get(ClassRegistry.factory.kotlinClass(NotificationsViewModel.class), current7, activeViewModelKey6, generateExtras5, paramSource11);
                    NotificationsState notificationsState = (NotificationsState) UiHelpers.collectStateFlowWithLifecycle(notificationsViewModel.uiState, paramSource11, 0).getValue();
                    // Same conditional-effect pattern as kind 5, here driven by
                    // notificationsState.enabled and with its own group keys.
                    if (notificationsState.enabled) {
                        paramSource11.startReplaceableGroup(1565961209);
                        boolean changed2 = paramSource11.changed(contentHolder5);
                        Object rememberedValue5 = paramSource11.rememberedValue();
                        if (changed2 || rememberedValue5 == SentinelHolder.EMPTY) {
                            rememberedValue5 = new ContentEffect(contentHolder5, null, 13);
                            paramSource11.updateRememberedValue(rememberedValue5);
                        }
                        Effects.runEffect(paramSource11, Unit.INSTANCE, (Function2) rememberedValue5);
                        paramSource11.endReplaceableGroup(false);
                    } else {
                        paramSource11.startReplaceableGroup(1566028479);
                        paramSource11.endReplaceableGroup(false);
                    }
                    ComposeHost.render(false, LambdaFactory.create(-2084471821, new NotificationsBody(17, notificationsState, notificationsViewModel), paramSource11), paramSource11, 54, 0);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
            default:
                ContentHolder contentHolder6 = (ContentHolder) this.payload;
                ContentScope scope9 = (ContentScope) ob;
                ListItem listItem9 = (ListItem) obj;
                ParamSource paramSource12 = (ParamSource) obj2;
                ((Integer) obj3).getClass();
                scope9.getClass();
                listItem9.getClass();
                ClassFactory itemClassFactory = ClassRegistry.factory;
                // The item's id comes from the ItemKey resolved from the list item, before any
                // owner lookup.
                String id = ((ItemKey) JobFactory.resolve(listItem9, itemClassFactory.kotlinClass(ItemKey.class))).id;
                StoreOwner current8 = LocalOwners.current(paramSource12);
                if (current8 != null) {
                    ViewModelKey activeViewModelKey7 = ScopeResolver.resolveKey(OwnerExtensions.ownerKeyOf(current8), paramSource12);
                    ViewModelExtras generateExtras6 = OwnerExtensions.extrasOf(current8);
                    ItemViewModel itemViewModel = (ItemViewModel) ViewModelResolver.get(itemClassFactory.kotlinClass(ItemViewModel.class), current8, activeViewModelKey7, generateExtras6, paramSource12);
                    ItemState itemState = (ItemState) UiHelpers.collectStateFlowWithLifecycle(itemViewModel.state, paramSource12, 0).getValue();
                    // Using | rather than || makes both checks run every time; the
                    // TaskSuspendLambda is rebuilt when the view model instance or the id changes.
                    boolean changed3 = paramSource12.changedInstance(itemViewModel) | paramSource12.changed(id);
                    Object rememberedValue6 = paramSource12.rememberedValue();
                    if (changed3 || rememberedValue6 == SentinelHolder.EMPTY) {
                        rememberedValue6 = new TaskSuspendLambda(itemViewModel, id, null, 27);
                        paramSource12.updateRememberedValue(rememberedValue6);
                    }
                    // The id serves as the effect key, so runEffect receives a different key
                    // whenever the item's id differs.
                    Effects.runEffect(paramSource12, id, (Function2) rememberedValue6);
                    // The remembered ItemCallback follows the same rebuild rule, so
                    // WarningsContent always gets a callback bound to the current view model and
                    // id.
                    boolean changed4 = paramSource12.changedInstance(itemViewModel) | paramSource12.changed(id);
                    Object rememberedValue7 = paramSource12.rememberedValue();
                    if (changed4 || rememberedValue7 == SentinelHolder.EMPTY) {
                        rememberedValue7 = new ItemCallback(9, itemViewModel, id);
                        paramSource12.updateRememberedValue(rememberedValue7);
                    }
                    WarningsContent.show(contentHolder6, (Function0) rememberedValue7, itemState, paramSource12, 512);
                    return Unit.INSTANCE;
                }
                ErrorReporter.report("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                return null;
        }
    }
}

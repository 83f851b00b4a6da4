/*
 * Draws an authentication screen as a composable function object: the screen's data and callbacks
 * are fixed at construction, and invoke receives only a composer and change flags. A full-size
 * root box holds a padded, scrolling column containing a header row with a graphic and a close
 * icon, a header block, a spacer and a content box. The content box's body is chosen from
 * authState.phase. After the column, the root box may also hold a sign-out bar aligned to its
 * bottom, and an exit confirmation dialog may follow. Nodes and groups are opened and closed on
 * the composer in strict nesting, so every start call must stay paired with its end call in the
 * order written. Apart from onClose, which is also called directly while composing a SignedOut
 * phase, callbacks are only handed on to widgets.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Every field is final and invoke only reads them, so a changed input needs a new instance.
 */
public final class AuthScreenContent implements Function2 {
    /**
     * Passed to the scrollable modifier of the column.
     */
    public final ScrollPosition scrollState;
    /**
     * When true, the column's bottom padding grows from 16 to 112, and a 140-high sign-out bar is
     * added at the bottom center of the root box.
     */
    public final boolean showSignOutBar;
    /**
     * When true, an exit dialog is composed whose button block is built from onConfirm and
     * onDialogDismiss.
     */
    public final boolean showConfirmDialog;
    public final Function0 onDialogDismiss;
    public final boolean largeHeader;
    /**
     * Takes one argument. The close icon calls it through an adapter, and a SignedOut phase calls
     * it directly with its result.
     */
    public final Function1 onClose;
    /**
     * Only its phase is tested; the Initial branch receives the whole state.
     */
    public final AuthState authState;
    /**
     * Forwarded unchanged to the initial and options renderers.
     */
    public final boolean loading;
    public final Function0 onPrimary;
    public final Function0 onSecondary;
    public final Function1 onSelect;
    public final Function0 onHelp;
    public final Function0 onErrorDismiss;
    public final Function0 onSignOut;
    public final Function1 onConfirm;

    public AuthScreenContent(ScrollPosition scrollState, boolean showSignOutBar, boolean showConfirmDialog, Function0 onDialogDismiss, boolean largeHeader, Function1 onClose, AuthState authState, boolean loading, Function0 onPrimary, Function0 onSecondary, Function1 onSelect, Function0 onHelp, Function0 onErrorDismiss, Function0 onSignOut, Function1 onConfirm) {
        UserRole role = UserRole.Manager;
        this.scrollState = scrollState;
        this.showSignOutBar = showSignOutBar;
        this.showConfirmDialog = showConfirmDialog;
        this.onDialogDismiss = onDialogDismiss;
        this.largeHeader = largeHeader;
        this.onClose = onClose;
        this.authState = authState;
        this.loading = loading;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onSelect = onSelect;
        this.onHelp = onHelp;
        this.onErrorDismiss = onErrorDismiss;
        this.onSignOut = onSignOut;
        this.onConfirm = onConfirm;
    }

    /**
     * Returns Unit. composerArg must be a ParamSource and flagsArg an Integer, which is unboxed by
     * cast, so a null or another numeric box fails. When shouldRender returns false, skipRemaining
     * replaces the whole body.
     */
    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        UserRole role = UserRole.Manager;
        ParamSource composer = (ParamSource)composerArg;
        int flags = (Integer)flagsArg;
        // The low two bits of flags decide rendering. For example, flags 2 passes 0 and false, and
        // flags 3 passes 1 and true.
        if(composer.shouldRender(flags & 1, (flags & 3) != 2)) {
            // Each modifier chain below starts from this empty modifier, and it is also passed
            // bare where no sizing is wanted.
            EmptyModifier modifier = EmptyModifier.INSTANCE;
            UiModifier fullSize = SizeModifiers.fillSize(modifier, 1.0f);
            BoxAlignment topStart = Alignments.topStart;
            LayoutPolicy rootPolicy = BoxPolicies.boxPolicy(topStart, false);
            // Each layout node uses the same sequence. It reads the compound key and current
            // locals and materializes the modifier. It then calls startNode, followed by
            // createNode while inserting or reuseNode otherwise. Finally it sets policy, locals,
            // key and modifier through NodeUpdater. The column, header, content, options and bar
            // nodes repeat this sequence.
            int rootKey = Long.hashCode(composer.compoundKey);
            LocalsMap rootLocals = composer.currentLocals();
            UiModifier rootModifier = ModifierMaterializer.materialize(composer, fullSize);
            composer.startNode();
            boolean inserting = composer.inserting;
            NodeFactory nodeFactory = NodeFactories.uiNode;
            // While inserting, a node is built from the factory; otherwise the existing one is
            // taken. Either way, the setters that follow bring it up to date.
            if(inserting) {
                composer.createNode(nodeFactory);
            }
            else {
                composer.reuseNode();
            }
            NodeSetter setPolicy = NodeSetters.setPolicy;
            NodeUpdater.set(composer, rootPolicy, setPolicy);
            NodeSetter setLocals = NodeSetters.setLocals;
            NodeUpdater.set(composer, rootLocals, setLocals);
            Integer rootKeyValue = rootKey;
            NodeSetter setKey = NodeSetters.setKey;
            NodeUpdater.set(composer, rootKeyValue, setKey);
            NodeUpdater.finishKey(composer);
            NodeSetter setModifier = NodeSetters.setModifier;
            NodeUpdater.set(composer, rootModifier, setModifier);
            // The scroll container fills the size, gets the default background brush and is made
            // scrollable with scrollState. The padding computed next is appended to this chain.
            UiModifier scrolling = ScreenWidgets.scrollable(Backgrounds.withBackground(SizeModifiers.fillSize(modifier, 1.0f), Backgrounds.defaultBrush), this.scrollState);
            Dimens firstDimens = ThemeAccess.current(composer).dimens;
            Dimens secondDimens = ThemeAccess.current(composer).dimens;
            Dimens thirdDimens = ThemeAccess.current(composer).dimens;
            boolean signOutBar = this.showSignOutBar;
            float bottomPadding;
            // The sign-out bar choice also sets the last padding value. It is 112 with the bar and
            // 16 without, which keeps the column's end further from the bottom edge where the
            // 140-high bar is placed.
            if(signOutBar) {
                composer.startGroup(1971778835);
                Dimens barDimens = ThemeAccess.current(composer).dimens;
                composer.endGroup(false);
                bottomPadding = 112.0f;
            }
            else {
                composer.startGroup(1971781810);
                Dimens barDimens = ThemeAccess.current(composer).dimens;
                composer.endGroup(false);
                bottomPadding = 16.0f;
            }
            UiModifier padded = Paddings.pad(scrolling, 16.0f, 16.0f, 16.0f, bottomPadding);
            HorizontalAlignment centerHorizontally = Alignments.centerHorizontally;
            VerticalArrangement top = Arrangements.top;
            // Children are stacked from the top and centered horizontally.
            ColumnPolicy columnPolicy = ColumnPolicies.columnPolicy(top, centerHorizontally, composer, 48);
            int columnKey = Long.hashCode(composer.compoundKey);
            LocalsMap columnLocals = composer.currentLocals();
            UiModifier columnModifier = ModifierMaterializer.materialize(composer, padded);
            composer.startNode();
            if(composer.inserting) {
                composer.createNode(nodeFactory);
            }
            else {
                composer.reuseNode();
            }
            NodeUpdater.set(composer, columnPolicy, setPolicy);
            NodeUpdater.set(composer, columnLocals, setLocals);
            SharedUtils.setCompoundKey(columnKey, composer, setKey, composer);
            NodeUpdater.set(composer, columnModifier, setModifier);
            // The header box spans the full width. Its graphic is centered, and the close icon is
            // aligned to the top end.
            UiModifier headerWidth = SizeModifiers.fillWidth(modifier, 1.0f);
            LayoutPolicy headerPolicy = BoxPolicies.boxPolicy(topStart, false);
            int headerKey = Long.hashCode(composer.compoundKey);
            LocalsMap headerLocals = composer.currentLocals();
            UiModifier headerModifier = ModifierMaterializer.materialize(composer, headerWidth);
            composer.startNode();
            if(composer.inserting) {
                composer.createNode(nodeFactory);
            }
            else {
                composer.reuseNode();
            }
            NodeUpdater.set(composer, headerPolicy, setPolicy);
            NodeUpdater.set(composer, headerLocals, setLocals);
            SharedUtils.setCompoundKey(headerKey, composer, setKey, composer);
            NodeUpdater.set(composer, headerModifier, setModifier);
            BoxAlignment center = Alignments.center;
            BoxArea box = BoxArea.INSTANCE;
            HeaderGraphic.render(box.align(modifier, center), composer, 0);
            UserRole headerRole = UserRole.Manager;
            composer.startGroup(-1714921961);
            ImagePainter closeIcon = AuthWidgets.loadPainter(bbc.mobile.weather.R.drawable.authtoolkit_ic_close_white, 0, composer);
            long iconColor = ((Palette)composer.current(Palettes.local)).iconColor;
            ColorTint tint = new ColorTint(iconColor, 5);
            UiModifier closeAlignment = box.align(modifier, Alignments.topEnd);
            Function1 onClose = this.onClose;
            // The adapter is rebuilt only when onClose changed or nothing is remembered yet.
            // Otherwise the same Function0 is reused as the click handler across recompositions.
            boolean changed = composer.changed(onClose);
            Object remembered = composer.rememberedValue();
            if(changed || remembered == Sentinels.EMPTY) {
                remembered = new CallbackAdapter(onClose, 27);
                composer.updateRememberedValue(remembered);
            }
            // The icon is tinted with the palette's icon color and made clickable with the
            // remembered adapter.
            Images.image(closeIcon, null, Clicks.clickable(closeAlignment, false, null, null, (Function0)remembered, 15), null, null, 0.0f, tint, composer, 56, 56);
            // endGroup(false) closes the icon group, and the next endGroup(true) closes the header
            // node. Throughout invoke, each startGroup pairs with an endGroup(false) and each
            // startNode with an endGroup(true).
            composer.endGroup(false);
            composer.endGroup(true);
            // The header block is full width with 760 passed to widthRange, gets 24 of padding
            // from padMasked, and is drawn by AuthHeader according to largeHeader.
            UiModifier limitedWidth = SizeModifiers.widthRange(SizeModifiers.fillWidth(modifier, 1.0f), 760.0f, 1);
            Dimens headerDimens = ThemeAccess.current(composer).dimens;
            UiModifier headerPadded = Paddings.padMasked(limitedWidth, 0.0f, 24.0f, 0.0f, 0.0f, 13);
            AuthHeader.render(this.largeHeader, headerPadded, composer, 0);
            Dimens spacerDimens = ThemeAccess.current(composer).dimens;
            // A 24-high spacer separates the header block from the content box.
            Spacers.spacer(composer, SizeModifiers.height(modifier, 24.0f));
            UiModifier contentWidth = SizeModifiers.fillWidth(modifier, 1.0f);
            LayoutPolicy contentPolicy = BoxPolicies.boxPolicy(topStart, false);
            int contentKey = Long.hashCode(composer.compoundKey);
            LocalsMap contentLocals = composer.currentLocals();
            UiModifier contentModifier = ModifierMaterializer.materialize(composer, contentWidth);
            composer.startNode();
            if(composer.inserting) {
                composer.createNode(nodeFactory);
            }
            else {
                composer.reuseNode();
            }
            NodeUpdater.set(composer, contentPolicy, setPolicy);
            NodeUpdater.set(composer, contentLocals, setLocals);
            SharedUtils.setCompoundKey(contentKey, composer, setKey, composer);
            NodeUpdater.set(composer, contentModifier, setModifier);
            AuthState authState = this.authState;
            // The phase is tested in a fixed order: Initial, then Loading or Pending, AdminOnly,
            // OptionsWithFooter, SignedOut and Error. Any other phase gets an empty group.
            AuthPhase phase = authState.phase;
            boolean initial = phase instanceof InitialState;
            boolean loading = this.loading;
            Function0 onPrimary = this.onPrimary;
            Function0 onSecondary = this.onSecondary;
            Function1 onSelect = this.onSelect;
            Function0 onHelp = this.onHelp;
            if(initial) {
                composer.startGroup(1936043365);
                AuthWidgets.renderInitial(authState, loading, SizeModifiers.fillWidth(modifier, 1.0f), onPrimary, onSecondary, onSelect, onHelp, composer, 384);
                composer.endGroup(false);
            }
            else if(!(phase instanceof LoadingState) && !(phase instanceof PendingState)) {
                if(phase instanceof AdminOnlyState) {
                    composer.startGroup(1936901104);
                    AuthWidgets.renderOptions(loading, ((AdminOnlyState)phase).options, onPrimary, onSecondary, onHelp, onSelect, SizeModifiers.fillWidth(modifier, 1.0f), composer, 1572864);
                    composer.endGroup(false);
                }
                else if(phase instanceof OptionsWithFooterState) {
                    composer.startGroup(1937555700);
                    ColumnPolicy startPolicy = ColumnPolicies.columnPolicy(top, Alignments.start, composer, 0);
                    int optionsKey = Long.hashCode(composer.compoundKey);
                    LocalsMap optionsLocals = composer.currentLocals();
                    UiModifier optionsModifier = ModifierMaterializer.materialize(composer, modifier);
                    composer.startNode();
                    if(composer.inserting) {
                        composer.createNode(nodeFactory);
                    }
                    else {
                        composer.reuseNode();
                    }
                    NodeUpdater.set(composer, startPolicy, setPolicy);
                    NodeUpdater.set(composer, optionsLocals, setLocals);
                    SharedUtils.setCompoundKey(optionsKey, composer, setKey, composer);
                    NodeUpdater.set(composer, optionsModifier, setModifier);
                    AuthWidgets.renderOptions(loading, ((OptionsWithFooterState)phase).options, onPrimary, onSecondary, onHelp, onSelect, SizeModifiers.fillWidth(modifier, 1.0f), composer, 1572864);
                    UiModifier footerWidth = SizeModifiers.fillWidth(modifier, 1.0f);
                    Dimens footerDimens = ThemeAccess.current(composer).dimens;
                    AuthFooter.footer(Paddings.padMasked(footerWidth, 0.0f, 16.0f, 0.0f, 0.0f, 13), composer, 0);
                    composer.endGroup(true);
                    composer.endGroup(false);
                }
                else if(phase instanceof SignedOutState) {
                    composer.startGroup(1938575755);
                    // onClose runs during composition, once for each SignedOut phase this group
                    // has not yet remembered.
                    boolean phaseChanged = composer.changed(phase);
                    Object closedPhase = composer.rememberedValue();
                    if(phaseChanged || closedPhase == Sentinels.EMPTY) {
                        composer.updateRememberedValue(phase);
                        // The argument is the result carried by the SignedOut phase, and this is
                        // the same onClose that the close icon uses.
                        onClose.invoke(((SignedOutState)phase).result);
                    }
                    composer.endGroup(false);
                }
                else if(phase instanceof ErrorState) {
                    composer.startGroup(1938799668);
                    Function0 onErrorDismiss;
                    // The same onErrorDismiss goes into the button block and is also passed as the
                    // dialog's first argument, so both routes call one function.
                    ComposableBlock errorButtons = Lambdas.composable(976607591, new ActionLambda(11, onErrorDismiss = this.onErrorDismiss), composer);
                    // The error dialog fills both the title and body slots, unlike the exit
                    // dialog, which has only a title.
                    ScreenWidgets.dialog(onErrorDismiss, errorButtons, modifier, null, DialogSlots.errorTitle, DialogSlots.errorBody, null, 0L, 0L, 0L, 0L, null, composer, 1769904, 0, 16280);
                    composer.endGroup(false);
                }
                else {
                    composer.startGroup(1448038560);
                    composer.endGroup(false);
                }
            }
            else {
                composer.startGroup(1447949387);
                Loading.indicator(null, composer, 0);
                composer.endGroup(false);
            }
            // These two calls close the content node and then the column node.
            composer.endGroup(true);
            composer.endGroup(true);
            // The bar is placed in the root box after the column. It is full width, 140 high and
            // aligned to bottom center. Its rectangle image stretches to the bar's bounds, and the
            // sign-out button is centered by the bar's center policy.
            if(signOutBar) {
                composer.startGroup(1000957365);
                UiModifier barArea = SizeModifiers.height(SizeModifiers.fillWidth(box.align(modifier, Alignments.bottomCenter), 1.0f), 140.0f);
                LayoutPolicy barPolicy = BoxPolicies.boxPolicy(center, false);
                int barKey = Long.hashCode(composer.compoundKey);
                LocalsMap barLocals = composer.currentLocals();
                UiModifier barModifier = ModifierMaterializer.materialize(composer, barArea);
                composer.startNode();
                if(composer.inserting) {
                    composer.createNode(nodeFactory);
                }
                else {
                    composer.reuseNode();
                }
                NodeUpdater.set(composer, barPolicy, setPolicy);
                NodeUpdater.set(composer, barLocals, setLocals);
                SharedUtils.setCompoundKey(barKey, composer, setKey, composer);
                NodeUpdater.set(composer, barModifier, setModifier);
                Images.image(AuthWidgets.loadPainter(bbc.mobile.weather.R.drawable.authtoolkit_signout_rectangle, 0, composer), null, box.fillParent(modifier), null, ContentScales.fillBounds, 0.0f, null, composer, 24632, 104);
                AuthFooter.signOutButton(48, composer, SizeModifiers.widthRange(modifier, 0.0f, 2), this.onSignOut);
                composer.endGroup(true);
            }
            else {
                // Both outcomes open a group, so the endGroup(false) after the branch always has
                // one to close.
                composer.startGroup(989687315);
            }
            composer.endGroup(false);
            if(this.showConfirmDialog) {
                composer.startGroup(1001814794);
                Function0 onDialogDismiss;
                // The exit dialog's button block pairs onConfirm with onDialogDismiss, and
                // onDialogDismiss is also the dialog's first argument.
                ComposableBlock confirmButtons = Lambdas.composable(-1579078939, new PairLambda(12, this.onConfirm, onDialogDismiss = this.onDialogDismiss), composer);
                ScreenWidgets.dialog(onDialogDismiss, confirmButtons, modifier, null, DialogSlots.exitTitle, null, null, 0L, 0L, 0L, 0L, null, composer, 197040, 0, 16344);
            }
            else {
                composer.startGroup(989687315);
            }
            composer.endGroup(false);
            // Closes the root node opened at the top of the body.
            composer.endGroup(true);
        }
        else {
            composer.skipRemaining();
        }
        return Unit.INSTANCE;
    }
}

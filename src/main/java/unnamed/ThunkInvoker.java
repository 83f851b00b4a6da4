/*
 * A single Function0 class covers thirty separate zero-argument actions, and kind fixes which one
 * each instance runs. Each kind casts payload to its own expected type, so a mismatched payload
 * fails only when invoke runs. The result depends on the kind: the payload itself, a new DAO or
 * repository, a log message string, a ViewModel, a StateFlow, or Unit for actions run only for
 * their effect.
 */
package unnamed;

import bbc.mobile.weather.App;

import com.urbanairship.analytics.data.AnalyticsDatabase_Impl;
import com.urbanairship.automation.AutomationModuleFactoryImpl;
import com.urbanairship.automation.engine.AutomationStore_Impl;
import com.urbanairship.automation.storage.AutomationDatabase_Impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import uk.co.quarator.authtoolkit.accountlinking.alexa.AppToAppLinkingActivity;

// Runs the action selected by kind against the stored payload.
public final class ThunkInvoker implements Function0 {
   public final int kind;
   public final Object payload;

   public ThunkInvoker(int kind, Object payload) {
      this.kind = kind;
      this.payload = payload;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      // Starts as null, so kind 10 returns null if ErrorReporter.raise comes back without
      // throwing.
      LinkingPageState viewModel = null;
      Object value = this.payload;
      // Any kind outside 0 to 28 falls to the default branch and is treated as a RectF4 payload.
      switch(kind) {
      case 0:
         // Kinds 0 and 26 and the default branch only cast the payload and return it unchanged.
         return (InitialValue)value;
      case 1:
         return TextJoin.join("New session: ", ((SessionTracker)value).sessionId);
      case 2:
         AnalyticsDatabase_Impl analyticsDatabase = (AnalyticsDatabase_Impl)value;
         return new AnalyticsEventDao(analyticsDatabase);
      case 3:
         // Returns whatever this Density's toPx gives for the fixed value 125.0F.
         return ((Density)value).toPx(125.0F);
      case 4:
         ScopeHolder holder = (ScopeHolder)value;
         holder.panel.setState(3, true);
         return Unit.INSTANCE;
      case 5:
         FlowArg flowArg = (FlowArg)value;
         // Kinds 5 and 6 both cancel a coroutine scope: kind 5 through the scope held by the
         // FlowArg, kind 6 through the ScopeOwner itself.
         CoroutineScopeFactory.cancel(flowArg.scope, null);
         return Unit.INSTANCE;
      case 6:
         ScopeOwner scopeOwner = (ScopeOwner)value;
         CoroutineScopeFactory.cancelScope(scopeOwner);
         return Unit.INSTANCE;
      case 7:
         return ((ValueProvider)value).provide();
      case 8:
         return Unit.INSTANCE;
      case 9:
         App app = (App)value;
         // Hands WidgetCountJob to the launch helper with the app's own scope and returns Unit
         // right after that call.
         CoroutineScopeFactory.launch(app.appScope, null, null, new WidgetCountJob(app, null, 0), 3);
         return Unit.INSTANCE;
      case 10:
         // Builds a ViewModelProvider from the activity's store, a factory that wraps a
         // BrowserContext for the activity, and the activity's default creation extras.
         ViewModelStoreOwner owner = (AppToAppLinkingActivity)value;
         int activityFlag = AppToAppLinkingActivity.i;
         BrowserContext browserContext = new BrowserContext(owner);
         LinkingViewModelFactory factory = new LinkingViewModelFactory(browserContext);
         ViewModelStore store = owner.getViewModelStore();
         CreationExtras extras = ViewModelExtras.defaultExtras(owner);
         // These getClass calls act as null checks on the store and the extras before they reach
         // the provider.
         store.getClass();
         extras.getClass();
         ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
         KotlinClass modelClass = Reflection.factory.classFor(LinkingPageState.class);
         String className = KotlinClassNames.qualifiedNameOf(modelClass);
         if (className != null) {
            // The key is the ViewModelProvider default-key prefix plus the qualified class name,
            // so this lookup shares its instance with any default-key lookup of LinkingPageState
            // on the same store.
            viewModel = (LinkingPageState)provider.getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className);
         } else {
            ErrorReporter.raise("Local and anonymous classes can not be ViewModels");
         }

         return viewModel;
      case 11:
         ScopedTaskRunner runner = (ScopedTaskRunner)value;
         CoroutineScopeFactory.launch(runner.scope, null, null, new ScopedTaskJob(runner, null, 1), 3);
         return Unit.INSTANCE;
      case 12:
         return BuiltinSerializers.fromArray((Object[])value);
      case 13:
         DevicePropertyMatcher matcher = (DevicePropertyMatcher)value;
         return "can't find device property ".concat(matcher.property.name);
      case 14:
         AudienceHash audienceHash = (AudienceHash)value;
         return "Hash condition not met for audience: " + audienceHash;
      case 15:
         CombinedStateSource stateSource = (CombinedStateSource)value;
         SuspendedResult source = stateSource.source;
         MutableStateFlow stateFlow = stateSource.stateFlow;
         // Combines the suspended source with the state flow and maps the result through
         // TransformLambda. It then shares that as a StateFlow in the source's scope, with 100 and
         // Long.MAX_VALUE as the policy arguments.
         CombineLambda combine = new CombineLambda(3, null, 0);
         CombinedFlow combined = new CombinedFlow(source, stateFlow, combine, 0);
         TransformLambda transform = new TransformLambda(null, stateSource);
         int flowFlags = FlowSettings.flags;
         return ConfigLoader.toStateFlow(new TransformedChannelFlow(transform, combined, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, -2, BufferOverflow.SUSPEND), stateSource.scope, new WhileSubscribedPolicy(100L, Long.MAX_VALUE), 1);
      case 16:
         return new EntryDao((AutomationDatabase_Impl)value);
      case 17:
         TriggerResult triggerResult = (TriggerResult)value;
         return "Failed to process trigger result " + triggerResult;
      case 18:
         AutomationDependencies dependencies = (AutomationDependencies)value;
         return AutomationModuleFactoryImpl.e(dependencies);
      case 19:
         ConstraintList constraints = (ConstraintList)value;
         return "Failed to process constraints " + ConstraintFormatter.format(constraints);
      case 20:
         AutomationPayloads automationPayloads = (AutomationPayloads)value;
         Map payloads = automationPayloads.payloads;
         ArrayList descriptions = new ArrayList(payloads.size());
         // Each payload entry becomes "source: identifier"; when info is null both parts print as
         // null, giving "null: null".
         Iterator entries = payloads.entrySet().iterator();

         while(entries.hasNext()) {
            Map.Entry entry = (Map.Entry)entries.next();
            RemoteDataInfo info = ((AutomationPayload)entry.getValue()).info;
            RemoteDataSource dataSource;
            if (info != null) {
               dataSource = info.source;
            } else {
               dataSource = null;
            }

            RemoteDataInfo sameInfo = ((AutomationPayload)entry.getValue()).info;
            String identifier;
            if (sameInfo != null) {
               identifier = sameInfo.identifier;
            } else {
               identifier = null;
            }

            StringBuilder description = new StringBuilder();
            description.append(dataSource);
            description.append(": ");
            description.append(identifier);
            descriptions.add(description.toString());
         }

         // The list is appended in ArrayList form, so two entries read like "Received automation
         // payloads: [a: x, b: y]".
         StringBuilder message = new StringBuilder("Received automation payloads: ");
         message.append(descriptions);
         return message.toString();
      case 21:
         return new CacheRepository((AutomationStore_Impl)value);
      case 22:
         BagEventTracker tracker = (BagEventTracker)value;
         tracker.fetchStatus();
         return Unit.INSTANCE;
      case 23:
         RegistrationHandler registrationHandler = (RegistrationHandler)value;
         registrationHandler.listener.getClass();
         throw new ClassCastException();
      case 24:
         com.urbanairship.iam.view.a viewState = (com.urbanairship.iam.view.a)value;
         int top = viewState.a;
         return TextJoin.withPrefix(top, "Start top: ");
      case 25:
         Map actions = (Map)value;
         // The message gives the teardown timeout as formatted by Durations and the key set of the
         // actions map.
         return "Actions did not finish within " + Durations.format(ActionTimeouts.teardownTimeout) + "; continuing teardown. Actions: " + actions.keySet();
      case 26:
         return (DefaultValue)value;
      case 27:
         PainterNode painterNode = (PainterNode)value;
         // Kinds 27 and 28 both call the node's stored function with the node itself as the
         // argument.
         painterNode.colorProducer.invoke(painterNode);
         return Unit.INSTANCE;
      case 28:
         CallbackNode callbackNode = (CallbackNode)value;
         callbackNode.callback.invoke(callbackNode);
         return Unit.INSTANCE;
      default:
         return (RectF4)value;
      }
   }
}

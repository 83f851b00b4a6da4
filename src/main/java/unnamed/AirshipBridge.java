/*
 * One class implements many small interfaces, and its int kind changes only what toString prints.
 * Its main paths are these: starting Airship through an Autopilot class named in the manifest
 * metadata; reading window bounds through reflection, with a fallback provider; loading an image
 * with Glide through a request manager chosen by thread, activity and hosting fragment; a few
 * layout and colour calculations; and turning Java values and primitive arrays into ConstantValue
 * trees. The takeoff path shares static state across calls: ActivityTracker.instance, Autopilot.b
 * and Autopilot.c.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.urbanairship.Airship;
import com.urbanairship.Autopilot;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Apart from toString, every method ignores kind, so any preset instance behaves the same for the
 * interface methods.
 */
public final class AirshipBridge implements BridgeContract, WindowBoundsProvider, ApplicationStarter, ChildrenSource, BufferFactory, CenterCalculator, kotlin.coroutines.f, StateResetter, ValueMapper, DensityProvider, KeyComparator, MeasureFallback, ImageLoader, Tagged, Named {

    /**
     * These are shared preset instances. toString prints "{}" for STYLE_5, "Center" for STYLE_15
     * and Object's default text for the rest.
     */
    public static final AirshipBridge STYLE_1 = new AirshipBridge(1);
    public static final AirshipBridge STYLE_2 = new AirshipBridge(2);
    public static final AirshipBridge STYLE_4 = new AirshipBridge(4);
    public static final AirshipBridge STYLE_5 = new AirshipBridge(5);
    public static final AirshipBridge STYLE_6 = new AirshipBridge(6);
    public static final AirshipBridge STYLE_7 = new AirshipBridge(7);
    public static final AirshipBridge STYLE_8 = new AirshipBridge(8);
    public static final AirshipBridge STYLE_9 = new AirshipBridge(9);
    public static final AirshipBridge STYLE_10 = new AirshipBridge(10);
    public static final AirshipBridge STYLE_11 = new AirshipBridge(11);
    public static final AirshipBridge STYLE_12 = new AirshipBridge(12);
    public static final AirshipBridge STYLE_14 = new AirshipBridge(14);
    public static final AirshipBridge STYLE_15 = new AirshipBridge(15);

    public static final AirshipBridge STYLE_16 = new AirshipBridge(16);
    public static final AirshipBridge STYLE_17 = new AirshipBridge(17);
    /**
     * Only toString reads this value.
     */
    public final int kind;

    public AirshipBridge(int kind) {
        this.kind = kind;
    }

    /**
     * All four arguments are ignored and kind is fixed at 19, which toString treats as the default
     * case.
     */
    public AirshipBridge(ConfigSource configSource, ActionRouter actionRouter, EventDispatcher eventDispatcher, FeatureFlags featureFlags) {
        this.kind = 19;
    }

    @Override
    public float getDensity(Context context) {
        // This is the dp-to-pixel factor from the display metrics; for example, 2.0 means one dp
        // is drawn as two pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The application context is cast to Application, so a context whose application context is
     * not an Application throws ClassCastException.
     */
    public void startFromContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        takeOffWithAutopilot((Application) applicationContext);
    }


    /**
     * Both this method and takeOffWithAutopilot are synchronized on this instance, so the nested
     * call simply re-enters the same lock.
     */
    public synchronized void startWith(@org.jetbrains.annotations.NotNull Application application) {
        takeOffWithAutopilot(application);
    }




    /**
     * The steps run in a fixed order. The method returns if takeoff was already requested,
     * installs the activity tracker once, reads the Autopilot class from metadata once, and then
     * hands the autopilot to Airship. Autopilot.c is cleared afterwards, so a second call finds
     * nothing to start.
     */
    public synchronized void takeOffWithAutopilot(@org.jetbrains.annotations.NotNull Application application) {
        // Any flight state other than TAKEOFF_NOT_CALLED means takeoff has already begun, so the
        // method does nothing.
        if (Airship.f() != FlightState.TAKEOFF_NOT_CALLED) {
            return;
        }
        // Double-checked locking on ActivityTracker.class lets only one tracker register lifecycle
        // callbacks. The instance is published only after its callbacks are registered.
        if (ActivityTracker.instance == null) {
            synchronized (ActivityTracker.class) {
                if (ActivityTracker.instance == null) {
                    ActivityTracker tracker = new ActivityTracker();
                    Context applicationContext = application.getApplicationContext();
                    ((Application) applicationContext).registerActivityLifecycleCallbacks(tracker.callbacks);
                    ActivityTracker.instance = tracker;
                }
            }
        }
        // Autopilot.b records that the metadata was read. The early returns below leave it false,
        // so a later call tries again after missing metadata or a failed package lookup.
        if (!Autopilot.b) {
            ApplicationInfo applicationInfo;
            try {
                PackageManager packageManager = application.getPackageManager();
                String packageName = application.getPackageName();
                applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo.metaData == null) {
                    Log.e("Airship Autopilot", "Unable to load app info.");
                    return;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Airship Autopilot", "Failed to get app info.", e);
                return;
            }
            // The result may be null. Autopilot.b is still set to true, so a missing or broken
            // class name is not looked up again.
            Autopilot.c = loadAutopilot(applicationInfo);
            Autopilot.b = true;
        }
        // If no Autopilot class was configured or loaded, there is nothing to start.
        if (Autopilot.c == null) {
            return;
        }
        // This only logs the error; takeoff still goes ahead with the loaded autopilot.
        if (Airship.i()) {
            Log.e("Airship Autopilot", "Airship is flying before autopilot is able to take off. Make sure" +
                    "Autopilot.onCreateAirshipConfig is not calling takeOff directly.");
        }
        Autopilot autopilot = Autopilot.c;
        // The autopilot and application are wrapped in a TakeOffAction passed to Airship. Clearing
        // Autopilot.c right after means each loaded instance is used for one takeoff only.
        Airship.l(application, null, new TakeOffAction(1, autopilot, application));
        Autopilot.c = null;
    }

    /**
     * The class name comes from the "com.urbanairship.autopilot" metadata entry and is built
     * through its no-argument constructor. A missing entry, or a class that cannot be found,
     * created or accessed, gives null. Any other failure is rethrown unchecked, such as a missing
     * constructor, an exception thrown inside the constructor, or a class that is not an
     * Autopilot.
     */
    public static Autopilot loadAutopilot(ApplicationInfo applicationInfo) {
        try {
            String string = applicationInfo.metaData.getString("com.urbanairship.autopilot");
            if (string == null) {
                return null;
            }
            try {
                Object newInstance = Class.forName(string).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                return (Autopilot) newInstance;
            } catch (ClassNotFoundException e) {
                Log.e("Airship Autopilot", "Class not found: " + string);
                return null;
            } catch (InstantiationException e) {
                Log.e("Airship Autopilot", "Unable to create class: " + string);
                return null;
            } catch (IllegalAccessException e) {
                Log.e("Airship Autopilot", "Unable to access class: " + string);
                return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Reads the bounds from the hidden windowConfiguration of the configuration.
    private static Rect boundsOf(Activity activity, Configuration configuration) {
        // Only the four reflection failures below fall back to FallbackBoundsProvider; every other
        // exception propagates through sneakyThrow.
        try {
            try {
                // setAccessible is needed because the field is not public; reading it yields the
                // configuration's window configuration object.
                Field declaredField = Configuration.class.getDeclaredField("windowConfiguration");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(configuration);
                Object invoke = obj.getClass().getDeclaredMethod("getBounds").invoke(obj);
                // The result is copied into a new Rect, so callers can change it without touching
                // the object held by the configuration.
                return new Rect((Rect) invoke);
            } catch (Exception e) {
                // NoSuchField, NoSuchMethod, IllegalAccess and InvocationTarget exceptions are
                // logged as warnings and replaced by the fallback bounds. Anything else, such as a
                // null field value causing a NullPointerException, is rethrown.
                if (!(e instanceof NoSuchFieldException) && !(e instanceof NoSuchMethodException) && !(e instanceof IllegalAccessException) && !(e instanceof InvocationTargetException)) {
                    throw e;
                }
                Log.w(LogTags.TAG, e);
                return FallbackBoundsProvider.INSTANCE.getWindowBounds(activity);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Rect resolve(Activity activity) {
        // The bounds come from the activity's current resource configuration, so they follow
        // configuration changes such as rotation.
        Configuration configuration = activity.getResources().getConfiguration();
        return boundsOf(activity, configuration);
    }

    @Override
    public String toString() {
        // Only kinds 5, 15 and 22 have their own text; every other kind uses Object's default
        // text.
        switch (kind) {
            case 5:
                return "{}";
            case 15:
                return "Center";
            case 22:
                return "Arrangement#End";
            default:
                return super.toString();
        }
    }

    @Override
    public MeasureResult invoke(MeasureSpec measureSpec, String typeParams, Constraints params, Constraints result) {
        // This implementation must never be used as a measure policy; every call throws.
        throw new IllegalArgumentException("This method should not be used.");
    }

    @Override
    public Scope scopeFor(ScopeRequest request) {
        // The request is ignored and the same default scope is always returned.
        return Scopes.DEFAULT;
    }

    /**
     * A Glide request manager is chosen from the view's context. Off the main thread, or with no
     * activity, or with an activity that is not a FragmentHostActivity, the application context is
     * used. Otherwise the view's hosting fragment gets a fragment-scoped manager, or the
     * activity's own manager is used if no fragment hosts it. A Drawable request is then built
     * with the listener, an optional placeholder, a disk cache strategy, defaults and a
     * transition, and loaded into an ImageViewTarget.
     */
    public void loadInto(Context context, ImageView view, ImageRequestSpec spec) {
        ImageRequestListener listener = new ImageRequestListener(spec);
        Context viewContext = view.getContext();
        Checks.requireNonNull(viewContext,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        RequestManagers retriever = com.bumptech.glide.Glide.get(viewContext).w;
        ImageRequestManager manager;
        // Off the main thread, the activity and fragment search is skipped entirely.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            manager = retriever.forContext(view.getContext().getApplicationContext());
        } else {
            Checks.requireNonNull(view.getContext(), "Unable to obtain a request manager for a view without a Context");
            Activity activity = RequestManagers.findActivity(view.getContext());
            if (activity == null) {
                manager = retriever.forContext(view.getContext().getApplicationContext());
            } else if (activity instanceof FragmentHostActivity) {
                FragmentHostActivity hostActivity = (FragmentHostActivity) activity;
                ViewFragmentMap fragmentViews = retriever.fragmentViews;
                // The fragment-to-view map on the retriever is shared between calls, so it is
                // cleared before it is filled here and again after the walk. This keeps stale
                // entries from matching a later view.
                fragmentViews.clear();
                RequestManagers.collectFragmentViews(hostActivity.getSupportFragmentManager().store.activeFragments(), fragmentViews);
                View contentView = hostActivity.findViewById(android.R.id.content);
                // Walk up from the view to find the fragment that hosts it.
                HostedFragment fragment = null;
                // The walk climbs parent by parent. It stops at the content view, at the first
                // ancestor that maps to a fragment, or when the parent is not a View because the
                // top of the hierarchy has been reached.
                for (View current = view; !current.equals(contentView); current = (View) current.getParent()) {
                    fragment = (HostedFragment) fragmentViews.get(current);
                    if (fragment != null || !(current.getParent() instanceof View)) {
                        break;
                    }
                }
                fragmentViews.clear();
                if (fragment != null) {
                    Checks.requireNonNull(fragment.context(),
                            "You cannot start a load on a fragment before it is attached or after it is destroyed");
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        manager = retriever.forContext(fragment.context().getApplicationContext());
                    } else {
                        if (fragment.activity() != null) {
                            retriever.activityRegistrar.register(fragment.activity());
                        }
                        FragmentHostManager childManager = fragment.childManager();
                        Context fragmentContext = fragment.context();
                        com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(fragmentContext.getApplicationContext());
                        LifecycleManagerFactory factory = retriever.lifecycleManagers;
                        FragmentLifecycle lifecycle = fragment.lifecycle;
                        View fragmentView;
                        boolean visible;
                        // The fragment counts as visible only if it is added, not hidden, has a
                        // root view attached to a window, and that view's visibility is 0
                        // (View.VISIBLE). The factory receives this flag.
                        if (fragment.isAdded() && !fragment.isHidden() && (fragmentView = fragment.rootView) != null
                                && fragmentView.getWindowToken() != null && fragment.rootView.getVisibility() == 0) {
                            visible = true;
                        } else {
                            visible = false;
                        }
                        manager = factory.obtain(fragmentContext, glide, lifecycle, childManager, visible);
                    }
                } else {
                    // If no fragment hosts the view, the manager is scoped to the hosting
                    // activity.
                    manager = retriever.forActivity(hostActivity);
                }
            } else {
                manager = retriever.forContext(view.getContext().getApplicationContext());
            }
        }
        // The source must be a String; any other type makes this cast throw ClassCastException.
        String source = (String) spec.source;
        ImageRequestOptions options = new ImageRequestBuilder(manager.glide, manager, Drawable.class, manager.context).load(source).listener(listener);
        int placeholder = spec.placeholderRes;
        // A placeholder resource of 0 means no placeholder is set.
        if (placeholder != 0) {
            options.placeholder(placeholder);
        }
        CacheStrategy defaultStrategy = CacheStrategy.DEFAULT;
        ImageRequestBuilder request = (ImageRequestBuilder) ((ImageRequestBuilder) options.diskCacheStrategy(CacheStrategy.PREFERRED)).applyDefaults();
        TransitionOptions transition = new TransitionOptions();
        transition.factory = new TransitionFactory(28, false);
        request.transition(transition).into(new ImageViewTarget(view, spec));
    }

    @Override
    public long getYear(long week) {
        // The week value is returned unchanged.
        return week;
    }

    @Override
    public byte[] appendPortion(int offset, byte[] bytes, int length) {
        // This copies indices offset up to offset + length - 1; for example, offset 2 and length 3
        // copy indices 2, 3 and 4. An end past the array is padded with zeros, while an offset
        // past the array length throws.
        return Arrays.copyOfRange(bytes, offset, length + offset);
    }

    @Override
    public Class getTokenType() {
        // The token type matches the ByteBuffer that getHour produces.
        return ByteBuffer.class;
    }

    @Override
    public Object getHour(byte[] values) {
        // ByteBuffer.wrap uses the array itself as the buffer's backing store, so later writes to
        // the array show through the buffer.
        return ByteBuffer.wrap(values);
    }

    @Override
    public boolean compareItem(Object lhs, Object rhs) {
        // Any two keys compare as different, including the same object passed twice.
        return false;
    }

    @Override
    public Iterable getChildren(Object input) {
        ChildHolder controller = (ChildHolder) input;
        StyleDescriptor[] values = StyleTable.ENTRIES;
        // The input must be a ChildHolder, and its node's children are returned as the iterable.
        return (Iterable) controller.node().children();
    }

    @Override
    public int returnValue(int toInt, int duration, int measuringSpecVal, int view) {
        // Integer division truncates each half on its own. For example, toInt 100,
        // measuringSpecVal 10, view 20 and duration 30 give 70 / 2 - 30 / 2 = 35 - 15 = 20. Odd
        // operands can lose up to one pixel per half.
        return (toInt - measuringSpecVal - view) / 2 - duration / 2;
    }

    @Override
    public void reset(ViewPool viewPool) {
        // The pool is emptied so no previously pooled views are reused.
        viewPool.clear();
    }

    // Left to right the items end at totalSize; otherwise they start at 0 from the last item.
    @Override
    public void placeRelativeToEdge(Density density, int totalSize, int[] sizes, AnimationSpec layoutDirection, int[] outPositions) {
        // In the left-to-right case the first item starts at totalSize minus the sum of the sizes.
        // For example, totalSize 100 and sizes {20, 30} give positions {50, 70}, so the last item
        // ends at 100. If the sizes add up to more than totalSize, the start is negative.
        if (layoutDirection == AnimationSpec.Ltr) {
            int sum = 0;
            for (int element : sizes) {
                sum += element;
            }
            int length = sizes.length;
            int size = totalSize - sum;
            int i = 0;
            for (int index = 0; index < length; index++) {
                int element2 = sizes[index];
                outPositions[i] = size;
                size += element2;
                i++;
            }
            return;
        }
        // Otherwise the items are filled from the last one backwards starting at 0, and totalSize
        // is not used. For example, sizes {20, 30} give outPositions[1] = 0 and outPositions[0] =
        // 30. outPositions needs at least sizes.length slots.
        int lastIndex = sizes.length - 1;
        int size2 = 0;
        while (-1 < lastIndex) {
            int element3 = sizes[lastIndex];
            outPositions[lastIndex] = size2;
            size2 += element3;
            lastIndex--;
        }
    }

    @Override
    public Object toScaledPixels(Dimension length, float scale) {
        // The dimension is converted to pixels, scaled, then rounded to the nearest whole number
        // and returned boxed.
        return Math.round(UtilsKt.toPx(length) * scale);
    }

    public static Modality mapModality(ClassModality classModality) {
        // A null modality and any constant without its own case both map to FINAL.
        return classModality == null ? Modality.FINAL : switch (classModality) {
            case FINAL -> Modality.FINAL;
            case OPEN -> Modality.OPEN;
            case ABSTRACT -> Modality.ABSTRACT;
            case SEALED -> Modality.SEALED;
            default -> Modality.FINAL;
        };
    }


    /**
     * Each call computes one RGB channel from hue h in degrees, using the offset passed as
     * hueSegmentIndex. For h = 0, s = 1 and v = 1: index 5 gives x = 5, the clamp yields 0, and
     * the channel is 1; index 3 gives x = 3, the clamp yields 1, and the channel is 0. Java's %
     * keeps the sign, so a negative h can produce a negative x.
     */
    public static float hsvChannel(int hueSegmentIndex, float h, float s, float v) {
        float hueInSegment = h / 60.0f;
        float x = (hueSegmentIndex + hueInSegment) % 6;
        float f = v - (v * s * Math.max(0.0f, Math.min(x, Math.min(4 - x, 1))));
        return f;
    }



    /**
     * Each element goes through toValue, and elements it cannot convert (null results) are
     * dropped. With a valueSource the array is typed through its provider; otherwise an
     * ElementMapper carries the element type. Nested arrays are converted with a null scope, so
     * they always take the ElementMapper form.
     */
    public static ArrayValue buildArrayValue(List list, ValueSource valueSource, ValueType valueType) {
        Iterable values = CollectionsKt.r0(list);
        ArrayList arrayList = new ArrayList();
        for (Object obj : values) {
            ConstantValue value = toValue(null, obj);
            if (value != null) {
                arrayList.add(value);
            }
        }
        if (valueSource != null) {
            return new TypedArrayValue(arrayList, valueSource.provider().wrap(valueType));
        }

        return new ArrayValue(arrayList, new ElementMapper(12, valueType));
    }

    /**
     * Boxed primitives map to their own value types, with Float, Double and Boolean all becoming
     * ScalarValue. A String becomes a StringValue and each primitive array becomes an array value
     * of its element type. A null input gives a NullValue, while any other type gives null, which
     * buildArrayValue then drops.
     */
    public static ConstantValue toValue(final ValueScope valueScope, final Object obj) {
        if(obj instanceof Byte){
            return new ByteValue((byte) obj);
        }

        if (obj instanceof Short){
            return new ShortValue((short)obj);
        }

        if(obj instanceof Integer){
            return new IntValue((int)obj);
        }

        if (obj instanceof Long){
            return new LongValue((long)obj);
        }

        if(obj instanceof Character){
            return new CharValue((Character)obj);
        }

        if (obj instanceof Float){
            return new ScalarValue((float)obj);
        }

        if(obj instanceof Double){
            return new ScalarValue((double) obj);
        }

        if(obj instanceof Boolean){
            return new ScalarValue((Boolean) obj);
        }
        if(obj instanceof String){
            return new StringValue((String) obj);
        }
        if (obj instanceof byte[]) {

            List list;
            byte[] bArr = (byte[]) obj;
            int length = bArr.length;
            // The boxed list is chosen by length: the shared empty list for 0, a single-element
            // list for 1, and otherwise a presized ArrayList of boxed values.
            if (length == 0) {
                list = EmptyListHolder.INSTANCE;
            } else if (length != 1) {
                list = new ArrayList(bArr.length);
                for (byte b : bArr) {
                    list.add(Byte.valueOf(b));
                }
            } else {
                list = kotlin.collections.a.c(Byte.valueOf(bArr[0]));
            }
            return buildArrayValue(list, valueScope, ValueType.BYTE);
        } else if (obj instanceof short[]) {

            List list;
            short[] sArr = (short[]) obj;
            int length2 = sArr.length;
            if (length2 == 0) {
                list = EmptyListHolder.INSTANCE;
            } else if (length2 != 1) {
                list = new ArrayList(sArr.length);
                for (short s : sArr) {
                    list.add(Short.valueOf(s));
                }
            } else {
                list = kotlin.collections.a.c(Short.valueOf(sArr[0]));
            }
            return buildArrayValue(list, valueScope, ValueType.SHORT);
        } else if (obj instanceof int[]) {

            // The int, long, float, double and boolean arrays are boxed by ListUtil helpers
            // instead of the inline loops used for byte, short and char.
            return buildArrayValue(ListUtil.toIntList((int[]) obj), valueScope, ValueType.INT);
        } else if (obj instanceof long[]) {

            return buildArrayValue(ListUtil.toLongList((long[]) obj), valueScope, ValueType.LONG);
        } else if (obj instanceof char[]) {


            List list;
            char[] cArr = (char[]) obj;
            int length3 = cArr.length;
            if (length3 == 0) {
                list = EmptyListHolder.INSTANCE;
            } else if (length3 != 1) {
                list = new ArrayList(cArr.length);
                for (char c : cArr) {
                    list.add(Character.valueOf(c));
                }
            } else {
                list = kotlin.collections.a.c(Character.valueOf(cArr[0]));
            }
            return buildArrayValue(list, valueScope, ValueType.CHAR);
        } else if (obj instanceof float[]) {
            return buildArrayValue(ListUtil.toFloatList((float[]) obj), valueScope, ValueType.FLOAT);
        } else if (obj instanceof double[]) {
            return buildArrayValue(ListUtil.toDoubleList((double[]) obj), valueScope, ValueType.DOUBLE);
        } else if (obj instanceof boolean[]) {

            return buildArrayValue(ListUtil.toBooleanList((boolean[]) obj), valueScope, ValueType.BOOLEAN);
        } else if (obj == null) {
            // A null input gives an explicit NullValue, which differs from the null returned for
            // unsupported types.
            return new NullValue(null);
        } else {
            return null;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)" so flow
        // analysis accepts it.
        throw (T) thrown;
    }
}

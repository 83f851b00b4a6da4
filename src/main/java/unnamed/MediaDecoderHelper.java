/*
 * Bundles many small interface implementations in one class, and the int kind picks the behavior
 * in the methods that switch on it. It supplies config parsers, parses HTTP responses as JSON,
 * encodes contacts as UTF-8 JSON bytes, builds a contribution registry around a shared AuthRouter
 * created on first use, loads optional media extractor constructors by reflection, and restores a
 * SubtitleCue from a Bundle. Static helpers throw exceptions with built messages and wrap a few
 * Android graphics fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Insets;
import android.os.Bundle;
import android.text.Layout;

import com.optimizely.ab.config.parser.ConfigParser;
import com.optimizely.ab.config.parser.DefaultConfigParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Unit;

public final class MediaDecoderHelper implements StateFactory, ByteTransform, ResponseParser, ComponentFactory, DefaultConfigParser.ParserSupplier, BundleCreator, EventConsumer, ElementCallback {
    
    public final int kind;

    public MediaDecoderHelper(ModuleHost host, ModuleRegistry registry) {
        // The host and registry arguments are ignored; this constructor only fixes kind at 6.
        this.kind = 6;
    }

    public MediaDecoderHelper(int kind) {
      
        this.kind = kind;
    }

    @Override
    public ConfigParser get() {
        // Kinds 7, 8 and 9 select specific suppliers; any other kind, 6 included, falls to the
        // default supplier.
        switch (kind) {
            case 7:
                return DefaultConfigParser.ConfigParserSupplier.d();
            case 8:
                return DefaultConfigParser.ConfigParserSupplier.b();
            case 9:
                return DefaultConfigParser.ConfigParserSupplier.c(); 
            default:
                return DefaultConfigParser.ConfigParserSupplier.a();
        }
    }

    @Override
    public void invoke(Object obj) {
        switch (kind) {
            default:
                // The cast is the only effect, so an argument that is not a ButtonModel throws
                // ClassCastException.
                ButtonModel button = (ButtonModel) obj;
                return;
        }
    }

    @Override
    public Object parseResponse(int statusCode, LinkedHashMap headers, String responseBody) {
        // Kind 15 ignores the response and returns Unit. Otherwise integer division keeps only 2xx
        // statuses: 204 / 100 is 2, so the body is parsed, while 404 / 100 is 4 and 199 / 100 is
        // 1, so both give JsonValue.EMPTY.
        return this.kind != 15 ? statusCode / 100 == 2 ? JsonValue.parser.parse(responseBody) : JsonValue.EMPTY : Unit.INSTANCE;
    }

    @Override
    public Object createState() {
        return new InitialState();
    }

    @Override
    public Object apply(Object contacts) {
        Contacts c = (Contacts) contacts;
        ContactsSerializer.INSTANCE.getClass();
       // Naming UTF-8 explicitly keeps the bytes independent of the platform default charset.
       return ContactsJson.DEFAULT.encodeToString(c).getBytes(Charset.forName("UTF-8"));
    }


    @Override
    public void consume(Object obj, BuyerState buyerState) {
        // As in invoke, only the cast has an effect; buyerState is not used.
        ButtonModel button = (ButtonModel) obj;
    }

    @Override
    public Object createSupplier(RemoteSettings settings) {
        Set set = settings.getAll(ComponentKey.of(Contribution.class));
        AuthRouter router = AuthRouter.instance;
        // The unlocked read skips the lock once the router exists, and the second read under the
        // class lock stops two threads from each creating one.
        if (router == null) {
            synchronized (AuthRouter.class) {
                router = AuthRouter.instance;
                if (router == null) {
                    router = new AuthRouter(0);
                    AuthRouter.instance = router;
                }
            }
        }
        return new ContributionRegistry(set, router);
    }

    public Constructor createExtractor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Kind 11 returns the FLAC extractor constructor only when FlacLibrary.isAvailable()
        // returns true, and null otherwise. Any other kind returns the MIDI extractor's
        // no-argument constructor. A missing class reaches the caller as ClassNotFoundException.
        switch (this.kind) {
            case 11:
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", (Class[]) null).invoke((Object) null, (Object[]) null))) {
                    // The FLAC constructor takes a single int parameter.
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(ContainerExtractor.class).getConstructor(new Class[]{Integer.TYPE});
                }
                return null;
            default:
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(ContainerExtractor.class).getConstructor((Class[]) null);
        }
    }

    @Override
    public BundleRestorable fromBundle(Bundle bundle) {
        // Each absent key maps to a sentinel, -3.4028235E38f (-Float.MAX_VALUE) for floats and
        // Integer.MIN_VALUE for ints, so missing values stay distinct from real ones.
        CharSequence cs = bundle.getCharSequence(SubtitleCue.KEY_TEXT);
        Layout.Alignment textAlignment = (Layout.Alignment) bundle.getSerializable(SubtitleCue.KEY_TEXT_ALIGNMENT);
        Layout.Alignment multilineAlignment = (Layout.Alignment) bundle.getSerializable(SubtitleCue.KEY_MULTI_ROW_ALIGNMENT);
        Bitmap bitmap = (Bitmap) bundle.getParcelable(SubtitleCue.KEY_BITMAP);
        float line;
        int lineType;
        // The line and its type are read only as a pair; if either key is missing, both take their
        // sentinels.
        if (bundle.containsKey(SubtitleCue.KEY_LINE) && bundle.containsKey(SubtitleCue.KEY_LINE_TYPE)) {
            line = bundle.getFloat(SubtitleCue.KEY_LINE);
            lineType = bundle.getInt(SubtitleCue.KEY_LINE_TYPE);
        } else {
            line = -3.4028235E38f;
            lineType = Integer.MIN_VALUE;
        }
        int lineAnchor = bundle.containsKey(SubtitleCue.KEY_LINE_ANCHOR) ? bundle.getInt(SubtitleCue.KEY_LINE_ANCHOR) : Integer.MIN_VALUE;
        float position = bundle.containsKey(SubtitleCue.KEY_POSITION) ? bundle.getFloat(SubtitleCue.KEY_POSITION) : -3.4028235E38f;
        int positionAnchor = bundle.containsKey(SubtitleCue.KEY_POSITION_ANCHOR) ? bundle.getInt(SubtitleCue.KEY_POSITION_ANCHOR) : Integer.MIN_VALUE;
        float textProperty1;
        int textType1;
        // The text size and its type follow the same rule: both keys must be present or both fall
        // back.
        if (bundle.containsKey(SubtitleCue.KEY_TEXT_SIZE) && bundle.containsKey(SubtitleCue.KEY_TEXT_SIZE_TYPE)) {
            textProperty1 = bundle.getFloat(SubtitleCue.KEY_TEXT_SIZE);
            textType1 = bundle.getInt(SubtitleCue.KEY_TEXT_SIZE_TYPE);
        } else {
            textProperty1 = -3.4028235E38f;
            textType1 = Integer.MIN_VALUE;
        }
        float size = bundle.containsKey(SubtitleCue.KEY_SIZE) ? bundle.getFloat(SubtitleCue.KEY_SIZE) : -3.4028235E38f;
        float textProperty2 = bundle.containsKey(SubtitleCue.KEY_BITMAP_HEIGHT) ? bundle.getFloat(SubtitleCue.KEY_BITMAP_HEIGHT) : -3.4028235E38f;
        boolean hasProperty = bundle.containsKey(SubtitleCue.KEY_WINDOW_COLOR);
        // When no color key is present, the color takes this fixed default.
        int outlineColor = hasProperty ? bundle.getInt(SubtitleCue.KEY_WINDOW_COLOR) : -16777216;
        // The flag is true only when the stored flag is true and a color value is also present.
        boolean backgroundColor = bundle.getBoolean(SubtitleCue.KEY_WINDOW_COLOR_SET, false) && hasProperty;
        // The value read from the vertical-type key is held in windowColor, and the shear degrees,
        // defaulting to 0, in verticalType.
        int windowColor = bundle.containsKey(SubtitleCue.KEY_VERTICAL_TYPE) ? bundle.getInt(SubtitleCue.KEY_VERTICAL_TYPE) : Integer.MIN_VALUE;
        float verticalType = bundle.containsKey(SubtitleCue.KEY_SHEAR_DEGREES) ? bundle.getFloat(SubtitleCue.KEY_SHEAR_DEGREES) : 0.0f;
        // Argument order matters: textType1 comes before textProperty1, the reverse of the order
        // in which they were read.
        return new SubtitleCue(cs, textAlignment, multilineAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textType1, textProperty1, size, textProperty2, backgroundColor, outlineColor, windowColor, verticalType);
    }

    public static void throwIllegalArgument(String prefix, Object element, Object value, Object index) {
        // The four parts are joined with no separator, so prefix "x=" with 1, 2 and 3 gives
        // "x=123"; a null part appends "null".
        throw new IllegalArgumentException(new StringBuilder(prefix).append(element).append(value).append(index).toString());
    }

    public static void throwUnsupported() {
        throw new FeatureUnavailableException(0);
    }

    public static int getLeftInset(Insets insets) {
        return insets.left;
    }

    public static ColorSpace.Named getSrgbColorSpace() {
        return ColorSpace.Named.SRGB;
    }

    public static ColorSpace.Named getDisplayP3ColorSpace() {
        return ColorSpace.Named.DISPLAY_P3;
    }

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        // Sets the color space that BitmapFactory decoding with these options is asked to use.
        options.inPreferredColorSpace = colorSpace;
    }
}

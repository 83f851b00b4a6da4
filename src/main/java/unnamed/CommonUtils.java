/*
 * Static helpers with no shared state. They map producer names and small int codes to numbers or
 * strings, apply a view state to a fragment container, and read JSON numbers under a chosen
 * policy. They also fold values into hash codes, build strings piece by piece, and release
 * closeable, executor, typed-array and media resources. readNumber hands some strings on to
 * parseDouble, and the two close methods run the same release procedure for each kind of resource.
 */
package unnamed;

import android.content.res.TypedArray;
import android.media.MediaDrm;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class CommonUtils {
    /**
     * Maps a producer constant name to a fixed number from 1 to 142, for example "UNDEFINED" gives
     * 1, "ACADEMY" gives 2 and "YORUBA" gives 142. Matching uses String.equals, so it is exact and
     * case-sensitive.
     */
    public static int producerOrdinal(String str) {
        // The null check comes first, because calling equals on a null name would fail before the
        // error reporter could build its message.
        if (str != null) {
            if (str.equals("UNDEFINED")) {
                // The numbers follow the order of these checks, not alphabetical order; "NOJS" is
                // 33, for instance. Adding a name means choosing a new number, not renumbering the
                // others.
                return 1;
            } else if (str.equals("ACADEMY")) {
                return 2;
            } else if (str.equals("ACCOUNT")) {
                return 3;
            } else if (str.equals("AFAAN_OROMOO")) {
                return 4;
            } else if (str.equals("AFRIQUE")) {
                return 5;
            } else if (str.equals("AMHARIC")) {
                return 6;
            } else if (str.equals("ARABIC")) {
                return 7;
            } else if (str.equals("AUDIENCE_SERVICES")) {
                return 8;
            } else if (str.equals("AZERI")) {
                return 9;
            } else if (str.equals("BBC")) {
                return 10;
            } else if (str.equals("BBC_ALBA")) {
                return 11;
            } else if (str.equals("BBC_ARCHIVE")) {
                return 12;
            } else if (str.equals("BBC_ARTS")) {
                return 13;
            } else if (str.equals("BBC_ASIAN_NETWORK")) {
                return 14;
            } else if (str.equals("BBC_FOOD")) {
                return 15;
            } else if (str.equals("BBC_FOUR")) {
                return 16;
            } else if (str.equals("BBC_HD")) {
                return 17;
            } else if (str.equals("BBC_MUSIC")) {
                return 18;
            } else if (str.equals("BBC_NEWS_CHANNEL")) {
                return 19;
            } else if (str.equals("BBC_ONE")) {
                return 20;
            } else if (str.equals("BBC_PARLIAMENT_CHANNEL")) {
                return 21;
            } else if (str.equals("BBC_RADIO")) {
                return 22;
            } else if (str.equals("BBC_RADIO_1")) {
                return 23;
            } else if (str.equals("BBC_RADIO_1XTRA")) {
                return 24;
            } else if (str.equals("BBC_RADIO_2")) {
                return 25;
            } else if (str.equals("BBC_RADIO_3")) {
                return 26;
            } else if (str.equals("BBC_RADIO_4")) {
                return 27;
            } else if (str.equals("BBC_RADIO_4_EXTRA")) {
                return 28;
            } else if (str.equals("BBC_RADIO_5_LIVE")) {
                return 29;
            } else if (str.equals("BBC_RADIO_6_MUSIC")) {
                return 30;
            } else if (str.equals("BBC_SCOTLAND")) {
                return 31;
            } else if (str.equals("BBC_SEND")) {
                return 32;
            } else if (str.equals("NOJS")) {
                return 33;
            } else if (str.equals("BBC_STUDIOS")) {
                return 34;
            } else if (str.equals("BBC_THREE")) {
                return 35;
            } else if (str.equals("BBC_TWO")) {
                return 36;
            } else if (str.equals("BBC_WORLD_NEWS")) {
                return 37;
            } else if (str.equals("BENGALI")) {
                return 38;
            } else if (str.equals("BITESIZE")) {
                return 39;
            } else if (str.equals("BRASIL")) {
                return 40;
            } else if (str.equals("BRITBOX")) {
                return 41;
            } else if (str.equals("BURMESE")) {
                return 42;
            } else if (str.equals("BRITBOX_AU")) {
                return 43;
            } else if (str.equals("CBBC")) {
                return 44;
            } else if (str.equals("CBEEBIES")) {
                return 45;
            } else if (str.equals("CHINESE")) {
                return 46;
            } else if (str.equals("DARI")) {
                return 47;
            } else if (str.equals("ENGLISH_REGIONS")) {
                return 48;
            } else if (str.equals("GAHUZA")) {
                return 49;
            } else if (str.equals("GATEWAY")) {
                return 50;
            } else if (str.equals("GNL_AUTOS")) {
                return 51;
            } else if (str.equals("GNL_CAPITAL")) {
                return 52;
            } else if (str.equals("GNL_CULTURE")) {
                return 53;
            } else if (str.equals("GNL_EARTH")) {
                return 54;
            } else if (str.equals("GNL_FUTURE")) {
                return 55;
            } else if (str.equals("GNL_HOMEPAGE")) {
                return 56;
            } else if (str.equals("GNL_STORYWORKS")) {
                return 57;
            } else if (str.equals("GNL_TRAVEL")) {
                return 58;
            } else if (str.equals("GUJARATI")) {
                return 59;
            } else if (str.equals("HAUSA")) {
                return 60;
            } else if (str.equals("HINDI")) {
                return 61;
            } else if (str.equals("HUNGARIAN")) {
                return 62;
            } else if (str.equals("IGBO")) {
                return 63;
            } else if (str.equals("INDONESIAN")) {
                return 64;
            } else if (str.equals("IPLAYER")) {
                return 65;
            } else if (str.equals("JAPANESE")) {
                return 66;
            } else if (str.equals("KOREAN")) {
                return 67;
            } else if (str.equals("KYRGYZ")) {
                return 68;
            } else if (str.equals("MARATHI")) {
                return 69;
            } else if (str.equals("MEDIA_ACTION")) {
                return 70;
            } else if (str.equals("MONITORING")) {
                return 71;
            } else if (str.equals("MUNDO")) {
                return 72;
            } else if (str.equals("NEPALI")) {
                return 73;
            } else if (str.equals("NEWS")) {
                return 74;
            } else if (str.equals("NEWS_ENGLISH_REGIONS")) {
                return 75;
            } else if (str.equals("NEWS_NORTHERN_IRELAND")) {
                return 76;
            } else if (str.equals("NEWS_LABS")) {
                return 77;
            } else if (str.equals("NEWS_SCOTLAND")) {
                return 78;
            } else if (str.equals("NEWS_WALES")) {
                return 79;
            } else if (str.equals("NEWSROUND")) {
                return 80;
            } else if (str.equals("NORTHERN_IRELAND")) {
                return 81;
            } else if (str.equals("OPTIMO")) {
                return 82;
            } else if (str.equals("OTHER")) {
                return 83;
            } else if (str.equals("OWN_IT")) {
                return 84;
            } else if (str.equals("PASHTO")) {
                return 85;
            } else if (str.equals("PASSPORT_CONTROL")) {
                return 86;
            } else if (str.equals("PARTICIPATION")) {
                return 87;
            } else if (str.equals("PERSIAN")) {
                return 88;
            } else if (str.equals("PIDGIN")) {
                return 89;
            } else if (str.equals("POLISH")) {
                return 90;
            } else if (str.equals("PROGRAMMES")) {
                return 91;
            } else if (str.equals("PS_HOMEPAGE")) {
                return 92;
            } else if (str.equals("PUNJABI")) {
                return 93;
            } else if (str.equals("RD")) {
                return 94;
            } else if (str.equals("RECEPTION")) {
                return 95;
            } else if (str.equals("REEL")) {
                return 96;
            } else if (str.equals("ROMANIAN")) {
                return 97;
            } else if (str.equals("RUSSIAN")) {
                return 98;
            } else if (str.equals("S4C")) {
                return 99;
            } else if (str.equals("SCHOOL_RADIO")) {
                return 100;
            } else if (str.equals("SCHOOL_REPORT")) {
                return 101;
            } else if (str.equals("SCOTLAND")) {
                return 102;
            } else if (str.equals("SEARCH")) {
                return 103;
            } else if (str.equals("SERBIAN")) {
                return 104;
            } else if (str.equals("SINHALA")) {
                return 105;
            } else if (str.equals("SOMALI")) {
                return 106;
            } else if (str.equals("SOUNDS")) {
                return 107;
            } else if (str.equals("SPORT")) {
                return 108;
            } else if (str.equals("SPORT_ENGLISH_REGIONS")) {
                return 109;
            } else if (str.equals("SPORT_NORTHERN_IRELAND")) {
                return 110;
            } else if (str.equals("SPORT_SCOTLAND")) {
                return 111;
            } else if (str.equals("SPORT_WALES")) {
                return 112;
            } else if (str.equals("SWAHILI")) {
                return 113;
            } else if (str.equals("TAMIL")) {
                return 114;
            } else if (str.equals("TASTER")) {
                return 115;
            } else if (str.equals("TEACH")) {
                return 116;
            } else if (str.equals("TELESCOPE")) {
                return 117;
            } else if (str.equals("TELUGU")) {
                return 118;
            } else if (str.equals("THAI")) {
                return 119;
            } else if (str.equals("TIGRINYA")) {
                return 120;
            } else if (str.equals("TIPO")) {
                return 121;
            } else if (str.equals("TURKISH")) {
                return 122;
            } else if (str.equals("TV_CERTIFICATION")) {
                return 123;
            } else if (str.equals("UK_CHINA")) {
                return 124;
            } else if (str.equals("UKRAINIAN")) {
                return 125;
            } else if (str.equals("URDU")) {
                return 126;
            } else if (str.equals("UZBEK")) {
                return 127;
            } else if (str.equals("VIETNAMESE")) {
                return 128;
            } else if (str.equals("VIVO")) {
                return 129;
            } else if (str.equals("VOICE")) {
                return 130;
            } else if (str.equals("VOICE_FIRST_FORMATS")) {
                return 131;
            } else if (str.equals("VOLT")) {
                return 132;
            } else if (str.equals("WALES")) {
                return 133;
            } else if (str.equals("WEBAPPS")) {
                return 134;
            } else if (str.equals("WEATHER")) {
                return 135;
            } else if (str.equals("WEATHER_WATCHERS")) {
                return 136;
            } else if (str.equals("WORLD_NEWS_PROGRAMMES")) {
                return 137;
            } else if (str.equals("WORLD_SERVICE_ENGLISH")) {
                return 138;
            } else if (str.equals("WORKLIFE")) {
                return 139;
            } else if (str.equals("WS_LEARNING_ENGLISH")) {
                return 140;
            } else if (str.equals("WS_PARTNERS_B2B")) {
                return 141;
            } else if (str.equals("YORUBA")) {
                return 142;
            }
            // An unknown name is passed to the error reporter with the name appended to the
            // message. If that call returns, 0 comes back, a value no known name produces.
            ErrorReporter.illegalArgument("No enum constant uk.co.quarator.echo.enumerations.Producer.".concat(str));
            return 0;
        }
        // A null name goes to the null-pointer guard and, if it returns, gives 0.
        Guard.nullPointer("Name is null");
        return 0;
    }

    /**
     * Makes the view match the state code i inside container viewGroup. After BitUtils.ordinalOf
     * converts the code: 0 detaches the view from its current parent, 1 attaches it to viewGroup
     * when it has no parent and then makes it visible, 2 sets it to GONE and 3 to INVISIBLE. Any
     * other value leaves the view unchanged.
     */
    public static final void applyState(int i, View view, ViewGroup viewGroup) {
        // Every log message is built only when FragmentLog.isLoggable(2) is true, so the string
        // concatenation is skipped otherwise.
        if (FragmentLog.isLoggable(2)) {
            Log.v("FragmentManager", "SpecialEffectsController: Calling apply state");
        }
        int state = BitUtils.ordinalOf(i);
        if (state == 0) {
            ViewParent parent = view.getParent();
            // getParent may return a non-ViewGroup parent or null. In both cases nothing is
            // removed.
            ViewGroup parentGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
            if (parentGroup != null) {
                if (FragmentLog.isLoggable(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parentGroup);
                }
                parentGroup.removeView(view);
            }
        } else if (state != 1) {
            if (state == 2) {
                if (FragmentLog.isLoggable(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(8);
            } else if (state == 3) {
                if (FragmentLog.isLoggable(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(4);
            }
        } else {
            if (FragmentLog.isLoggable(2)) {
                Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
            }
            ViewParent currentParent = view.getParent();
            ViewGroup currentGroup = currentParent instanceof ViewGroup ? (ViewGroup) currentParent : null;
            // The view is added only if it has no ViewGroup parent, since adding a view that
            // already has a parent would fail.
            if (currentGroup == null) {
                if (FragmentLog.isLoggable(2)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Adding view " + view + " to Container " + viewGroup);
                }
                viewGroup.addView(view);
            }
            // Visibility is set even when the view was already attached, so a view that was GONE
            // or INVISIBLE becomes visible again.
            view.setVisibility(0);
        }
    }

    /**
     * Reads the next JSON number under policy code i. Code 1 reads a double directly and code 2
     * wraps the raw string in a LazyNumber without parsing it. Code 3 gives a Long when the text
     * has no '.' and fits a long, else a Double. Any other code uses NumberParsing.parseNumber.
     */
    public static Number readNumber(int i, JsonTokenReader reader) throws MalformedJsonFailure {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    String value = reader.nextString();
                    try {
                        // Parse failures are rethrown as JsonParseFailure, with the text and the
                        // reader's current path in the message.
                        return NumberParsing.parseNumber(value);
                    } catch (NumberFormatException e) {
                        StringBuilder builder = BitUtils.builderOf("Cannot parse ", value, "; at path ");
                        builder.append(reader.getPath());
                        throw new JsonParseFailure(builder.toString(), e);
                    }
                }
                String text = reader.nextString();
                // indexOf(46) looks for the character '.'. Text such as "1.5" goes straight to
                // parseDouble, which avoids a long parse that is bound to fail.
                if (text.indexOf(46) >= 0) {
                    return parseDouble(text, reader);
                }
                try {
                    // Text without a '.' that is still not a valid long goes to parseDouble: "1e3"
                    // or "99999999999999999999" comes back as a Double, not an error.
                    return Long.valueOf(Long.parseLong(text));
                } catch (NumberFormatException ignored) {
                    return parseDouble(text, reader);
                }
            }
            // The string is kept unparsed, so its digits are preserved until a numeric value is
            // asked for.
            return new LazyNumber(reader.nextString());
        }
        return reader.nextDouble();
    }

    /**
     * Parses str as a Double. A string that is not a number becomes a JsonParseFailure carrying
     * the reader path.
     */
    public static Double parseDouble(String str, JsonTokenReader reader) throws MalformedJsonFailure {
        try {
            Double value = Double.valueOf(str);
            // NaN and infinities are allowed only when reader.strictness is 1; under any other
            // strictness they raise MalformedJsonFailure. For example, "NaN" passes only under
            // strictness 1.
            if ((value.isInfinite() || value.isNaN()) && reader.strictness != 1) {
                throw new MalformedJsonFailure("JSON forbids NaN and infinities: " + value + "; at path " + reader.getPath());
            }
            return value;
        } catch (NumberFormatException e) {
            StringBuilder builder = BitUtils.builderOf("Cannot parse ", str, "; at path ");
            builder.append(reader.getPath());
            throw new JsonParseFailure(builder.toString(), e);
        }
    }

    /**
     * Codes 1 to 3 give false and codes 4 and 5 give true. Any other code throws a
     * NullPointerException through "throw null".
     */
    public static boolean isActiveState(int i) {
        if (i == 1 || i == 2 || i == 3) {
            return false;
        }
        if (i == 4 || i == 5) {
            return true;
        }
        throw null;
    }

    /**
     * Turns auth-change codes 1 to 6 into their lower-case event names, for example 4 becomes
     * "account_switch".
     */
    public static String authChangeName(int i) {
        if (i == 1) {
            return "none";
        } else if (i == 2) {
            return "sign_in";
        } else if (i == 3) {
            return "sign_out";
        } else if (i == 4) {
            return "account_switch";
        } else if (i != 5) {
            if (i == 6) {
                return "disable_personalisation";
            }
            // A code outside 1 to 6 throws a NullPointerException instead of returning a name.
            throw null;
        } else {
            return "enable_personalisation";
        }
    }

    /**
     * One step of a running hash: the value's hash is added to the running total i and multiplied
     * by i2. For example, hashLong(0, 31, 5L) gives (5 + 0) * 31 = 155, and the result is passed
     * as i to the next step. Overflow wraps around, as int arithmetic does.
     */
    public static int hashLong(int i, int i2, long j) {
        return (Long.hashCode(j) + i) * i2;
    }

    /**
     * Same step for a String; a null str throws. hashString(0, 31, "a") gives 97 * 31 = 3007.
     */
    public static int hashString(int i, int i2, String str) {
        return (str.hashCode() + i) * i2;
    }

    /**
     * Same step using List.hashCode, which depends on the elements and their order.
     */
    public static int hashList(int i, int i2, List list) {
        return (list.hashCode() + i) * i2;
    }

    /**
     * Same step using Boolean.hashCode for the flag.
     */
    public static int hashBoolean(int i, int i2, boolean z) {
        return (Boolean.hashCode(z) + i) * i2;
    }

    /**
     * Same step for a HashedItem. Here the item comes first and the running total second, unlike
     * the other hash helpers.
     */
    public static int hashItem(HashedItem item, int i, int i2) {
        return (item.hashCode() + i) * i2;
    }

    /**
     * Passes str to Validation.check, then returns a new IntHolder that always starts at 0,
     * whatever str is.
     */
    public static IntHolder newHolder(String str) {
        Validation.check(str);
        return new IntHolder(0);
    }

    /**
     * The char is appended last even though it is the first parameter: concatChar('!', "a", "b")
     * gives "ab!".
     */
    public static String concatChar(char c, String str, String str2) {
        return new StringBuilder(str).append(str2).append(c).toString();
    }

    public static String concatInt(int i, String str) {
        return new StringBuilder(str).append(i).toString();
    }

    /**
     * The JSON value is appended through StringBuilder.append(Object), so its toString text is
     * used.
     */
    public static String concatValue(String str, JsonValue jsonValue) {
        return new StringBuilder(str).append(jsonValue).toString();
    }

    /**
     * Appends the Class through its toString, which gives text such as "class java.lang.String",
     * not just the simple name.
     */
    public static String concatClass(String str, Class cls) {
        return new StringBuilder(str).append(cls).toString();
    }

    public static String concatTwo(String str, String str2) {
        return new StringBuilder(str).append(str2).toString();
    }

    public static String concatFour(String str, String str2, String str3, String str4) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).toString();
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5).toString();
    }

    /**
     * Appends to the caller's builder in place and also returns the full text, so sb keeps the
     * added int and suffix.
     */
    public static String appendIntAndBuild(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending, for example a
     * path after the closing text.
     */
    public static StringBuilder builderWithLong(String str, long j, String str2) {
        StringBuilder sb = new StringBuilder(str);
        sb.append(j);
        sb.append(str2);
        return sb;
    }

    /**
     * Releases a resource in a way that depends on its runtime type. A plain AutoCloseable is
     * closed, and an ExecutorService is shut down and waited on. A TypedArray is recycled and a
     * MediaMetadataRetriever or MediaDrm is released. Any other type goes to Guard.unsupported.
     */
    public static void closeResource(AutoCloseable autoCloseable) throws Exception {
        if (autoCloseable instanceof AutoCloseable) {
            autoCloseable.close();
        } else if (autoCloseable instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) autoCloseable;
            // The shared common pool is never shut down, because other code in the process also
            // uses it.
            if (executorService == ForkJoinPool.commonPool()) {
                return;
            }
            // An executor that has already terminated needs nothing more.
            boolean isTerminated = executorService.isTerminated();
            if (isTerminated) {
                return;
            }
            // shutdown stops new tasks but lets queued ones finish. The loop below waits for them.
            executorService.shutdown();
            boolean interrupted = false;
            while (!isTerminated) {
                try {
                    // Each wait lasts up to one day, and the loop repeats until the executor
                    // reports it has terminated, so this call can block for as long as the tasks
                    // run.
                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException ignored) {
                    // The first interrupt switches to shutdownNow to cancel running tasks. Later
                    // interrupts are swallowed and the wait continues.
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // The interrupt status was cleared when InterruptedException was caught, so it is set
            // again here for callers further up the stack.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        } else if (autoCloseable instanceof TypedArray) {
            ((TypedArray) autoCloseable).recycle();
        } else if (autoCloseable instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) autoCloseable).release();
        } else if (autoCloseable instanceof MediaDrm) {
            ((MediaDrm) autoCloseable).release();
        } else {
            // Reached only by a type that none of the checks above match.
            Guard.unsupported();
        }
    }

    /**
     * Same release procedure as closeResource, but for any Object, so non-AutoCloseable types such
     * as an ExecutorService are matched by the checks that follow.
     */
    public static void closeObject(Object obj) throws Exception {
        if (obj instanceof AutoCloseable) {
            AutoCloseable autoCloseable = (AutoCloseable) obj;
            autoCloseable.close();
        } else if (obj instanceof ExecutorService) {
            ExecutorService executorService = (ExecutorService) obj;
            // The common pool is left running, since it is shared across the process.
            if (executorService == ForkJoinPool.commonPool()) {
                return;
            }
            boolean isTerminated = executorService.isTerminated();
            if (isTerminated) {
                return;
            }
            executorService.shutdown();
            boolean interrupted = false;
            while (!isTerminated) {
                try {
                    isTerminated = executorService.awaitTermination(1L, TimeUnit.DAYS);
                } catch (InterruptedException ignored) {
                    // Only the first interrupt calls shutdownNow, and waiting continues until
                    // termination.
                    if (!interrupted) {
                        executorService.shutdownNow();
                        interrupted = true;
                    }
                }
            }
            // Restores the interrupt flag that was cleared while waiting.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        } else if (obj instanceof TypedArray) {
            ((TypedArray) obj).recycle();
        } else if (obj instanceof MediaMetadataRetriever) {
            ((MediaMetadataRetriever) obj).release();
        } else if (obj instanceof MediaDrm) {
            ((MediaDrm) obj).release();
        } else {
            // Objects of any other type are reported as unsupported, not ignored.
            Guard.unsupported();
        }
    }

    /**
     * Appends in argument order, int then text then int then text; for example 3, "x", 4, ";" adds
     * "3x4;".
     */
    public static void appendInts(StringBuilder sb, int i, String str, int i2, String str2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    /**
     * Same pattern as appendInts for two booleans, which are written as "true" or "false".
     */
    public static void appendBooleans(StringBuilder sb, boolean z, String str, boolean z2, String str2) {
        sb.append(z);
        sb.append(str);
        sb.append(z2);
        sb.append(str2);
    }

    /**
     * Names operation codes 1 to 3 as NONE, ADDING and REMOVING. Any other code gives the literal
     * string "null", not a null reference.
     */
    public static String operationName(int i) {
        return i != 1 ? i != 2 ? i != 3 ? "null" : "REMOVING" : "ADDING" : "NONE";
    }

    /**
     * Names state codes 1 to 4 as REMOVED, VISIBLE, GONE and INVISIBLE. Any other code gives the
     * string "null".
     */
    public static String stateName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    return i != 4 ? "null" : "INVISIBLE";
                }
                return "GONE";
            }
            return "VISIBLE";
        }
        return "REMOVED";
    }
}

/*
 * Gathers many small interface implementations in one class: an owner id, file-descriptor
 * handling, a scale ratio, message digests, child iteration, a damping constant and query-value
 * lookup. Its only state is the int type, which only toString reads, with 24 giving "OnDemand".
 * Several methods are no-ops or return the shared empty list, and those taking an owner only
 * null-check it.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.ParcelFileDescriptor;

import bbc.mobile.weather.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Collection;
import java.util.List;

import kotlin.text.StringsKt;

public class MultiPlatformAdapter implements EventSink, Clearable, ChildrenSource, FileResourceOpener, TagIdProvider, ScaleCalculator, OwnerRegistry, DampingProvider, DigestProvider, kotlin.coroutines.f {
    public static volatile MultiPlatformAdapter sInstance;

    @Override
    public int getNavigationOwnerId() {
        return R.id.view_tree_navigation_event_dispatcher_owner;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 24:
                return "OnDemand";
            default:
                return super.toString();
        }
    }

    @Override
    public void clear() {
    }

    @Override
    public void onEvent(EventData event) {
    }

    /**
     * Ignores its argument and fixes type at 8.
     */
    public MultiPlatformAdapter(InitOptions options) {
        this.type = 8;
    }

    public MultiPlatformAdapter(int i) {
        this.type = i;
    }

    /**
     * The result depends only on str: when it equals "holdout" the first entry is returned,
     * otherwise every entry is walked and null comes back.
     */
    public static Cohort findByName(String str) {
        CohortEntries entries = Cohort.entries;
        EntryIterator iterator = Iterators.iterate(entries, entries);
        while (iterator.hasNext()) {
            Object next = iterator.next();
            ((Cohort) next).getClass();
            if ("holdout".equals(str)) {
                return (Cohort) next;
            }
        }
        return null;
    }

    @Override
    public void setOwner(OwnerInfo owner, List list) {
        // getClass here only forces a NullPointerException for a null owner.
        owner.getClass();
    }

    @Override
    public Class getParcelType() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public void closeResource(Object obj) throws IOException {
        ((ParcelFileDescriptor) obj).close();
    }

    /**
     * Each long packs two floats, the high 32 bits for the first axis and the low 32 for the
     * second. The larger per-axis ratio dst/src goes into both halves: src (100, 50) and dst (200,
     * 200) give ratios 2 and 4, so 4 fills both.
     */
    @Override
    public long computeScaleRatio(long srcSize, long dstSize) {
        float maxRatio = Math.max(Float.intBitsToFloat((int) (dstSize >> 32)) / Float.intBitsToFloat((int) (srcSize >> 32)),
                Float.intBitsToFloat((int) (dstSize & 4294967295L)) / Float.intBitsToFloat((int) (srcSize & 4294967295L)));
        long packedValue = (((long) (Float.floatToRawIntBits(maxRatio))) << 32) | (Float.floatToRawIntBits(maxRatio) & 4294967295L);
        int i = ScaleFactors.marker;
        return packedValue;
    }

    @Override
    public Object getMessageDigest(String str, Provider provider) throws NoSuchAlgorithmException {
        // A null provider falls back to the default provider lookup.
        return provider == null ? MessageDigest.getInstance(str) : MessageDigest.getInstance(str, provider);
    }

    @Override
    public Iterable asIterable(Object obj) {
        ParentNode node = (ParentNode) obj;
        // A null node and a null child collection both yield the shared empty list.
        if (node != null) {
            Collection children = node.children();
            if (children != null) {
                return (Iterable) children;
            }
        }
        return EmptyItems.INSTANCE;
    }

    @Override
    public float getDamping() {
        return 1.2f;
    }

    @Override
    public Object openFileDescriptor(File file) throws FileNotFoundException {
        // 268435456 is ParcelFileDescriptor.MODE_READ_ONLY, so the file opens for reading only.
        return ParcelFileDescriptor.open(file, 268435456);
    }

    public String lookupNonBlank(String str, String str2) {
        if (str2 != null) {
            // str2 is parsed as key-value text and str is the key. The value is returned only if
            // present and StringsKt.F returns false for it; otherwise null, as also when str2 is
            // null.
            String str3 = (String) KeyValueParser.parse(str2).get(str);
            if (str3 != null && !StringsKt.F(str3)) {
                return str3;
            }
        }
        return null;
    }

    @Override
    public List getOwnerList(OwnerInfo owner) {
        owner.getClass();
        return EmptyItems.INSTANCE;
    }

    public Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES, so signatures are filled in; an unknown
        // package name throws NameNotFoundException.
        return packageManager.getPackageInfo(str, 64).signatures;
    }

    public final int type;
}

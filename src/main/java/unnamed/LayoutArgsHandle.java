/*
 * Parcelable handle that carries only a string key. The LayoutArgs it refers to stay in a static
 * map shared across the process. writeToParcel and the Parcel constructor write and read that
 * single string, so the two must stay in step.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public final class LayoutArgsHandle implements Parcelable {
    public static final LinkedHashMap layoutArgs;
    public static final Parcelable.Creator<LayoutArgsHandle> CREATOR;
    public final String argsKey;

    static {
        layoutArgs = new LinkedHashMap();
        CREATOR = new IndexedCreator(23);
    }

    public LayoutArgsHandle(Parcel parcel) {
        this.argsKey = parcel.readString();
    }

    public LayoutArgsHandle(String argsKey) {
        this.argsKey = argsKey;
    }

    /**
     * Throws ArgsUnavailableException when the map has no value for the key. That exception, or
     * any other throwable such as a failed cast, leaves through sneakyThrow unchanged and
     * undeclared.
     */
    public final LayoutArgs requireArgs() {
        try {
            LayoutArgs args = (LayoutArgs)LayoutArgsHandle.layoutArgs.get(this.argsKey);
            if(args == null) {
                throw new ArgsUnavailableException("Layout args no longer available");
            }
            return args;
        }
        catch(Throwable thrown) {
            // sneakyThrow always throws; the throw keyword only lets this path end without a
            // return value.
            throw LayoutArgsHandle.sneakyThrow(thrown);
        }
    }

    @Override  // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override  // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.argsKey);
    }

    // rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}

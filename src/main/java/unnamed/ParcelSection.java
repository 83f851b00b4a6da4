/*
 * Reads and writes a Parcel as a series of sections. Each section is led by two ints: its size in
 * bytes, header included, and its field id. beginSection writes the headers and backfills sizes,
 * while seekTo walks headers forward to a wanted id. duplicate makes a nested reader bounded by
 * the section last read, with readPosition marking the next header to read.
 */
package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

public final class ParcelSection extends FieldSerializer {
    public final Parcel parcel;
    public final int offset;
    public final int end;
    public int readPosition;
    public final String prefix;
    /**
     * Maps each section id to the offset of its header, so the size can be written back later.
     */
    public final SparseIntArray positions;
    /**
     * -1 means no section has been begun yet, so there is nothing to backfill.
     */
    public int currentField;
    public int fieldId;

    public ParcelSection(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new KeyedCache(0), new KeyedCache(0), new KeyedCache(0));
    }

    public ParcelSection(Parcel parcel, int offset, int end, String prefix, KeyedCache first, KeyedCache second, KeyedCache third) {
        super(first, second, third);
        this.positions = new SparseIntArray();
        this.currentField = -1;
        this.fieldId = -1;
        this.parcel = parcel;
        this.offset = offset;
        this.end = end;
        this.readPosition = offset;
        this.prefix = prefix;
    }

    @Override  // unnamed.FieldSerializer
    public final ParcelSection duplicate() {
        // The child starts at the parcel's current position. It ends at readPosition, which is the
        // end of the section just found, or at this reader's end if nothing was read. Its prefix
        // is two spaces longer.
        return new ParcelSection(this.parcel, this.parcel.dataPosition(), (this.readPosition == this.offset ? this.end : this.readPosition), SharedUtils.concat(new StringBuilder(), this.prefix, "  "), this.first, this.second, this.third);
    }

    @Override  // unnamed.FieldSerializer
    public final boolean seekTo(int id) {
        while(true) {
            int position = this.readPosition;
            int current = this.fieldId;
            // Once past the end, the answer depends only on the id already loaded.
            if(position >= this.end) {
                return current == id;
            }
            if(current == id) {
                return true;
            }
            // Ids are compared as decimal text. With current 5 and id 3, "5" > "3" returns false.
            // The starting -1 never stops the walk for a non-negative id, because "-1" sorts
            // before any digit.
            if(String.valueOf(current).compareTo(String.valueOf(id)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.readPosition);
            int size = this.parcel.readInt();
            this.fieldId = this.parcel.readInt();
            // The parcel is left just after this header, so on a match the caller reads the
            // field's data from there.
            this.readPosition += size;
        }
    }

    @Override  // unnamed.FieldSerializer
    public final void beginSection(int id) {
        int previous = this.currentField;
        SparseIntArray positions = this.positions;
        Parcel parcel = this.parcel;
        // write the size of the previous section into its header
        if(previous >= 0) {
            int start = positions.get(previous);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(start);
            // The size counts from the start of the header. For example, a section begun at 100
            // with the parcel now at 140 records 40.
            parcel.writeInt(dataPosition - start);
            parcel.setDataPosition(dataPosition);
        }
        this.currentField = id;
        positions.put(id, parcel.dataPosition());
        // 0 is a placeholder until the next beginSection writes the real size.
        parcel.writeInt(0);
        parcel.writeInt(id);
    }
}

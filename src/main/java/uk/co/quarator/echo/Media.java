/*
 * Describes one media item for measurement: its audio/video type, consumption mode, a set of typed
 * ids, its length and stream details such as bitrate, codec and CDN. Setters filter input rather
 * than throw: null or blank strings and non-positive lengths and bitrates leave the previous value
 * in place. Codec, CDN and non-PIPS content id first pass through LabelCleanser, keyed by the
 * matching EchoLabelKeys constant. A null av type or consumption mode is still stored, but it is
 * reported through EchoDebug.reportError.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaIdType;
import uk.co.quarator.echo.enumerations.MediaRetrievalType;
import uk.co.quarator.echo.enumerations.MediaScheduleMode;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;

public class Media {

    // Length used until a valid (positive) length is set.
    protected static final long DEFAULT_MEDIA_LENGTH = 0;

    private MediaAvType avType;
    private MediaConsumptionMode consumptionMode;

    /**
     * Each id is its own MediaId holder of the matching type; only the non-PIPS content id is
     * built with false as its second argument.
     */
    private MediaId versionId = new MediaId(MediaIdType.VERSION, true);
    private MediaId episodeId = new MediaId(MediaIdType.EPISODE, true);
    private MediaId clipId = new MediaId(MediaIdType.CLIP, true);
    private MediaId serviceId = new MediaId(MediaIdType.SERVICE, true);
    private MediaId vpId = new MediaId(MediaIdType.VPID, true);
    private MediaId nonPipsContentId = new MediaId(MediaIdType.NON_PIPS_CONTENT_ID, false);

    private int bitrate = 0;
    private MediaScheduleMode scheduleMode = null;
    private String codec = null;
    private String cdn = null;
    private String mediaset = null;
    private String supplier = null;
    private String transferFormat = null;

    private boolean enrichedWithEssData = false;

    /**
     * Each Media has its own cleanser, used by the codec, CDN and non-PIPS content id setters.
     */
    private LabelCleanser labelCleanser = new LabelCleanser();

    /**
     * Starts at DEFAULT_MEDIA_LENGTH (0), and only setLength with a positive value changes it.
     */
    private long length;

    public Media(MediaAvType avType, MediaConsumptionMode mediaConsumptionMode) {
        setAvType(avType);
        setConsumptionMode(mediaConsumptionMode);
        length = DEFAULT_MEDIA_LENGTH;
    }


    public boolean isValidAvType() {
        return avType != null;
    }

    public boolean isValidConsumptionMode() {
        return consumptionMode != null;
    }

    /**
     * The parameter is boxed so that a null Long from setLength is rejected by the first test
     * before the comparison unboxes it.
     */
    private boolean isValidLength(Long lengthToCheck) {
        return lengthToCheck != null && lengthToCheck > 0;
    }

    public void setAvType(MediaAvType avType) {
        // The value is stored before the check, so a null still replaces an earlier type and is
        // then only reported, not rejected.
        this.avType = avType;

        if (this.avType == null) {
            EchoDebug.reportError(new RuntimeException("MediaAv Type must be a valid MediaAvType you are attempting to set "
                    + avType), true);
        }
    }

    public void setConsumptionMode(MediaConsumptionMode consumptionMode) {
        this.consumptionMode = consumptionMode;

        if (this.consumptionMode == null) {
            EchoDebug.reportError(new RuntimeException("Consumption mode must be a valid MediaConsumptionMode type you are attempting to set "
                    + consumptionMode), true);
        }
    }

    public void setLength(Long length) {
        // Example: setLength(0L), setLength(-5L) or setLength(null) keep the current length, while
        // setLength(3600L) stores 3600.
        if (isValidLength(length)) {
            this.length = length;
        }
    }

    public Media getClone() {
        // Building through the constructor re-runs the av type and consumption mode checks, so a
        // null in either is reported again for the copy.
        Media m = new Media(avType, consumptionMode);
        m.versionId = versionId;
        m.serviceId = serviceId;
        m.episodeId = episodeId;
        m.clipId = clipId;
        m.vpId = vpId;
        m.nonPipsContentId = nonPipsContentId;

        m.length = length;
        m.bitrate = bitrate;
        m.codec = codec;
        m.cdn = cdn;
        m.mediaset = mediaset;
        m.supplier = supplier;
        m.transferFormat = transferFormat;

        return m;
    }

    public MediaRetrievalType getRetrievalType() {
        // No consumption mode gives null, DOWNLOAD gives DOWNLOAD, and any other mode, such as
        // ON_DEMAND or LIVE, gives STREAM.
        return !isValidConsumptionMode()
                ? null
                : isDownload() ? MediaRetrievalType.DOWNLOAD : MediaRetrievalType.STREAM;
    }

    public void setCodec(String codec) {
        if (codec != null) {
            // If cleaning returns null or an empty string the earlier codec is kept, so a codec
            // once set cannot be cleared through this setter.
            String s = labelCleanser.cleanLabelValue(EchoLabelKeys.MEDIA_CODEC, codec);
            if (s != null && s.length() != 0) {
                this.codec = s;
            }
        }
    }

    public void setCDN(String cdn) {
        if (cdn != null) {
            // Same rule as setCodec, but cleaned under the MEDIA_CDN key.
            String s = labelCleanser.cleanLabelValue(EchoLabelKeys.MEDIA_CDN, cdn);
            if (s != null && s.length() != 0) {
                this.cdn = s;
            }
        }
    }

    public void setMediaset(String mediaset) {
        if (mediaset != null) {
            // Only trimmed, not cleaned: "  abc " is stored as "abc", and "   " is ignored.
            String s = mediaset.trim();
            if (s.length() != 0) {
                this.mediaset = s;
            }
        }
    }

    public void setSupplier(String supplier) {
        if (supplier != null) {
            String s = supplier.trim();
            if (s.length() != 0) {
                this.supplier = s;
            }
        }
    }

    public void setTransferFormat(String transferFormat) {
        if (transferFormat != null) {
            String s = transferFormat.trim();
            if (s.length() != 0) {
                this.transferFormat = s;
            }
        }
    }

    public void setScheduleMode(MediaScheduleMode scheduleMode) {
        // Unlike the string setters, this one takes null as is, which clears the mode.
        this.scheduleMode = scheduleMode;
    }


    public MediaScheduleMode getScheduleMode() {
        return scheduleMode;
    }

    public void setBitrate(int bitrate) {
        // Zero or negative bitrates are ignored, which leaves the default 0 or the last positive
        // value.
        if (bitrate > 0) {
            this.bitrate = bitrate;
        }
    }

    public void setVersionId(String versionId) {
        // Hands the value straight to the holder's setValue; Media does no checking of its own for
        // this and the other plain id setters.
        this.versionId.setValue(versionId);
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId.setValue(episodeId);
    }

    public void setClipId(String clipId) {
        this.clipId.setValue(clipId);
    }

    public void setServiceId(String serviceId) {
        this.serviceId.setValue(serviceId);
    }

    public void setVpId(String vpId) {
        this.vpId.setValue(vpId);
    }

    public void setNonPipsContentId(String nonPipsContentId) {
        // Unlike the other id setters, the value is cleaned before it reaches the holder, with no
        // null or blank check in Media.
        String value = labelCleanser.cleanLabelValue(EchoLabelKeys.MEDIA_NON_PIPS_CONTENT_ID, nonPipsContentId);
        this.nonPipsContentId.setValue(value);
    }

    public String getVersionId() {
        return versionId.getValue();
    }

    public String getEpisodeId() {
        return episodeId.getValue();
    }

    public String getClipId() {
        return clipId.getValue();
    }

    public String getServiceId() {
        return serviceId.getValue();
    }

    public String getVpId() {
        return vpId.getValue();
    }

    public String getNonPipsContentId() {
        return nonPipsContentId.getValue();
    }

    /**
     * The *Object getters return the live holders, not copies, so setting a value through one
     * changes this Media's id.
     */
    public MediaId getVersionIdObject() {
        return versionId;
    }

    public MediaId getServiceIdObject() {
        return serviceId;
    }

    public MediaId getClipIdObject() {
        return clipId;
    }

    public MediaId getEpisodeIdObject() {
        return episodeId;
    }

    public MediaId getVpIdObject() {
        return vpId;
    }

    public MediaId getNonPipsContentIdObject() {
        return nonPipsContentId;
    }


    public MediaAvType getAvType() {
        return avType;
    }

    public MediaConsumptionMode getConsumptionMode() {
        return consumptionMode;
    }

    public long getLength() {
        return length;
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getCodec() {
        return codec;
    }

    public String getCDN() {
        return cdn;
    }

    public String getMediaset() {
        return mediaset;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTransferFormat() {
        return transferFormat;
    }


    /**
     * Each of these compares with ==, which is sound for enum constants; with a null mode all
     * three return false.
     */
    public boolean isOnDemand() {
        return consumptionMode == MediaConsumptionMode.ON_DEMAND;
    }

    public boolean isDownload() {
        return consumptionMode == MediaConsumptionMode.DOWNLOAD;
    }

    public boolean isLive() {
        return consumptionMode == MediaConsumptionMode.LIVE;
    }

    public boolean isEnrichedWithEssData() {
        return this.enrichedWithEssData;
    }

    public void setEnrichedWithEssData(boolean enrichedWithEssData) {
        this.enrichedWithEssData = enrichedWithEssData;
    }
}

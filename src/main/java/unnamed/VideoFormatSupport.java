/*
 * Scores one video track of a track group against selection parameters. The constructor derives
 * constraint checks, renderer support, a preferred-flags score, a preferred-MIME position,
 * hardware and primary-decoder bits, a codec rank and an eligibility level of 0, 1 or 2.
 * compareFormats ranks two such records through a fixed chain of these fields, adding the codec
 * rank only when the first has hardware support and a primary decoder. isCompatibleWith decides
 * whether two tracks may be grouped, based on MIME type and decoder kind.
 */
package unnamed;

public final class VideoFormatSupport extends FormatInfo {
    /**
     * Kept so that isCompatibleWith can read allowMixedDecoderSupport after construction.
     */
    public final SelectionParameters parameters;
    /**
     * True only when the parameters allow mixed MIME adaptation and mixedMimeSupport shares a bit
     * with the required adaptive mask.
     */
    public final boolean mixedMimeAllowed;
    public final boolean withinMaxConstraints;
    public final boolean withinMinConstraints;
    public final boolean withinRendererCapabilities;
    public final int bitrate;
    public final int pixelCount;
    /**
     * Integer.MAX_VALUE for an exact non-zero flag match, otherwise the count of shared preferred
     * bits.
     */
    public final int preferredFlagsScore;
    public final boolean hasMainFlag;
    /**
     * Position of the format's MIME type in preferredMimeTypes, or Integer.MAX_VALUE when it is
     * not listed.
     */
    public final int preferredMimeTypeIndex;
    public final boolean hardwareSupported;
    public final boolean primaryDecoder;
    public final int codecScore;
    public final int eligibility;

    /**
     * Eligibility is 0 when format flag 0x4000 is set, when the support check with
     * allowExceedingCapabilities fails, or when the max constraints fail without
     * allowExceedingConstraints. Otherwise it is 2 only if strict support holds, both constraint
     * sets pass, the bitrate is known, neither force-quality flag is set and formatSupport has a
     * required adaptive bit; else it is 1. Example: a supported format inside all limits with bit
     * 16 set and bitrate 2000000 gives 2, while bitrate -1 gives 1.
     */
    public VideoFormatSupport(int rendererIndex, TrackGroup trackGroup, int trackIndex, SelectionParameters parameters,
            int formatSupport, int mixedMimeSupport, boolean constraintsApplicable) {
        super(rendererIndex, trackGroup, trackIndex);
        this.parameters = parameters;
        ReadOnlyList preferredMimeTypes = parameters.preferredMimeTypes;
        // Adaptive support bits the renderer has to report
        int requiredAdaptiveSupport = parameters.allowNonSeamlessAdaptation ? 24 : 16;
        mixedMimeAllowed = parameters.allowMixedMimeAdaptation && (mixedMimeSupport & requiredAdaptiveSupport) != 0;
        TrackFormat format = this.format;
        // A width, height, bitrate of -1 or a frame rate of -1.0F means unknown and passes its
        // check. When constraintsApplicable is false, both constraint flags are false whatever the
        // format.
        withinMaxConstraints = constraintsApplicable
                && (format.width == -1 || format.width <= parameters.maxWidth)
                && (format.height == -1 || format.height <= parameters.maxHeight)
                && (format.frameRate == -1.0F || format.frameRate <= parameters.maxFrameRate)
                && (format.bitrate == -1 || format.bitrate <= parameters.maxBitrate);
        withinMinConstraints = constraintsApplicable
                && (format.width == -1 || format.width >= parameters.minWidth)
                && (format.height == -1 || format.height >= parameters.minHeight)
                && (format.frameRate == -1.0F || format.frameRate >= parameters.minFrameRate)
                && (format.bitrate == -1 || format.bitrate >= parameters.minBitrate);
        withinRendererCapabilities = RendererSupport.isSupported(formatSupport, false);
        bitrate = format.bitrate;
        // Example: 1280 by 720 gives 921600, and either side -1 gives -1.
        pixelCount = format.width != -1 && format.height != -1 ? format.width * format.height : -1;
        int flags = format.flags;
        int preferredFlags = parameters.preferredFlags;
        // Example: flags 0b101 with preferred 0b101 give MAX_VALUE, and with preferred 0b100 they
        // give 1. Flags 0 give bitCount(0), which is 0.
        preferredFlagsScore = flags != 0 && flags == preferredFlags ? Integer.MAX_VALUE : Integer.bitCount(flags & preferredFlags);
        // A format with no flags counts as main, as does one with bit 1 set.
        hasMainFlag = flags == 0 || (flags & 1) != 0;
        int mimeIndex = Integer.MAX_VALUE;
        // The first match wins, and a null format MIME type never matches, so it keeps MAX_VALUE.
        for (int index = 0; index < preferredMimeTypes.size(); index++) {
            String formatMimeType = format.mimeType;
            if (formatMimeType != null && formatMimeType.equals(preferredMimeTypes.get(index))) {
                mimeIndex = index;
                break;
            }
        }
        preferredMimeTypeIndex = mimeIndex;
        // Bits 0x80 and 0x100 are masked together and only 0x80 alone counts: 0x80 gives true,
        // while 0x100 or 0x180 give false.
        hardwareSupported = (formatSupport & 0x180) == 128;
        // Set when bit 0x40 of formatSupport is set.
        primaryDecoder = (formatSupport & 0x40) == 64;
        // Higher values rank the codec higher
        String mimeType = format.mimeType;
        int score;
        // A null or unlisted MIME type scores 0, below every listed codec.
        if (mimeType != null) {
            switch (mimeType) {
                case "video/dolby-vision":
                    score = 5;
                    break;
                case "video/av01":
                    score = 4;
                    break;
                case "video/hevc":
                    score = 3;
                    break;
                case "video/avc":
                    score = 1;
                    break;
                case "video/x-vnd.on2.vp9":
                    score = 2;
                    break;
                default:
                    score = 0;
                    break;
            }
        } else {
            score = 0;
        }
        codecScore = score;
        // 0: not selectable, 1: selectable, 2: selectable for adaptation
        eligibility = (format.flags & 0x4000) == 0
                && RendererSupport.isSupported(formatSupport, parameters.allowExceedingCapabilities)
                && (withinMaxConstraints || parameters.allowExceedingConstraints)
                ? RendererSupport.isSupported(formatSupport, false) && withinMinConstraints && withinMaxConstraints
                        && format.bitrate != -1 && !parameters.forceLowestQuality && !parameters.forceHighestQuality
                        && (requiredAdaptiveSupport & formatSupport) != 0 ? 2 : 1
                : 0;
    }

    public static int compareFormats(VideoFormatSupport first, VideoFormatSupport second) {
        // Criteria in priority order: strict renderer support, preferred-flags score, main flag,
        // max then min constraints, then preferred MIME position under ValueOrdering. Each later
        // criterion decides only when all earlier ones tie.
        CompareChain chain = CompareChain.START
                .compareBooleans(first.withinRendererCapabilities, second.withinRendererCapabilities)
                .compareInts(first.preferredFlagsScore, second.preferredFlagsScore)
                .compareBooleans(first.hasMainFlag, second.hasMainFlag)
                .compareBooleans(first.withinMaxConstraints, second.withinMaxConstraints)
                .compareBooleans(first.withinMinConstraints, second.withinMinConstraints)
                .compareWith(first.preferredMimeTypeIndex, second.preferredMimeTypeIndex, ValueOrdering.INSTANCE);
        boolean hardware = first.hardwareSupported;
        CompareChain withHardware = chain.compareBooleans(hardware, second.hardwareSupported);
        boolean primary = first.primaryDecoder;
        CompareChain withDecoder = withHardware.compareBooleans(primary, second.primaryDecoder);
        // The codec rank is compared only when first has both hardware support and a primary
        // decoder; second's flags do not enter this test. Example: equal up to here and both
        // hardware with primary decoders, av01 against hevc is decided by compareInts(4, 3).
        return (hardware && primary ? withDecoder.compareInts(first.codecScore, second.codecScore) : withDecoder).result();
    }

    @Override
    public final int getEligibility() {
        return eligibility;
    }

    @Override
    public final boolean isCompatibleWith(FormatInfo other) {
        VideoFormatSupport videoFormatSupport = (VideoFormatSupport) other;
        return (mixedMimeAllowed || ObjectUtil.areEqual(format.mimeType, videoFormatSupport.format.mimeType))
                && (parameters.allowMixedDecoderSupport
                        || hardwareSupported == videoFormatSupport.hardwareSupported && primaryDecoder == videoFormatSupport.primaryDecoder);
    }
}

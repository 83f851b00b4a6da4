/*
 * Wraps a child playback period so that it only exposes the span from startUs to endUs, where an
 * endUs of Long.MIN_VALUE means the span has no end. Preparation, loading and track selection are
 * forwarded to the child, with this object standing in as the child's callback. Sample streams are
 * swapped in selectTracks: the child's streams go out to callers wrapped in clipped streams, and
 * come back unwrapped. A pending initial discontinuity is set in the constructor, may be cleared
 * in selectTracks or seekToUs, and is consumed once by readDiscontinuity.
 */
package unnamed;

public final class ClippingMediaPeriod implements PlaybackPeriod, PlaybackPeriodCallback {
    /**
     * Set by prepare; the child's callbacks forward to it, so they must not fire before prepare
     * runs.
     */
    public PlaybackPeriodCallback callback;
    public long endUs;
    public final PlaybackPeriod mediaPeriod;
    /**
     * When set, onPrepared stays silent and maybeThrowPrepareError throws it before asking the
     * child.
     */
    public ClippingError prepareError;
    public long startUs;
    /**
     * Has the same length and order as the streams array of the last selectTracks call; entries
     * are null where no track is enabled.
     */
    public ClippedSampleStream[] sampleStreams;
    /**
     * Holds -9223372036854775807L, one above Long.MIN_VALUE, when no discontinuity is pending;
     * otherwise it holds the position to report.
     */
    public long pendingInitialDiscontinuityPositionUs;

    public ClippingMediaPeriod(PlaybackPeriod mediaPeriod, boolean enableInitialDiscontinuity, long startUs, long endUs) {
        this.mediaPeriod = mediaPeriod;
        this.sampleStreams = new ClippedSampleStream[0];
        // With the flag set and startUs 2000000, the first readDiscontinuity reports 2000000
        // unless the child reports its own position.
        this.pendingInitialDiscontinuityPositionUs = enableInitialDiscontinuity ? startUs : -9223372036854775807L;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    @Override
    public void onPrepared(PlaybackPeriod mediaPeriod) {
        if (this.prepareError != null) {
            return;
        }
        PlaybackPeriodCallback callback = this.callback;
        callback.onPrepared(this);
    }

    @Override
    public void onContinueLoadingRequested(SequentialLoader source) {
        PlaybackPeriodCallback callback = this.callback;
        callback.onContinueLoadingRequested(this);
    }

    public boolean hasPendingInitialDiscontinuity() {
        return this.pendingInitialDiscontinuityPositionUs != -9223372036854775807L;
    }

    @Override
    public void prepare(PlaybackPeriodCallback callback, long positionUs) {
        this.callback = callback;
        this.mediaPeriod.prepare(this, positionUs);
    }

    /**
     * Reports a recorded clipping error first, so the child's error is only checked when no
     * clipping error has been recorded.
     */
    @Override
    public void maybeThrowPrepareError() {
        try {
            ClippingError clippingError = this.prepareError;
            if (clippingError != null) {
                throw clippingError;
            }
            this.mediaPeriod.maybeThrowPrepareError();
        } catch (Throwable th) {
            // Lets checked throwables pass through a method that declares none, without wrapping
            // them.
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public TrackGroups getTrackGroups() {
        return this.mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(SelectedTrack[] selections, boolean[] mayRetainStreamFlags, SampleSource[] streams, boolean[] streamResetFlags, long positionUs) {
        // Callers' streams are expected to be clipped wrappers or null; any other type fails the
        // cast.
        this.sampleStreams = new ClippedSampleStream[streams.length];
        SampleSource[] childStreams = new SampleSource[streams.length];
        for (int i = 0; i < streams.length; i++) {
            this.sampleStreams[i] = (ClippedSampleStream) streams[i];
            childStreams[i] = this.sampleStreams[i] == null ? null : this.sampleStreams[i].childStream;
        }
        long enablePositionUs = this.mediaPeriod.selectTracks(selections, mayRetainStreamFlags, childStreams, streamResetFlags, positionUs);
        long initialDiscontinuityUs = -9223372036854775807L;
        // A start of 0 or a position away from the clip start needs no discontinuity. Each
        // selected track is checked in turn, and the first one whose format does not skip the
        // discontinuity makes the discontinuity report enablePositionUs.
        if (hasPendingInitialDiscontinuity() && positionUs == this.startUs && this.startUs != 0L) {
            for (SelectedTrack selection : selections) {
                if (selection == null) {
                    continue;
                }
                TrackFormat format = selection.getFormat();
                String sampleMimeType = format.sampleMimeType;
                String codecs = format.codecs;
                if (sampleMimeType != null) {
                    switch (sampleMimeType) {
                        // these formats do not keep the initial discontinuity
                        case "audio/eac3-joc":
                        case "audio/mpeg-L1":
                        case "audio/mpeg-L2":
                        case "audio/ac3":
                        case "audio/raw":
                        case "audio/eac3":
                        case "audio/flac":
                        case "audio/mpeg":
                        case "audio/g711-alaw":
                        case "audio/g711-mlaw":
                            continue;
                        // A null or unparsable codecs string keeps the discontinuity; a parsed
                        // encoding other than 0 or 16 skips this track.
                        case "audio/mp4a-latm":
                            if (codecs == null) {
                                break;
                            }
                            Mp4aObjectType objectType = MimeTypeUtils.parseMp4aObjectType(codecs);
                            if (objectType == null) {
                                break;
                            }
                            int encoding = objectType.getEncoding();
                            if (encoding != 0 && encoding != 16) {
                                continue;
                            }
                            break;
                        default:
                            break;
                    }
                }
                initialDiscontinuityUs = enablePositionUs;
                break;
            }
        }
        // Overwrites any earlier pending value, so if every selected track skips it, no
        // discontinuity is reported.
        this.pendingInitialDiscontinuityPositionUs = initialDiscontinuityUs;
        // The child may move the position only to a point inside the clip.
        Checks.checkState(enablePositionUs == positionUs || (enablePositionUs >= this.startUs && (this.endUs == Long.MIN_VALUE || enablePositionUs <= this.endUs)));
        for (int i2 = 0; i2 < streams.length; i2++) {
            if (childStreams[i2] == null) {
                this.sampleStreams[i2] = null;
            } else {
                ClippedSampleStream[] clippedStreams = this.sampleStreams;
                // Reuses the wrapper when the child kept the same stream, and wraps it anew when
                // the stream changed, so the callers' array always holds wrappers.
                if (clippedStreams[i2] == null || clippedStreams[i2].childStream != childStreams[i2]) {
                    this.sampleStreams[i2] = new ClippedSampleStream(this, childStreams[i2]);
                }
            }
            streams[i2] = this.sampleStreams[i2];
        }
        return enablePositionUs;
    }

    @Override
    public void discardBuffer(long positionUs) {
        this.mediaPeriod.discardBuffer(positionUs);
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        this.mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        return this.mediaPeriod.continueLoading(positionUs);
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = this.mediaPeriod.getNextLoadPositionUs();
        // Reports end of source (Long.MIN_VALUE) once loading reaches the clip end: with endUs
        // 5000000, a child value of 5200000 becomes Long.MIN_VALUE.
        if (nextLoadPositionUs == Long.MIN_VALUE || (this.endUs != Long.MIN_VALUE && nextLoadPositionUs >= this.endUs)) {
            return Long.MIN_VALUE;
        }
        return nextLoadPositionUs;
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = this.mediaPeriod.getBufferedPositionUs();
        // Uses the same rule as getNextLoadPositionUs, so buffering past endUs reads as fully
        // buffered.
        if (bufferedPositionUs == Long.MIN_VALUE || (this.endUs != Long.MIN_VALUE && bufferedPositionUs >= this.endUs)) {
            return Long.MIN_VALUE;
        }
        return bufferedPositionUs;
    }

    @Override
    public long seekToUs(long positionUs) {
        // Seeking away drops any pending initial discontinuity and resets each wrapper's
        // end-of-stream flag, so the streams can deliver again after the seek.
        this.pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
        ClippedSampleStream[] clippedStreams = this.sampleStreams;
        int length = clippedStreams.length;
        for (int i = 0; i < length; i++) {
            ClippedSampleStream clippedStream = clippedStreams[i];
            if (clippedStream != null) {
                clippedStream.sentEndOfStream = false;
            }
        }
        long seekUs = this.mediaPeriod.seekToUs(positionUs);
        Checks.checkState(seekUs == positionUs || (seekUs >= this.startUs && (this.endUs == Long.MIN_VALUE || seekUs <= this.endUs)));
        return seekUs;
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekTolerance seekParameters) {
        if (positionUs == this.startUs) {
            return this.startUs;
        }
        // The tolerances are narrowed to stay inside the clip. With startUs 1000000, endUs
        // 5000000, positionUs 1500000 and tolerances of 2000000, the before value is constrained
        // to 0..500000 and the after value to 0..3500000.
        long toleranceBeforeUs = MathUtils.constrainValue(seekParameters.toleranceBeforeUs, 0L, positionUs - this.startUs);
        long toleranceEndUs = this.endUs == Long.MIN_VALUE ? Long.MAX_VALUE : this.endUs - positionUs;
        long toleranceAfterUs = MathUtils.constrainValue(seekParameters.toleranceAfterUs, 0L, toleranceEndUs);
        // A new tolerance object is made only when a value changed; otherwise the caller's object
        // is passed on.
        SeekTolerance clippedSeekParameters = (toleranceBeforeUs != seekParameters.toleranceBeforeUs || toleranceAfterUs != seekParameters.toleranceAfterUs)
                ? new SeekTolerance(toleranceBeforeUs, toleranceAfterUs)
                : seekParameters;
        return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs, clippedSeekParameters);
    }

    @Override
    public long readDiscontinuity() {
        if (hasPendingInitialDiscontinuity()) {
            long initialDiscontinuityUs = this.pendingInitialDiscontinuityPositionUs;
            this.pendingInitialDiscontinuityPositionUs = -9223372036854775807L;
            // Now that the pending value is cleared, this call takes the child branch, so a
            // discontinuity from the child wins over the initial one.
            long childDiscontinuityUs = readDiscontinuity();
            return childDiscontinuityUs != -9223372036854775807L ? childDiscontinuityUs : initialDiscontinuityUs;
        }
        long discontinuityUs = this.mediaPeriod.readDiscontinuity();
        if (discontinuityUs == -9223372036854775807L) {
            return -9223372036854775807L;
        }
        // Any discontinuity from the child must lie inside the clip.
        Checks.checkState(discontinuityUs >= this.startUs);
        Checks.checkState(this.endUs == Long.MIN_VALUE || discontinuityUs <= this.endUs);
        return discontinuityUs;
    }

    @Override
    public boolean isLoading() {
        return this.mediaPeriod.isLoading();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

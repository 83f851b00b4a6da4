/*
 * Reports video playback to a stream sensor while implementing the Delegate event interface, most
 * of whose methods do nothing here. setMedia stores a clone of the media. avPlayEvent checks the
 * prerequisites and asks the SpringStreamsWrapper to track this object, passing attributes from
 * getAttributes. As the StreamAdapter, the object answers getPosition, getDuration and getMeta
 * from the broker, media and device. start and the enabled state must both be set before setMedia
 * or avPlayEvent act. avEndEvent, disable and clearMedia stop the Stream and drop the media, while
 * appBackgrounded stops the Stream but keeps the media.
 */
package uk.co.quarator.echo.delegate.spring;

import de.spring.mobile.Stream;
import de.spring.mobile.StreamAdapter;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.MediaId;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.EchoDebug;
import uk.co.quarator.echo.util.StringUtils;

public class SpringDelegate implements StreamAdapter,
                                                                Delegate{

    private Broker broker;
    /**
     * Null only until the constructor calls enable or disable; after construction it is always
     * true or false.
     */
    private Boolean isEnabled = null;
    /**
     * Set by start and never reset; setMedia and avPlayEvent do nothing before it is set.
     */
    private Boolean hasStarted = false;
    private SpringStreamsWrapper sensor = null;
    /**
     * Non-null while a tracked stream is active; startTracking creates one only when this is null.
     */
    private Stream stream = null;
    private EchoDeviceDataProvider device = null;
    private PlayerDelegate playerDelegate = null;
    private Media media = null;
    private String playerName = null;
    private String playerVersion = null;
    private EchoCacheMode cacheMode = null;
    private String traceId = null;
    /**
     * Set when a play passes all checks and cleared on end; live updates start tracking only while
     * it is true.
     */
    private boolean isPlaying = false;
    /**
     * When true, live media without a service id can wait for enrichment instead of starting with
     * a placeholder; parseBoolean makes a missing value false.
     */
    private boolean isEssEnabled;

    private static final String STREAM_VALUE_LIVE_PREFIX = "live/";
    private static final String STREAM_VALUE_DOWNLOAD = "dwn";
    private static final String STREAM_VALUE_ONDEMAND = "od";

    public SpringDelegate(String appName,
                          SpringStreamsWrapper sensor,
                          EchoDeviceDataProvider device,
                          HashMap<String, String> config){

        this.sensor = sensor;
        this.device = device;

        setCacheMode(EchoCacheMode.fromString(config.get("cache_mode")));
        setTraceId(config.get("trace"));
        isEssEnabled = Boolean.parseBoolean(config.get("use_ess"));

        Boolean configIsEnabled = null;

        // An absent enabled key leaves the delegate enabled; any present value other than true, in
        // any letter case, disables it, since parseBoolean returns false for it.
        if (config.get("enabled") != null){
            configIsEnabled = Boolean.parseBoolean(config.get("enabled"));
        }

        if (configIsEnabled != null){
            if(!configIsEnabled){
                disable();
            } else{
                enable();
            }
        }  else {
            enable();
        }
    }

    @Override
    public String getDeviceId(){
        // This delegate keeps no device id of its own.
        return null;
    }

    @Override
    public void enable(){
        if(isEnabled == null || !isEnabled){
            isEnabled = true;
        }
    }

    @Override
    public void disable(){
        // Media is cleared only when the state changes to disabled or is set for the first time,
        // not on repeated disable calls.
        if(isEnabled == null || isEnabled){
            isEnabled = false;
            clearMedia();
        }
    }

    @Override
    public void start(){
        if (!hasStarted){
            hasStarted = true;
        }
    }

    @Override
    public boolean requiresLabelCleansing()
    {
        return true;
    }

    @Override
    public void setCacheMode(EchoCacheMode mode){
        cacheMode = mode;
    }

    @Override
    public EchoCacheMode getCacheMode(){
        return cacheMode;
    }

    @Override
    public void flushCache(){}

    @Override
    public void setContentLanguage(String language){ /** Not implemented for BARB interactions **/ }

    @Override
    public void addManagedLabel(ManagedLabel managedLabel, String value){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void addLabels(HashMap<String, String> labels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void addLabel(String key, String value){
        throw new UnsupportedOperationException("EchoClient not expected to call this method");
    }

    @Override
    public void removeLabels(Set<String> keys){ /** Not implemented for BARB interactions **/ }

    @Override
    public void removeLabel(String key){
        throw new UnsupportedOperationException("EchoClient not expected to call this method");
    }

    @Override
    public void setTraceId(String traceId){
        this.traceId = traceId;
    }

    @Override
    public void appForegrounded(HashMap<String, String> eventLabels){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void appBackgrounded(HashMap<String, String> eventLabels){
        // Stops measurement but keeps the media and isPlaying, so a later liveMediaUpdate or
        // liveEnrichmentFailed can start a fresh Stream.
        if (isValidMedia()){
            if(stream != null) {
                debugLog("Calling stream.stop()");
                stream.stop();
                stream = null;
            }
        }
    }

    public void setLoggedInToBBCId(){ /** Not implemented for BARB interactions **/ }

    public void setLoggedInToBBCId(String hashedId){ /** Not implemented for BARB interactions **/ }

    public void setLoggedOutOfBBCId(){ /** Not implemented for BARB interactions **/ }

    @Override
    public void setCounterName(String counterName){ /** Not implemented for BARB interactions **/ }

    @Override
    public void setBBCUser(BBCUser bbcUser){ /** Not implemented for BARB interactions **/ }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> eventLabels){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void avPlayEvent(long pos, HashMap<String, String> eventLabels){
        // isEnabled is unboxed here; the constructor always sets it, so it is not null.
        if (!isEnabled || !hasStarted){
            return;
        }

        // A missing broker, media, player name or player version, or media that is not valid
        // video, is reported as an error and nothing is tracked.
        if (!isValidMedia() || !isBarbMandatedDataAvailable()){
            RuntimeException exception = new RuntimeException("BARB / Spring Pre-Reqs not met. Provide mandatory information or disable BARB analytics." + getBarbMandatedStateString());
            EchoDebug.reportError(exception, true);
            return;
        }

        // This return comes before isPlaying is set, so live updates will not start tracking in
        // this mode either.
        if(getCacheMode() == EchoCacheMode.ALL){
            debugLog("BARB reporting for this stream (in full) disabled due to cache mode");

            return;
        }

        isPlaying = true;

        // Example: live media with no service id and ESS on starts now with the placeholder only
        // when version id and vp id are both empty; with a version id it waits, and
        // liveMediaUpdate or liveEnrichmentFailed starts tracking later because isPlaying is
        // already true.
        if(media.isLive() && StringUtils.isNullOrEmpty(media.getServiceId())) {
            if (isEssEnabled) {
                if (StringUtils.isNullOrEmpty(media.getVersionId()) && StringUtils.isNullOrEmpty(media.getVpId())) {
                    media.setServiceId("invalid-data");
                    startTracking();
                }
            }
            else {
                media.setServiceId("invalid-data");
                startTracking();
            }
        } else {
            startTracking();
        }
    }

    @Override
    public void avPauseEvent(long pos, HashMap<String, String> eventLabels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void avBufferEvent(long pos, HashMap<String, String> eventLabels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void avEndEvent(long pos, HashMap<String, String> eventLabels){
        // Ending does not check hasStarted; clearMedia stops the Stream only for valid video
        // media.
        if (isEnabled){
            isPlaying = false;
            clearMedia();
        }
    }

    @Override
    public void avRewindEvent(long pos, int rate, HashMap<String, String> eventLabels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void avFastForwardEvent(long pos, int rate, HashMap<String, String> eventLabels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void avSeekEvent(long pos, HashMap<String, String> eventLabels){ /** Not implemented for BARB interactions **/ }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setPlayerName(String name){
        playerName=name;
    }

    @Override
    public void setPlayerVersion(String version){
        playerVersion = version;
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate){
        this.playerDelegate = playerDelegate;
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setPlayerWindowState(WindowState windowState){ /** Not implemented for BARB interactions */ }

    @Override
    public void setPlayerVolume(int volume){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setMedia(Media media){
        // Ignored when disabled or not yet started, which leaves any earlier media in place; the
        // field holds what getClone returns, so the later setServiceId calls in this class act on
        // that object.
        if (isEnabled && hasStarted){
            clearMedia();

            this.media = media.getClone();
        }
    }

    @Override
    public void setMediaLength(long length){
        // getDuration later divides this stored length by 1000 to report seconds.
        media.setLength(length);
    }

    @Override
    public void setMediaPlaybackBitrate(int playbackBitrate){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setMediaCodec(String mediaCodec){
        /** Not implemented for BARB interactions **/
    }

    @Override
    public void setMediaCDN(String mediaCDN){ /** Not implemented for BARB interactions **/ }

    @Override
    public int getPosition(){
        long position = 0;

        // Live media reports the broker timestamp and other media the broker position; both are
        // divided by 1000 with truncation, so 65432 becomes 65.
        if(media.isLive()) {
            position = broker.getTimestamp();
        } else {
            position = broker.getPosition();
        }
        int secs = (int) (position / 1000);

        debugLog("Playhead queried (at " + position + "). Response: " + secs);
        return secs;
    }

    /**
     * All four of broker, media, player name and player version must be non-null for a play to be
     * tracked.
     */
    protected boolean isBarbMandatedDataAvailable(){
        boolean enabled = true;

        if (broker == null){
            enabled = false;
        }

        if (media == null){
            enabled = false;
        }

        if (playerName == null){
            enabled = false;
        }

        if (playerVersion == null){
            enabled = false;
        }

        return enabled;
    }

    private String getBarbMandatedStateString(){
        return "[PlayerDelegate: " + playerDelegate +
                ", Media: " + media +
                ", PlayerName: " + playerName +
                ", PlayerVersion: " + playerVersion + "]";
    }

    @Override
    public int getDuration(){
        int duration = 0;

        // Live media reports 0; otherwise a length of 5400000 gives 5400.
        if(!media.isLive()) {
            duration = (int) (media.getLength() / 1000);
            debugLog("Media duration queried: " + duration);
        }
        return duration;
    }

    @Override
    public int getWidth(){
        return 0;
        /** Not implemented for BARB interactions **/
    }

    @Override
    public int getHeight(){
        return 0;
        /** Not implemented for BARB interactions **/
    }

    @Override
    public Meta getMeta(){
        // The anonymous Meta reads the fields at each query, so later setPlayerName or
        // setPlayerVersion calls are seen.
        return new Meta() {
            @Override
            public int getScreenWidth(){
                int width = device.getScreenWidth();
                debugLog("Meta screen width queried: " + width);
                return width;
            }

            @Override
            public int getScreenHeight(){
                int height = device.getScreenHeight();
                debugLog("Meta screen height queried: " + height);
                return height;
            }

            @Override
            public String getPlayerName(){
                String name = playerName;
                debugLog("Meta player name queried: " + name);
                return name;
            }

            @Override
            public String getPlayerVersion(){
                String version = playerVersion;
                debugLog("Meta player version queried: " + version);
                return version;
            }
        };
    }

    /**
     * The stream value is chosen in the order download, on-demand, then live; a live service id
     * that fails isValueValid adds no stream key. Example: a valid live service id abc gives
     * live/abc.
     */
    private HashMap<String, Object> getAttributes(){

        HashMap<String, Object> attribs = new HashMap<String, Object>();

        if (media.isDownload()){
            attribs.put("stream", STREAM_VALUE_DOWNLOAD);
        }
        else if (media.isOnDemand()){
            attribs.put("stream", STREAM_VALUE_ONDEMAND);
        }
        else {
            MediaId serviceId = media.getServiceIdObject();
            if(serviceId.isValueValid()){
                attribs.put("stream", STREAM_VALUE_LIVE_PREFIX + media.getServiceId());
            }
        }

        // Non-live media also get a cq value from the highest-precedence valid id, and trace is
        // added whenever one is set.
        if(!media.isLive()){
            MediaId precedentId = getMostPrecedentNonLiveId();
            if(precedentId != null){
                attribs.put("cq", precedentId.getValue());
            }
        }

        if(traceId != null){
            attribs.put("trace", traceId);
        }

        debugLog("Attributes provided: " + attribs.toString());

        return attribs;
    }

    public static HashMap<String, String> getDefaultConfig(){
        HashMap<String, String> defaults = new HashMap<String, String>();

        // The defaults leave the delegate off and supply a site code.
        defaults.put("barb.enabled", "false");
        defaults.put("barb.site_code", "example-site-code");

        return defaults;
    }

    public static boolean validateConfig(HashMap<String, String> config, boolean debug){
        String enabled = config.get("barb.enabled");
        boolean isValid = false;

        // Unlike the constructor's parseBoolean, this accepts only exactly true or false in
        // lowercase; a null or blank site code also fails, and each failure goes to
        // EchoDebug.reportError and returns false.
        if (!"true".equals(enabled) && !"false".equals(enabled)){
            RuntimeException exception = new RuntimeException("Barb enabled flag must be 'true' or 'false'. Not valid: '" + enabled + "'");
            EchoDebug.reportError(exception, true);
        } else {
            String siteCode = config.get("barb.site_code");
            if (siteCode == null || siteCode.trim().length() == 0){
                RuntimeException exception = new RuntimeException("Invalid configuration for EchoConfigKeys.BARB_SITE_CODE: '" + siteCode + "'");
                EchoDebug.reportError(exception, true);
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    private void debugLog(String s){
        // Logging is skipped entirely unless EchoDebug.DEBUG_ENABLED is set; each message carries
        // the current thread name.
        if(EchoDebug.DEBUG_ENABLED)
        {
            device.debugLog("Spring_Interaction", "[" + Thread.currentThread().getName() + "] " + s);
        }

    }

    @Override
    public void clearMedia(){
        // Media that is not valid video is left in place rather than cleared; setMedia overwrites
        // it straight after anyway.
        if (isValidMedia()) {
            if (stream != null) {
                debugLog("Calling stream.stop()");
                stream.stop();
                stream = null;
            }

            media = null;
        }
    }

    private void startTracking(){
        // A running Stream is kept, so its attributes are fixed when tracking starts and later
        // media changes do not update them.
        if(stream == null){
            stream = sensor.track(this, getAttributes());
        }
    }

    @Override
    public void liveMediaUpdate(Media media, long duration, long position){
        // Replaces the media without the enabled and started checks that setMedia applies.
        this.media = media.getClone();

        if (isPlaying){
            startTracking();
        }
    }

    @Override
    public void liveEnrichmentFailed(){
        // Fills only an empty service id, so a value already set, including the earlier
        // invalid-data placeholder, is kept.
        if(StringUtils.isNullOrEmpty(media.getServiceId())){
            media.setServiceId("no-service-id-found");
        }

        if(isPlaying){
            startTracking();
        }
    }

    @Override
    public void setBroker(Broker broker){
        this.broker = broker;
    }

    /**
     * Precedence is version, episode, clip, vp, then service id; the first that passes
     * isValueValid wins, and null means none did.
     */
    private MediaId getMostPrecedentNonLiveId(){
        MediaId versionId = media.getVersionIdObject();
        MediaId clipId = media.getClipIdObject();
        MediaId serviceId = media.getServiceIdObject();
        MediaId episodeId = media.getEpisodeIdObject();
        MediaId vpId = media.getVpIdObject();

        if (versionId.isValueValid()){
            return versionId;
        } else if(episodeId.isValueValid()){
            return episodeId;
        } else if(clipId.isValueValid()){
            return clipId;
        } else if(vpId.isValueValid()){
            return vpId;
        } else if(serviceId.isValueValid()){
            return serviceId;
        }

        return null;
    }

    private boolean isValidMedia(){
        // Only video with a valid av type and consumption mode passes; media of any other av type
        // never starts or stops a Stream here.
        return ((media != null) && (media.isValidAvType() &&
                media.getAvType() == MediaAvType.VIDEO &&
                media.isValidConsumptionMode()));
    }

    private boolean isValidLive()
    {
        return (isValidMedia() && media.isLive() );
    }
    private boolean isValidOnDemand()
    {
        return (isValidMedia() && media.isOnDemand() );
    }
}

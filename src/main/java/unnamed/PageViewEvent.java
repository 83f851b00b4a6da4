/*
 * Holds the values of a "page-view" analytics event and turns them into JSON. The constructor
 * passes the shared event data and the fixed type name to the superclass and stores every other
 * argument unchanged. toJson() starts from the superclass's JSON and adds one key per field
 * through KeyCodeUtils.putAll. The two list fields become JSONArrays, and every other value is
 * passed in as it is. If building the JSON fails, the error is reported and an empty object is
 * returned instead of an exception.
 */
package unnamed;

import java.util.List;

import kotlin.Pair;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All fields are final and public and are read directly by toJson().
 */
final public class PageViewEvent extends AnalyticsEvent {
    /**
     * navCount, pageNum and articleLength are boxed Longs and may be null.
     */
    public final Long navCount;
    public final String navType;
    public final String platform;
    public final String resourceId;
    /**
     * toJson() copies this into a new JSONArray on each call, so later changes to the list show up
     * only in later calls.
     */
    public final List composition;
    public final String avBrandTitle;
    public final String brandId;
    public final String broadcastChannel;
    public final String srcCampaign;
    public final String productCms;
    public final String adCollection;
    /**
     * commentsEnabled and adEnabled are Strings, not booleans, and are written to JSON as strings.
     */
    public final String commentsEnabled;
    public final String deviceCapability;
    public final String entityTitle;
    public final String entityType;
    public final String episodeId;
    public final String eventPageType;
    public final String coExamSpec;
    public final String intent;
    public final String ldpTags;
    public final String ldpIds;
    public final String coLevel;
    public final String linkLocation;
    public final String userLocation;
    public final String masterbrand;
    public final Long pageNum;
    public final String partnerName;
    public final String partnerId;
    public final String playlistName;
    public final String prevContentType;
    public final String prevModuleName;
    public final String primaryContent;
    public final String publicationDate;
    public final String region;
    public final String searchType;
    public final String seriesId;
    public final String pidSocialSignin;
    public final String appSinceInstall;
    public final String slot;
    public final String coSubject;
    /**
     * Serialized the same way as composition.
     */
    public final List tagsArray;
    public final String territory;
    public final String tleoId;
    public final String tleoTitle;
    public final String coTopic;
    public final String brandModelBbc;
    public final String deviceTypeBbc;
    public final String pubUpdateDate;
    public final String voiceContentType;
    public final String adEnabled;
    public final String adType;
    public final Long articleLength;

    /**
     * Only the two lists are checked for null, and only in toJson(); nothing is validated or
     * copied here, so the lists stay shared with the caller.
     */
    public PageViewEvent(AnalyticsEventData baseEvent, Long navCount, String navType, String platform, String resourceId, List composition, String avBrandTitle, String brandId, String broadcastChannel, String srcCampaign, String productCms, String adCollection, String commentsEnabled, String deviceCapability, String entityTitle, String entityType, String episodeId, String eventPageType, String coExamSpec, String intent, String ldpTags, String ldpIds, String coLevel, String linkLocation, String userLocation, String masterbrand, Long pageNum, String partnerName, String partnerId, String playlistName, String prevContentType, String prevModuleName, String primaryContent, String publicationDate, String region, String searchType, String seriesId, String pidSocialSignin, String appSinceInstall, String slot, String coSubject, List tagsArray, String territory, String tleoId, String tleoTitle, String coTopic, String brandModelBbc, String deviceTypeBbc, String pubUpdateDate, String voiceContentType, String adEnabled, String adType, Long articleLength) {
        // baseEvent goes to the superclass untouched.
        super(baseEvent, "page-view");
        this.navCount = navCount;
        this.navType = navType;
        this.platform = platform;
        this.resourceId = resourceId;
        this.composition = composition;
        this.avBrandTitle = avBrandTitle;
        this.brandId = brandId;
        this.broadcastChannel = broadcastChannel;
        this.srcCampaign = srcCampaign;
        this.productCms = productCms;
        this.adCollection = adCollection;
        this.commentsEnabled = commentsEnabled;
        this.deviceCapability = deviceCapability;
        this.entityTitle = entityTitle;
        this.entityType = entityType;
        this.episodeId = episodeId;
        this.eventPageType = eventPageType;
        this.coExamSpec = coExamSpec;
        this.intent = intent;
        this.ldpTags = ldpTags;
        this.ldpIds = ldpIds;
        this.coLevel = coLevel;
        this.linkLocation = linkLocation;
        this.userLocation = userLocation;
        this.masterbrand = masterbrand;
        this.pageNum = pageNum;
        this.partnerName = partnerName;
        this.partnerId = partnerId;
        this.playlistName = playlistName;
        this.prevContentType = prevContentType;
        this.prevModuleName = prevModuleName;
        this.primaryContent = primaryContent;
        this.publicationDate = publicationDate;
        this.region = region;
        this.searchType = searchType;
        this.seriesId = seriesId;
        this.pidSocialSignin = pidSocialSignin;
        this.appSinceInstall = appSinceInstall;
        this.slot = slot;
        this.coSubject = coSubject;
        this.tagsArray = tagsArray;
        this.territory = territory;
        this.tleoId = tleoId;
        this.tleoTitle = tleoTitle;
        this.coTopic = coTopic;
        this.brandModelBbc = brandModelBbc;
        this.deviceTypeBbc = deviceTypeBbc;
        this.pubUpdateDate = pubUpdateDate;
        this.voiceContentType = voiceContentType;
        this.adEnabled = adEnabled;
        this.adType = adType;
        this.articleLength = articleLength;
    }
    @Override
    public JSONObject toJson() {
        try {
            // The page-view keys are added to the object the superclass returns, not to a new one.
            JSONObject object = super.toJson();
            // Keys follow field order. They are snake_case forms of the field names, and the first
            // five carry an experience_ prefix. How null values are written is left to putAll.
            KeyCodeUtils.putAll(object, new Pair[]{
                new Pair<String, Object>("experience_global_nav_count", navCount),
                new Pair<String, Object>("experience_global_nav_type", navType),
                new Pair<String, Object>("experience_global_platform", platform),
                new Pair<String, Object>("experience_resource_id", resourceId),
                new Pair<String, Object>("experience_composition", composition != null ? new JSONArray(composition) : null),
                new Pair<String, Object>("av_brand_title", avBrandTitle),
                new Pair<String, Object>("brand_id", brandId),
                new Pair<String, Object>("broadcast_channel", broadcastChannel),
                new Pair<String, Object>("src_campaign", srcCampaign),
                new Pair<String, Object>("product_cms", productCms),
                new Pair<String, Object>("ad_collection", adCollection),
                new Pair<String, Object>("comments_enabled", commentsEnabled),
                new Pair<String, Object>("device_capability", deviceCapability),
                new Pair<String, Object>("entity_title", entityTitle),
                new Pair<String, Object>("entity_type", entityType),
                new Pair<String, Object>("episode_id", episodeId),
                new Pair<String, Object>("event_page_type", eventPageType),
                new Pair<String, Object>("co_exam_spec", coExamSpec),
                new Pair<String, Object>("intent", intent),
                new Pair<String, Object>("ldp_tags", ldpTags),
                new Pair<String, Object>("ldp_ids", ldpIds),
                new Pair<String, Object>("co_level", coLevel),
                new Pair<String, Object>("link_location", linkLocation),
                new Pair<String, Object>("user_location", userLocation),
                new Pair<String, Object>("masterbrand", masterbrand),
                new Pair<String, Object>("page_num", pageNum),
                new Pair<String, Object>("partner_name", partnerName),
                new Pair<String, Object>("partner_id", partnerId),
                new Pair<String, Object>("playlist_name", playlistName),
                new Pair<String, Object>("prev_content_type", prevContentType),
                new Pair<String, Object>("prev_module_name", prevModuleName),
                new Pair<String, Object>("primary_content", primaryContent),
                new Pair<String, Object>("publication_date", publicationDate),
                new Pair<String, Object>("region", region),
                new Pair<String, Object>("search_type", searchType),
                new Pair<String, Object>("series_id", seriesId),
                new Pair<String, Object>("pid_social_signin", pidSocialSignin),
                new Pair<String, Object>("app_since_install", appSinceInstall),
                new Pair<String, Object>("slot", slot),
                new Pair<String, Object>("co_subject", coSubject),
                new Pair<String, Object>("tags_array", tagsArray != null ? new JSONArray(tagsArray) : null),
                new Pair<String, Object>("territory", territory),
                new Pair<String, Object>("tleo_id", tleoId),
                new Pair<String, Object>("tleo_title", tleoTitle),
                new Pair<String, Object>("co_topic", coTopic),
                new Pair<String, Object>("brand_model_bbc", brandModelBbc),
                new Pair<String, Object>("device_type_bbc", deviceTypeBbc),
                new Pair<String, Object>("pub_update_date", pubUpdateDate),
                new Pair<String, Object>("voice_content_type", voiceContentType),
                new Pair<String, Object>("ad_enabled", adEnabled),
                new Pair<String, Object>("ad_type", adType),
                new Pair<String, Object>("article_length", articleLength)
            });
            return object;
        } catch (Exception e) {
            // The exception's message is wrapped in a RuntimeException and reported, not thrown.
            // Anything added so far is dropped; for example, a failing super.toJson() yields {}.
            Logger2.reportError(new RuntimeException(StringUtils.concat("Unable to write PageViewEvent to JSON String: ", e.getMessage())));
            return new JSONObject();
        }
    }
}

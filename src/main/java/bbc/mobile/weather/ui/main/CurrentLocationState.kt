/*
 * Models the current-location screen as one sealed tree of immutable states. Permission, settings
 * and timeout outcomes sit at the top. Below them are locating, the locator lookup, the
 * cached-forecast lookup (split into VeryRecent, SemiRecent, Expired and not-found branches), a
 * remote forecast fetch and a warnings request. Values enter at the level that introduces them:
 * each deeper class redeclares them as constructor overrides and passes them to its parent, so a
 * leaf carries the location, locator result, forecasts, messages and warnings gathered above it.
 * The companion's getTypeString turns any state into a fixed text label through one exhaustive
 * when.
 */
package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.Location
import bbc.mobile.weather.model.domain.forecast.Forecast
import bbc.mobile.weather.model.domain.warning.WarningList
import core.locator.model.LocatorData

/**
 * Root of the tree. Because it is sealed, a when over it can be exhaustive without an else, and
 * getTypeString relies on this. NoMeans and the classes under it are abstract rather than sealed,
 * so the compiler does not list their subclasses; getTypeString matches them all through one is
 * NoMeans branch.
 */
sealed class CurrentLocationState: LocationState() {

    /**
     * A singleton with no data. Both == and an is check match the one instance, and getTypeString
     * gives it the label "TempDenied".
     */
    object TempDenied : CurrentLocationState()

    /**
     * A singleton like TempDenied. The two are different objects, so code that treats them alike
     * must test for both.
     */
    object PermDenied: CurrentLocationState()

    /**
     * Locating after the grant, before any usersLocation exists: neither leaf has a location
     * field. The two leaves differ only in whether they hold a forecast.
     */
    sealed class GrantedLocating: CurrentLocationState() {

        /**
         * The no-forecast counterpart of the data class below. Being an object, all uses share one
         * instance.
         */
        object WithoutPreviouslyDisplayedValidForecast: GrantedLocating()

        /**
         * Holds previouslyDisplayedForecast. Data-class equality makes two instances equal exactly
         * when their forecasts are equal.
         */
        data class WithPreviouslyDisplayedValidForecast(val previouslyDisplayedForecast: Forecast): GrantedLocating()
    }

    /**
     * A singleton with no fields. Any detail about the denied request has to live outside this
     * state.
     */
    object SettingsRequestDenied: CurrentLocationState()

    /**
     * A singleton with no fields, labelled "SettingsOffTerminal" by getTypeString.
     */
    object SettingsOffTerminal: CurrentLocationState()

    /**
     * A singleton with no fields. It carries no location, unlike everything under
     * GrantedLocationReceived.
     */
    object LocationTimedOut: CurrentLocationState()

    /**
     * The only property is doafsfa, which defaults to false. So Idle() == Idle() holds, while
     * Idle(true) differs from Idle(). getTypeString returns "Idle" for either value.
     */
    data class Idle(val doafsfa: Boolean = false): CurrentLocationState()


    /**
     * Abstract, not sealed, so this group can be extended without touching getTypeString. Its is
     * NoMeans branch there returns "NoMeans" for every descendant, nested or not.
     */
    abstract class NoMeans: CurrentLocationState() {
        /**
         * Abstract and without fields. An is NoPermission check matches the two leaves under
         * LastRequestStatusUnclear.
         */
        abstract class NoPermission: NoMeans() {
            /**
             * Groups NeverRequestedYet and NotAskedInAWhile, so a single is
             * LastRequestStatusUnclear check covers both.
             */
            abstract class LastRequestStatusUnclear: NoPermission() {
                /**
                 * The only property is clsdjf, defaulting to false, so all default-built instances
                 * are equal. Equality is per class, so this is never equal to a NotAskedInAWhile
                 * with the same flag.
                 */
                data class NeverRequestedYet(val clsdjf: Boolean = false): LastRequestStatusUnclear()
                /**
                 * Same shape as NeverRequestedYet, with one clsdjf flag defaulting to false. Only
                 * the class distinguishes the two.
                 */
                data class NotAskedInAWhile(val clsdjf: Boolean = false): LastRequestStatusUnclear()
            }

            /**
             * Nested inside NoPermission but extends NoMeans directly. So is NoPermission is false
             * for it, while is NoMeans is true.
             */
            data class RequestIssuedDisallowed(val clsdjf: Boolean = false): NoMeans()
        }
        /**
         * A direct NoMeans leaf whose one property is sdfsfsf, defaulting to false. getTypeString
         * reports it only as "NoMeans".
         */
        data class LocationServiceDisabled(val sdfsfsf: Boolean = false): NoMeans()
        /**
         * A direct NoMeans leaf with a clsdjf flag defaulting to false. Like its siblings, it is
         * labelled "NoMeans".
         */
        data class NoLocationProviderFound(val clsdjf: Boolean = false): NoMeans()
    }

    /**
     * The user has given the app permission to access their location.
     *
     * Each subclass overrides usersLocation and passes the same value up, so both properties read
     * alike.
     */
    sealed class GrantedLocationReceived(
            open val usersLocation: Location,
    ): CurrentLocationState() {

        /**
         * Holds only the location. It has no locatorResult, unlike the OkLocator branch, and no
         * locatorErrorMessage, unlike FailLocator.
         */
        data class LoadingLocator(override val usersLocation: Location,
        ) : GrantedLocationReceived(usersLocation)

        // Location permission granted, user location and metadata retrieved
        sealed class OkLocator(override val usersLocation: Location,
                                  open val locatorResult: LocatorData,
        ): GrantedLocationReceived(usersLocation) {

            /**
             * Adds no field of its own: the cached forecast is not known at this level. The two
             * leaves differ by whether they also hold a previously displayed forecast.
             */
            sealed class ForecastCachedLoading(
                override val usersLocation: Location,
                override val locatorResult: LocatorData
            ) : OkLocator(usersLocation, locatorResult) {

                /**
                 * previouslyDisplayedForecast is not passed to the parent. It is readable only
                 * through this leaf type, so code holding a ForecastCachedLoading must narrow to
                 * this class first.
                 */
                data class WithPreviouslyDisplayedValidForecast(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    val previouslyDisplayedForecast: Forecast
                ) : ForecastCachedLoading(usersLocation, locatorResult)

                /**
                 * Holds exactly the two values of its parent and nothing else.
                 */
                data class WithoutPreviouslyDisplayedValidForecast(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData
                ) : ForecastCachedLoading(usersLocation, locatorResult)
            }

            /**
             * Introduces cachedForecast as an open val, and every descendant overrides it and
             * passes it up. VeryRecent, SemiRecent and Expired share the same three fields, so
             * reading cachedForecast works on any of them without narrowing.
             */
            sealed class ForecastCachedExists(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecast: Forecast
            ) : OkLocator(usersLocation, locatorResult) {

                /**
                 * Has no remoteForecast field and no remote-loading leaf. Its five leaves record
                 * only the warnings request alongside the cached forecast.
                 */
                sealed class VeryRecent(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast
                ) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {
                    /**
                     * Its parameter order is usersLocation, cachedForecast, locatorResult, unlike
                     * its siblings. Positional calls, copy and destructuring follow this order, so
                     * here component2() is the cached forecast.
                     */
                    data class WarningsLoading(
                        override val usersLocation: Location,
                        override val cachedForecast: Forecast,
                        override val locatorResult: LocatorData
                    ) : VeryRecent(usersLocation, locatorResult, cachedForecast)

                    /**
                     * errorMessage is a non-null String. A value taken from a nullable source,
                     * such as Expired's errorMessage, needs a null check before it can be stored
                     * here.
                     */
                    data class WarningsError(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast,
                        val errorMessage: String
                    ) : VeryRecent(usersLocation, locatorResult, cachedForecast)

                    /**
                     * Adds nothing to the three shared values. It equals another
                     * WarningsUnretrievable when location, locator result and cached forecast all
                     * match.
                     */
                    data class WarningsUnretrievable(override val usersLocation: Location,
                                                     override val locatorResult: LocatorData,
                                                     override val cachedForecast: Forecast):
                        VeryRecent(usersLocation, locatorResult, cachedForecast)
                    /**
                     * Holds no WarningList. The empty outcome is encoded by the class rather than
                     * by an empty list field.
                     */
                    data class WarningsSuccessEmpty(override val usersLocation: Location,
                                                    override val locatorResult: LocatorData,
                                                    override val cachedForecast: Forecast):
                        VeryRecent(usersLocation, locatorResult, cachedForecast)
                    /**
                     * The only VeryRecent leaf with warnings. The WarningList is held only here,
                     * not on the parent.
                     */
                    data class WarningsSuccessExists(override val usersLocation: Location,
                                                     override val locatorResult: LocatorData,
                                                     override val cachedForecast: Forecast,
                                                     val warnings: WarningList):
                        VeryRecent(usersLocation, locatorResult, cachedForecast)
                }

                /**
                 * Unlike VeryRecent, it tracks a remote forecast fetch through three branches:
                 * loading, failed and retrieved. Warnings outcomes appear only in the failed and
                 * retrieved branches.
                 */
                sealed class SemiRecent(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast
                ) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    /**
                     * Holds the three shared values with no warnings field. The warnings request
                     * has no state of its own here until the remote fetch has failed or succeeded.
                     */
                    data class LoadingRemoteForecast(override val usersLocation: Location,
                                                     override val locatorResult: LocatorData,
                                                     override val cachedForecast: Forecast):
                        SemiRecent(usersLocation, locatorResult,
                                   cachedForecast)

                    /**
                     * A when over this type is exhaustive with the five Warnings leaves, so
                     * adding a leaf breaks every such when until it is handled.
                     */
                    sealed class FailedRemoteForecastFetch(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast
                    ) : SemiRecent(usersLocation, locatorResult, cachedForecast) {


                        /**
                         * After a failed remote fetch only the cached forecast is kept, since no
                         * remote forecast exists. warningsErrorMessage is a non-null String.
                         */
                        data class WarningsError(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            val warningsErrorMessage: String
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        /**
                         * Holds the three shared values only. It differs from WarningsError by
                         * carrying no message.
                         */
                        data class WarningsUnretrievable(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        /**
                         * Holds the three shared values with no message or warnings. Equality
                         * between two instances depends on the location, locator result and cached
                         * forecast only.
                         */
                        data class WarningsLoading(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast
                        ) : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        /**
                         * Holds the cached forecast plus warnings. There is no remote forecast,
                         * since this branch follows a failed fetch.
                         */
                        data class WarningsSuccessExists(override val usersLocation: Location,
                                                         override val locatorResult: LocatorData,
                                                         override val cachedForecast: Forecast,
                                                         val warnings: WarningList)
                            : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)

                        /**
                         * Holds the three shared values. The empty outcome is carried by the
                         * class, not by an empty WarningList.
                         */
                        data class WarningsSuccessEmpty(override val usersLocation: Location,
                                                        override val locatorResult: LocatorData,
                                                        override val cachedForecast: Forecast)
                            : FailedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast)
                    }

                    /**
                     * Keeps the cached forecast alongside the remote one rather than replacing it.
                     *
                     * Each level redeclares its parent's fields with override and passes them up,
                     * so every leaf constructor carries the whole chain. A field added here must
                     * also be added to all the leaves below.
                     */
                    sealed class RetrievedRemoteForecastFetch(override val usersLocation: Location,
                                                              override val locatorResult: LocatorData,
                                                              override val cachedForecast: Forecast,
                                                              open val remoteForecast: Forecast)
                        : SemiRecent(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * Parameters follow the parent order here, unlike the Expired counterpart.
                         * cachedForecast and remoteForecast are both Forecast, so swapping them
                         * positionally still compiles; named arguments keep them apart.
                         */
                        data class WarningsLoading(override val usersLocation: Location,
                                                   override val locatorResult: LocatorData,
                                                   override val cachedForecast: Forecast,
                                                   override val remoteForecast: Forecast)
                            : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * warningsErrorMessage is a non-null String. It is the only field this
                         * leaf adds to the four inherited values.
                         */
                        data class WarningsError(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warningsErrorMessage:String

                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)


                        /**
                         * The only leaf in this branch holding a WarningList. Equality compares it
                         * together with both forecasts.
                         */
                        data class WarningsSuccessExists(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList

                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)


                        /**
                         * Adds nothing to the four shared values. Only its class separates it from
                         * WarningsLoading.
                         */
                        data class WarningsUnretrievable(

                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast


                        ):RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * Holds only the four shared values. As with the other SuccessEmpty
                         * leaves, emptiness is encoded by the class.
                         */
                        data class WarningsSuccessEmpty(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast, override val remoteForecast: Forecast) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }
                }

                /**
                 * Its LoadingRemoteForecast and FailedRemoteForecastFetch are plain data classes
                 * with no children. For an expired cache, a warnings outcome is recorded only once
                 * a remote forecast has been retrieved.
                 */
                sealed class Expired(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecast: Forecast
                ) : ForecastCachedExists(usersLocation, locatorResult, cachedForecast) {

                    /**
                     * Holds the three shared values. It shares its simple name with
                     * SemiRecent.LoadingRemoteForecast, so references outside this class must
                     * qualify it.
                     */
                    data class LoadingRemoteForecast(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : Expired(usersLocation, locatorResult, cachedForecast)

                    /**
                     * A data class, not a sealed group like SemiRecent's class of the same name.
                     * getTypeString matches it directly, with no warnings leaves beneath it.
                     */
                    data class FailedRemoteForecastFetch(override val usersLocation: Location, override val locatorResult: LocatorData, override val cachedForecast: Forecast) : Expired(usersLocation, locatorResult, cachedForecast)

                    /**
                     * This state holds both the expired cached forecast and the newly fetched
                     * remote one. Its subclasses differ only in the outcome of the warnings
                     * request.
                     *
                     * Shares its simple name with SemiRecent.RetrievedRemoteForecastFetch, so code
                     * outside these classes must qualify it through Expired to pick the right one.
                     */
                    sealed class RetrievedRemoteForecastFetch(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecast: Forecast,
                        open val remoteForecast: Forecast
                    ) : Expired(usersLocation, locatorResult, cachedForecast) {

                        /**
                         * Parameter order is usersLocation, cachedForecast, remoteForecast,
                         * locatorResult. component2() and component3() are both Forecast, so
                         * positional construction or destructuring can mix the two up without a
                         * compile error.
                         */
                        data class WarningsLoading(
                            override val usersLocation: Location,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            override val locatorResult: LocatorData
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * Holds the WarningList beside both forecasts. It is reachable only after
                         * a remote forecast was retrieved for an expired cache.
                         */
                        data class WarningsSuccessExists(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * errorMessage is nullable here, unlike VeryRecent.WarningsError. A
                         * WarningsError in this branch may carry no message at all, so readers
                         * must handle null.
                         */
                        data class WarningsError(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecast: Forecast,
                            override val remoteForecast: Forecast,
                            val errorMessage: String?
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)

                        /**
                         * Holds the four shared values. This branch has four leaves, and
                         * getTypeString lists each one.
                         */
                        data class WarningsSuccessEmpty(
                                override val usersLocation: Location,
                                override val locatorResult: LocatorData,
                                override val cachedForecast: Forecast,
                                override val remoteForecast: Forecast
                        ) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecast, remoteForecast)
                    }
                }
            }

            /**
             * Has no cached forecast field. Instead it carries a nullable
             * cachedForecastRetrievalErrorMessage, which every descendant overrides and passes up,
             * so null is a valid value at every level below.
             */
            sealed class ForecastCachedNotFoundOrError(
                override val usersLocation: Location,
                override val locatorResult: LocatorData,
                open val cachedForecastRetrievalErrorMessage: String?
            ) : OkLocator(usersLocation, locatorResult) {

                /**
                 * Sealed into two leaves that differ only by whether previouslyDisplayedForecast
                 * is held. No remote forecast or remote error exists yet.
                 */
                sealed class LoadingRemoteForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,

                        override val cachedForecastRetrievalErrorMessage: String?
                ) : ForecastCachedNotFoundOrError(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage) {

                    /**
                     * Holds the three inherited values. The cache message may be null.
                     */
                    data class WithoutPreviouslyDisplayedValidForecast(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?
                    ) : LoadingRemoteForecast(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage)

                    /**
                     * Adds previouslyDisplayedForecast, which is not passed to the parent. Only
                     * this leaf type exposes it.
                     */
                    data class WithPreviouslyDisplayedValidForecast(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            val previouslyDisplayedForecast: Forecast
                    ) : LoadingRemoteForecast(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage)
                }

                /**
                 * Both messages are nullable, so a failed state can carry neither message. The two
                 * leaves again split on a previously displayed forecast.
                 */
                sealed class FailedRemoteForecastFetch(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecastRetrievalErrorMessage: String?,
                    open val remoteForecastRetrievalErrorMessage: String?
                ) : ForecastCachedNotFoundOrError(
                    usersLocation,
                    locatorResult,
                    cachedForecastRetrievalErrorMessage
                ) {
                    /**
                     * Holds both messages plus previouslyDisplayedForecast. Equality compares all
                     * five values.
                     */
                    data class WithPreviouslyDisplayedValidForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecastRetrievalErrorMessage: String?,
                        val previouslyDisplayedForecast: Forecast
                    ) : FailedRemoteForecastFetch(
                        usersLocation, locatorResult, cachedForecastRetrievalErrorMessage,
                        remoteForecastRetrievalErrorMessage
                    )

                    /**
                     * Holds the four inherited values with no forecast at all. It is the only
                     * state in this branch with neither a cached nor a remote nor a previously
                     * displayed forecast.
                     */
                    data class WithoutPreviouslyDisplayedValidForecast(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecastRetrievalErrorMessage: String?
                    ) : FailedRemoteForecastFetch(
                        usersLocation, locatorResult, cachedForecastRetrievalErrorMessage,
                        remoteForecastRetrievalErrorMessage
                    )
                }

                // The warnings states that follow a finished remote forecast fetch
                /**
                 * A remote success still keeps the cached-lookup error message that led to the
                 * remote fetch.
                 *
                 * Leaves are built with every value gathered on the way down the hierarchy, so a
                 * `when` on a leaf can read the location, locator result, cache message and remote
                 * forecast without casting.
                 */
                sealed class RetrievedRemoteForecastFetch(
                    override val usersLocation: Location,
                    override val locatorResult: LocatorData,
                    override val cachedForecastRetrievalErrorMessage: String?,
                    open val remoteForecast: Forecast
                ) : ForecastCachedNotFoundOrError(
                    usersLocation,
                    locatorResult,
                    cachedForecastRetrievalErrorMessage
                ) {

                    /**
                     * These states differ by class, by the message of WarningsError and by the
                     * warnings of WarningsSuccessExists. Data-class equality compares the class as
                     * well as these values.
                     */
                    data class WarningsLoading(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )

                    /**
                     * The message field is spelled warnignsErrormessage and is nullable. Named
                     * arguments and readers must use that exact spelling.
                     */
                    data class WarningsError(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast,
                        val warnignsErrormessage:
                        String?
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )


                    /**
                     * Holds the four inherited values with no message. Equality includes the
                     * nullable cache message.
                     */
                    data class WarningsUnretrievable(
                        override val usersLocation: Location,
                        override val locatorResult: LocatorData,
                        override val cachedForecastRetrievalErrorMessage: String?,
                        override val remoteForecast: Forecast
                    ) : RetrievedRemoteForecastFetch(
                        usersLocation,
                        locatorResult,
                        cachedForecastRetrievalErrorMessage,
                        remoteForecast
                    )

                    /**
                     * Holds only the four inherited values. The empty outcome is given by the
                     * class.
                     */
                    data class WarningsSuccessEmpty(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            override val remoteForecast: Forecast) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage, remoteForecast)

                    /**
                     * Adds warnings to the remote forecast and the cache message. It is the only
                     * leaf in this branch with a WarningList.
                     */
                    data class WarningsSuccessExists(
                            override val usersLocation: Location,
                            override val locatorResult: LocatorData,
                            override val cachedForecastRetrievalErrorMessage: String?,
                            override val remoteForecast: Forecast,
                            val warnings: WarningList) : RetrievedRemoteForecastFetch(usersLocation, locatorResult, cachedForecastRetrievalErrorMessage, remoteForecast)
                }
            }
        }

        /**
         * Holds the location and a non-null locatorErrorMessage, with no locatorResult. So nothing
         * under OkLocator can be reached from here without a new state.
         */
        sealed class FailLocator(
                override val usersLocation: Location,
                open val locatorErrorMessage: String)
            : GrantedLocationReceived(usersLocation) {

            /**
             * Holds only the location and the locator error message.
             */
            data class WithoutPreviouslyDisplayedValidForecast(
                    override val usersLocation: Location,
                    override val locatorErrorMessage: String): FailLocator(usersLocation, locatorErrorMessage)


            /**
             * Adds previouslyDisplayedForecast, which is not passed to the parent. It is readable
             * only after narrowing to this class.
             */
            data class WithPreviouslyDisplayedValidForecast(override val usersLocation: Location,
                                                            override val locatorErrorMessage: String,
                                                            val previouslyDisplayedForecast: Forecast
            ): FailLocator(usersLocation, locatorErrorMessage)
        }
    }

    /**
     * Holds getTypeString. Being a companion member, it is called as
     * CurrentLocationState.getTypeString(state) without an instance.
     */
    companion object {

        /**
         * Returns a hand-written label for the state's class. Data fields never affect it:
         * Idle(true) and Idle() both give "Idle". Branches are disjoint apart from is NoMeans,
         * which covers all NoMeans subclasses, so branch order does not change results. For
         * example, a SemiRecent.FailedRemoteForecastFetch.WarningsError yields
         * "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError".
         * A new leaf under any sealed class stops this compiling until it gets a branch. Renaming
         * a class leaves its label unchanged.
         */
        fun getTypeString(currentLocationState: CurrentLocationState) = when (currentLocationState) {

            is TempDenied -> "TempDenied"
            is PermDenied -> "PermDenied"
            is GrantedLocating.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocating.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocating.WithPreviouslyDisplayedValidForecast -> "GrantedLocating.WithPreviouslyDisplayedValidForecast"
            is SettingsRequestDenied -> "SettingsRequestDenied"
            is SettingsOffTerminal -> "SettingsOffTerminal"
            is LocationTimedOut -> "LocationTimedOut"
            is Idle -> "Idle"
            is NoMeans -> "NoMeans"
            is GrantedLocationReceived.LoadingLocator -> "GrantedLocationReceived.LoadingLocator"
            is GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.FailLocator.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.FailLocator.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast -> "CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast -> "CurrentLocationState.GrantedLocationReceived.OkLocator.ForecastCachedLoading.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.VeryRecent.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.LoadingRemoteForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.LoadingRemoteForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.LoadingRemoteForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.LoadingRemoteForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.FailedRemoteForecastFetch -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.FailedRemoteForecastFetch"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists"
            is GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "GrantedLocationReceived.OkLocator.ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
        }

    }
}

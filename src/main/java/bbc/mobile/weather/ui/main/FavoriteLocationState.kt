/*
 * Describes the state of a favourite location as a closed tree of immutable values that extend
 * LocationState. The top level splits on the cached forecast: still loading, present, or not found
 * or failed. Lower levels split on the stage of a remote forecast fetch and then of a warnings
 * fetch. Each abstract level declares its properties as nullable, and each concrete data class
 * overrides them with non-null types where it can. Callers therefore learn which values are
 * present by matching on the leaf type. The companion's getTypeString maps any state to a fixed
 * label built from its nesting path.
 */
package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.domain.forecast.Forecast
import bbc.mobile.weather.model.domain.warnings.WarningList
import core.data.favorites.FavoriteLocationItem

/**
 * Root of the tree. The favorite property is nullable here, but every concrete leaf below
 * redeclares it as a non-null FavoriteLocationItem. Code that has only this type must handle null,
 * while code that has matched a leaf does not.
 */
sealed class FavoriteLocationState(open val favorite: FavoriteLocationItem?) : LocationState() {

    /**
     * States in which the cached forecast is still being read. The only data they carry is the
     * favourite and, in one case, a forecast shown earlier.
     */
    sealed class ForecastCachedLoading(override val favorite: FavoriteLocationItem?) : FavoriteLocationState(favorite) {
        /**
         * Loading state with nothing shown earlier to keep on screen. It carries only the
         * favourite.
         */
        data class WithoutPreviouslyDisplayedValidForecast(override val favorite: FavoriteLocationItem) :
            ForecastCachedLoading(favorite)

        /**
         * Loading state that carries the last valid forecast shown. A matching caller can keep
         * displaying it until the cached read finishes.
         */
        data class WithPreviouslyDisplayedValidForecast(
            override val favorite: FavoriteLocationItem,
            val previouslyDisplayedValidForecast: Forecast
        ) : ForecastCachedLoading(favorite)

    }

    /**
     * Branch for a cached forecast that is present. It adds cachedForecast, which is nullable at
     * this level but non-null in every leaf below it. Its three subclasses differ in whether and
     * how a remote forecast fetch takes part.
     */
    sealed class ForecastCachedExists(
        open val cachedForecast: Forecast?,
        override val favorite: FavoriteLocationItem?
    ) : FavoriteLocationState(favorite) {
        /**
         * Only subclass of ForecastCachedExists without a remote-fetch stage. Its leaves hold the
         * cached forecast and one of five warnings outcomes, and none has a remoteForecast field.
         */
        sealed class VeryRecent(
            override val cachedForecast: Forecast?,
            override val favorite: FavoriteLocationItem?
        ) : ForecastCachedExists(cachedForecast, favorite) {

            /**
             * Warnings are being fetched. So far only the cached forecast is available to show.
             */
            data class WarningsLoading(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : VeryRecent(cachedForecast, favorite)

            /**
             * The warnings fetch failed. errorMessage is non-null here, unlike the nullable
             * warnings error fields in the Expired and ForecastCachedNotFoundOrError branches.
             */
            data class WarningsError(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                val errorMessage: String
            ) : VeryRecent(cachedForecast, favorite)

            /**
             * Warnings outcome that carries no list and no message, kept as its own type apart
             * from WarningsError.
             */
            data class WarningsUnretrievable(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : VeryRecent(cachedForecast, favorite)

            /**
             * Warnings arrived and are held in warnings. The empty outcome has its own type,
             * WarningsSuccessEmpty, and carries no list.
             */
            data class WarningsSuccessExists(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                val warnings: WarningList
            ) : VeryRecent(cachedForecast, favorite)

            /**
             * Warnings succeeded with nothing to show, so no WarningList is carried. Matching on
             * this type replaces any check of a list's size.
             */
            data class WarningsSuccessEmpty(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : VeryRecent(cachedForecast, favorite)
        }

        /**
         * Cached-forecast branch that adds a remote fetch stage. There are three outcomes: still
         * loading, failed, or retrieved. Only the retrieved outcome carries a second Forecast.
         */
        sealed class SemiRecent(
            override val cachedForecast: Forecast?,
            override val favorite: FavoriteLocationItem?
        ) : ForecastCachedExists(cachedForecast, favorite) {
            /**
             * Remote forecast request in progress. There is no warnings sub-state yet, so this
             * leaf holds just the cached forecast and favourite.
             */
            data class LoadingRemoteForecast(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : SemiRecent(cachedForecast, favorite)

            /**
             * The remote fetch failed, so the cached forecast is the only forecast these leaves
             * hold. The warnings stage still goes on and has the same five outcomes as VeryRecent.
             */
            sealed class FailedRemoteForecastFetch(
                override val cachedForecast: Forecast?,
                override val favorite: FavoriteLocationItem?
            ) : SemiRecent(cachedForecast, favorite) {
                /**
                 * Remote fetch failed and warnings are loading. Only cachedForecast is available
                 * to display.
                 */
                data class WarningsLoading(
                    override val cachedForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) :
                    FailedRemoteForecastFetch(cachedForecast, favorite)

                /**
                 * Remote fetch failed and warnings failed too. The field is warningsErrorMessage,
                 * not errorMessage as in VeryRecent.WarningsError, and it is non-null.
                 */
                data class WarningsError(
                    override val cachedForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warningsErrorMessage: String
                ) :
                    FailedRemoteForecastFetch(cachedForecast, favorite)

                /**
                 * Remote fetch failed and the warnings outcome carries neither a list nor a
                 * message.
                 */
                data class WarningsUnretrievable(
                    override val cachedForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) :
                    FailedRemoteForecastFetch(cachedForecast, favorite)

                /**
                 * Remote fetch failed but warnings arrived, so this leaf pairs the cached forecast
                 * with a WarningList.
                 */
                data class WarningsSuccessExists(
                    override val cachedForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warnings: WarningList
                ) : FailedRemoteForecastFetch(cachedForecast, favorite)

                /**
                 * Remote fetch failed and warnings succeeded with no entries.
                 */
                data class WarningsSuccessEmpty(
                    override val cachedForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) : FailedRemoteForecastFetch(cachedForecast, favorite)

            }

            /**
             * Remote fetch succeeded. Each leaf holds both cachedForecast and remoteForecast, and
             * both are non-null in the leaves. Which one to show is up to the consumer; nothing
             * here picks between them.
             */
            sealed class RetrievedRemoteForecastFetch(
                override val cachedForecast: Forecast?,
                open val remoteForecast: Forecast?,
                override val favorite: FavoriteLocationItem?
            ) : SemiRecent(cachedForecast, favorite) {
                /**
                 * Both forecasts are in hand and the warnings request is still pending.
                 */
                data class WarningsLoading(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) :
                    RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Both forecasts are in hand and warnings failed, with a non-null
                 * warningsErrorMessage.
                 */
                data class WarningsError(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warningsErrorMessage: String
                ) :
                    RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Both forecasts are in hand and the warnings outcome carries no list or message.
                 */
                data class WarningsUnretrievable(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) :
                    RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Fullest state in this branch: the cached forecast, the remote forecast and a
                 * WarningList.
                 */
                data class WarningsSuccessExists(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warnings: WarningList
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Both forecasts are in hand and warnings succeeded with nothing to list.
                 */
                data class WarningsSuccessEmpty(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)
            }
        }

        /**
         * Cached-forecast branch whose remote fetch stage has fewer warnings outcomes than
         * SemiRecent. Loading and Failed carry no warnings state at all, and the Retrieved leaves
         * have no WarningsUnretrievable.
         */
        sealed class Expired(
            override val cachedForecast: Forecast?,
            override val favorite: FavoriteLocationItem?
        ) : ForecastCachedExists(cachedForecast, favorite) {
            /**
             * Remote request in progress, with only the cached forecast available.
             */
            data class LoadingRemoteForecast(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : Expired(cachedForecast, favorite)

            /**
             * A concrete data class, unlike the sealed FailedRemoteForecastFetch in SemiRecent. A
             * failed remote fetch here ends with no warnings stage, and the state holds just the
             * cached forecast and favourite.
             */
            data class FailedRemoteForecastFetch(
                override val cachedForecast: Forecast,
                override val favorite: FavoriteLocationItem
            ) : Expired(cachedForecast, favorite)

            /**
             * Remote fetch succeeded, so each leaf holds a non-null cachedForecast and
             * remoteForecast. This branch has four warnings outcomes, where the SemiRecent version
             * has five.
             */
            sealed class RetrievedRemoteForecastFetch(
                override val cachedForecast: Forecast?,
                open val remoteForecast: Forecast?,
                override val favorite: FavoriteLocationItem?
            ) :
                Expired(cachedForecast, favorite) {
                /**
                 * Both forecasts are in hand and warnings are loading.
                 */
                data class WarningsLoading(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Warnings failed. Unlike the SemiRecent version, warningsErrorMessage is nullable
                 * here, so an error state can exist with no message.
                 */
                data class WarningsError(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warningsErrorMessage: String?
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Both forecasts plus the fetched WarningList.
                 */
                data class WarningsSuccessExists(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem,
                    val warnings: WarningList
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)

                /**
                 * Both forecasts are in hand and warnings succeeded empty.
                 */
                data class WarningsSuccessEmpty(
                    override val cachedForecast: Forecast,
                    override val remoteForecast: Forecast,
                    override val favorite: FavoriteLocationItem
                ) : RetrievedRemoteForecastFetch(cachedForecast, remoteForecast, favorite)
            }
        }

    }

    /**
     * Branch for a cached read that found nothing or failed. cachedForecastRetrievalErrorMessage
     * stays nullable in every leaf, so a null value cannot tell the not-found case from a failure.
     * No leaf in this branch has a cachedForecast field.
     */
    sealed class ForecastCachedNotFoundOrError(
        override val favorite: FavoriteLocationItem?,
        open val cachedForecastRetrievalErrorMessage: String?
    ) : FavoriteLocationState(favorite) {
        /**
         * Remote fetch in progress with no cached forecast to show.
         */
        sealed class LoadingRemoteForecast(
            override val favorite: FavoriteLocationItem?,
            override val cachedForecastRetrievalErrorMessage: String?
        ) : ForecastCachedNotFoundOrError(favorite, cachedForecastRetrievalErrorMessage) {
            // Nested here, but these extend ForecastCachedNotFoundOrError directly
            data class WithoutPreviouslyDisplayedValidForecast(
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?
            ) : ForecastCachedNotFoundOrError(favorite, cachedForecastRetrievalErrorMessage)

            /**
             * Same as its sibling, plus the forecast displayed earlier, which can stay on screen
             * while the remote request runs.
             */
            data class WithPreviouslyDisplayedValidForecast(
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?,
                val previouslyDisplayedValidForecast: Forecast
            ) : ForecastCachedNotFoundOrError(favorite, cachedForecastRetrievalErrorMessage)

        }

        /**
         * Both the cached read and the remote fetch gave no forecast. Each leaf carries two
         * nullable error messages, one for each source.
         */
        sealed class FailedRemoteForecastFetch(
            override val favorite: FavoriteLocationItem?,
            override val cachedForecastRetrievalErrorMessage: String?,
            open val remoteForecastRetrievalErrorMessage: String?
        ) : ForecastCachedNotFoundOrError(favorite, cachedForecastRetrievalErrorMessage) {
            /**
             * Nothing to show: no cached forecast, no remote forecast, and no forecast displayed
             * earlier.
             */
            data class WithoutPreviouslyDisplayedValidForecast(
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?,
                override val remoteForecastRetrievalErrorMessage: String?
            ) : FailedRemoteForecastFetch(
                favorite,
                cachedForecastRetrievalErrorMessage,
                remoteForecastRetrievalErrorMessage
            )

            /**
             * Both sources failed, but previouslyDisplayedValidForecast is non-null, so the
             * earlier forecast stays available to display.
             */
            data class WithPreviouslyDisplayedValidForecast(
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?,
                override val remoteForecastRetrievalErrorMessage: String?,
                val previouslyDisplayedValidForecast: Forecast
            ) : FailedRemoteForecastFetch(
                favorite,
                cachedForecastRetrievalErrorMessage,
                remoteForecastRetrievalErrorMessage
            )
        }

        /**
         * The remote forecast arrived after the cached read gave nothing. remoteForecast is the
         * only forecast in these leaves, and it is non-null in each of them.
         */
        sealed class RetrievedRemoteForecastFetch(
            open val remoteForecast: Forecast?,
            override val favorite: FavoriteLocationItem?,
            override val cachedForecastRetrievalErrorMessage: String?
        ) : ForecastCachedNotFoundOrError(favorite, cachedForecastRetrievalErrorMessage) {

            /**
             * Remote forecast available and warnings still loading.
             */
            data class WarningsLoading(
                override val remoteForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?
            ) : RetrievedRemoteForecastFetch(remoteForecast, favorite, cachedForecastRetrievalErrorMessage)

            /**
             * Remote forecast available and warnings failed. The message field is spelled
             * warnignsErrormessage and is nullable, so code that reads it must use that exact
             * name.
             */
            data class WarningsError(
                override val remoteForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?,
                val warnignsErrormessage: String?
            ) : RetrievedRemoteForecastFetch(remoteForecast, favorite, cachedForecastRetrievalErrorMessage)

            /**
             * Remote forecast available and the warnings outcome carries no list or message.
             */
            data class WarningsUnretrievable(
                override val remoteForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?
            ) : RetrievedRemoteForecastFetch(remoteForecast, favorite, cachedForecastRetrievalErrorMessage)

            /**
             * Remote forecast available together with a fetched WarningList.
             */
            data class WarningsSuccessExists(
                override val remoteForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?,
                val warnings: WarningList
            ) : RetrievedRemoteForecastFetch(remoteForecast, favorite, cachedForecastRetrievalErrorMessage)

            /**
             * Remote forecast available and warnings succeeded with no entries.
             */
            data class WarningsSuccessEmpty(
                override val remoteForecast: Forecast,
                override val favorite: FavoriteLocationItem,
                override val cachedForecastRetrievalErrorMessage: String?
            ) : RetrievedRemoteForecastFetch(remoteForecast, favorite, cachedForecastRetrievalErrorMessage)
        }
    }

    /**
     * Static helper, callable as FavoriteLocationState.getTypeString without an instance.
     */
    companion object {
        /**
         * Returns a fixed label for the state's type. Branches are tested top to bottom and the
         * first match wins; the result is the leaf's path below FavoriteLocationState. One
         * exception is ForecastCachedLoading, whose two leaves both yield "ForecastCachedLoading".
         * Because this is a when expression over a sealed type, Kotlin requires it to cover every
         * subtype. Adding a new leaf therefore stops compilation until a branch for it is added.
         */
        fun getTypeString(favoriteLocationState: FavoriteLocationState)=
            when (favoriteLocationState) {
                is ForecastCachedLoading -> "ForecastCachedLoading"
                //is VeryRecent
                is ForecastCachedExists.VeryRecent.WarningsLoading -> "ForecastCachedExists.VeryRecent.WarningsLoading"
                is ForecastCachedExists.VeryRecent.WarningsError -> "ForecastCachedExists.VeryRecent.WarningsError"
                is ForecastCachedExists.VeryRecent.WarningsUnretrievable -> "ForecastCachedExists.VeryRecent.WarningsUnretrievable"
                is ForecastCachedExists.VeryRecent.WarningsSuccessExists -> "ForecastCachedExists.VeryRecent.WarningsSuccessExists"
                is ForecastCachedExists.VeryRecent.WarningsSuccessEmpty -> "ForecastCachedExists.VeryRecent.WarningsSuccessEmpty"
                //is semirecent
                is ForecastCachedExists.SemiRecent.LoadingRemoteForecast -> "ForecastCachedExists.SemiRecent.LoadingRemoteForecast"
                is ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading -> "ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsLoading"
                is ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError -> "ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsError"
                is ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable -> "ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsUnretrievable"
                is ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists -> "ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessExists"
                is ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty -> "ForecastCachedExists.SemiRecent.FailedRemoteForecastFetch.WarningsSuccessEmpty"
                is ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading -> "ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsLoading"
                is ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError -> "ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsError"
                is ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsUnretrievable"
                is ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessExists"
                is ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "ForecastCachedExists.SemiRecent.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
                is ForecastCachedExists.Expired.LoadingRemoteForecast -> "ForecastCachedExists.Expired.LoadingRemoteForecast"
                is ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast -> "ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithPreviouslyDisplayedValidForecast"
                is ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast -> "ForecastCachedNotFoundOrError.LoadingRemoteForecast.WithoutPreviouslyDisplayedValidForecast"
                is ForecastCachedNotFoundOrError.LoadingRemoteForecast -> "ForecastCachedNotFoundOrError.LoadingRemoteForecast"
                is ForecastCachedExists.Expired.FailedRemoteForecastFetch -> "ForecastCachedExists.Expired.FailedRemoteForecastFetch"
                is ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading -> "ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsLoading"
                is ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError -> "ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsError"
                is ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessExists"
                is ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "ForecastCachedExists.Expired.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
                is ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading -> "ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsLoading"
                is ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError -> "ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsError"
                is ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable -> "ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsUnretrievable"
                is ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists -> "ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessExists"
                is ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty -> "ForecastCachedNotFoundOrError.RetrievedRemoteForecastFetch.WarningsSuccessEmpty"
                is ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast -> "ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithPreviouslyDisplayedValidForecast"
                is ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast -> "ForecastCachedNotFoundOrError.FailedRemoteForecastFetch.WithoutPreviouslyDisplayedValidForecast"
            }
    }
}

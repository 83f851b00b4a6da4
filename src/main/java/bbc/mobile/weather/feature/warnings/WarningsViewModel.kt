/*
 * Builds the warnings list once, at construction, and then tracks which warning ids the user has
 * selected. Group ids are flattened in order, duplicates are dropped, and each id is looked up,
 * skipping ids with no entry. For example, groups `[a,b]` and `[b,c]` with `c` missing give
 * `[a,b]`. The header summary becomes the location, or "--" when absent. Later actions only
 * navigate or edit `selectedIds`.
 */
package bbc.mobile.weather.feature.warnings

import androidx.lifecycle.ViewModel
import data.WarningRepo
import domain.GetRecentWarningsWithSubRegion
import domain.WarningsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import navigation.NavRouter

internal class WarningsViewModel(
    private val warningRepo: WarningRepo,
    private val navRouter: NavRouter,
    getRecentWarningsWithSubRegion: GetRecentWarningsWithSubRegion,
) : ViewModel() {

    private val mutableState: MutableStateFlow<WarningsState>
    val state: StateFlow<WarningsState>

    init {
        val recentWarnings = getRecentWarningsWithSubRegion.repository.recentWarnings()

        // With no recent warnings or no id map, the list is empty.
        val items = if (recentWarnings?.warningsById != null) {
            val warningsById = recentWarnings.warningsById

            recentWarnings
                .groups
                .flatMap { group -> group.ids }
                .distinct()
                .mapNotNull(warningsById::get)
        } else {
            emptyList()
        }

        mutableState = MutableStateFlow(
            WarningsState(
                items = items,
                location = recentWarnings?.header?.summary ?: "--",
                selectedIds = emptyList(),
                onAction = ::handleActionNew,
            ),
        )
        state = mutableState
    }

    fun handleActionNew(action: WarningsAction) {
        when (action) {
            WarningsAction.Back -> navRouter.popBackStack()
            WarningsAction.Close -> navRouter.close()
            is WarningsAction.Add -> {
                // An action without an id is ignored.
                val id = action.id ?: return
                val current = state.value
                // Appends even if the id is already selected, so `[x]` becomes `[x, x]`, and a
                // later `Remove` then leaves `[x]`.
                mutableState.value = current.copy(
                    selectedIds = current.selectedIds + id,
                )
            }
            is WarningsAction.Remove -> {
                val id = action.id ?: return
                val current = state.value
                // Drops only the first matching id
                val selectedIds = current.selectedIds.toMutableList().also { it.remove(id) }
                mutableState.value = current.copy(
                    selectedIds = selectedIds,
                )
            }
        }
    }
}

package unnamed

import bbc.mobile.weather.core.domain.model.LocationType

fun LocationListViewModel.toggleFavourite(location: SearchLocation): suspend (TaskScope) -> Unit = toggle@{
    // Case where location is already in favourites
    if (LocationListViewModel.containsLocation(location.id, favouriteLocations.value as List<*>)) {
        selectLocation(location.id, LocationType.FAVOURITE)
        return@toggle
    }

    if (!hasConnection()) {
        return@toggle
    }

    if (!canAddLocation(location.name)) {
        return@toggle
    }

    // find the location in the list and set it to adding state
    val recentSearchIndex = LocationListViewModel.indexOfLocation(location.id, recentSearches.value as List<*>)
    // If the location is not among the recent searches, there is no entry to mark, so nothing
    // happens.
    if (recentSearchIndex == -1) return@toggle

    // The compare-and-set loop retries if another writer replaced the list in between, so neither
    // update is lost.
    do {
        val current = recentSearches.value
        val updated = (current as List<*>).toMutableList()
        updated[recentSearchIndex] = (updated[recentSearchIndex] as LocationEntry).copy(isAddingFavourite = true)
    } while (!recentSearches.compareAndSet(current, updated))

    // A null result counts as a failed add.
    if (repository.addFavourite(location) == null) {
        // response was not successful, so change the entry back
        val failedIndex = LocationListViewModel.indexOfLocation(location.id, recentSearches.value as List<*>)
        if (failedIndex != -1) {
            do {
                val current = recentSearches.value
                val updated = (current as List<*>).toMutableList()
                updated[failedIndex] = (updated[failedIndex] as LocationEntry).copy(isAddingFavourite = false)
            } while (!recentSearches.compareAndSet(current, updated))
        }
        events.send(FavouriteAddFailedEvent)
        return@toggle
    }

    // The list may have changed while the add was in flight, so the entry is found again.
    val addedIndex = LocationListViewModel.indexOfLocation(location.id, recentSearches.value as List<*>)
    if (addedIndex == -1) return@toggle

    val updatedEntry = ((recentSearches.value as List<*>)[addedIndex] as LocationEntry).copy(
        isAddingFavourite = false,
        isFavourite = true,
        addedFavourite = SearchLocation.withType(location, LocationType.FAVOURITE)
    )

    do {
        val current = favouriteLocations.value
    } while (!favouriteLocations.compareAndSet(current, (current as List<*>) + updatedEntry))

    repository.saveFavourite(location)

    // was successful then remove the recent search
    var removedIndex: Int
    do {
        val current = recentSearches.value
        val updated = (current as List<*>).toMutableList()
        // The index found in the current list is used for the in-memory list and for the repository removal below.
        removedIndex = LocationListViewModel.indexOfLocation(location.id, current as List<*>)
        if (removedIndex != -1) updated.removeAt(removedIndex)
    } while (!recentSearches.compareAndSet(current, updated))
    if (removedIndex != -1) repository.removeRecentSearch(removedIndex)

    events.send(FavouriteAddedEvent(location.name))

    // Select the added favourite
    selectLocation(location.id, LocationType.FAVOURITE)
}

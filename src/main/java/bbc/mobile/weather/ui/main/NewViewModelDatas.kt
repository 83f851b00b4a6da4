/*
 * Pairs the card list with a scroll request, defaulting to Stay.
 */
package bbc.mobile.weather.ui.main

data class NewViewModelDatas(val theData: List<LocationState>, val scrollTo: MainScrollState = MainScrollState.Stay)

/*
 * Holds the selected day index together with a location state.
 */
package bbc.mobile.weather.ui.main

data class ForecastViewModel(
    val daySelected:Int,
    val locationState:LocationState
)

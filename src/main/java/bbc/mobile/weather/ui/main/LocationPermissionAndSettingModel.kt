/*
 * Models the possible outcomes of asking for location permission, checking the device location
 * setting and looking up a location, as a closed set of states that each carry a forceRefresh
 * flag. Only GrantedLocationReceived also holds a DeviceLocation. getTypeString maps each state to
 * a fixed label, and its when must cover every subclass, so adding a state fails to compile until
 * a branch is added.
 */
package bbc.mobile.weather.ui.main

import bbc.mobile.weather.model.location.DeviceLocation

/**
 * forceRefresh is open so each data subclass can redeclare it as its own constructor property,
 * which puts it into that subclass's equals, hashCode and toString.
 */
sealed class LocationPermissionAndSettingModel(open val forceRefresh:Boolean) {

    data class TempDenied(override val forceRefresh:Boolean):LocationPermissionAndSettingModel(forceRefresh)
    data class PermDenied(override val forceRefresh:Boolean):LocationPermissionAndSettingModel(forceRefresh)
    data class GrantedLocating(override val forceRefresh:Boolean): LocationPermissionAndSettingModel(forceRefresh)
    data class SettingsRequestDenial(override val forceRefresh:Boolean):LocationPermissionAndSettingModel(forceRefresh)
    data class SettingsOffTerminal(override val forceRefresh:Boolean):LocationPermissionAndSettingModel(forceRefresh)
    /**
     * Two instances are equal only when both the flag and the location match.
     */
    data class GrantedLocationReceived(override val forceRefresh: Boolean, val presentationDeviceLocation: DeviceLocation):LocationPermissionAndSettingModel(forceRefresh)
    data class LocationTimeout(override val forceRefresh:Boolean):LocationPermissionAndSettingModel(forceRefresh)

    companion object {
        /**
         * The label ignores forceRefresh: TempDenied(true) and TempDenied(false) both give
         * "LocationPermissionAndSettingModel.TempDenied".
         */
        fun getTypeString(l:LocationPermissionAndSettingModel):String{
            return when (l){
                is TempDenied            -> "LocationPermissionAndSettingModel.TempDenied"
                is PermDenied            -> "LocationPermissionAndSettingModel.PermDenied"
                is GrantedLocating       -> "LocationPermissionAndSettingModel.GrantedLocating"
                is SettingsRequestDenial -> "LocationPermissionAndSettingModel.SettingsRequestDenial"
                is SettingsOffTerminal   -> "LocationPermissionAndSettingModel.SettingsOffTerminal"
                is GrantedLocationReceived -> "LocationPermissionAndSettingModel.GrantedLocationReceived"
                is LocationTimeout       -> "LocationPermissionAndSettingModel.LocationTimeout"
            }
        }
    }
}

/*
 * Backs the general settings screen with a GeneralState that is seeded once from
 * SettingsRepository, plus whether the device runs API level 23 or lower. Its stateActionHandler
 * sorts actions three ways: dialog actions only set pendingEffect, and navigation actions only
 * call NavRouter. Value actions save through SettingsRepository first and then copy the new value
 * into the state. Because mutableState is private, only the handler and postEffect write it, and
 * state exposes that same object.
 */
package bbc.mobile.weather.feature.settings.general

import android.os.Build
import androidx.activity.d0_2
import androidx.lifecycle.ViewModel
import config.SettingsRepository
import generalsettings.GeneralState
import navigation.NavRouter
import s0.q3_2
import s0.x1_2

class GeneralViewModel(private val settings: SettingsRepository, private val navRouter: NavRouter) : ViewModel() {
    private val mutableState: x1_2<GeneralState> =
        d0_2.k0(
            GeneralState(
                pendingEffect = null,
                isSdk23OrLower = (Build.VERSION.SDK_INT <= 23),
                flagOne = settings.flagOne(),
                flagTwo = settings.flagTwo(),
                flagThree = settings.flagThree(),
                numberOne = settings.numberOne(),
                numberTwo = settings.numberTwo(),
                numberThree = settings.numberThree(),
                numberFour = settings.numberFour(),
                numberFive = settings.numberFive(),
                flagFour = settings.flagFour(),
                flagFive = settings.flagFive(),
                extraSetting = settings.extraSetting(),
                stateActionHandler = {
                    when (it) {
                        // Dismiss and every Show action go through postEffect, which swaps only
                        // pendingEffect; DismissDialog clears it by passing null.
                        GeneralAction.DismissDialog -> postEffect(null)
                        GeneralAction.ShowFirstDialog -> postEffect(GeneralDialog.FirstDialog)
                        GeneralAction.ShowSecondDialog -> postEffect(GeneralDialog.SecondDialog)
                        // Navigation actions leave the state untouched.
                        GeneralAction.OpenThirdDestination -> navRouter.openThirdDestination()
                        GeneralAction.OpenSecondDestination -> navRouter.openSecondDestination()
                        GeneralAction.ShowThirdDialog -> postEffect(GeneralDialog.ThirdDialog)
                        GeneralAction.OpenFirstDestination -> navRouter.openFirstDestination()
                        GeneralAction.ShowFifthDialog -> postEffect(GeneralDialog.FifthDialog)
                        GeneralAction.ShowFourthDialog -> postEffect(GeneralDialog.FourthDialog)
                        GeneralAction.ShowSixthDialog -> postEffect(GeneralDialog.SixthDialog)
                        is GeneralAction.SelectFlagTwo -> {
                            // Index 0 maps to true and any other index to false, so index 1 stores
                            // false.
                            val newValue = it.index == 0
                            settings.setFlagTwo(newValue)
                            // The router is told after the new value is saved but before the state
                            // copy is written.
                            navRouter.onFlagTwoChanged()
                            // Select actions also clear pendingEffect, so any pending dialog
                            // effect goes away in the same update as the new value.
                            mutableState.value = mutableState.value.copy(pendingEffect = null, flagTwo = newValue)
                        }
                        is GeneralAction.SelectNumberOne -> {
                            settings.setNumberOne(it.value)
                            mutableState.value = mutableState.value.copy(pendingEffect = null, numberOne = it.value)
                        }
                        is GeneralAction.SelectNumberTwo -> {
                            settings.setNumberTwo(it.value)
                            mutableState.value = mutableState.value.copy(pendingEffect = null, numberTwo = it.value)
                        }
                        is GeneralAction.SelectNumberThree -> {
                            settings.setNumberThree(it.value)
                            mutableState.value = mutableState.value.copy(pendingEffect = null, numberThree = it.value)
                        }
                        is GeneralAction.SelectNumberFour -> {
                            settings.setNumberFour(it.value)
                            mutableState.value = mutableState.value.copy(pendingEffect = null, numberFour = it.value)
                        }
                        is GeneralAction.ChangeNumberFive -> {
                            // Converted with toInt once, so the saved setting and the state hold
                            // the same Int.
                            val newValue = it.value.toInt()
                            settings.setNumberFive(newValue)
                            navRouter.onNumberFiveChanged()
                            // Unlike the Select actions, this keeps pendingEffect as it was.
                            mutableState.value = mutableState.value.copy(numberFive = newValue)
                        }
                        is GeneralAction.SelectFlagThree -> {
                            val newValue = it.index == 0
                            settings.setFlagThree(newValue)
                            mutableState.value = mutableState.value.copy(pendingEffect = null, flagThree = newValue)
                        }
                        is GeneralAction.ToggleFlagFour -> {
                            // The new value is the inverse of the value carried by the action, not
                            // of the stored state: a currentValue of true saves and shows false.
                            val newValue = !it.currentValue
                            settings.setFlagFour(newValue)
                            mutableState.value = mutableState.value.copy(flagFour = newValue)
                        }
                        is GeneralAction.ToggleFlagFive -> {
                            val newValue = !it.currentValue
                            settings.setFlagFive(newValue)
                            mutableState.value = mutableState.value.copy(flagFive = newValue)
                        }
                        is GeneralAction.ToggleFlagOne -> {
                            val newValue = !it.currentValue
                            settings.setFlagOne(newValue)
                            mutableState.value = mutableState.value.copy(flagOne = newValue)
                        }
                    }
                },
            ),
            q3_2.a,
        )
    val state: x1_2<GeneralState> = mutableState

    /**
     * Copies the current state with only pendingEffect replaced, so the settings values shown stay
     * as they are.
     */
    private fun postEffect(effect: GeneralDialog?) {
        mutableState.value = mutableState.value.copy(pendingEffect = effect)
    }
}

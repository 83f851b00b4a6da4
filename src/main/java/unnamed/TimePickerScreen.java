/*
 * Composable hour picker that shows the options 6 to 11 under a localized title, marks the
 * selected one, and passes selection and dismissal callbacks down to showSearchSection. Change
 * flags for each argument let the body be skipped when nothing changed. It remembers a label
 * factory once, and a dismiss action that is rebuilt when onDismiss changes. A restart block
 * re-invokes the picker with the same arguments on recomposition.
 */
package unnamed;

import bbc.mobile.weather.R;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public abstract class TimePickerScreen {

    /**
     * Fixed options. A selectedHour outside them gives index -1 from indexOf.
     */
    public static final List hourOptions = ListUtils.listOf(new Integer[]{6, 7, 8, 9, 10, 11});

    public static final void TimePicker(int selectedHour, @NotNull Function1 onHourSelected, @NotNull Function1 onDismiss, ParamSource composer, int changedFlags) {
        onHourSelected.getClass();
        onDismiss.getClass();
        composer.startRestartGroup(-1297095830);
        // Each argument adds a changed bit (4, 32, 256) or an unchanged bit (2, 16, 128) on top of
        // the caller's flags.
        int flags = (composer.changed(selectedHour) ? 4 : 2) | changedFlags
                | (composer.changedInstance(onHourSelected) ? 32 : 16)
                | (composer.changedInstance(onDismiss) ? 256 : 128);
        // flags & 147 equals 146 only when the 2, 16 and 128 bits are set and bit 1 is clear. Any
        // other pattern lets shouldExecute run the body.
        if(composer.shouldExecute(flags & 1, (flags & 147) != 146)) {
            String s1 = SerializationUtils.stringResource(R.string.daily_forecast_time_picker_title, composer);
            Integer selected = selectedHour;
            List useResultBox = TimePickerScreen.hourOptions;
            // indexOf matches by Integer equality; for example, 8 gives index 2.
            int indexBox2 = useResultBox.indexOf(selected);
            Object obj10 = composer.rememberedValue();

            // The label factory is built on the first composition only and reused after that.
            if(obj10 == EmptySlot.VALUE) {
                obj10 = new HeaderFactory(15);
                composer.updateRememberedValue(obj10);
            }

            Function1 labelFactory = (Function1) obj10;
            // the dismiss action is recreated when onDismiss changed
            int dismissChanged = (flags & 896) == 256 ? 1 : 0;

            Object obj11 = composer.rememberedValue();
            if(dismissChanged != 0 || obj11 == EmptySlot.VALUE) {
                obj11 = new DismissAction(onDismiss, 1);
                composer.updateRememberedValue(obj11);
            }

            // Shifting left by 15 and masking with 0x380000 moves the 16, 32 and 64 flag bits into
            // the callee's flag positions.
            UiHelpers.showSearchSection(s1, null, R.string.daily_forecast_time_picker_pane_title_acc, useResultBox, labelFactory, indexBox2, onHourSelected, ((Function0)obj11), composer, flags << 15 & 0x380000 | 0x6000, 2);
        } else {
            composer.skipToGroupEnd();
        }

        RecomposeScope recomposeScope0 = composer.endRestartGroup();
        if(recomposeScope0 != null) {
            // The block captures the original arguments, including the caller's changedFlags, for
            // recomposition.
            recomposeScope0.block = new TimePickerBlock(selectedHour, onHourSelected, onDismiss, changedFlags);
        }

    }

}

/*
 * Sets the accessibility description of a forecast row on a SemanticsScope, with kind choosing the
 * text. Kind 0 names the day, kinds 1 and 3 read the maximum temperature, and kind 2 and any other
 * kind read the minimum. Each call writes one description through SemanticsWriter and returns
 * Unit.INSTANCE, as a Kotlin Function1 needs.
 */
package unnamed;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ForecastLabelFormatter implements Function1 {
    public final int kind;
    public final DailyWeatherData model;

    public ForecastLabelFormatter(DailyWeatherData dailyWeatherData, int kind) {
        this.kind = kind;
        this.model = dailyWeatherData;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                SemanticsScope semanticsPropertyReceiver = (SemanticsScope) obj;
                // getClass() on the receiver throws NullPointerException when it is null, before
                // any description is written.
                semanticsPropertyReceiver.getClass();
                DailyWeatherData dailyWeatherData = this.model;
                String str = "--";
                // The checks run in order: today at night gives "Tonight", today otherwise gives
                // "Today", and any other day gives its localDate parsed and formatted. If parsing
                // returns null, the "--" placeholder stays.
                if (!dailyWeatherData.isToday || !dailyWeatherData.isNight) {
                    if (!dailyWeatherData.isToday) {
                        Date date = DateText.parse(dailyWeatherData.localDate);
                        if (date != null) {
                            str = DateText.format(date);
                        }
                    } else {
                        str = "Today";
                    }
                } else {
                    str = "Tonight";
                }
                SemanticsWriter.setDescription(semanticsPropertyReceiver, str);
                return Unit.INSTANCE;
            case 1:
                SemanticsScope semanticsPropertyReceiver2 = (SemanticsScope) obj;
                semanticsPropertyReceiver2.getClass();
                DayTemperature minTemp = this.model.dayTemperature;
                // The text is the label, the value and the units separated by spaces, so a
                // maxTempString of 21 with units °C reads "Maximum temperature 21 °C".
                SemanticsWriter.setDescription(semanticsPropertyReceiver2, "Maximum temperature " + minTemp.maxTempString() + " " + minTemp.displayUnits);
                return Unit.INSTANCE;
            case 2:
                SemanticsScope semanticsPropertyReceiver3 = (SemanticsScope) obj;
                semanticsPropertyReceiver3.getClass();
                DayTemperature minTemp2 = this.model.dayTemperature;
                SemanticsWriter.setDescription(semanticsPropertyReceiver3, "Minimum temperature " + minTemp2.minTempString() + " " + minTemp2.displayUnits);
                return Unit.INSTANCE;
            case 3:
                SemanticsScope semanticsPropertyReceiver4 = (SemanticsScope) obj;
                semanticsPropertyReceiver4.getClass();
                DayTemperature hours = this.model.dayTemperature;
                // This produces the same text as kind 1, so changing the wording means editing
                // both branches.
                SemanticsWriter.setDescription(semanticsPropertyReceiver4, "Maximum temperature " + hours.maxTempString() + " " + hours.displayUnits);
                return Unit.INSTANCE;
            default:
                SemanticsScope semanticsPropertyReceiver5 = (SemanticsScope) obj;
                semanticsPropertyReceiver5.getClass();
                DayTemperature hours2 = this.model.dayTemperature;
                // This matches kind 2 word for word, so the minimum wording also lives in two
                // places.
                SemanticsWriter.setDescription(semanticsPropertyReceiver5, "Minimum temperature " + hours2.minTempString() + " " + hours2.displayUnits);
                return Unit.INSTANCE;
        }
    }
}

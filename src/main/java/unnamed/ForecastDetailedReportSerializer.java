/*
 * Converts ForecastDetailedReport objects to and from a structured encoding with 22 indexed
 * elements described by one shared descriptor. Encoding in b and decoding in d both open a
 * structure on that descriptor, handle elements by index and close it with a(desc), while c
 * supplies the element serializers in the same index order. Nineteen elements are nullable and may
 * be skipped when encoding; localDate, timeslot and timeslotLength are required and always
 * written. Decoding records which indices it saw in a bitmask that is passed to the
 * ForecastDetailedReport constructor.
 */
package unnamed;

public final class ForecastDetailedReportSerializer implements u64 {
   /**
    * Single shared serializer; the descriptor built in the static block refers back to it.
    */
   public static final ForecastDetailedReportSerializer instance;
   private static final d29 descriptor;

   static {
      ForecastDetailedReportSerializer serializer = new ForecastDetailedReportSerializer();
      instance = serializer;
      // Declares 22 elements, and the j calls below register them in index order, from 0 for
      // enhancedWeatherDescription to 21 for windSpeedMph, which b, c and d all rely on.
      vp7 generatedDescriptor = new vp7("bbc.mobile.weather.core.domain.model.ForecastDetailedReport", serializer, 22);
      // The flag is true for every element that b may skip and c wraps with q84.v, and false only
      // for localDate, timeslot and timeslotLength.
      generatedDescriptor.j("enhancedWeatherDescription", true);
      generatedDescriptor.j("extendedWeatherType", true);
      generatedDescriptor.j("feelsLikeTemperatureC", true);
      generatedDescriptor.j("feelsLikeTemperatureF", true);
      generatedDescriptor.j("gustSpeedKph", true);
      generatedDescriptor.j("gustSpeedMph", true);
      generatedDescriptor.j("humidity", true);
      generatedDescriptor.j("localDate", false);
      generatedDescriptor.j("precipitationProbabilityInPercent", true);
      generatedDescriptor.j("precipitationProbabilityText", true);
      generatedDescriptor.j("pressure", true);
      generatedDescriptor.j("temperatureC", true);
      generatedDescriptor.j("temperatureF", true);
      generatedDescriptor.j("timeslot", false);
      generatedDescriptor.j("timeslotLength", false);
      generatedDescriptor.j("visibility", true);
      generatedDescriptor.j("weatherTypeText", true);
      generatedDescriptor.j("windDescription", true);
      generatedDescriptor.j("windDirection", true);
      generatedDescriptor.j("windDirectionFull", true);
      generatedDescriptor.j("windSpeedKph", true);
      generatedDescriptor.j("windSpeedMph", true);
      descriptor = generatedDescriptor;
   }

   @Override
   public d29 a() {
      return descriptor;
   }

   @Override
   public void b(u73 encoder, Object value) {
      ForecastDetailedReport report = (ForecastDetailedReport)value;
      Integer humidity = report.humidity;
      Integer gustSpeedMph = report.gustSpeedMph;
      Integer gustSpeedKph = report.gustSpeedKph;
      Integer feelsLikeTemperatureF = report.feelsLikeTemperatureF;
      Integer feelsLikeTemperatureC = report.feelsLikeTemperatureC;
      Integer extendedWeatherType = report.extendedWeatherType;
      String enhancedWeatherDescription = report.enhancedWeatherDescription;
      d29 desc = descriptor;
      // c(desc) opens the structure that output.a(desc) closes at the end; every element write in
      // between goes through output.
      ko1 output = encoder.c(desc);
      if (output.f(desc) || enhancedWeatherDescription != null) {
         output.B(desc, 0, kr9.a, enhancedWeatherDescription);
      }

      if (output.f(desc) || extendedWeatherType != null) {
         output.B(desc, 1, fu4.a, extendedWeatherType);
      }

      if (output.f(desc) || feelsLikeTemperatureC != null) {
         output.B(desc, 2, fu4.a, feelsLikeTemperatureC);
      }

      if (output.f(desc) || feelsLikeTemperatureF != null) {
         output.B(desc, 3, fu4.a, feelsLikeTemperatureF);
      }

      if (output.f(desc) || gustSpeedKph != null) {
         output.B(desc, 4, fu4.a, gustSpeedKph);
      }

      if (output.f(desc) || gustSpeedMph != null) {
         output.B(desc, 5, fu4.a, gustSpeedMph);
      }

      if (output.f(desc) || humidity != null) {
         output.B(desc, 6, fu4.a, humidity);
      }

      String localDate = report.localDate;
      Integer windSpeedMph = report.windSpeedMph;
      Integer windSpeedKph = report.windSpeedKph;
      String windDirectionFull = report.windDirectionFull;
      String windDirection = report.windDirection;
      String windDescription = report.windDescription;
      String weatherTypeText = report.weatherTypeText;
      String visibility = report.visibility;
      Integer precipitationProbabilityInPercent = report.precipitationProbabilityInPercent;
      String precipitationProbabilityText = report.precipitationProbabilityText;
      Integer pressure = report.pressure;
      Integer temperatureC = report.temperatureC;
      Integer temperatureF = report.temperatureF;
      // localDate, element 7, is written with y and no null check, placed between the nullable
      // elements 6 and 8 so the index order holds.
      output.y(desc, 7, localDate);
      if (output.f(desc) || precipitationProbabilityInPercent != null) {
         output.B(desc, 8, fu4.a, precipitationProbabilityInPercent);
      }

      if (output.f(desc) || precipitationProbabilityText != null) {
         output.B(desc, 9, kr9.a, precipitationProbabilityText);
      }

      if (output.f(desc) || pressure != null) {
         output.B(desc, 10, fu4.a, pressure);
      }

      if (output.f(desc) || temperatureC != null) {
         output.B(desc, 11, fu4.a, temperatureC);
      }

      if (output.f(desc) || temperatureF != null) {
         output.B(desc, 12, fu4.a, temperatureF);
      }

      // timeslot and timeslotLength are also required: timeslot goes through y like localDate, and
      // the int timeslotLength through x with the index first and the descriptor last.
      output.y(desc, 13, report.timeslot);
      output.x(14, report.timeslotLength, desc);
      if (output.f(desc) || visibility != null) {
         output.B(desc, 15, kr9.a, visibility);
      }

      if (output.f(desc) || weatherTypeText != null) {
         output.B(desc, 16, kr9.a, weatherTypeText);
      }

      if (output.f(desc) || windDescription != null) {
         output.B(desc, 17, kr9.a, windDescription);
      }

      if (output.f(desc) || windDirection != null) {
         output.B(desc, 18, kr9.a, windDirection);
      }

      if (output.f(desc) || windDirectionFull != null) {
         output.B(desc, 19, kr9.a, windDirectionFull);
      }

      if (output.f(desc) || windSpeedKph != null) {
         output.B(desc, 20, fu4.a, windSpeedKph);
      }

      if (output.f(desc) || windSpeedMph != null) {
         output.B(desc, 21, fu4.a, windSpeedMph);
      }

      // Closing the structure is the last step and runs only after all 22 indices have been
      // considered.
      output.a(desc);
   }

   @Override
   public p85[] c() {
      kr9 stringSerializer = kr9.a;
      p85 nullableString = q84.v(stringSerializer);
      fu4 intSerializer = fu4.a;
      return new p85[]{nullableString, q84.v(intSerializer), q84.v(intSerializer), q84.v(intSerializer), q84.v(intSerializer), q84.v(intSerializer), q84.v(intSerializer), stringSerializer, q84.v(intSerializer), q84.v(stringSerializer), q84.v(intSerializer), q84.v(intSerializer), q84.v(intSerializer), stringSerializer, intSerializer, q84.v(stringSerializer), q84.v(stringSerializer), q84.v(stringSerializer), q84.v(stringSerializer), q84.v(stringSerializer), q84.v(intSerializer), q84.v(intSerializer)};
   }

   @Override
   public Object d(tf2 decoder) {
      d29 desc = descriptor;
      jo1 input = decoder.c(desc);
      boolean running = true;
      // Bit n is set when element n is read; for input holding only localDate, timeslot and
      // timeslotLength the result is 128 + 8192 + 16384 = 24704.
      int mask = 0;
      String enhancedWeatherDescription = null;
      Integer extendedWeatherType = null;
      Integer feelsLikeTemperatureC = null;
      Integer feelsLikeTemperatureF = null;
      Integer gustSpeedKph = null;
      Integer gustSpeedMph = null;
      Integer humidity = null;
      String localDate = null;
      Integer precipitationProbabilityInPercent = null;
      String precipitationProbabilityText = null;
      Integer pressure = null;
      Integer temperatureC = null;
      Integer temperatureF = null;
      String timeslot = null;
      int timeslotLength = 0;
      String visibility = null;
      String weatherTypeText = null;
      String windDescription = null;
      String windDirection = null;
      String windDirectionFull = null;
      Integer windSpeedKph = null;
      Integer windSpeedMph = null;

      while(running) {
         int index = input.i(desc);
         int bit = 0;
         switch (index) {
            // Index -1 ends the loop; bit stays 0, so the mask is unchanged.
            case -1:
               running = false;
               break;
            case 0:
               // The value read so far for this index is passed as the last argument of input.x,
               // and the result replaces it.
               enhancedWeatherDescription = (String)input.x(desc, 0, kr9.a, enhancedWeatherDescription);
               bit = 1;
               break;
            case 1:
               extendedWeatherType = (Integer)input.x(desc, 1, fu4.a, extendedWeatherType);
               bit = 2;
               break;
            case 2:
               feelsLikeTemperatureC = (Integer)input.x(desc, 2, fu4.a, feelsLikeTemperatureC);
               bit = 4;
               break;
            case 3:
               feelsLikeTemperatureF = (Integer)input.x(desc, 3, fu4.a, feelsLikeTemperatureF);
               bit = 8;
               break;
            case 4:
               gustSpeedKph = (Integer)input.x(desc, 4, fu4.a, gustSpeedKph);
               bit = 16;
               break;
            case 5:
               gustSpeedMph = (Integer)input.x(desc, 5, fu4.a, gustSpeedMph);
               bit = 32;
               break;
            case 6:
               humidity = (Integer)input.x(desc, 6, fu4.a, humidity);
               bit = 64;
               break;
            case 7:
               // Required strings are read with n and no serializer, matching the plain string
               // serializer listed for index 7 in c.
               localDate = input.n(desc, 7);
               bit = 128;
               break;
            case 8:
               precipitationProbabilityInPercent = (Integer)input.x(desc, 8, fu4.a, precipitationProbabilityInPercent);
               bit = 256;
               break;
            case 9:
               precipitationProbabilityText = (String)input.x(desc, 9, kr9.a, precipitationProbabilityText);
               bit = 512;
               break;
            case 10:
               pressure = (Integer)input.x(desc, 10, fu4.a, pressure);
               bit = 1024;
               break;
            case 11:
               temperatureC = (Integer)input.x(desc, 11, fu4.a, temperatureC);
               bit = 2048;
               break;
            case 12:
               temperatureF = (Integer)input.x(desc, 12, fu4.a, temperatureF);
               bit = 4096;
               break;
            case 13:
               timeslot = input.n(desc, 13);
               bit = 8192;
               break;
            case 14:
               // The only primitive element, read with s into an int that stays 0 when absent.
               timeslotLength = input.s(desc, 14);
               bit = 16384;
               break;
            case 15:
               visibility = (String)input.x(desc, 15, kr9.a, visibility);
               bit = 32768;
               break;
            case 16:
               weatherTypeText = (String)input.x(desc, 16, kr9.a, weatherTypeText);
               bit = 65536;
               break;
            case 17:
               windDescription = (String)input.x(desc, 17, kr9.a, windDescription);
               bit = 131072;
               break;
            case 18:
               windDirection = (String)input.x(desc, 18, kr9.a, windDirection);
               bit = 262144;
               break;
            case 19:
               windDirectionFull = (String)input.x(desc, 19, kr9.a, windDirectionFull);
               bit = 524288;
               break;
            case 20:
               windSpeedKph = (Integer)input.x(desc, 20, fu4.a, windSpeedKph);
               bit = 1048576;
               break;
            case 21:
               windSpeedMph = (Integer)input.x(desc, 21, fu4.a, windSpeedMph);
               bit = 2097152;
               break;
            // An index outside 0..21 is reported through SerializationErrors.unknownField, and the
            // method returns null without calling input.a.
            default:
               SerializationErrors.unknownField(index);
               return null;
         }

         // A repeated index ORs the same bit again, so the mask records presence, not count.
         mask |= bit;
      }

      // Closes the structure opened by decoder.c before the object is built.
      input.a(desc);
      // The mask comes first, followed by the 22 values in index order.
      return new ForecastDetailedReport(mask, enhancedWeatherDescription, extendedWeatherType, feelsLikeTemperatureC, feelsLikeTemperatureF, gustSpeedKph, gustSpeedMph, humidity, localDate, precipitationProbabilityInPercent, precipitationProbabilityText, pressure, temperatureC, temperatureF, timeslot, timeslotLength, visibility, weatherTypeText, windDescription, windDirection, windDirectionFull, windSpeedKph, windSpeedMph);
   }
}

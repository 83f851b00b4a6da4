/*
 * Subclassing Gson's TypeToken captures List<Any> as a runtime generic Type for deserialization.
 */
package uk.co.quarator.authtoolkit.notifications

import com.google.gson.reflect.TypeToken

internal class NotificationTagSubscriptionsType:TypeToken<List<Any>>() {
}

package unnamed

/**
 * Основной объект кэша
 * @param appVersion версия приложения
 * @param sdkVersion версия SDK
 * @param expireOn время, когда данные перестанут быть актуальными
 * @param data объект данных, который кэшируем
 */
public data class CacheEntity(
	val key: String,
	val appVersion: String,
	val sdkVersion: String,
	val expireOn: Long,
	val data: JsonValue
)

/*
 * Serializable response carrying one resolved Link, and usable wherever a BaseResponse is
 * expected.
 */
package uk.co.quarator.nswapps.ablmodel.dataobjects.schema

import androidx.annotation.Keep
import kotlinx.serialization.Serializable

@Keep
@Serializable
public data class ResolverResponse(
  val resolvedLink: Link,
) : BaseResponse

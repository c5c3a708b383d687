// Stand-in for ktor's ktor-serialization-kotlinx-protobuf module, which no registry serves.
// It gives Configuration.protobuf() and hands the work on to the served
// ktor-serialization-kotlinx converter with kotlinx-serialization's ProtoBuf format.
package io.ktor.serialization.kotlinx.protobuf

import io.ktor.http.ContentType
import io.ktor.serialization.Configuration
import io.ktor.serialization.kotlinx.serialization
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf

@OptIn(ExperimentalSerializationApi::class)
fun Configuration.protobuf(
    protobuf: ProtoBuf = ProtoBuf,
    contentType: ContentType = ContentType.Application.ProtoBuf,
) {
    serialization(contentType, protobuf)
}

package io.r2b2.webservice.model

/**
 * The four fields of the server parameter "d-g-p-m".
 */
data class R2b2AdId(
    val d: String,
    val g: String,
    val p: String,
    val m: Int,
)

/*
 * @Keep protects this holder of core version, branch, commit and date from code shrinking.
 */
package ru.meldator.vipnetandroid.core

import androidx.annotation.Keep

@Keep
data class CoreBuildDetails(
    val version: String,
    val branch: String,
    val commit: String,
    val date: String
)

/*
 * Carries a package name plus a minimum and a maximum version string, and can be passed either as
 * an Android Parcelable or through Java serialization.
 */
package app.update

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** Update data. */
data class VersionRequirement(
	/** Package name. */
	@JvmField val appPackage: String,
	/** Minimum version. */
	@JvmField val versionMin: String,
	/** Maximum version. */
	@JvmField val versionMax: String
): Parcelable, Serializable {
	companion object {
		@JvmField val CREATOR: Parcelable.Creator<VersionRequirement> = object :
			Parcelable.Creator<VersionRequirement> {
			// Strings are read back in the order writeToParcel writes them, and a null read
			// becomes an empty string.
			override fun createFromParcel(parcel: Parcel): VersionRequirement =
				VersionRequirement(parcel.readString() ?: "",
					parcel.readString() ?: "",
					parcel.readString() ?: "")

			override fun newArray(size: Int): Array<VersionRequirement?> = arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int = 0
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.run {
			writeString(appPackage)
			writeString(versionMin)
			writeString(versionMax)
		}
	}
}

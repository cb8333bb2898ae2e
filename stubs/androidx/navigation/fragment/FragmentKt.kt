// Stand-in for navigation-fragment-ktx (not served): the Kotlin findNavController extension,
// backed by the real NavHostFragment.findNavController of navigation-fragment.
@file:JvmName("FragmentKt")
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

package com.syvonix.lib.applet.packaging.subpackage

import com.syvonix.lib.applet.rest.model.Package

/**
 * The packages of an applet (FinAppInfo.packages): the main package has no root, each subpackage owns the pages under
 * its root ("sub1/" owns "/sub1/pages/a.html").
 */
class SubPackageManager(private val packages: List<Package>) {

    /** Whether the applet is split into subpackages (some package has a root of its own). */
    fun hasSubPackages(): Boolean = packages.any { !rootOf(it).isNullOrEmpty() }

    fun getPackageByName(name: String): Package? = packages.firstOrNull { it.name == name }

    /** The subpackage whose root holds [path]; null for a path of the main package. */
    fun getPackageByPath(path: String): Package? {
        val relative = path.trimStart('/')
        return packages.firstOrNull {
            val root = rootOf(it)
            !root.isNullOrEmpty() && relative.startsWith(root)
        }
    }

    fun getMainPackage(): Package? = packages.firstOrNull { rootOf(it).isNullOrEmpty() }

    // The root without its leading slash and with one trailing slash ("/sub1" -> "sub1/"), or null for the main package.
    private fun rootOf(pkg: Package): String? {
        val root = pkg.root?.trim('/') ?: return null
        return if (root.isEmpty()) null else "$root/"
    }
}

package com.syvonix.lib.applet.modules.subpackage

import com.syvonix.lib.applet.rest.model.Package

/**
 * Where a subpackage's own config and service script go when its archive is unzipped into the
 * applet's shared source folder (the unzip renames these two entries): under the package's root,
 * so that subpackages don't overwrite each other's or the main package's files. The main package
 * (root "." or name "__APP__") keeps the plain names.
 */
object SubpackageScripts {

    private const val CONFIG = "__subPackageConfig.json"
    private const val SERVICE = "appservice.app.js"

    @JvmStatic
    fun getSubpackageConfig(pkg: Package): String = inRoot(pkg, CONFIG)

    @JvmStatic
    fun getAppServiceScript(pkg: Package): String = inRoot(pkg, SERVICE)

    private fun inRoot(pkg: Package, name: String): String {
        val root = pkg.root?.trim('/')
        return if (root.isNullOrEmpty() || root == "." || pkg.name == "__APP__") name else "$root/$name"
    }
}

/*
 * Resources-like lookups with two implementations: ResourcesOverlayImpl first tries an overlay
 * resource, and ResourcesWrapper passes calls straight through. Both expand ${name} variables in
 * String text.
 */
package com.huawei.appgallery.resourceskit.api;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public interface IResourcesOverlay {

    int getColor(int id) throws Resources.NotFoundException;

    Drawable getDrawable(int id) throws Resources.NotFoundException;

    int getIdentifier(String name, String defType, String defPackage);

    /**
     * Returns the wrapped Resources; Variables reads variable values through it, so those values
     * are not expanded again.
     */
    Resources getResources();

    String getString(int id) throws Resources.NotFoundException;

    @Deprecated
    CharSequence getText(int id) throws Resources.NotFoundException;

    @Deprecated
    CharSequence getText(int id, CharSequence def);

    String getString(int id, Object... objects) throws Resources.NotFoundException;

    int getColor(int id, Resources.Theme theme) throws Resources.NotFoundException;

    Drawable getDrawable(int id, Resources.Theme theme) throws Resources.NotFoundException;
}

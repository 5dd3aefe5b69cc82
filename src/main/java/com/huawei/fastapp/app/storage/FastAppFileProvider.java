/*
 * Subclasses the AndroidX FileProvider and adds no behavior of its own.
 */
package com.huawei.fastapp.app.storage;

import androidx.core.content.FileProvider;

public class FastAppFileProvider extends FileProvider
{

}

/*
 * Empty FileProvider subclass, so all its behavior comes from androidx FileProvider.
 */
package com.ixnoro.module.im.uikit.utils;

import androidx.core.content.FileProvider;

public class TUIKitFileProvider extends FileProvider {
}

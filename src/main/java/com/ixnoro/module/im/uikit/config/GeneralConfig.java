package com.ixnoro.module.im.uikit.config;

/**
 * General chat UI settings; the app keeps the defaults.
 */
public class GeneralConfig {
}

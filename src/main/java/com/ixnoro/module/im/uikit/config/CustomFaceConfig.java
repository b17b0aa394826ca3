package com.ixnoro.module.im.uikit.config;

/**
 * Custom emoji groups of the chat input. The app adds none, so the input offers plain text only.
 */
public class CustomFaceConfig {
}

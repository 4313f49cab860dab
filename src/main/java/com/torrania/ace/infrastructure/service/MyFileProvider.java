/*
 * Subclass of androidx FileProvider that adds no behaviour of its own.
 */
package com.torrania.ace.infrastructure.service;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}

/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to declare.
 */
package com.lannotro.hero2;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {

}

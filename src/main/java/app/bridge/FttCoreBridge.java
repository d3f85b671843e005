/*
 * Empty subclass of BaseCallback; it adds no members of its own.
 */
package app.bridge;

import app.ads.BaseCallback;

public class FttCoreBridge extends BaseCallback
{

}

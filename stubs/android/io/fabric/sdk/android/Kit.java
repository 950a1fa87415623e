/*
 * Part of the Fabric stand-in (see Fabric): the base of the kits Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}

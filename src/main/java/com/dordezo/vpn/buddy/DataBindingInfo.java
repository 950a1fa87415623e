/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.dordezo.vpn.buddy;

public class DataBindingInfo {
}

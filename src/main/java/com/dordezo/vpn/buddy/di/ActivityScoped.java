/*
 * Runtime-retained scope annotation; a binding marked with it gets one instance per subcomponent
 * carrying the same scope.
 */
package com.dordezo.vpn.buddy.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScoped {
}

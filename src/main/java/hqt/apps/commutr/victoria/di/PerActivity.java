/*
 * Runtime-retained scope annotation for bindings cached once per component instance.
 */
package hqt.apps.commutr.victoria.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {}

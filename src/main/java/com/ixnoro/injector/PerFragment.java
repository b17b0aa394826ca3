package com.ixnoro.injector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * description：Fragment Scope
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}

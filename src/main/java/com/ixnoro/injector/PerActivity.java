package com.ixnoro.injector;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * description：Activity Scope
 */
@Scope
@Retention(value = RetentionPolicy.RUNTIME)
public @interface PerActivity {
}

/*
 * Declares a fragment-scoped injector for MotionFragment that draws bindings from MotionPageModule
 * and from those exposed by ApplicationComponent.
 */
package com.ixnoro.injector.components.motion;

import com.ixnoro.injector.PerFragment;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.motion.MotionPageModule;
import com.ixnoro.module.mation.MotionFragment;

import dagger.Component;

@PerFragment
@Component(dependencies = ApplicationComponent.class, modules = MotionPageModule.class)
public interface MotionPageComponent {
	void inject(MotionFragment motionFragment);
}

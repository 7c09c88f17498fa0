// Plain stand-in for the AndEngine game engine, written for this project (no rendering or sound output).
package org.anddev.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}

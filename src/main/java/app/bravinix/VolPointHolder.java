/*
 * Mutable slot holding one volume-point display info; it has no behavior.
 */
package app.bravinix;

import com.midatia.core.RMVolPointDisInfo;

public final class VolPointHolder {
   public RMVolPointDisInfo pointInfo;
}

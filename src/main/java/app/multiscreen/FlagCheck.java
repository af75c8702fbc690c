/*
 * Declares a one-method callback that decides whether a boolean flag is accepted.
 */
package app.multiscreen;

public interface FlagCheck {
   boolean accept(boolean addEventFlag);
}

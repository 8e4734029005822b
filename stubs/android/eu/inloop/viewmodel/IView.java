/*
 * Stand-in for the eu.inloop.viewmodel library, which no package registry serves: only the
 * members this project calls. A view that a view model drives.
 */
package eu.inloop.viewmodel;

public interface IView {
}

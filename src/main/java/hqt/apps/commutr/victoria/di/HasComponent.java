/*
 * Lets a holder expose its dependency-injection component of type C.
 */
package hqt.apps.commutr.victoria.di;

public interface HasComponent<C> {
    C getComponent();
}

/*
 * Hook that DetachAwareView calls after the view leaves its window.
 */
package ad.mobo.base.interfaces;

public interface DetachCallback {

    void onDetached();

}

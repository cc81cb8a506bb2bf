/*
 * Asks the current scene, cast to XSCUI, to update its controls; any exception, including a scene
 * of another type, is printed and makes Init return true.
 */
package game.interpreter;

import es7xa.rt.XVal;

import game.scene.XSCUI;

public class IEventMaker$IUpdateUI extends IEventBase {

    final IEventMaker maker;

    @Override
    public boolean Init() {
        boolean ret = false;
        try {
            ((XSCUI) XVal.scene).updateControl();
        } catch (Exception ex) {
            ret = true;
            ex.printStackTrace();
        }

        return ret;
    }

    public IEventMaker$IUpdateUI(IEventMaker maker) {
        super();
        this.maker = maker;
    }
}

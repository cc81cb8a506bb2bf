// Stand-in for the 2D engine's scene base (not the engine itself): see README, "Stand-ins".
package ex7xa.game.scene;

/**
 * A scene: the constructor builds it, the engine calls update() on XVal.scene every frame, and
 * only the project's code disposes it.
 */
public class SBase {
    public SBase() {
        Init();
    }

    public SBase(Object arg) {
        Bulid(arg);
        Init();
    }

    public void Bulid(Object arg) {
    }

    public void Init() {
    }

    public void update() {
    }

    public void dispose() {
    }
}

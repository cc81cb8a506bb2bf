/*
 * Declares the callback that the detail page uses to report which button state it has settled on.
 */
package game.update;

public interface ADetailGindex$DownOrUpdateLinstener {
    void ischange(boolean isfree);
}

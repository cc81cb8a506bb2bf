/*
 * Pairs an index with a type value. The constructor only stores them.
 */
package game.data;

public class DMAction
{
    public int index;
    public int type;
    public DMAction(int i, int t) 
    {
        index = i; 
        type = t;
    }
}

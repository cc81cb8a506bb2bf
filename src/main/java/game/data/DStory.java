/*
 * Reads a name, an id and a count-prefixed array of DEvent records from an OWRFile, reading and
 * discarding one int32 before each event.
 */
package game.data;

import main.rbrs.OWRFile;

public class DStory
{
    public String Name;
    public int Id;
    public DEvent[] Events;
    
    public DStory(final OWRFile owrFile) {
        this.Name = owrFile.read_string();
        this.Id = owrFile.read_int32();
        final int count = owrFile.read_int32();
        this.Events = new DEvent[count];
        for (int i = 0; i < count; ++i) {
            owrFile.read_int32();
            this.Events[i] = new DEvent(owrFile);
        }
    }
}

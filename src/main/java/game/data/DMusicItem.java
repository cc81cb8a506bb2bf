/*
 * Reads a sound reference with its volume and plays it. FileName's toString supplies the name in
 * the path.
 */
package game.data;

import main.rbrs.OAudio;
import main.rbrs.OWRFile;

public class DMusicItem 
{
    public DFileName FileName;
    public int Volume;

    public DMusicItem(OWRFile r)
    {
        r.read_int32();
        FileName = new DFileName(r);
        Volume = r.read_int32(); 
    }

    public void Play()
    {
        OAudio.PalyerSE("Audio/SE/" + FileName, Volume);
    }
    public void Play(String path)
    {
        // For example, path "BGM" plays Audio/BGM/ followed by the file name.
        OAudio.StartBGM("Audio/"+path+"/" + FileName,Volume);
    }
}

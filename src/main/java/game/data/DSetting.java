/*
 * Reads a layout record from an OWRFile in a fixed order: three file names, three x/y coordinate
 * pairs, six booleans and six button indexes. The stream carries no field tags, so the sequence of
 * calls in the constructor is the format itself.
 */
package game.data;

import main.rbrs.OWRFile;

public class DSetting
{
    public DFileName BackImage;
    public DFileName BarNone;
    public DFileName BarMove;
    public int BGMX;
    public int BGMY;
    public int SEX;
    public int SEY;
    public int VoiceX;
    public int VoiceY;
    public boolean ShowFull;
    public boolean ShowAuto;
    public boolean ShowBGM;
    public boolean ShowSE;
    public boolean ShowVoice;
    public boolean ShowTitle;
    public DButtonIndex CloseButton;
    public DButtonIndex FullButton;
    public DButtonIndex WinButton;
    public DButtonIndex AutoOn;
    public DButtonIndex AutoOFF;
    public DButtonIndex TitleButton;
    
    public DSetting(final OWRFile owrFile) {
        // A leading int32 is discarded, which keeps the three DFileName reads that follow aligned.
        owrFile.read_int32();
        this.BackImage = new DFileName(owrFile);
        this.BarNone = new DFileName(owrFile);
        this.BarMove = new DFileName(owrFile);
        this.BGMX = owrFile.read_int32();
        this.BGMY = owrFile.read_int32();
        this.SEX = owrFile.read_int32();
        this.SEY = owrFile.read_int32();
        this.VoiceX = owrFile.read_int32();
        this.VoiceY = owrFile.read_int32();
        // Six booleans follow the coordinates directly, and they must be read in this order,
        // ShowFull through ShowTitle.
        this.ShowFull = owrFile.read_bool();
        this.ShowAuto = owrFile.read_bool();
        this.ShowBGM = owrFile.read_bool();
        this.ShowSE = owrFile.read_bool();
        this.ShowVoice = owrFile.read_bool();
        this.ShowTitle = owrFile.read_bool();
        // Each DButtonIndex reads its own bytes from the shared cursor, so these six must stay in
        // this order.
        this.CloseButton = new DButtonIndex(owrFile);
        this.FullButton = new DButtonIndex(owrFile);
        this.WinButton = new DButtonIndex(owrFile);
        this.AutoOn = new DButtonIndex(owrFile);
        this.AutoOFF = new DButtonIndex(owrFile);
        this.TitleButton = new DButtonIndex(owrFile);
    }
}

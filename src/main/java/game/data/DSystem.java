/*
 * Reads a configuration record from an OWRFile: font fields, start options, four sound items,
 * nested screen records, a button list and, for newer data, custom UI entries.
 * XGameValue.DataVersion decides which fields are in the stream. After the reads, GetShadowColor
 * derives textYype and teShadowColor from FontStyle, so FontStyle must be set first.
 */
package game.data;

import es7xa.rt.XColor;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class DSystem
{
    public XColor teShadowColor;// 字体阴影色
    public int textYype;// 由FontStyle决定：0、1或2
    public String FontName;
    public int FontSize;
    public XColor FontTalkColor;// 对话字体色
    public XColor FontUiColor;// ui颜色
    public int FontStyle;// 字体样式，6种
    public boolean SkipTitle;
    public int StartStoryId;
    public DFileName IconName;
    public boolean ShowAD;
    public String AuthorWords;
    public int AuthorWordsTiming;
    public boolean AutoRun;
    public boolean ShowSystemMenu;
    public DMusicItem SEClick;
    public DMusicItem SEMove;
    public DMusicItem SECancel;
    public DMusicItem SEEror;
    public DTitle Title;
    public DGameMenu GameMenu;
    public DCG CG;
    public DBGM BGM;
    public DSaveData SaveData;
    public DMessageBox MessageBox;
    public DReplay Replay;
    public DSetting Setting;
    public DButton[] Buttons;
    public boolean UIInitSave;
    public DCustomUIData[] Cuis;
    public int MenuIndex;
    
    public DSystem(final OWRFile owrFile) {
        owrFile.read_int32();
        this.FontName = owrFile.read_string();
        this.FontSize = owrFile.read_int32();
        this.FontTalkColor = new XColor(owrFile.read_string());
        this.FontUiColor = new XColor(owrFile.read_string());
        // For data older than 101, FontStyle is absent from the stream and stays 0, which
        // GetShadowColor maps to no shadow.
        if (XGameValue.DataVersion >= 101) {
            this.FontStyle = owrFile.read_int32();// 字体样式
        }
        this.SkipTitle = owrFile.read_bool();
        this.StartStoryId = owrFile.read_int32();
        // This boolean sits between StartStoryId and the icon file name and is read only to move
        // the cursor past it.
        owrFile.read_bool();
        this.IconName = new DFileName(owrFile);
        this.ShowAD = owrFile.read_bool();
        this.AuthorWords = owrFile.read_string();
        this.AuthorWordsTiming = owrFile.read_int32();
        this.AutoRun = owrFile.read_bool();
        this.ShowSystemMenu = owrFile.read_bool();
        this.SEClick = new DMusicItem(owrFile);
        this.SEMove = new DMusicItem(owrFile);
        this.SECancel = new DMusicItem(owrFile);
        this.SEEror = new DMusicItem(owrFile);
        this.Title = new DTitle(owrFile);
        this.GameMenu = new DGameMenu(owrFile);
        this.CG = new DCG(owrFile);
        this.BGM = new DBGM(owrFile);
        this.SaveData = new DSaveData(owrFile);
        this.MessageBox = new DMessageBox(owrFile);
        this.Replay = new DReplay(owrFile);
        this.Setting = new DSetting(owrFile);
        final int count = owrFile.read_int32();
        this.Buttons = new DButton[count];
        for (int i = 0; i < count; ++i) {
            this.Buttons[i] = new DButton(owrFile);
        }
        this.UIInitSave = owrFile.read_bool();
        // For data older than 103, nothing is read here, so Cuis stays null and MenuIndex stays 0.
        if (XGameValue.DataVersion >= 103) {
            this.Cuis = new DCustomUIData[owrFile.read_int32()];
            for (int j = 0; j < this.Cuis.length; ++j) {
                this.Cuis[j] = new DCustomUIData(owrFile);
            }
            this.MenuIndex = owrFile.read_int32();
        }
        // This call only derives fields from FontStyle and reads nothing, so its place between the
        // version blocks does not change the stream position.
        this.GetShadowColor();
        if (XGameValue.DataVersion >= 105) {
            // 跳过两组长度前缀的数据块
            for (int blocks = owrFile.read_int32(), k = 0; k < blocks; ++k) {
                // The outer int32 gives the number of blocks, and each block is an int32 length
                // followed by that many bytes, which are read and not kept; for example, 2 blocks
                // with lengths 4 and 0 skip 4 bytes plus three prefixes.
                owrFile.read(owrFile.read_int32());
            }
            for (int blocks = owrFile.read_int32(), l = 0; l < blocks; ++l) {
                owrFile.read(owrFile.read_int32());
            }
        }
    }
    
    /**
     * FontStyle 1–3 gives textYype 1 and 4–6 gives textYype 2, with black, gray (125) and white
     * cycling within each group. Any other value, including 0, leaves teShadowColor null and
     * textYype 0. For example, FontStyle 5 gives textYype 2 and gray.
     */
    private void GetShadowColor() {
        this.teShadowColor = null;
        this.textYype = 0;
        if (this.FontStyle == 1) {
            this.teShadowColor = new XColor(0, 0, 0);
            this.textYype = 1;
        }
        else if (this.FontStyle == 2) {
            this.textYype = 1;
            this.teShadowColor = new XColor(125, 125, 125);
        }
        else if (this.FontStyle == 3) {
            this.textYype = 1;
            this.teShadowColor = new XColor(255, 255, 255);
        }
        else if (this.FontStyle == 4) {
            this.textYype = 2;
            this.teShadowColor = new XColor(0, 0, 0);
        }
        else if (this.FontStyle == 5) {
            this.textYype = 2;
            this.teShadowColor = new XColor(125, 125, 125);
        }
        else if (this.FontStyle == 6) {
            this.textYype = 2;
            this.teShadowColor = new XColor(255, 255, 255);
        }
    }
}

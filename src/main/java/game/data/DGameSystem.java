/*
 * Groups runtime settings and save data: run modes, volumes, current background sound and music
 * names, two variable tables, strings, replay data and extra data.
 */
package game.data;

public class DGameSystem 
{
    public boolean quickRun = false;
    //auto自动演示
    public boolean autoRun = false;

    public int BgsV = 100;
    public int VoiceV = 100;
    public int SeV = 100;
    public int BgmV = 100;

    public String BgsP;
    public String BgmP;

    public DGameVariables vars;          //普通变量,支持存档

    public DGameVariables varsEx;         //扩展变量

    public DGameString string;           //字符串

    public DSaveFile$SaveReplay replay;        //存档回放系统

    public DSaveFile$SaveOther other;          //其他额外数据

    public DGameSystem() 
    {
        // Voice and sound-effect volumes start at 70, overriding the field defaults of 100.
        // Background sound and music volumes stay at 100.
        VoiceV = 70;
        SeV = 70;
        BgsP = "";
        BgmP = "";

        vars = new DGameVariables();
        varsEx = new DGameVariables();
        string = new DGameString();
        replay = new DSaveFile$SaveReplay();
        other = new DSaveFile$SaveOther();
    }
}

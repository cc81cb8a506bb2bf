/*
 * Holds one script event (code, indent, argument count and arguments), either built directly or
 * parsed from the reader. While parsing, some event codes act on shared state in XGameValue.
 */
package game.data;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class DEvent {
  public int Code;                      //事件编码
  public int Indent;                    //缩进
  public int Argc;                      //参数个数
  public String[] Argv;                 //参数

    public DEvent(int code, int indent, int argc, String[] argv) {
        Code = code;
        Indent = indent;
        Argc = argc;
        Argv = argv;
    }

    public DEvent(OWRFile r)
    {
        Code = r.read_int32();
        Indent = r.read_int32();
        Argc = r.read_int32();
        Argv = new String[Argc];
        for (int i = 0; i < Argc; i++)
        {
            Argv[i] = r.read_string();
            // 除这几种事件外,参数中的路径分隔符统一为 '/'
            if (Code != 100 && Code != 215 && Code != 107)
            {
                Argv[i] = Argv[i].replace('\\', '/');
            }
            // This check fires only once the ninth argument has been read, so indexes 2, 5 and 7
            // already exist. A code-100 event whose argument 5 is "2" and argument 7 is "1"
            // registers argument 2 with the hot path, which DMain creates before parsing stories.
            if (Code == 100 && i == 8 && Argv[5].equals("2") && Argv[7].equals("1"))
            {
                if (XGameValue.hotPath != null)
                    XGameValue.hotPath.addHot (Argv[2]);
            }
            // For code 406, the whole argument array goes to stos once the last argument is read.
            // Any exception is printed and parsing continues.
            if (Code == 406&& i == Argc-1 ) {
                try {
                    XGameValue.stos.readOafs(Argv);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Draws text and numbers from pre-rendered glyph images instead of a system font. An atlas font is
 * built from a .xfi0 index, whose records map each character to a cell index and size, plus PNG
 * pages cut into rows by cols cells; GetFont crops a glyph from these, and the width and height
 * methods read the same records. A font built from one image name treats that image as a strip of
 * ten digit cells for GetNumber and DrawNumber. When DRemberValue.gameDataLack is set, width and
 * height queries fall back to the system font size.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import es7xa.rt.XColor;
import es7xa.rt.XSprite;

import java.util.Hashtable;

import main.box.data.DRemberValue;

public class XTOFont {
	public boolean DataIs=false;
	private Hashtable hash;
	private int rows;//行
	private int cols;//列
	private int max_w;//最大宽度
	private int max_h;//最大高度
	private int text_size;//字数
	private int page;//页
	private Bitmap FontBitmap[];
	private Paint paint;
	private boolean isUserBitmap;
	private float zoom=1.0F;
	public XTOFont(String name){
		paint=new Paint();
		FontBitmap=new Bitmap[1];
		if(!XGameValue.isNew){
			FontBitmap[0]=OBitmap.LoadBitamp(XGameValue.GamePath+XGameValue.XOtherPath+name);
		}else{
			FontBitmap[0]=OBitmap.LoadBitamp(XGameValue.XOtherPath+name);
		}
		isUserBitmap=false;
		zoom=XGameValue.FontZoom;
	}
	public XTOFont(boolean userBitmap){
		this.isUserBitmap=userBitmap;
	}
	public XTOFont(String pic,int size){
		hash=new Hashtable();
		// The index is read from under GamePath, while the PNG pages loaded below use a path
		// without that prefix.
		String namePath=XGameValue.GamePath+"Font/"+pic+"$"+size+".xfi0";
		paint=new Paint();
		OWRFile dis=new OWRFile(namePath);
		DataIs=ReadData(dis,pic,size);
		isUserBitmap=true;
	}
	private boolean ReadData(OWRFile dis,String pic,int size) {
		int jx=-1;
		if(dis!=null&&dis.readData!=null){
			//读取头
			rows=dis.read_int32();
			cols=dis.read_int32();
			max_w=dis.read_int32();
			max_h=dis.read_int32();
			text_size=dis.read_int32();
			// Header order is rows, cols, max cell width, max cell height, glyph count. Example:
			// 10x10 cells and 250 glyphs give page 2, so 3 bitmaps are allocated; 200 glyphs
			// give page 1 and 2 bitmaps.
			page=(text_size-1)/((rows*cols));
			FontBitmap=new Bitmap[page+1];
			// Records are read back to back, so the header's glyph count must match the records
			// that follow or later reads fall out of step.
			for(int i = 0; i < text_size; i++)
				ReadFontHash(dis);
			for(int i = 0; i < FontBitmap.length; i++){
				FontBitmap[i] = OBitmap.LoadBitamp("Font/"+pic+"$"+size+"$"+(i+1)+".png");
				if(FontBitmap[i]==null){
					// A missing page does not fail the load; it sets a global flag that switches
					// the width and height methods to the system font size.
					DRemberValue.gameDataLack=true;
				}
			}
			jx=0;
		}
		return jx!=-1;
	}
	private void ReadFontHash(OWRFile dis){
		// Java evaluates arguments left to right, so each record is read as index, width and
		// height, then the character string that keys it.
		FontData fd=new FontData(dis.read_int32(),dis.read_int32(),dis.read_int32());
		hash.put(dis.read_ustring(), fd);
	}
	public void Dispose() {
		if(FontBitmap!=null){
			for(Bitmap b:FontBitmap){
				if(b!=null){
					b.recycle();
				}
			}
			FontBitmap=null;
		}
	}
	public void DisposeNum(){
		if(FontBitmap[0]!=null&&!FontBitmap[0].isRecycled()){
			FontBitmap[0].recycle();
		}
		// Only the first slot is recycled and cleared and the array is kept, whereas Dispose
		// recycles every page and drops the array.
		FontBitmap[0]=null;
	}
	/**
	 * Unknown characters take the size of "□"; if "□" is also missing, the system font size.
	 */
	public int GetHeight(String ch){
		int h;
		if(!DRemberValue.gameDataLack){
			if(isUserBitmap){
				FontData fd=(FontData)hash.get(ch);
				if(fd==null){
					h=ch.equals("□")?XGameValue.data.System.FontSize:GetHeight("□");
				}else{
					h=fd.height;
				}
			}else{
				h=(int) paint.getTextSize();
			}
		}else{
			h=XGameValue.data.System.FontSize;
		}
		return h;
	}
	public int GetNumHeight(){
		return FontBitmap[0].getHeight();
	}
	public int GetWidth(String ch){
		int w;
		if(!DRemberValue.gameDataLack){
			if(isUserBitmap){
				char[] c=ch.toCharArray();
				w=0;
				for(int i=0;i<c.length;i++){
					char cr=c[i];
					// Each character is looked up on its own, so a string's width is the sum of
					// its glyph widths; an unknown character counts as the width of "□", or as the
					// system font size when "□" is unknown too.
					FontData fd=(FontData)hash.get(String.valueOf(cr));
					if(fd==null){
						w+=cr=='□'?XGameValue.data.System.FontSize:GetWidth("□");//考虑下序列执行时出现异常
					}
					if(fd!=null)w+=fd.width;
				}
			}else{
				w=XGameValue.CurFontSize;
			}
		}else{
			w=XGameValue.data.System.FontSize;
		}
		return w;
	}
	public int GetNumWidth(int chWidth){
		String ch=String.valueOf(chWidth);
		int w;
		if(FontBitmap[0]!=null){
			w=FontBitmap[0].getWidth();
			// The digit strip is taken as ten equal cells, so the width is the digit count times a
			// tenth of the strip: 123 on a 200-pixel strip gives 3*200/10 = 60. A minus sign
			// counts as one more digit.
			w=ch.length()*w/10;
		}else{
			w=XGameValue.data.System.FontSize;
		}
		return w;
	}
	public Bitmap GetNumber(int n){
		Bitmap data;
		if(FontBitmap[0]==null){
			data=null;
		}else{
			int w = FontBitmap[0].getWidth()/10;
			int h = GetNumHeight();
			data = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(data);
			Matrix mt = new Matrix();
			// Shifting the strip left by n cells puts digit n at the origin; with 20-pixel cells,
			// digit 3 is copied from x = 60.
			mt.setValues(new float[]{1,0,-((n)*(w)),0,1,0,0,0,1});
			c.drawBitmap(FontBitmap[0], mt, paint);
		}
		return data;
	}
	//为缓冲机制给出的方法
	public Bitmap GetFont(String ch){
		FontData fd=(FontData)hash.get(ch);
		int p; //代表在哪一页
		int pos;//代表在哪一页的哪个位置上
		Bitmap data=null;
		if(fd==null){
			// with no "□" either, a blank glyph of the system font size
			int blank=Math.max(1,(int)(XGameValue.data.System.FontSize*zoom));
			data=ch.equals("□")?Bitmap.createBitmap(blank,blank,Bitmap.Config.ARGB_8888):GetFont("□");//考虑下序列执行时出现异常
		}else{
			// With 10x10 cells of 24x24 pixels, index 234 gives page 2 and position 34, which is
			// column 4 and row 3, so the page is shifted left 96 and up 72 before zoom is applied.
			p=fd.index/(rows*cols);
			pos=fd.index%(rows*cols);
			// The atlas constructor leaves zoom at its initial 1.0, so only a font built from one
			// image name takes on FontZoom.
			data=Bitmap.createBitmap((int)(fd.width*zoom), (int)(fd.height*zoom),Bitmap.Config.ARGB_8888);
			Canvas cans=new Canvas(data);
			Matrix matrix=new Matrix();
			matrix.setValues(new float[]{zoom,0,-((pos%cols)*max_w)*zoom,0,zoom,-((pos/cols)*max_h)*zoom,0,0,1});
			try{
				cans.drawBitmap(FontBitmap[p], matrix, paint);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return data;
	}
	//效率较低的来草草了事的做法
	public void DrawBitmapFontS(XSprite rs,String str,int x,int y,XColor color,int opacity,XColor c) {
		char[] ch=str.toCharArray();
		int dx=0;
		for(int i=0;i<ch.length;i++){
			char cr=ch[i];
			String ss=String.valueOf(cr);
			// Glyphs come from the shared XGameValue.font rather than this instance, and each one
			// is recycled right after it is drawn, with x advancing by its width.
			Bitmap data=XGameValue.font.GetFont(ss);
			rs.drawBitmapText(ss, x+dx, y, color, XGameValue.data.System.FontSize,data,opacity,c);
			dx+=data.getWidth();
			if(data!=null&&!data.isRecycled()){
				data.recycle();
			}
		}
	}
	public void DrawNumber(XSprite rs,int num,int x,int y) {
		try {
			int dx = 0;
			int n = num;
			// Only the absolute value is drawn, so -42 appears as 42; digits go left to right into
			// the sprite's bitmap starting at x, y.
			String s = String.valueOf(Math.abs(n));
			char[] c = s.toCharArray();
			for (int i = 0; i < c.length; i++) {
				char cr = c[i];
				Bitmap bm = GetNumber(Integer.valueOf(String.valueOf(cr)));
				if (bm != null) {
					Canvas cans = new Canvas(rs.getBitmap());
					Matrix matrix = new Matrix();
					matrix.setValues(new float[] { 1, 0, x + dx, 0, 1, y, 0, 0,
							1 });
					cans.drawBitmap(bm, matrix, paint);
					dx += bm.getWidth();
					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static int GetHeight(String p,Paint paint){
		return (int) paint.getTextSize();
	}
	public static int GetWidth(String p,Paint paint){
		return (int) paint.measureText(p);
	}
	public static int GetStringWidth(String str,int size){
		Paint pa=new Paint();
		pa.setTextSize(size);
		return (int) pa.measureText(str);
	}
	public class FontData {
		public int width;
		public int height;
		public int index;
		public FontData(int index,int w,int h) {
			this.width=0;
			this.height=0;
			this.index=0;
			// Sizes are clamped to at least 1 so a zero-size glyph still yields a bitmap; each new
			// width is registered in hotPath, and OneHeight keeps the tallest glyph.
			width=(w<=0)?1:w;
			height=(h<=0)?1:h;
			this.index=index;
			if(XGameValue.hotPath.fh.size()==0){
				XGameValue.hotPath.AddFontWidth(width,1);
			}else{
				if(!XGameValue.hotPath.existFontWidth(width)){
					XGameValue.hotPath.AddFontWidth(width,1);
				}
			}
			if(height>XGameValue.hotPath.OneHeight){
				XGameValue.hotPath.OneHeight=height;
			}
		}
	}
}

/*
 * Shows one or more video streams in a SurfaceView by drawing everything into a view-sized RGB_565
 * back-buffer bitmap through myCanvas, while a background thread copies that bitmap to the surface
 * about every 10 ms. The layout is either one full-view image or a two-column tiling of gridNum
 * cells, and each cell's rectangle and connection are kept in gridInfo at the cell's index. The
 * surface callbacks rebuild the buffer and layout and start or stop the render thread. Callers
 * turn frames into bitmaps with parseBitmap or createH264Bitmap, then paint them with
 * drawVieoInGrid; labels, tips and command icons are painted over the cells. Back-buffer drawing
 * and posting both lock the holder object, and canDraw gates frame drawing during relayout and
 * teardown.
 */
package com.draneto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drametro.parent.application.LSBApplication;
import com.drametro.parent.unicom.R;
import com.draneto.cloudsee.ui.JVPlayActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class JVMatrixView extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	/**
	 * One entry per cell, where the list index is the cell index; the draw methods only append
	 * entries when the list is shorter, otherwise they update the existing entry's rectangle in
	 * place.
	 */
	public ArrayList<GridInfo> gridInfo = null;
	 
	/**
	 * Sets the loop count in draw4Grid and surfaceChanged and the bound in drawVieoInGrid and
	 * drawText.
	 */
	public int gridNum = 4;//网格数
	public SurfaceHolder myHolder = null;
	private Canvas myCanvas = null;
	/**
	 * The two-argument constructor, which inflation from layout XML uses, sets this to true.
	 */
	public boolean isSingleImage = false;	//是否为单幅图象，否则为四象限平铺的图象
	private Rect r,rsrc = new Rect();//画的矩形
	private Rect fullRect = null;
	private Paint myPaint = new Paint();
	private Paint tPaint = new Paint();
	private boolean canSelect = true;
	/**
	 * Cleared while draw4Grid rebuilds rectangles and when the surface is destroyed; the frame
	 * parse and draw methods return null or draw nothing while it is false.
	 */
	public boolean canDraw = true;
	/**
	 * Used only as a monitor, shared by updateItem and the source-name text drawn in
	 * drawVieoInGrid.
	 */
	private byte[] lock = new byte[1];
	/**
	 * Back buffer the size of the view, recreated on each surfaceCreated and surfaceChanged and
	 * recycled in surfaceDestroyed; run() copies it to the screen.
	 */
	public Bitmap myBitmap = null;
	/**
	 * One reusable frame bitmap per grid index, so valid indices are 0 to 8.
	 */
	private Bitmap[] h264Bitmap = new Bitmap[9];
	private int vHeight;//宽和高
	private int vWidth;
	/**
	 * Previous positions of the two fingers, compared by getStrechType and hit-tested by stretch.
	 */
	private float[] lastTouchX = new float[2];//两手指划动的上次位置坐标
	private float[] lastTouchY = new float[2];
	private float pointer0X,pointer0Y,pointer1X,pointer1Y;
	private boolean isMultiTouch = false;
	public Context myContext;
	/**
	 * Loop condition of run(); the render thread exits once this is false.
	 */
	public boolean isShow = true;
	
	private Thread rendThread = null;
	
	public JVMatrixView(Context c) {
		super(c);
		this.myContext = c;
		myHolder = this.getHolder();
		myHolder.addCallback(this);
		gridInfo = new ArrayList<GridInfo>();
		this.setFocusable(false);
		myPaint.setStyle(Style.STROKE);
		myPaint.setColor(Color.RED);
		
	}
	
	/**
	 * Unlike the other constructors, this one also gives tPaint white-on-black label settings,
	 * starts in single-image mode, and creates a placeholder Canvas that surfaceCreated replaces
	 * with one backed by myBitmap.
	 */
	public JVMatrixView(Context c, AttributeSet attrs) {
		super(c,attrs);
		this.myContext = c;
		myHolder = this.getHolder();
		myHolder.addCallback(this);
		gridInfo = new ArrayList<GridInfo>();
		this.setFocusable(false);
		myPaint.setStyle(Style.STROKE);
		myPaint.setColor(Color.RED);
		tPaint.setStyle(Style.STROKE);
		tPaint.setColor(Color.RED);
		tPaint.setTextSize(14);
		isSingleImage = true;
		myCanvas = new Canvas();
		
	}
	
	public JVMatrixView(Context c, AttributeSet attrs,int defStyle) {
		super(c,attrs,defStyle);
		this.myContext = c;
		myHolder = this.getHolder();
		myHolder.addCallback(this);
		gridInfo = new ArrayList<GridInfo>();
		this.setFocusable(false);
		myPaint.setStyle(Style.STROKE);
		myPaint.setColor(Color.RED);
		
	}
	
	//启动线程
	private void startRenderer(){
		// Set before the thread starts, so run() does not see a stale false and exit at once.
		isShow = true;
		// surfaceChanged can fire repeatedly, and this check keeps it to one render thread.
		if(rendThread == null){
			rendThread = new Thread(this);
			rendThread.start();
		}
	}
	//停止线程
	private void stopRenderer(){
		// Clearing the flag ends run() after its current pass; join waits at most one second, and
		// then the reference is dropped so the next startRenderer creates a fresh thread.
		isShow = false;
		try {
			rendThread.join(1000);
			rendThread = null;
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * 根据格子数绘制网格，会清除其它内容
	 */
	public void createGrid(int nNum){
		// In single-image mode nNum is ignored and the selected cell fills the view; otherwise
		// both 1 and 4 produce the two-column layout and any other value draws nothing.
		if(isSingleImage){//单幅图象时画满屏
		    	this.draw1Grid(selectedGrid);
		}else{
			switch(nNum){
			case 1:
				this.draw4Grid();
				break;
			case 4:
				this.draw4Grid();
				break;
			default:break;
			}
		}		
	}
	/**
	 * 设置网格数
	 * @param n 网格数
	 */
	public void init(int n){
		// Only stores the count; the layout changes on the next createGrid or draw4Grid.
		gridNum = n;
	}
	
	public ArrayList<GridInfo> getInfo(){
		return gridInfo;
	}
	
	//去除网格关联的视频源
	public void removeRelative(int gridIndex){
		
		// get throws IndexOutOfBoundsException if this cell has not been laid out yet.
		GridInfo ginfo = gridInfo.get(gridIndex);
		if(ginfo != null){
			ginfo.setConnInfo(null);
		}
	}
	//得到整个view的矩形
	public void getFullRect(){
		// Right and bottom are w-1 and h-1 so the outline stays inside the bitmap; a 720x1280 view
		// gives (0,0)-(719,1279).
		fullRect = new Rect();
		int h = this.getHeight();
		int w = this.getWidth();
		fullRect.left =0;
		fullRect.right = w - 1;
		fullRect.top = 0;
		fullRect.bottom = h - 1;
	}
	/**
	 * 根据网格索引值，将该窗口变为全屏，并画边框
	 * @param gridIndex 网格索引
	 */
	public void draw1Grid(int gridIndex){
		// fullRect is only computed while null, so it keeps the size seen on its first
		// computation.
		if(fullRect == null){
			this.getFullRect();
		}
		synchronized(myHolder){
			myCanvas.drawColor(Color.BLACK);
			myCanvas.drawRect(fullRect, myPaint);
			// With an empty list, the full-view rectangle becomes cell 0; otherwise the cell's
			// source name is written at its bottom-left.
			if(gridInfo != null && gridInfo.size() > 0){
				GridInfo ginfo = gridInfo.get(gridIndex);
				if(ginfo.connInfo != null){
					Log.e("tags", "run heerrrrr 1");
						tPaint.setColor(Color.WHITE);
						myCanvas.drawText("SRC:" + ginfo.connInfo.getSrcName(), fullRect.left, fullRect.bottom - tPaint.getTextSize() / 3, tPaint);
				}
			}else{
				gridInfo.add(new GridInfo(fullRect));	
			}
		}
		// In single-image mode setGridFocus resets the rectangle to the whole view, outlines it in
		// white and stores it on entry 0.
		setGridFocus(fullRect,true,0);
	}
	//4格平铺
	public void draw4Grid(){
		// Keeps frame drawers out while the cell rectangles are being replaced; it is restored at
		// the end.
		canDraw = false;
		if(fullRect == null){
			this.getFullRect();
		}
		vHeight = this.getHeight();
		// x is the column count (2); t is a vertical offset, which stays 0 because h equals the
		// view height.
		int i=0,w = 0,h = 0,x=2,t = 0; // 根据view的长宽和个数划分矩形的位置，t为垂直偏移
		vWidth = this.getWidth();
		Log.e("TAG", "vHeight="+vHeight+"vWidth="+vWidth);
		System.out.println("vHeight="+vHeight+"vWidth="+vWidth);
		GridInfo ginfo;
		synchronized(myHolder){
			myCanvas.drawColor(Color.BLACK);
			for(i=0;i<gridNum;i++){
				Rect r = new Rect();
				// Portrait: cells are W/2 by H/2, even indices go in the left column and odd ones
				// in the right, with row i/2; in a 720x1280 view, i=3 gives left 360, right 720,
				// top 640, bottom 1280. Only four cells fit inside the view.
				if(vHeight > vWidth){//竖屏
					w = vWidth/x;
					h = vHeight/x;
					if(i%2 == 0){//偶数个窗口
                    		r.left = 0;
                 		r.right = w;
                 		r.top = 0+i/2*h;
                 		r.bottom = i/2*h+h;
					}else{//单数个窗口
						r.top = i/2*h;
						r.left = w;
						r.right = x*w;
						r.bottom = i/2*h+h;
					}
				}else{//横屏，这里x总是分成2份的
					// Landscape gives the same arrangement: column i%2, row i/2, cell height h/2;
					// in a 1280x720 view, i=2 gives left 0, right 640, top 360, bottom 720.
					w = vWidth/x;
					h = vHeight;
					t = (vHeight-h)/2;
					r.left = i%x*w;
					r.right = r.left+w;
					r.top = i/x*(h/x)+t;
					r.bottom=r.top+h/x;
				}
				// The list only grows; an existing cell keeps its connection and gets a new Rect,
				// and its label is repainted without taking the holder monitor again.
				if(gridInfo.size() <= i){//初始化时添加网格信息
					gridInfo.add(new GridInfo(r));
				}else{//已有网格信息时更新矩形并重画源名称
					ginfo = gridInfo.get(i);
					ginfo.myRect = r;
					if(ginfo.connInfo != null ){
						drawTextNoLock(i, "SRC:" + ginfo.connInfo.getSrcName());
					}
				}
			}
			
		}
		canDraw = true;
	}
	

	@Override
	public void surfaceCreated(SurfaceHolder sh) {
		// Recycles the old back buffer before allocating a new one and rebinds myCanvas to it;
		// createBitmap throws if the view has zero width or height.
		myHolder = sh;
		vHeight = this.getHeight();
		vWidth = this.getWidth();
		if(myBitmap != null){
			if(!myBitmap.isRecycled()){
				myBitmap.recycle();
			}
			myBitmap = null;
			System.gc();
		}
		myBitmap = Bitmap.createBitmap(vWidth, vHeight, Config.RGB_565);
		myCanvas = new Canvas(myBitmap);
	}

	@Override
	public void surfaceChanged(SurfaceHolder sh, int format, int w, int h) {
		// The buffer has to exist before createGrid, because every grid, border and tip drawing
		// below goes into myCanvas.
		myHolder = sh;
		vHeight = this.getHeight();
		vWidth = this.getWidth();
		
		if(myBitmap != null){
			if(!myBitmap.isRecycled()){
				myBitmap.recycle();
			}
			myBitmap = null;
			System.gc();
		}
		myBitmap = Bitmap.createBitmap(vWidth, vHeight, Config.RGB_565);
		myCanvas = new Canvas(myBitmap);
		// The argument only matters in multi-cell mode, where 4 selects the two-column layout.
		createGrid(4);
		if(!isSingleImage){
			// Draws a black border and the tip background for every cell, which needs draw4Grid to
			// have created gridNum entries.
			for(int i=0;i<gridNum;i++){
				setGridFocus(gridInfo.get(i).myRect,false,i);
				drawTips(this.myContext.getString(R.string.tipsRelativeSrc), i);
			}
		}else{
			Log.e("tags", "drawTips");
			setGridFocus(gridInfo.get(selectedGrid).myRect,true,selectedGrid);
			drawTips(this.myContext.getString(R.string.tipsRelativeSrc), selectedGrid);
		}
		canDraw = true;
		startRenderer();
		canDraw = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder sh) {
		// canDraw is cleared first so frame code stops touching the buffer, then the render loop
		// is given up to a second to finish before the bitmap is recycled.
		canDraw = false;
		stopRenderer();
		try{
			// The catch also covers myBitmap already being null.
			if(!myBitmap.isRecycled())
			myBitmap.recycle();
			myBitmap = null;
			System.gc();
		}catch (Exception e) {
			Log.v("D bitmap error", " ");
		}
		
	}
	
	//消息发送
	public void sendMsg(int what, Object obj){
		// Wraps the code and payload in a Message and hands it to the static
		// JVPlayActivity.sendMsg.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		JVPlayActivity.sendMsg(msg);
	}
	/**
	 * 小于屏幕宽度的小分辩率可调用此函数直接解析成bitmap值，用于显示图象
	 */
	public Bitmap parseBitmap(byte[] data, int len, int offset, int gridIndex){
		// Returns null while drawing is off; otherwise it decodes len bytes starting at offset,
		// and the result is null if the bytes are not a decodable image.
		if(!canDraw)
		return null;
		
		return BitmapFactory.decodeByteArray(data,offset,len);
	}
	
	public Bitmap parseBitmap(byte[] data, int len, int gridIndex){
		if(!canDraw)
		return null;
		
		return BitmapFactory.decodeByteArray(data,0,len);
	}
	/**
	 * 为了提高效率，就不用bitmapfactory.decodeByteArray了
	 */
	public Bitmap createH264Bitmap(int gridIndex, int width, int height){
		// Allocates a fresh bitmap for the slot on every call and recycles the previous one;
		// exceptions are swallowed, so the slot's current value, possibly null, is returned.
		Bitmap tBitmap = null;
		try{
			if(!canDraw){
				return tBitmap;
			}else{
				if(h264Bitmap[gridIndex] != null){
					if(!h264Bitmap[gridIndex].isRecycled()){
						h264Bitmap[gridIndex].recycle();
					}
					h264Bitmap[gridIndex] = null;
				}
				h264Bitmap[gridIndex] = Bitmap.createBitmap(width, height, Config.RGB_565);
			}
		}catch(Exception e){}
		tBitmap = h264Bitmap[gridIndex];
		return tBitmap;
	}
	
	/**
	 * Reuses the slot's bitmap and allocates only when the slot is null or recycled, so a later
	 * call with other dimensions keeps the old size. copyPixelsFromBuffer needs width*height*2
	 * bytes for RGB_565 (614400 for 640x480) and throws if the buffer holds fewer.
	 */
	public Bitmap parseBitmap(int gridIndex, ByteBuffer mBuffer, int width, int height){
		Bitmap tBitmap = null;
		if(canDraw){
			if(h264Bitmap[gridIndex] == null || h264Bitmap[gridIndex].isRecycled()){//为空或已经被回收
				h264Bitmap[gridIndex] = null;//置空
				h264Bitmap[gridIndex] = Bitmap.createBitmap(width, height, Config.RGB_565);//为解析h264视频而设的。
			}
			h264Bitmap[gridIndex].copyPixelsFromBuffer(mBuffer);
			tBitmap = h264Bitmap[gridIndex];//同一个Bitmap像同一个数组，反复利用就行了。
		}
		return tBitmap;
	}
	
	public void destryBitmap(Bitmap bm){
		// Skips null and already recycled bitmaps, so repeated calls are harmless.
		if(bm != null && !bm.isRecycled()){
			bm.recycle();
		}
	}
	
	//画满屏的图象
	public void drawVideoFull(int gridIndex, Bitmap tBitmap){
		// gridIndex -1 means no cell; the whole frame is scaled into fullRect inset by one pixel
		// on each side, so the outline stays visible, e.g. 0..719 becomes 1..718. A null fullRect
		// is caught and logged.
		if(canDraw && tBitmap != null && gridIndex != -1){
			GridInfo ginfo = gridInfo.get(gridIndex);
	        try {
	        		rsrc.left = 0;
		            rsrc.right = tBitmap.getWidth(); //源Rect，可以改变图象的大小，在原图上做修改
		            rsrc.top = 0;
		            rsrc.bottom = tBitmap.getHeight();
		            //绘制图象     	    	           
		            synchronized(myHolder){
		            	Rect r = new Rect();
		            	r.left = fullRect.left+1;
		            	r.top = fullRect.top+1;
		            	r.right = fullRect.right-1;
		            	r.bottom = fullRect.bottom-1;
		            	myCanvas.drawBitmap(tBitmap, rsrc, r, null);
		            }
	         }catch(Exception e) {
	            	Log.v("Exception in draw full",String.valueOf(e.getMessage()));
	         }
		}
	}

	public void drawVieoInGrid(int gridIndex, Bitmap tBitmap){
		if(canDraw && tBitmap != null && gridIndex != -1){
			// In single-image mode, only frames for the selected cell are drawn, and they fill the
			// whole view.
			if(isSingleImage){
				if(gridIndex == selectedGrid)
					this.drawVideoFull(gridIndex, tBitmap);
			}else{
				if(gridIndex < gridNum){
					GridInfo ginfo = gridInfo.get(gridIndex);
			        try {            
			            rsrc.left = 0;
			            rsrc.right = tBitmap.getWidth(); //源Rect，可以改变图象的大小，在原图上做修改
			            rsrc.top = 0;
			            rsrc.bottom = tBitmap.getHeight();
			            //绘制图象
			            synchronized (myHolder) {
			            	if(ginfo.myRect != null){
			            		Rect r = new Rect();
				            	r.left = ginfo.myRect.left+1;
				            	r.top = ginfo.myRect.top+1;
				            	r.right = ginfo.myRect.right-1;
				            	r.bottom = ginfo.myRect.bottom-1;
								// The frame is drawn before the label, so if the cell has no
								// connection the resulting NullPointerException is caught after
								// the picture is already on the buffer.
								myCanvas.drawBitmap(tBitmap, rsrc, r, null);
								tPaint.setColor(Color.WHITE);
								// Holds the same monitor as updateItem so connInfo is not swapped
								// while its name is read.
								synchronized(lock){//避免异常退出时，对象已null绘文字
					        		myCanvas.drawText("SRC:" + ginfo.connInfo.getSrcName(), ginfo.myRect.left, ginfo.myRect.bottom - tPaint.getTextSize() / 3, tPaint);
				            	}
			            	}
						}			            
			         }catch(Exception e) {
			            	Log.v("Exception in draw",String.valueOf(e.getMessage()));
			         }
				}
			}         
		}
	}
	
	public void drawText(int gridIndex, String msg){
		// Fills the cell black, erasing any frame, and draws the text with its baseline raised by
		// a third of the text size (14 gives bottom minus about 4.7). myPaint is left in FILL
		// style, and setGridFocus resets it to STROKE before drawing outlines.
		if(gridIndex < gridNum || isSingleImage){
			synchronized (myHolder){
				GridInfo ginfo = gridInfo.get(gridIndex);
				//画文字
				myPaint.setColor(Color.BLACK);
				myPaint.setStyle(Style.FILL);
					if(isSingleImage){
						myCanvas.drawRect(fullRect.left+1, fullRect.top+1, fullRect.right, fullRect.bottom, myPaint);
					}else{
						myCanvas.drawRect(ginfo.myRect.left+1, ginfo.myRect.top+1, ginfo.myRect.right-1,ginfo.myRect.bottom, myPaint);
					}
				tPaint.setColor(Color.WHITE);
				if(isSingleImage){
					myCanvas.drawText(msg, fullRect.left, fullRect.bottom - tPaint.getTextSize() / 3, tPaint);
				}else{
					myCanvas.drawText(msg, ginfo.myRect.left, ginfo.myRect.bottom - tPaint.getTextSize() / 3, tPaint);
				}
			}
		}
	}
	/**
	 * Same painting as drawText without the holder monitor, for callers that already hold it, as
	 * draw4Grid does.
	 */
	public void drawTextNoLock(int gridIndex, String msg){
		if(gridIndex < gridNum || isSingleImage){
				GridInfo ginfo = gridInfo.get(gridIndex);
				//画文字
				myPaint.setColor(Color.BLACK);
				myPaint.setStyle(Style.FILL);
					if(isSingleImage){
						myCanvas.drawRect(fullRect.left+1, fullRect.top+1, fullRect.right, fullRect.bottom, myPaint);
					}else{
						myCanvas.drawRect(ginfo.myRect.left+1, ginfo.myRect.top+1, ginfo.myRect.right-1,ginfo.myRect.bottom, myPaint);
					}
				tPaint.setColor(Color.WHITE);
				if(isSingleImage){
					myCanvas.drawText(msg, fullRect.left, fullRect.bottom - tPaint.getTextSize() / 3, tPaint);
				}else{
					myCanvas.drawText(msg, ginfo.myRect.left, ginfo.myRect.bottom - tPaint.getTextSize() / 3, tPaint);
				}
		}
	}
	
	public void drawError(int gridIndex, String msg){
		try{
			// Text width is measured with myPaint, not tPaint, and x is centre minus that width,
			// so the placement depends on the sizes of both paints.
			float len = myPaint.measureText(msg);//将输出在图象的中间,文字的中间
			synchronized(myHolder){
				GridInfo ginfo = gridInfo.get(gridIndex);
				myPaint.setColor(Color.BLACK);
				myPaint.setStyle(Style.FILL);
				tPaint.setColor(Color.GREEN);
				// Text size is the application's "density" entry scaled by 40/480 in integer
				// arithmetic, e.g. 480 gives 40 and 240 gives 20; the new size stays on tPaint for
				// later labels.
				int sizeText = LSBApplication.map.get("density").intValue() * 40 / 480;
				tPaint.setTextSize(sizeText);
				if(isSingleImage){
					myCanvas.drawText(msg, fullRect.centerX() - len, fullRect.centerY(), tPaint);
				}else{
					myCanvas.drawText(msg, ginfo.myRect.centerX() - len, ginfo.myRect.centerY(), tPaint);
				}
			}
		}catch(Exception e){Log.v("Exception in draw error " + gridIndex + " " + msg,"m");}
	}
	//在网格的底部画文字,用于标识绑定的信源的名称，其中文字的大小应适中
	public void drawTitle(){
		// No catch here, so an unknown selected cell or one with no connection throws to the
		// caller.
		GridInfo ginfo = gridInfo.get(selectedGrid);
		synchronized(myHolder){
			tPaint.setColor(Color.BLACK);
			myPaint.setStyle(Style.FILL);
			myCanvas.drawRect(ginfo.myRect.left+1, ginfo.myRect.top+1, ginfo.myRect.right-1,ginfo.myRect.bottom-1, tPaint);
			tPaint.setColor(Color.WHITE);
			myCanvas.drawText("SRC:" + ginfo.connInfo.getSrcName(), ginfo.myRect.left, ginfo.myRect.bottom - tPaint.getTextSize() / 3, tPaint);
		}
	}
	//画网格的黑色背景,用做底板
	public void drawBackground(int gridIndex){
		// get throws before the null check if the index is past the list; the fill leaves the
		// one-pixel left and top border.
		GridInfo ginfo = gridInfo.get(gridIndex);
		if(ginfo != null){
			synchronized(myHolder){
				myPaint.setColor(Color.BLACK);
				myPaint.setStyle(Style.FILL);
				myCanvas.drawRect(ginfo.myRect.left+1, ginfo.myRect.top+1, ginfo.myRect.right,ginfo.myRect.bottom, myPaint);
			}
		}
	}
	
	public void drawTips(String s,int gridIndex){
		synchronized(myHolder){
			if(fullRect == null){
				getFullRect();
			}
			float textSize = tPaint.getTextSize();
			float textWidth = tPaint.measureText(s);
			float viewWidth = this.getWidth();
	    	// Scales the text size down by the overflow ratio, e.g. size 14 with 900 px of text in
	    	// a 720 px view becomes 11.2; the smaller size stays on tPaint.
	    	if(textWidth > viewWidth){
	    		tPaint.setTextSize(textSize*viewWidth/textWidth);
	    		textWidth = textWidth*viewWidth/textWidth;
	    	}
	        Bitmap mBitmap;
	        int w,h;
	        // The background image is scaled to the whole view minus 2 or to a quarter of the view
	        // minus 2, e.g. 358x638 for 720x1280, and drawn one pixel inside the cell.
	        if(isSingleImage){
	        	 w= this.getWidth()-2;
	 	         h = this.getHeight()-2;
	        }else{
	        	 w= this.getWidth()/2-2;
	 	         h = this.getHeight()/2-2;
	        }
	        mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.squre_bg), w, h, true);
	       
	        if(isSingleImage){
				w= this.getWidth()-2;
		        h = this.getHeight()-2;
				myCanvas.drawBitmap(mBitmap, fullRect.left+1, fullRect.top+1, tPaint);
			}else{
				GridInfo ginfo = gridInfo.get(gridIndex);
				w= this.getWidth()/2-2;
				h = this.getHeight()/2-2;
				myCanvas.drawBitmap(mBitmap, ginfo.myRect.left+1, ginfo.myRect.top+1, tPaint);
			}
		}
	}	
	/**
	 * Overlays a command icon on the target rectangle: 1 at top centre, 2 at bottom centre, 3 at
	 * left middle, 4 at right middle, and 5, 8, 9, 10, 11 centred; 25 and unknown codes draw
	 * nothing. A 100 px icon on a rect from 0 to 719 gets x = 0 + 359 - 50 = 309.
	 */
	public void drawCMD(int cmdIndex,int selectId){
		Rect rdst;
		if(isSingleImage){
			rdst = fullRect;
		}else{
			rdst = gridInfo.get(selectId).myRect;
		}
		Bitmap bm;
		Log.e("tags", "selectId="+selectId);
		synchronized(myHolder){
			switch(cmdIndex){
			case 25:
				break;
			case 1://向上
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.up);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2 - bm.getWidth()/2, rdst.top, null);
			    break;
			case 2:
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.down);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.bottom-bm.getHeight(), null);
				break;
			case 3://left
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.left);
				myCanvas.drawBitmap(bm, rdst.left, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 4://right
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.right);
				myCanvas.drawBitmap(bm, rdst.left+rdst.width()-bm.getWidth(), rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 5://画中间的自动扫描
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.auto);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 8://画变倍大按钮，位于中心
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.bjd);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 9://变倍小
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.bjx);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 10://变量测大
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.bbd);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			case 11://变量测小
				bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.bbx);
				myCanvas.drawBitmap(bm, rdst.left + rdst.width()/2-bm.getWidth()/2, rdst.top + rdst.height()/2-bm.getHeight()/2, null);
				break;
			}
		}
	}
	
	/**
	 * Under lock, gives the new connection to every cell whose current connection has the same
	 * primary ID; cells with no connection are left alone.
	 */
	public void updateItem(int index, JVConnectInfo cinfo){
		synchronized(lock){
			for(int i=0;i<gridInfo.size();i++){
				JVConnectInfo info = gridInfo.get(i).connInfo;
				if(info != null){
						if(info.getPrimaryID() == cinfo.getPrimaryID()){
						gridInfo.get(i).connInfo = cinfo;
					}
				}
			}
		}
	}
	
	/**
	 * Index of the selected cell, 0 by default; not range-checked.
	 */
	public int selectedGrid;//单击时，选中哪个画面及相关的边框
	
	public boolean isTouchInGrid(float x,float y,int selectIndex){
		Rect r; 
		if(isSingleImage){
			r = fullRect;
		}else{
			r = gridInfo.get(selectIndex).myRect;
		}
		// Strict comparisons, so points on the border count as outside; with fullRect 0..719, x=0
		// is outside.
		if(x>r.left&&x<r.right&&y<r.bottom&&y>r.top){
			return true;
		}else{
			return false;
		}
	}
	//根据滑动方向决定按哪个命令
	public int getCMD(float xi, float yi,float xs, float ys){
		Rect r; 
		if(isSingleImage){
			r = fullRect;
		}else{
			r = gridInfo.get(selectedGrid).myRect;
		}
		// jx uses integer division and jy does not; for a 720x1280 single view, jx = 719/6 = 119
		// and jy = 1279/4.5 ≈ 284.2. A swipe from (100,500) to (300,550) moves 200 > 119 across
		// and 50 < 284 down, so it returns 4. Right is checked first, then left, down and up; 0
		// means no match, and the codes match drawCMD's arrows.
		float jx = (r.right - r.left)/6;
		float jy = (float)((r.bottom - r.top)/4.5);
		if((xs - xi > jx) && Math.abs(yi - ys) < jy){//应滑动水平范围大一点，而垂直范围小一点 right
			return 4;
		}
		if((xi - xs > jx) && Math.abs(yi - ys) < jy){//应滑动水平范围大一点，而垂直范围小一点 left
			return 3;
		}
		if((ys - yi > jy ) && Math.abs(xi - xs) < jx){//向下方向
			return 2;
		}
		if((yi - ys>jy)&&Math.abs(xi-xs)<jx){//向上,三个条件满足
			return 1;
		}
		return 0;
	}
	/**
	 * Compares the current finger distance with the previous one: shrinking by more than 10 px
	 * returns 1, growing by more than 10 returns 0, otherwise -1; e.g. 200 to 150 returns 1.
	 */
	private int getStrechType(float x0,float y0,float x1,float y1){
		float dx = x0 - x1;
    	float dy = y0 - y1;
    	float distance = (float)Math.sqrt(dx*dx + dy*dy);
    	dx = lastTouchX[0] - lastTouchX[1];
    	dy = lastTouchY[0] - lastTouchY[1];
    	float lastDistance = (float)Math.sqrt(dx*dx + dy*dy);
    	if(lastDistance - distance > 10){
    		return 1;		//两指收缩，恢复多格
    	}else if(lastDistance - distance < -10){	//两指分开，单幅展开
    		return 0;
    	}
    	return -1;
	}
	/**
	 * Draws a one-pixel outline, white when selected and black when not, then stores the rectangle
	 * on the cell's entry.
	 */
	public void setGridFocus(Rect selectRect,boolean isSelect,int selectIndex){
		synchronized(myHolder){
			myPaint.setStyle(Style.STROKE);
			if(isSelect){
				myPaint.setColor(Color.WHITE);
			}else{
				myPaint.setColor(Color.BLACK);
			}
			if(!isSingleImage){//仅在非单幅图象窗中才设定
				// Left and top are clamped to 0, and right and bottom are either clamped to the
				// last pixel or pulled in by one, drawn, then increased by one. An inner edge such
				// as 360 ends where it started, while one at the view edge (720 in a 720-wide
				// view) is drawn at 719 and ends at 720. Indices beyond 3 get no outline.
				if(selectIndex == 0){//选择到第一幅图象
					selectRect.left = selectRect.left < 0?0:selectRect.left;
					selectRect.top = selectRect.top <0?0:selectRect.top;
					selectRect.right = selectRect.right >= this.getWidth()?this.getWidth()-1:selectRect.right-1;
					selectRect.bottom = selectRect.bottom >= this.getHeight() ? this.getHeight()-1:selectRect.bottom-1;
					myCanvas.drawRect(selectRect, myPaint);
					selectRect.right++;
					selectRect.bottom++;//保持原来的矩形
				}else if(selectIndex == 1){//选择到第2幅图象
					selectRect.left = selectRect.left < 0?0:selectRect.left;
					selectRect.top = selectRect.top <0?0:selectRect.top;
					selectRect.right = selectRect.right >= this.getWidth()?this.getWidth()-1:selectRect.right-1;
					selectRect.bottom = selectRect.bottom >= this.getHeight() ? this.getHeight()-1:selectRect.bottom-1;
					myCanvas.drawRect(selectRect, myPaint);
					selectRect.right++;
					selectRect.bottom++;
				}else if(selectIndex == 2){//选择到第3幅图象
					selectRect.left = selectRect.left < 0?0:selectRect.left;
					selectRect.top = selectRect.top <0?0:selectRect.top;
					selectRect.right = selectRect.right >= this.getWidth()?this.getWidth()-1:selectRect.right-1;
					selectRect.bottom = selectRect.bottom >= this.getHeight() ? this.getHeight()-1:selectRect.bottom-1;
					myCanvas.drawRect(selectRect, myPaint);
					selectRect.right++;
					selectRect.bottom++;
				}else if(selectIndex == 3){//选择到第4幅图象
					selectRect.left = selectRect.left < 0?0:selectRect.left;
					selectRect.top = selectRect.top <0?0:selectRect.top;
					selectRect.right = selectRect.right >= this.getWidth()?this.getWidth()-1:selectRect.right-1;
					selectRect.bottom = selectRect.bottom >= this.getHeight() ? this.getHeight()-1:selectRect.bottom-1;
					myCanvas.drawRect(selectRect, myPaint);
					selectRect.right++;
					selectRect.bottom++;
				}
				gridInfo.get(selectIndex).setMyRect(selectRect);
			}else{//当为画满屏模式时，
				// Full-view mode overwrites the passed rectangle itself with the view bounds.
				selectRect.left =  0;
				selectRect.top = 0;
				selectRect.right = this.getWidth()-1;
				selectRect.bottom = this.getHeight()-1;
				myCanvas.drawRect(selectRect, myPaint);
				gridInfo.get(selectIndex).setMyRect(selectRect);
			}
		}
	}
	//处理拉伸和收缩，两指分开时切换为单幅全屏，两指收缩时恢复为多格
	private void stretch(){
		// Acts only when both previous finger positions lie inside the selected cell; spreading
		// switches to that cell at full view, and pinching returns to the grid unless there is
		// only one cell.
		if(isTouchInGrid(lastTouchX[0], lastTouchY[0],selectedGrid) && isTouchInGrid(lastTouchX[1], lastTouchY[1],selectedGrid)){
			int stretchType;//0，从多格至单幅；1，从单幅到多格
			stretchType = getStrechType(pointer0X,pointer0Y,pointer1X,pointer1Y);
			if(stretchType ==0){//切换为单幅
				if(!isSingleImage){
					setSingleImage(true);
					draw1Grid(selectedGrid);
				}
			}else if(stretchType == 1){//恢复为多格
				if(isSingleImage && getGridNum() != 1){
					setSingleImage(false);
					createGrid(getGridNum());
				}
			}	
		}
	}
	
	public int getGridNum() {
		return gridNum;
	}

	public void setGridNum(int gridNum) {
		this.gridNum = gridNum;
	}

	public boolean isSingleImage() {
		return isSingleImage;
	}

	/**
	 * Does not redraw; callers follow with draw1Grid or createGrid, as stretch does.
	 */
	public void setSingleImage(boolean isSingleImage) {
		this.isSingleImage = isSingleImage;
		canSelect = !isSingleImage;//单幅图象时不可以选中，多格时可以选中
	}
	
	/**
	 * Throws if selectedGrid is past the end of the list.
	 */
	public GridInfo getCurrentInfo(){
		return gridInfo.get(selectedGrid);
	}
	
	public int getSelectedGrid() {
		return selectedGrid;
	}

	public void setSelectedGrid(int selectedGrid) {
		this.selectedGrid = selectedGrid;
	}

	
	@Override
	public void run() {
		// Each pass copies the whole back buffer to the surface while holding the holder monitor,
		// so a half-drawn cell is never posted; exceptions are swallowed so the loop runs until
		// isShow is cleared.
		while(isShow){
			try {
				synchronized (myHolder) {
					Canvas c = myHolder.lockCanvas();
					if(c != null && myBitmap != null && fullRect != null){
						c.drawBitmap(myBitmap, 0, 0, null);
					}
					myHolder.unlockCanvasAndPost(c);
				}
			} catch (Exception e) {
			}
			SystemClock.sleep(10);
		}
	}

}

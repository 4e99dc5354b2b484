/*
 * Runs a 5×5 isometric cube-rolling puzzle as one custom Android view: it draws the board, reads
 * touches and advances the game on a 50 ms tick. A touch selects a coloured cube and dragging
 * rolls it onto empty neighbouring cells, while TimerTick counts seconds and spawns cubes. Every
 * ten seconds FloorUpdate turns cubes whose top colour matches their tile white, ChangeFloor
 * recolours empty tiles, and ClearWhiteLines later removes full white rows or columns for score.
 * Animations run through the bAcc flags and iCount counters that TimerTick steps and onDraw reads,
 * with iCube holding each cell's cube and iCube2 what is drawn there. iMod selects the screen, and
 * the title is itself a small board where rolling the cube onto an end tile picks the difficulty;
 * rankings and a saved game persist through Preference keys.
 */
package net.mivarix.android.colorcube;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Random;

/**
 * Board, score, timing and mode are static, so they outlive any one view instance and the static
 * onSave and onRead reach them without one; instance fields hold animation, input and the ranking
 * table.
 */
public class touchView extends View {
	/**
	 * Seconds left before the next spawn, recomputed each second in TimerTick; the add button
	 * shows it in red only while it is below 4.
	 */
	private int iTimeC = 10;
	/**
	 * Seconds left before the next floor refresh, 10 − iTime % 10; onDraw shows it as a large
	 * fading digit only while it is below 6.
	 */
	private int iTimeC2 = 10;
	/**
	 * Board anchor in grid units: cell (i, j) has its tile's top corner at x = iMPointX + 10i −
	 * 10j and y = iMPointY + 6i + 6j, each multiplied by iMag to give pixels.
	 */
	private static int iMPointX = 60;
	private static int iMPointY = 0;
	/**
	 * Pixels per grid unit, with a tile 20 by 12 units; StartUP sets it to width/100 and pinch
	 * zoom keeps it within 2..20.
	 */
	private static int iMag = 10;
	private static int iScor = 0;
	private static int iTimeM = 0;
	private static int iTime = 0;
	/**
	 * Spawn period in seconds, chosen by difficulty in ReStart; iTimeX − iTimeX2 is a divisor in
	 * TimerTick, so it has to stay above zero.
	 */
	private static int iTimeX = 10;
	/**
	 * Seconds taken off the spawn period; only normal mode raises it, up to 5.
	 */
	private static int iTimeX2 = 0;
	private static int iAct = 0;// 0:wait 1:run
    private static int iMod = 0;//0:start　1:normal　2:savePausse 3:RexGameOver 4:rank
    private static int iMod2 = 0;//1:easy　2:nomal 3:hard 4:rank
    /**
     * Tile per cell: 0 plain, 1–3 coloured, 4 cleared by a match, 5 the title's black background.
     */
    private static int[][] iFloor = new int[5][5];
	/**
	 * Cube per cell: 0 none, 1–6 the coloured orientations, 7 white.
	 */
	private static int[][] iCube = new int[5][5];
	/**
	 * What onDraw shows per cell: 0 nothing, 11–19 a rising or sinking cube with colour index
	 * value − 10, 21–29 and 31–39 slide frames along i and j, and any other nonzero value the
	 * iCube cube at rest. TimerTick copies iCube over it when an animation ends.
	 */
	private static int[][] iCube2 = new int[5][5];
	/**
	 * Which iCount entry the 11–19 animation reads for its vertical offset; one value is shared by
	 * every animating cell.
	 */
	private static int iSel = 1;
	/**
	 * 1 lets touches pan and pinch-zoom the board and 0 turns both off; it also indexes the colour
	 * of the button's cross.
	 */
	private static int iMapFix = 0;
	
	/**
	 * Orientation after a roll along i (iChangeDL) or along j (iChangeUR), indexed by cube value
	 * 1–6. Each table pairs values off, so rolling back restores the cube, e.g. DL 1→6→1. Index 0
	 * maps to 0 and 7 has no entry.
	 */
	private int[] iChangeDL = new int[7];
	private int[] iChangeUR = new int[7];
	
	private String sTime = "00:00";
	/**
	 * Cell of the cube being dragged, set by CubeMoveSelect and moved along by CubeMove; it only
	 * counts while iAct is 1.
	 */
	private int iMoveQ1;
	private int iMoveQ2;
	/**
	 * iComb1 counts cubes matched in the last FloorUpdate and iComb2 cells cleared by
	 * ClearWhiteLines; each is squared into the score.
	 */
	private int iComb1 = 0;
	private int iComb2 = 0;
	/**
	 * Upward lift in grid units of each title label, indexed by iMod2.
	 */
	private int[] iTexHi = new int[5];
	/**
	 * Pointer slots: [1] the drag or pinch start of the first finger, [2] its current spot, [3]
	 * and [4] the second finger's start and current spot.
	 */
	private int iPX[] = new int[6];
	private int iPY[] = new int[6];
	
    /**
     * iMag when the pinch began; the zoom scales from it rather than from the running value.
     */
    private double iZMag;
	/**
	 * Animation counters and flags by stage: 0 post-roll settle, 1 spawn rise, 2 match sink, 3
	 * white rise, 4 line clear, 5 title mode pick (which counts in iCount[2]), 6 game-over text.
	 */
	private int[] iCount = new int[7];
	private boolean[] bAcc = new boolean[7];
	
	private Random rand = new Random();
    /**
     * One static Handler and Runnable serve every instance; the runnable re-posts itself, so the
     * loop runs until delPost removes its pending post.
     */
    private final static Handler handler = new Handler();
    private static Runnable runnable;
    /**
     * Ranking table, rows 1–7 used: [0] normal names, [1] normal scores, [2] hard names, [3] hard
     * scores, scores kept as decimal strings.
     */
    private String[][] sRank = new String[4][8];
    
    /**
     * Of these, onDraw draws tm under the title arrow, rank on the title and the game-over menu,
     * cont and save on the pause menu, resta on the game-over menu, top on the middle menu button,
     * and nawsave while bnawsave is true.
     */
    public static String tm = "";
    public static String play = "";
    public static String help = "";
    public static String rank = "";
    public static String cont = "";
    public static String top = "";
    public static String resta = "";
    public static String save = "";
    public static String nawsave = "";
    public static boolean bnawsave = false;
    
	private EditText editText;
	/**
	 * iTAM is the title arrow's bob offset in hundredths of the height, swinging 0 to 11 and back
	 * with iTAM2 as direction; bTAM shows the arrow until a cube is first selected; bStart marks
	 * the first focus gain.
	 */
	private int iTAM = 0;
	private int iTAM2 = 0;
	private boolean bTAM = true;
	private boolean bStart = false;
	
    public static void delPost(){
    	handler.removeCallbacks(runnable);
    }
    
 
	
	/**
	 * Fills the roll tables, starts on the title and starts the 50 ms tick; the first board setup
	 * waits for onWindowFocusChanged, because StartUP sizes the board from getWidth().
	 */
	public touchView(Context context) {
		super(context);

		iChangeDL[1] = 6;
		iChangeDL[2] = 4;
		iChangeDL[3] = 5;
		iChangeDL[4] = 2;
		iChangeDL[5] = 3;
		iChangeDL[6] = 1;

		iChangeUR[1] = 3;
		iChangeUR[2] = 5;
		iChangeUR[3] = 1;
		iChangeUR[4] = 6;
		iChangeUR[5] = 2;
		iChangeUR[6] = 4;

        // 背景色変更
        setBackgroundColor(Color.BLACK);
		// フォーカス有効化
		setFocusable(true);
		iMod = 0;
		
		//一定時間間隔ごとにメソッド実行
		runnable = new Runnable() {
            // Re-posting inside run makes a fixed 50 ms loop, so 20 runs make one second in
            // TimerTick.
            public void run() {
            	TimerTick();        	
                handler.postDelayed(this, 50);
            }
        };
        handler.postDelayed(runnable, 50);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        // Only the view's first focus gain reloads rankings, then either restores a save or shows
        // the title screen; a later change (a dialog, the notification shade) keeps the game.
        super.onWindowFocusChanged(hasFocus);

        // Redraws on every focus change, including the ones that return early below.
        invalidate();
        if ((hasFocus == false) || (bStart == true)) {
        	return;
        }
        bStart = true;
		Context objContext = getContext();
		
		// Seeding runs first, so the Continue key exists before it is read.
		setPreferences();
        if ("true".equals(Preference.read(objContext,"Continue"))) {
        	onRead(objContext);
        } else {
        	StartUP();
        } 
	}
	
	/**
	 * Draws back to front: tiles, cubes with their animation frames, then the HUD or title labels,
	 * the game-over text, the menu overlay, the ranking screen and the save message.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.LEFT);
		Path path; 
		Paint p2 = new Paint();
		p2.setAntiAlias(true);
        
		// HUD unit of width/30, independent of iMag, so the buttons keep their size while the
		// board zooms.
		int iMag2 = getWidth()/30;
		
        // The title board is rebuilt on each draw: a cross of tiles through the centre on black.
        // Every off-cross cell gets an invisible white cube (iCube 7, iCube2 0), which blocks
        // rolls onto it and which CubeMoveSelect skips, so the cube can only travel along the
        // cross.
        if (iMod == 0) {
	        //背景作成
	        for (int i=0;i<5;i++){
	        	for (int j=0;j<5;j++){
	        		iFloor[i][j] = 5;
	        	}
	        }
	        // End tiles carry colour 1 and the tiles beside the centre 2 or 3; from the start cube
	        // (1), two straight rolls bring value 1 back at an end tile, e.g. DL 1→6→1 or UR
	        // 1→3→1, which FloorUpdate treats as a match.
	        iFloor[0][2] = 1;
	        iFloor[1][2] = 2;
	        iFloor[2][2] = 0;
	        iFloor[3][2] = 2;
	        iFloor[4][2] = 1;
	        iFloor[2][0] = 1;
	        iFloor[2][1] = 3;
	        iFloor[2][3] = 3;
	        iFloor[2][4] = 1;
	        
	        for (int i=0;i<5;i++){
	        	for (int j=0;j<5;j++){
	        		if ((i!=2) && (j!=2)){
	        			iCube[i][j] = 7;
	        			iCube2[i][j] = 0;
	        		}
	        	}
	        }
        }

		for (int i = 0; i < 5; i++) {			// 砂時計抜きキューブ描画、ファールの表示
			for (int j = 0; j < 5; j++) {
				p.setStyle(Paint.Style.FILL);
				// Plain (0) and cleared (4) tiles share a checkerboard of two white alphas picked
				// by the parity of i + j.
				if ((iFloor[i][j] == 0) || (iFloor[i][j] == 4)){
					if ((i+j) % 2 == 1){
						p.setColor(Color.argb(160, 255, 255, 255));
					} else {
						p.setColor(Color.argb(190, 255, 255, 255));
					}
				}
				else {
					int[]  iFColor = {Color.WHITE, Color.argb(255,255,60,124), Color.argb(255,54,198,246), Color.argb(255,157,248,87),
 							           Color.BLACK, Color.BLACK};
					p.setColor(iFColor[iFloor[i][j]]);

				}
				 
				path = new Path();
				// A diamond 20 by 12 units: the top corner at the cell anchor, then the right,
				// bottom and left corners. E.g. with iMPointX 60, iMPointY 0 and iMag 10, cell (1,
				// 2) starts at (500, 180) px.
				path.moveTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + ( i * 6 + j * 6 )) * iMag );	 
				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag + 10 * iMag , (iMPointY + ( i * 6 + j * 6 )) * iMag + 6 * iMag );
 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + ( i * 6 + j * 6 )) * iMag + 12 * iMag );
 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag - 10 * iMag , (iMPointY + ( i * 6 + j * 6 )) * iMag + 6 * iMag );
 				canvas.drawPath(path, p);
			}
		}
		// Face colours per cube value: iColor1 top, iColor2 left side, iColor3 right side. Values
		// 1–2, 3–4 and 5–6 share the top colours of tiles 1, 2 and 3, which is what FloorUpdate's
		// value test matches; 7 is translucent white and 0 fully transparent.
		int[] iColor1 = { Color.argb(0, 0, 0, 0), Color.argb(255,255, 60, 124), Color.argb(255,255, 60, 124), Color.argb(255,54, 198, 246), Color.argb(255,54, 198, 246), Color.argb(255,157, 248, 87), Color.argb(255,157, 248, 87), Color.argb(215, 255, 255, 255)};
		int[] iColor2 = { Color.argb(0, 0, 0, 0), Color.argb(255,34, 178, 226), Color.argb(255,137, 228, 67), Color.argb(255,235, 40, 104), Color.argb(255,137, 228, 67), Color.argb(255,235, 40, 104), Color.argb(255,34, 178, 226), Color.argb(215, 235, 235, 235)};
		int[] iColor3 = { Color.argb(0, 0, 0, 0), Color.argb(255,117, 208, 47), Color.argb(255,14, 158, 206), Color.argb(255,117, 208, 47), Color.argb(255,215, 20, 84), Color.argb(255,14, 158, 206), Color.argb(255,215, 20, 84), Color.argb(215, 215, 215, 215)};
		for (int i = 0; i < 5; i++) {			// 砂時計キューブの動き
			for (int j = 0; j < 5; j++) {
					
				// The dragged cube is drawn in brighter shades; both branches rewrite entries 1–6
				// for every cell, so the highlight stays on that one cell.
				if ((iAct == 1) && (iMoveQ1 == i) && (iMoveQ2 == j)){
					iColor1[1] = Color.argb(255,255, 110, 174); iColor1[2] = Color.argb(255,255, 110, 174);
					iColor1[3] = Color.argb(255,104, 255, 255); iColor1[4] = Color.argb(255,104, 255, 255);
					iColor1[5] = Color.argb(255,207, 255, 137); iColor1[6] = Color.argb(255,207, 255, 137);

					iColor2[1] = Color.argb(255,84, 228, 255); iColor2[2] = Color.argb(255,187, 255, 117); iColor2[3] = Color.argb(255,255, 90, 154); iColor2[4] = Color.argb(255,187, 255, 117); iColor2[5] = Color.argb(255,255, 90, 154); iColor2[6] = Color.argb(255,84, 228, 255);
					iColor3[1] = Color.argb(255,167, 255, 97); iColor3[2] = Color.argb(255,64, 208, 255); iColor3[3] = Color.argb(255,167, 255, 97); iColor3[4] = Color.argb(255,255, 70, 134); iColor3[5] = Color.argb(255,64, 208, 255); iColor3[6] = Color.argb(255,255, 70, 134);
				}
				else {
					iColor1[1] = Color.argb(255,255, 60, 124); iColor1[2] = Color.argb(255,255, 60, 124);
					iColor1[3] = Color.argb(255,54, 198, 246); iColor1[4] = Color.argb(255,54, 198, 246);
					iColor1[5] = Color.argb(255,157, 248, 87); iColor1[6] = Color.argb(255,157, 248, 87);

				    iColor2[1] = Color.argb(255,34, 178, 226); iColor2[2] = Color.argb(255,137, 228, 67); iColor2[3] = Color.argb(255,235, 40, 104); iColor2[4] = Color.argb(255,137, 228, 67); iColor2[5] = Color.argb(255,235, 40, 104); iColor2[6] = Color.argb(255,34, 178, 226);
					iColor3[1] = Color.argb(255,117, 208, 47); iColor3[2] = Color.argb(255,14, 158, 206); iColor3[3] = Color.argb(255,117, 208, 47); iColor3[4] = Color.argb(255,215, 20, 84); iColor3[5] = Color.argb(255,14, 158, 206); iColor3[6] = Color.argb(255,215, 20, 84);
				}
				// Slide frame along i: value − 20 picks the colours, and the shape is shifted
				// toward the i+1 neighbour, which is why CubeMove stores it on the lower-i cell of
				// the pair.
				if ( (iCube2[i][j]>20) && (iCube2[i][j]<30) ) {
					// 砂時計キューブ移動描画(斜め右)
					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor2[iCube2[i][j]-20]);
				                
					path = new Path();
					path.moveTo((iMPointX + 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 2 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 8 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + 1 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 12 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor1[iCube2[i][j]-20]);
	                
					path = new Path();
					path.moveTo((iMPointX + 12 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 6 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 17 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 4 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 8 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX + 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 2 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);	    				
				}
				else if ( (iCube2[i][j]>30) && (iCube2[i][j]<40) ) { 
					// 砂時計キューブ移動描画(斜め左)
					p2.setStyle(Paint.Style.FILL);
					// Slide frame along j, mirrored: it is shifted toward the j+1 neighbour, which
					// lies to the left on screen.
					p2.setColor(iColor3[iCube2[i][j]-30]);
	                
					path = new Path();
					path.moveTo((iMPointX - 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 2 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 8 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX - 1 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 12 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX + 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor1[iCube2[i][j]-30]);
	                
					path = new Path();
					path.moveTo((iMPointX - 12 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 6 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX - 17 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 4 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 8 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 4 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 2 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);
				}
				else if ( (iCube2[i][j]>10) && (iCube2[i][j]<20) ){
					// 砂時計キューブ移動描画(落下)
					p2.setStyle(Paint.Style.FILL);
					// Only the top face and the sides' top edges move by iCount[iSel] units, while
					// the sides' bottom edges stay on the tile. At a count of 9 the side faces
					// have no height and the cube lies flat; at 0 it stands at full height.
					p2.setColor(iColor1[iCube2[i][j]-10]);
	                
					path = new Path();
					path.moveTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY - 8 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor2[iCube2[i][j]-10]);
	                
					path = new Path();
					path.moveTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 11 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 6 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor3[iCube2[i][j]-10]);
	                
					path = new Path();
					path.moveTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + iCount[iSel] + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 6 + ( i * 6 + j * 6 )) * iMag );
 	               	path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 11 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);
				}
				else if ( iCube2[i][j] != 0 ){
					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor1[iCube[i][j]]);
	                
					path = new Path();
					path.moveTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY - 8 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor2[iCube[i][j]]);
	                
					path = new Path();
					path.moveTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 11 + ( i * 6 + j * 6 )) * iMag );
                	path.lineTo((iMPointX - 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 6 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);

					p2.setStyle(Paint.Style.FILL);
					p2.setColor(iColor3[iCube[i][j]]);
	                
					path = new Path();
					path.moveTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 2 + ( i * 6 + j * 6 )) * iMag );	 
					path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY - 3 + ( i * 6 + j * 6 )) * iMag );
	 				path.lineTo((iMPointX + 9 + ( i *  10 + j * -10) ) * iMag , (iMPointY + 6 + ( i * 6 + j * 6 )) * iMag );
 	               	path.lineTo((iMPointX + ( i *  10 + j * -10) ) * iMag , (iMPointY + 11 + ( i * 6 + j * 6 )) * iMag );
	 				canvas.drawPath(path, p2);
				}
			}
		}
		
        // HUD for every screen except the title.
        if (iMod != 0){
			if (iTimeC2 < 6){
				p.setTextSize(getHeight() * 1 / 5);
		    	// Digits 5 down to 1 grow more opaque toward the refresh: alpha 200 − 30·n gives
		    	// 50 at 5 and 170 at 1.
		    	p.setColor(Color.argb(200-(30*(iTimeC2)), 255, 0, 0));
			    p.setTextAlign(Paint.Align.CENTER);
			    canvas.drawText("" + (iTimeC2), getWidth()/2, getHeight() * 1 / 5, p);
			}
			//MAPFIX
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);
			
			path = new Path();
			
			path.moveTo(0, iMag2 * 2);
			path.lineTo(iMag2 * 2, iMag2 * 4);
 			path.lineTo(iMag2 * 4, iMag2 * 2);
        	path.lineTo(iMag2 * 2, 0);
			canvas.drawPath(path, p);
	    
	        p.setStyle(Paint.Style.FILL);
			p.setColor(Color.BLACK);
			
			path = new Path();
			
			path.moveTo(iMag2, iMag2);
			path.lineTo(iMag2, iMag2 * 3);
			path.lineTo(iMag2 * 3, iMag2 * 3);
			path.lineTo(iMag2 * 3, iMag2);
			canvas.drawPath(path, p);
	
			p.setStrokeWidth(3);
			p.setStyle(Paint.Style.STROKE);
			int[] iFixColor = { Color.RED, Color.BLACK };
			// The X across the black square is red with iMapFix 0 and black with 1.
			p.setColor(iFixColor[iMapFix]);
			canvas.drawLine(iMag2, iMag2, iMag2 * 3, iMag2 * 3, p);
			canvas.drawLine(iMag2 * 3, iMag2, iMag2, iMag2 * 3, p);
			
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);
    	
			// Two bars form a plus in the bottom-right corner, the add-cube button; its hit test
			// in onTouchEvent starts 3.5 HUD units from the right and bottom edges, matching the
			// bars' extent.
			canvas.drawRect(new Rect(getWidth() - (iMag2 * 2 + iMag2/2), getHeight() - (iMag2 * 4 - iMag2/2), getWidth() - (iMag2 * 2 - iMag2/2), getHeight() - iMag2/2), p);
			canvas.drawRect(new Rect(getWidth() - (iMag2 * 4 - iMag2/2), getHeight() - (iMag2 * 2 + iMag2/2), getWidth() - iMag2/2, getHeight() - (iMag2 * 2 - iMag2/2)), p);
			if (iTimeC < 4){    	
		        p.setTextSize(iMag2 * 3);
		    	p.setColor(Color.RED);
			    p.setTextAlign(Paint.Align.CENTER);
			    canvas.drawText("" + (iTimeC), getWidth() - (iMag2 * 2), getHeight() -  iMag2, p);
			}
			// The pause button's rectangle matches the hit band tested in onTouchEvent apart from
			// its width/200 margins.
			p.setColor(Color.WHITE);
	        //PAUSE
			canvas.drawRoundRect(new RectF(getWidth()/200, getHeight() - getWidth()/8, getWidth()/6, getHeight() - getWidth()/20 - getWidth()/200), getWidth()/40, getWidth()/40, p);
			p.setTextSize(getWidth()/24);
			p.setColor(Color.BLACK);
			p.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("=PAUSE=", getWidth()/12, getHeight() - getWidth()/14, p);
			
			p.setTextAlign(Paint.Align.LEFT);
	    	
			p.setTextSize(getWidth()/20);
			p.setColor(Color.WHITE);
			canvas.drawText("SCORE " + iScor, 0, getHeight() - getWidth()/200, p);
			p.setTextSize(getWidth()/20);
			p.setColor(Color.WHITE);
    	
			p.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("TIME " + sTime, getWidth(), iMag2 * 2 +1, p);
			p.setTextAlign(Paint.Align.LEFT);
    	
        } else {
        	p.setTextSize(iMag * 3);
        	p.setColor(Color.WHITE);
    	
	        p.setTextAlign(Paint.Align.CENTER);
	        // Each label is drawn on the end tile whose roll picks that mode: NORMAL on (4, 2),
	        // EASY on (2, 4), rank on (2, 0) and HARD on (0, 2); iTexHi lifts the label being
	        // picked.
	        canvas.drawText("NORMAL", (iMPointX - 10 + 30) * iMag, (iMPointY + 6 + 36 + 1 - iTexHi[2]) * iMag , p);
	        canvas.drawText("EASY", (iMPointX - 10 - 10) * iMag, (iMPointY + 6 + 36 +1 - iTexHi[1]) * iMag , p);
	        canvas.drawText(rank, (iMPointX - 10 + 30) * iMag, (iMPointY + 6 + 12 + 1 - iTexHi[4]) * iMag , p);
	        canvas.drawText("HARD", (iMPointX - 10 - 10) * iMag, (iMPointY + 6 + 12 + 1 - iTexHi[3]) * iMag , p);
	        
	        // Bobbing down arrow with the tm text, shifted by iTAM hundredths of the height.
	        if (bTAM == true){
	        	p.setStyle(Paint.Style.FILL);
	        	path = new Path();
	        	path.moveTo((getWidth() / 40 * 19), (getHeight() / 15 * 2) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 21), (getHeight() / 15 * 2) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 21), (getHeight() / 15 * 3) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 22), (getHeight() / 15 * 3) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 20), (getHeight() / 15 * 4) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 18), (getHeight() / 15 * 3) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 19), (getHeight() / 15 * 3) + (getHeight() / 100 * iTAM));
	        	path.lineTo((getWidth() / 40 * 19), (getHeight() / 15 * 2) + (getHeight() / 100 * iTAM));
	        	canvas.drawPath(path, p);
	        	p.setTextSize(getHeight() / 9);
	        	p.setTextAlign(Paint.Align.CENTER);
	        	canvas.drawText(tm, getWidth() / 2, (getHeight() / 9) + (getHeight() / 100 * iTAM), p);
	            p.setTextAlign(Paint.Align.RIGHT);
	        }
        }

		// The text drops from the top: y is height/40 times iCount[6], which TimerTick raises to
		// 21, just past mid-screen.
		if (bAcc[6]) { //GAME OVER!!!
    		p.setTextSize(getHeight() / 10);
        	p.setColor(Color.YELLOW);
    	
        	p.setTextAlign(Paint.Align.CENTER);
        	canvas.drawText("GAME OVER", getWidth() / 2, getHeight() / 40 * iCount[6], p);
        }
		
		// Overlay menu. Its three buttons span rows 3–7, 8–12 and 13–17 of height/20, the same
		// bands touchMenu tests.
		if ((iMod == 3) || (iMod == 2)) {//RexPAUSE & RexGameOver
			// 背景
		    p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(180, 0, 0, 0));
		    
		    canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), p);
		    
		    // ボタン
		    int iH20 = getHeight() / 20;
		    int iW4 = getWidth() / 4;
		    
		    p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(240, 255, 255, 255));
		    
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 3, iW4 * 3, iH20 * 7), iH20 * 2, iH20 * 2, p);
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 8, iW4 * 3, iH20 * 12), iH20 * 2, iH20 * 2, p);
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 13, iW4 * 3, iH20 * 17), iH20 * 2, iH20 * 2, p);
		    
		    p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.argb(220, 150, 150, 150));
		    
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 3, iW4 * 3, iH20 * 7), iH20 * 2, iH20 * 2, p);
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 8, iW4 * 3, iH20 * 12), iH20 * 2, iH20 * 2, p);
		    canvas.drawRoundRect (new RectF(iW4, iH20 * 13, iW4 * 3, iH20 * 17), iH20 * 2, iH20 * 2, p);
		    
		    p.setStyle(Paint.Style.FILL);
		    p.setTextSize(iH20 * 2);
			p.setColor(Color.BLACK);
		    
			p.setTextAlign(Paint.Align.CENTER);
			
			canvas.drawText(top, getWidth()/2, iH20 * 11, p);
			
			if (iMod == 2) {
				canvas.drawText(cont, getWidth()/2, iH20 * 6, p);
				canvas.drawText(save, getWidth()/2, iH20 * 16, p);
			} else {
				canvas.drawText(resta, getWidth()/2, iH20 * 6, p);
				canvas.drawText(rank, getWidth()/2, iH20 * 16, p);
			}
			
			p.setTextAlign(Paint.Align.RIGHT);
		}
		
		// Ranking screen with normal on the left half and hard on the right; rank i sits at y =
		// height/10·(i + 2), so rank 1 is at 3/10 and rank 7 at 9/10 of the height.
		if (iMod == 4) {
			//bg
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(255,100,100,100));
			canvas.drawRect(new Rect(0,0, getWidth(), getHeight()/10),p);	
			p.setColor(Color.argb(255,54, 198, 246));
			canvas.drawRect(new Rect(0,getHeight()/10, getWidth()/2, getHeight()/5),p);	
				p.setColor(Color.argb(255,255, 60, 124));
				canvas.drawRect(new Rect(getWidth()/2,getHeight()/10, getWidth(), getHeight()/5),p);	
			p.setColor(Color.argb(255,180, 242, 247));
			canvas.drawRect(new Rect(0,getHeight()/5, getWidth()/2, getHeight()),p);		
				p.setColor(Color.argb(255,255, 219, 229));
				canvas.drawRect(new Rect(getWidth()/2,getHeight()/5, getWidth(), getHeight()),p);
			p.setColor(Color.argb(255,131, 217, 246));
			canvas.drawRect(new Rect(0,getHeight()/5, getHeight()/10, getHeight()),p);	
				p.setColor(Color.argb(255,255, 175, 203));
				canvas.drawRect(new Rect(getWidth()/2,getHeight()/5, getWidth()/2+getHeight()/10, getHeight()),p);		
			
			//TOP
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(getHeight()/10);
			p.setColor(Color.YELLOW);
			canvas.drawText("RANKING", getWidth()/2 - getHeight()/5, getHeight()/11 , p);
			//項目
			p.setColor(Color.WHITE);
			canvas.drawText("NOMAL", getWidth()/7, getHeight()/11+getHeight()/10 , p);
			canvas.drawText("HARD", getWidth()/3*2, getHeight()/11+getHeight()/10 , p);
			
			//No.
			p.setTextSize(getHeight()/15);
			p.setTextAlign(Paint.Align.RIGHT);
			for (int i = 1; i < 8; i++) {
				canvas.drawText("" + i, getHeight()/11, getHeight()/10*(i + 2), p);
				canvas.drawText("" + i, getHeight()/11+ getWidth() / 2, getHeight()/10*(i + 2), p);	
			}
			//Name
			p.setTextSize(getHeight()/17);
			p.setTextAlign(Paint.Align.LEFT);
	    	p.setColor(Color.argb(255,100,100,100));
			for (int i = 1; i < 8; i++) {
				canvas.drawText(sRank[0][i], getHeight()/9, getHeight()/10*(i + 2), p);
				canvas.drawText(sRank[2][i], getHeight()/9 + getWidth()/ 2, getHeight()/10*(i + 2), p);	
			}
			//Score
			p.setTextSize(getHeight()/17);
			p.setTextAlign(Paint.Align.RIGHT);
			for (int i = 1; i < 8; i++) {
				canvas.drawText(sRank[1][i], getWidth() / 2, getHeight()/10*(i + 2), p);
				canvas.drawText(sRank[3][i], getWidth() , getHeight()/10*(i + 2), p);	
			}
		}
		
		if (bnawsave == true) {
			p.setTextSize(getHeight()/20);
			p.setTextAlign(Paint.Align.CENTER);
			p.setColor(Color.YELLOW);
			canvas.drawText(nawsave, getWidth() / 2, getHeight()/2, p);
		}
	}

	/**
	 * Routes touches by iAct: 0 idle, 1 dragging a cube, 2 panning, 3 pinch zooming, 4 timer
	 * stopped for a menu or game over. A down picks the action, moves carry it out, and an up
	 * returns to idle unless iAct is 4.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger switches to zooming only on the play screen with iMapFix 1; the
				// two positions stored below are the pinch's start span.
				if ((iMod == 1) && (iMapFix==1)) {
					iAct = 3;
					iZMag = iMag;
				}
				iPX[1] = (int) e.getX(0);
				iPY[1] = (int) e.getY(0);
				iPX[3] = (int) e.getX(1);
				iPY[3] = (int) e.getY(1);
				iPX[0] = (iPX[1] + iPX[3]) / 2;
				iPY[0] = (iPX[1] + iPY[3]) / 2;
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				break;
				
			// Stored before the checks so that both drag and pan measure from this point.
			case MotionEvent.ACTION_DOWN:
				iPX[1] = (int) e.getX();
				iPY[1] = (int) e.getY();

				if (iAct == 0){
					if (iMod != 0){
						// Panning is the default here; CubeMoveSelect below replaces it with 1
						// when the touch hits a cube.
						if ((iMapFix == 1) && (iMod == 1)) {
							iAct = 2;
						}
						//CHECK sELECT CUBE
						CubeMoveSelect(iPX[1], iPY[1]);
						if (iAct == 1){
							iPX[1] = (int) e.getX();
							iPY[1] = (int) e.getY();
						}

						// MAP FIX BUTTON
						if ((iPX[1] < Math.max(100, getWidth() / 30 * 4)) && (iPY[1] < Math.max(100, getWidth() / 30 * 4))){
							// The test above is the top-left button; its area is the drawn 4 HUD
							// units but never under 100 px, e.g. 720 px wide gives 96, so 100 is
							// used.
							if (iMapFix == 1){
								iMapFix = 0;
								invalidate();
							}else{
								iMapFix = 1;
								invalidate();
							}
						} else if ((iPX[1] > (getWidth() - ((getWidth() / 30) * 4 - getWidth() / 30 / 2))) && (iPY[1] > (getHeight() - ((getWidth() / 30) * 4 - getWidth() / 30 / 2)))) {
						       	if (iAct == 0) {
						       		IncCube(1);
						       	}
						} else if ((iPX[1] < getWidth() / 6) && (iPY[1] > getHeight() - getWidth() / 8) && (iPY[1] < getHeight() - getWidth() / 20)) {
				            	// iAct 4 stops the timer and survives ACTION_UP, so the next touch
				            	// goes to touchMenu.
				            	iMod = 2;
				            	iAct = 4;
						}
					}
 					

					// Any touch on the ranking screen returns to the title.
					if (iMod == 4) {
						StartUP();
					} 
				}else if ((iMod == 3) || (iMod ==2)) {
				   // Reached only when iAct is not 0; pause and game over both leave it at 4.
				   touchMenu((int) e.getX(), (int) e.getY());
				}
				break;
			
			case MotionEvent.ACTION_UP:
				if (iAct != 4) {
					iAct = 0;
				}
				break;
				
			// The first finger drives drag and pan; the second finger's spot is read in a try so
			// that a one-finger move still goes through.
			case MotionEvent.ACTION_MOVE: 
				iPX[2] = (int) e.getX(0);
				iPY[2] = (int) e.getY(0);

				try { 
					iPX[4] = (int) e.getX(1);
					iPY[4] = (int) e.getY(1);
				} catch (Exception exc) { }
				
				
				switch (iAct) {
				// Selection can also start mid-move, which is how the title picks up its cube,
				// since a down there never calls CubeMoveSelect.
				case 0: //Check SELECT CUBE(Tach)
					CubeMoveSelect(iPX[2], iPY[2]);
					if (iAct == 1){
						iPX[1] = (int) e.getX();
						iPY[1] = (int) e.getY();
					}
					break;
				case 1: //CubeMove
					CubeMove();
					break;
				case 2://MapMove
					// The pixel delta becomes grid units by integer division, and the anchor
					// moves only by the units used. With iMag 10, a 35 px step moves 3 units and
					// its 5 px carry into the next step. The limits keep the board near the view.
					iMPointX -= ((iPX[1] - iPX[2]) / iMag);
					if (iMPointX < -25) {iMPointX = -24;
					} else if (iMPointX > getWidth() / iMag +25) { iMPointX = getWidth() / iMag + 24;}

					iMPointY -= ((iPY[1] - iPY[2]) / iMag);
					if (iMPointY < -40) {iMPointY = -39;
					} else if (iMPointY > getHeight() / iMag -15) { iMPointY = getHeight() / iMag - 16;}
							
					iPX[1] -= ((iPX[1] - iPX[2]) / iMag) * iMag;
					iPY[1] -= ((iPY[1] - iPY[2]) / iMag) * iMag;
					break;
				case 3://MapZoom
					// Zoom is the ratio of the current finger span to the span at the second
					// finger's down, applied to iZMag; e.g. iZMag 10 with spans of 200 and 300 px
					// gives iMag 15.
					double dDis1 = Math.sqrt(((iPX[1] - iPX[3]) * (iPX[1] - iPX[3])) + ((iPY[1] - iPY[3]) * (iPY[1] - iPY[3])));
				    double dDis2 = Math.sqrt(((iPX[2] - iPX[4]) * (iPX[2] - iPX[4])) + ((iPY[2] - iPY[4]) * (iPY[2] - iPY[4])));
				    
				    iMag = (int) (iZMag * (dDis2 / dDis1));
				    
				    if (iMag < 2) { iMag = 2;
				    } else if (iMag > 20) { iMag = 20; }
					invalidate();

					break;
				}
				break;
		}
		// Every event redraws and is consumed.
		invalidate();
		return true;
	}

	/**
	 * Starts a game on a blank board: all tiles plain, then one white cube on a random cell and
	 * the empty tiles recoloured. IncCube runs before ChangeFloor because it only places on plain
	 * tiles, and ChangeFloor then leaves the occupied cell's tile plain. Any iMod2 other than 1–3
	 * keeps the previous iTimeX.
	 */
	public void ReStart(){
		
		for (int i=0;i<5;i++){
			for (int j=0;j<5;j++){
				iCube[i][j] = 0;
				iCube2[i][j] = 0;
				iFloor[i][j] = 0;
			}
		}
		
		for (int i=0;i<6;i++){
			bAcc[i] = false;
		}
		iAct = 0;
		iMod = 1;
		iScor = 0;
		iTime = 0;
		iTimeX2 = 0;
        IncCube(0);
        ChangeFloor();

        if (iMod2 == 1) {
        	iTimeX = 20;
        } else if (iMod2 == 2) {
        	iTimeX = 10;
        } else if (iMod2 == 3) {
        	iTimeX = 5;
        }
   
	}
	
	
	//じかんをすすめる
	public void TimerTick() {
		
		//CubeList更新 onDraw呼び出し
		if ((iMod == 1) && (iAct != 4)){
			// Game time advances only on the play screen while iAct is not 4; each call is one 50
			// ms tick, so every 20th call is a new second.
			iTimeM++;
			//iTime 時間の経過を表す
			if (iTimeM % 20 == 0){//1秒たった時
				// Whole seconds of play.
				iTime++;
				// E.g. iTime 27 gives 3 seconds to the refresh at 30.
				iTimeC2 = 10 - ( iTime % 10 );
				// Normal mode shortens the spawn period by a second every 300 s until it is 5 s at
				// 1500 s, then holds it; from iTimeX2 5 only a multiple of 1500 s resets it, first
				// at 3000 s, and the cycle repeats.
				if (iMod2 == 2) {
					if (iTime % 300 == 0){//300秒たった時
						if ( iTimeX2 < 5) {//下限タイム
							iTimeX2++;
						} else {
							if ( iTime % 1500 == 0 ) {//1500秒でリセット
								iTimeX2 = 0;
							}
						}
					}
				}
				
				// Formats mm:ss with zero padding, e.g. iTime 125 gives "02:05"; minutes past 99
				// take three digits.
				int intTimeS =	iTime % 60;

				String strTimeS;
				if (intTimeS < 10){
					strTimeS = "0" + intTimeS;
				} else {
					strTimeS = "" + intTimeS;
				}
				
				int intTimeM =	iTime / 60;

				String strTimeM;
				if (intTimeM < 10){
					strTimeM = "0" + intTimeM;
				} else {
					strTimeM = "" + intTimeM;
				}

				sTime = strTimeM + ":" + strTimeS;
				
				// A cube spawns when iTime mod period is 3, e.g. at seconds 3, 13 and 23 with
				// period 10.
				if ( iTime % (iTimeX - iTimeX2) == 3 ){
					IncCube(2);
				}
				// Seconds to the next spawn: with period 10, iTime 12 gives 10 − 9 = 1 and iTime
				// 13 gives 10. Below iTime 3 the Java remainder is negative, e.g. iTime 1 gives
				// 12, which onDraw does not show.
				iTimeC = iTimeX - iTimeX2 - (iTime - 3 ) % (iTimeX - iTimeX2);
				
				// FloorUpdate runs before ChangeFloor so matches are judged against the tiles
				// shown during the countdown; matched cells keep tile 4, since ChangeFloor only
				// touches empty cells.
				if (iTime % 10 == 0) {
					FloorUpdate();
					ChangeFloor();
				}
				invalidate();
			}
		}
		
		// When a higher-numbered stage is running, each lower stage jumps its counter to the end,
		// so it finishes in the same tick.
		if (bAcc[0] == true) {//消去時アニメTime
			if ((bAcc[1] == true) || (bAcc[2] == true) || (bAcc[3] == true) || (bAcc[4] == true)){
				iCount[0] = 0;
			} else {
				// The settle lasts two ticks, from the 2 that CubeMove sets down to 0.
				iCount[0] -= 1;
			}
			
			if ( iCount[0] == 0 ){
				for (int i=0;i<5;i++){
					for (int j=0;j<5;j++){
						// While another stage runs, and on the title, cells in 9..20 keep their
						// rising or sinking frame and the rest resync; the title's mode pick uses
						// 11..19 but bAcc[5] is not among the flags tested, so the iMod 0 test
						// covers it.
						if ((bAcc[1] == true) || (bAcc[2] == true) || (bAcc[3] == true) || (bAcc[4] == true) || iMod == 0){
							if ( iCube2[i][j]<=20 && iCube2[i][j]>=9 ) {
								//move
							} else {
								iCube2[i][j] = iCube [i][j];
							}
						} else {
							iCube2[i][j] = iCube [i][j];
						}
					}
				}
				bAcc[0] = false;
			}
			invalidate();
		}
		if (bAcc[1] == true) {//GetCube
			if ((bAcc[2] == true) || (bAcc[3] == true) || (bAcc[4] == true)){
				iCount[1] = 0;
			} else {
				// iSel points onDraw at iCount[1], counted from 9 down to 0, so a new cube rises
				// out of its tile over nine ticks before resyncing.
				iSel = 1;
				iCount[1] -= 1;
			}
			
			if ( iCount[1] == 0 ){
				for (int i=0;i<5;i++){
					for (int j=0;j<5;j++){
						iCube2[i][j] = iCube [i][j];
					}
				}
				bAcc[1] = false;
			}
			
			invalidate();
		
		}

		if (bAcc[2] == true) {//色消し時アニメTime
			if ((bAcc[3] == true) || (bAcc[4] == true)){
				iCount[2] = 9;
			} else {
				// Matched cubes sink as iCount[2] climbs from the 0 that FloorUpdate set up to 9.
				iSel = 2;
				iCount[2] += 1;
			}
			if ( iCount[2] == 9 ){
				for (int i=0;i<5;i++){
					for (int j=0;j<5;j++){
						// Each sunk cell becomes a rising white cube (17, colour index 7), in line
						// with the 7 that FloorUpdate put in iCube, and hands over to stage 3.
						if ( iCube2[i][j]>10) { 
							iCube2[i][j] = 17;   
							bAcc[2] = false;
							iCount[3] = 9;
							bAcc[3] = true;	
						}
					}
				}
				// 50 times the square of the cubes matched in that FloorUpdate, e.g. 3 cubes give
				// 450.
				iScor += (50 * iComb1 * iComb1);
			}
			invalidate();
		}
		
		if (bAcc[3] == true) {//レインボウ時アニメTime
			if (bAcc[4] == true){
				iCount[3] = 0;
			} else {
				iSel = 3;
				iCount[3] -= 1;
			}
			
			if ( iCount[3] == 0 ){
				for (int i=0;i<5;i++){
					for (int j=0;j<5;j++){
						iCube2[i][j] = iCube [i][j];
					}
				}
				bAcc[3] = false;
				// Runs only after the white cubes have fully risen and iCube2 is back in sync.
				ClearWhiteLines();
			}
			invalidate();
		}

		if (bAcc[4] == true) {//レインボウ消去アニメ時Time
			iSel = 4;
			iCount[4] += 1;
			if ( iCount[4] == 9 ){
				for (int i=0;i<5;i++){
					for (int j=0;j<5;j++){
						if ( iCube2[i][j]>10) { 
							// Cleared cells hold 0 in iCube, so this resync stops drawing them.
							iCube2[i][j] = iCube [i][j];   
							bAcc[4] = false;	
							iCount[4] = 0;
						}
					}
				}

				// One full line counts 5 cells, giving 2500; a row and a column together count
				// their shared cell twice, so 10 cells give 10000.
				iScor += (100 * iComb2 * iComb2);
			}
			invalidate();
		}

		if (bAcc[5] == true) {//モード選択時の色光らせアニメTime
			iSel = 2;
			iCount[2] += 1;
			// The picked label jumps up 8 units and drops back to 0 as iCount[2] climbs to 9.
			iTexHi[iMod2] = 9 - iCount[2];
			if ( iCount[2] == 9 ){
				if (iMod2 == 4) {//スコアランキング確認
					iMod = 4;
					bAcc[5] = false;
				} else {
					bAcc[5] = false;
					// ReStart reads iMod2 for the spawn period, so the mode picked by the title
					// roll carries into the game.
					iMod = 1;
					ReStart();
				}
			}
			invalidate();
		}
		
		if (bAcc[6] == true) {//GAME OVERアニメTime
			// After 21 ticks, about a second, the game-over menu and the ranking check follow.
			if (iCount[6] < 21){
				iCount[6]++;
			} else {
				bAcc[6] = false;
				iMod = 3;
				gameOver();
				invalidate();
			}
		}
		
		if (bTAM == true) {//タイトル文字
			// iTAM swings from 0 up to 11 and back, one step per tick.
			if (iTAM2 == 0){
				  iTAM++;
				  if (iTAM > 10){
					  iTAM2 = 1;
				  }
			} else {
				  iTAM--;
				  if (iTAM <1){
					  iTAM2 = 0;
				  }		
			}
			invalidate();
		}
		
	}


	/**
	 * Hit-tests the point against each cell holding a cube 1–6: inside when |dx| + |dy|·5/3 <
	 * 10·iMag, a diamond reaching 10 units sideways and 6 up or down from the tile's top corner.
	 * The division by 3 happens before the ×5, so dy is rounded down in 3 px steps. The break
	 * leaves only the inner loop, so a match in a later i replaces an earlier one.
	 */
	public void CubeMoveSelect(int iX, int iY){
		for( int i=0;i<5;i++) {
    			for( int j=0;j<5;j++) {
			if ( iCube[i][j] == 0 || iCube[i][j] == 7 ){
			} else {
	   			if( (iMag * 10 ) > (
						Math.abs( iX - (iMPointX + ( i *  10 + j * -10) ) * iMag ) +
						Math.abs( iY - (iMPointY + ( i * 6 + j * 6 )) * iMag) / 3 * 5 ))
	   {
					iMoveQ1 = i;
					iMoveQ2 = j;
					iAct = 1;
					bTAM = false;
					break;
				}
			}
		}
		}
	}
	
    /**
     * Recolours each empty cell's tile: a draw from 0..7 keeps 1–3 as the colour and maps the
     * other five to plain, so each colour has a 1 in 8 chance and plain 5 in 8. Occupied cells
     * keep their tile.
     */
    public void ChangeFloor(){
        for( int i=0;i<5;i++) {
			for( int j=0;j<5;j++) {
		      if (iCube[i][j] == 0){
			      int num = rand.nextInt(8);
			      if ((num > 0) && (num < 4)) {
			    	  iFloor[i][j] = num;
			      }else {
				      iFloor[i][j] = 0;
			      }
		      }
		  }
		}
	}
    
    	/**
    	 * Drops a cube on a random empty plain tile: val 0 gives a white cube, 1 a coloured one, 2
    	 * coloured or white with a 1 in 7 chance of white. With no such tile it starts game over
    	 * instead and stops the timer with iAct 4.
    	 */
    	public void IncCube(int val) {//Add 砂時計　Cube
    		int num = 0; boolean bWhite = false;
    		for( int i=0;i<5;i++) {
    			for( int j=0;j<5;j++) {
	    			if ( iFloor[i][j] == 0 && iCube[i][j] == 0  ){
	    				num++;
	    			}
	    		}
    		}
    		if (num == 0) { //GAMEOVER
    		   	bAcc[6] = true;
                iCount[6] = 0;
                iAct = 4;
    		} else { 
		    	// num2 is uniform over 1..num and num counts down at each eligible cell, so num2 =
		    	// k picks the (num − k + 1)-th eligible cell in scan order; e.g. num 3 and num2 1
		    	// pick the third.
		    	int num2 = rand.nextInt(num)+1;
			
				for( int i=0;i<5;i++) {
					for( int j=0;j<5;j++) {
				      if  ( iFloor[i][j] == 0 && iCube[i][j] == 0  ){
				      if (  num == num2 ){
				    		  if (val == 0) {
						 	           iCube[i][j] = 7;
				    		  } else if (val == 1) {
				    			  iCube[i][j] = rand.nextInt(6) + 1;
						      } else if (val == 2) {
						    	  iCube[i][j] = rand.nextInt(7) + 1;
						    	  if (iCube[i][j] == 7){
						    		  bWhite = true;
						    	  }
						      } 
						      // Adding 10 starts the rise out of the tile.
						      iCube2[i][j] = iCube [i][j] + 10;
					      }
				        num--;
					  }
					}
				}
    		}
    		
    		// A white cube goes straight to the white-rise stage, so ClearWhiteLines checks its
    		// lines when it lands; other drops use the spawn rise.
    		if (bWhite == true){
    			iCount[3] = 9;
    				bAcc[3] = true;
    		} else {
    			iCount[1] = 9;
    				bAcc[1] = true;
    		}

    	}
    
    /**
     * Rolls the dragged cube once the finger enters a neighbour's hit diamond, testing i+1, j−1,
     * j+1, then i−1 and acting on the first hit. The neighbour must be inside the grid and empty;
     * the cube takes its new value from the roll table, the old cell empties, and a slide frame
     * plus a two-tick settle are queued. On the title the roll's direction also sets iMod2 and
     * runs FloorUpdate.
     */
    public void CubeMove() {
    	  if((iMag * 10 ) > 
	  (Math.abs( iPX[2] - (iMPointX + ( (iMoveQ1 + 1) *  10 + iMoveQ2 * -10) ) * iMag ) + 
	  Math.abs( iPY[2] - (iMPointY + ( (iMoveQ1 + 1) * 6 + iMoveQ2 * 6 )) * iMag) / 3 * 5 )){
	      
		  if (iMoveQ1 != 4  ){
			  if (iCube[iMoveQ1 + 1][iMoveQ2] == 0){
				  // A white cube (7) is past the end of the 7-entry table, so the lookup throws
				  // before any cell changes and the catch leaves the board as it was.
				  try {
				  iCube[iMoveQ1 + 1][iMoveQ2] = iChangeDL[iCube[iMoveQ1][iMoveQ2]];
		          iCube[iMoveQ1][iMoveQ2] = 0;
		          // The slide frame sits on the lower-i cell, here the source, as its iCube2 value
		          // plus 20; the target stays hidden until the settle resyncs.
		          iCube2[iMoveQ1][iMoveQ2] += 20;
		          iCube2[iMoveQ1 + 1][iMoveQ2] = 0;
		          invalidate();
		          	// The drag origin moves to the finger, so the reselect at the end finds the
		          	// cube in its new cell.
		          	iPX[1] = iPX[2];
		          	iPY[1] = iPY[2];
				    iCount[0] = 2;
				    bAcc[0] = true;  
				    //Mod2
				    if (iMod == 0) { 
					    // Rolling toward (4, 2) picks normal; FloorUpdate starts the pick once the
					    // cube's top matches that end tile.
					    iMod2 = 2;
					    FloorUpdate();
				    }
				  } catch (ArrayIndexOutOfBoundsException e) {
	                   }
			  }
		  }
      }else if((iMag * 10 ) >
		  (Math.abs( iPX[2] - (iMPointX + ( iMoveQ1 *  10 + (iMoveQ2 - 1) * -10) ) * iMag ) + 
		  Math.abs( iPY[2] - (iMPointY + ( iMoveQ1 * 6 + (iMoveQ2 - 1) * 6 )) * iMag) / 3 * 5 )){
          
		  if (iMoveQ2 != 0 ){
			  if (iCube[iMoveQ1][iMoveQ2 - 1] == 0){
				  try {
				  iCube[iMoveQ1][iMoveQ2 - 1] = iChangeUR[iCube[iMoveQ1][iMoveQ2]];
		          iCube[iMoveQ1][iMoveQ2] = 0;
		          // Rolling to j−1 puts the frame on the target, the lower-j cell, as the new
		          // value plus 30.
		          iCube2[iMoveQ1][iMoveQ2 - 1] = iCube [iMoveQ1][iMoveQ2 - 1] + 30;
		          iCube2[iMoveQ1][iMoveQ2] = 0;
		          invalidate();
		          	iPX[1] = iPX[2];
		          	iPY[1] = iPY[2];
				    iCount[0] = 2;
				    bAcc[0] = true;
				    //Mod2
				    if (iMod == 0) {
					    // j−1 leads to (2, 0), the ranking entry.
					    iMod2 = 4;
					    FloorUpdate();
				    }
				  } catch (ArrayIndexOutOfBoundsException e) {
	                   }
		      }
		  }
      }else if((iMag * 10 ) > 
	  (Math.abs( iPX[2] - (iMPointX + ( iMoveQ1 *  10  + (iMoveQ2 + 1) * -10 ) ) * iMag ) + 
      Math.abs( iPY[2] - (iMPointY + ( iMoveQ1 * 6 + (iMoveQ2 +1) * 6 )) * iMag) / 3 * 5 )){
	       
		  if (iMoveQ2 != 4 ){
			  if (iCube[iMoveQ1][iMoveQ2 + 1] == 0){
				  
				  try {
					  
					  iCube[iMoveQ1][iMoveQ2 + 1] = iChangeUR[iCube[iMoveQ1][iMoveQ2]];
			          iCube[iMoveQ1][iMoveQ2] = 0;
			          // As with i+1, the frame stays on the source, which is the lower-j cell.
			          iCube2[iMoveQ1][iMoveQ2] += 30;
			          iCube2[iMoveQ1][iMoveQ2 + 1] = 0;
			          invalidate();
			          	iPX[1] = iPX[2];
			          	iPY[1] = iPY[2];
			              iCount[0] = 2;
			              bAcc[0] = true;  
			              if (iMod == 0){
			            	  // j+1 leads to (2, 4), easy.
			            	  iMod2 = 1;
							    FloorUpdate();
			              }
			        } catch (ArrayIndexOutOfBoundsException e) {
	                   }
			  }
      		}
      }else if((iMag * 10 ) > 
		  (Math.abs( iPX[2] - (iMPointX + ( (iMoveQ1 - 1) *  10 + iMoveQ2 * -10) ) * iMag ) +
      	  Math.abs( iPY[2] - (iMPointY + ( (iMoveQ1  - 1) * 6 + iMoveQ2 * 6 )) * iMag) / 3 * 5 )  ){
   		  if (iMoveQ1 != 0){
    		  if (iCube[iMoveQ1 - 1][iMoveQ2] == 0){

	    		  try {
	    		  iCube[iMoveQ1 - 1][iMoveQ2] = iChangeDL[iCube[iMoveQ1][iMoveQ2]];
			          iCube[iMoveQ1][iMoveQ2] = 0;
			          // Rolling to i−1 puts the frame on the target, the lower-i cell.
			          iCube2[iMoveQ1 - 1][iMoveQ2] = iCube[iMoveQ1 - 1][iMoveQ2] + 20;
			          iCube2[iMoveQ1][iMoveQ2] = 0;
			          invalidate();
			          	iPX[1] = iPX[2];
			          	iPY[1] = iPY[2];
			              iCount[0] = 2;
			              bAcc[0] = true; 
			             if (iMod == 0){ 
				        	  // i−1 leads to (0, 2), hard.
				        	  iMod2 = 3;
							  FloorUpdate();	
			             }
	  	          } catch (ArrayIndexOutOfBoundsException e) {
                   }
    		  }
   		  }
      }
	      // Resetting to idle and reselecting at iPX[1] keeps the drag alive: after a roll that
	      // point lies on the cube's new cell, otherwise it is the earlier point still on the
	      // cube. With no cube there, the drag ends.
	      iAct = 0;
	      CubeMoveSelect(iPX[1], iPY[1]);//move update
    }
    
    /**
     * Marks each cube whose top colour matches its coloured tile (1–3): the value must be 2·tile
     * or 2·tile − 1, e.g. cube 4 on tile 2. Matched cubes turn white (7) and start sinking; on the
     * title this starts the mode pick, in play the tile becomes 4 and the match counts toward
     * iComb1. Both combo counters are zeroed first.
     */
    public void FloorUpdate(){
    	iComb1 =  0;
    	iComb2 = 0;
    	for( int i=0;i<5;i++){
    		for( int j=0;j<5;j++){
    	      if((iCube[i][j] == (iFloor[i][j] * 2)) || (iCube[i][j] == (iFloor[i][j] * 2 - 1))){
    		      // A white cube on a cleared tile passes the first test, since 7 = 2·4 − 1; this
    		      // range keeps it from matching again.
    		      if ((iFloor[i][j] > 0) && (iFloor[i][j]<4)) {
    		    	  iCube2[i][j] = iCube [i][j] + 10;
    				  iCube[i][j] = 7;
    				  iCount[2] = 0;
    				  if (iMod == 0 ) {
    					  bAcc[5] = true;
    				  }else{
    					  iFloor[i][j] = 4;
    					  bAcc[2] = true;
    					  iComb1++;
    				  }
    			  }
    		  }
    		}
    	}
    }

    
    /**
     * Clears every row (fixed i) and column (fixed j) made entirely of white cubes, emptying the
     * cells and drawing them as sinking white cubes. Both flag arrays are filled before anything
     * is cleared, so a crossing row and column are both found. iComb2 grows by one per cell per
     * line and is zeroed only by FloorUpdate.
     */
    public void ClearWhiteLines(){
    	boolean[] boolx = {true, true, true, true, true};
    	boolean[] booly = {true, true, true, true, true};
    	for( int i=0;i<5;i++){
    		for( int j=0;j<5;j++){
    			if (iCube[i][j] != 7){
    				boolx[i] = false;
    			}
    		}
  		}
       	for( int j=0;j<5;j++){
    		for( int i=0;i<5;i++){
    			if (iCube[i][j] != 7){
    				booly[j] = false;
    			}
    		}
  		}
       	for( int i=0;i<5;i++){
    		for( int j=0;j<5;j++){	
        		if (boolx[i] == true){
					iCube[i][j] = 0; //Rainbow			  
					iCube2[i][j] = 17;
					iCount[4] = 0;
					bAcc[4] = true;
					iComb2++;
				}
    		}
    	}
    	for( int j=0;j<5;j++){
    		for( int i=0;i<5;i++){
	    		if (booly[j] == true){
					iCube[i][j] = 0; //Rainbow			  
					iCube2[i][j] = 17;
					iCount[4] = 0;
					bAcc[4] = true;
					iComb2++;
				}
    		}
    	}
    }
    
    /**
     * Resets to the title: one cube of value 1 at the centre, the arrow shown, and the board sized
     * to the view. iMag is width/100 and iMPointX puts the centre column mid-screen, e.g. width
     * 1080 gives iMag 10, iMPointX 54 and x = 540 px. onDraw rebuilds the rest of the title board.
     */
    public void StartUP(){
    	iMod = 0;
        iAct = 0;
        bTAM = true;
        iTAM = 0;
        iTAM2 = 0;
		 //背景作成
		for (int i=0;i<5;i++){
			for (int j=0;j<5;j++){
			  iCube[i][j] = 0;//スタートのキューブ
			  iCube2[i][j] = 0;
			}
		}

		for (int i=0;i<6;i++){
			bAcc[i] = false;
		}

		iCube[2][2] = 1;//スタートのキューブ
		iCube2[2][2] = 1;
		
		iMag = (getWidth()) / 100;
        iMPointX = (getWidth() / iMag) / 2;
        iMPointY = (getHeight() / iMag) - 54;
    }

    /**
     * Top button resumes (pause) or restarts (game over), middle returns to the title, bottom
     * saves and closes (pause) or opens the ranking (game over). Points outside the three bands,
     * including the gaps between them, do nothing.
     */
    public void touchMenu(int x, int y) {
    	int iH20 = getHeight() / 20;
    	int iW4 = getWidth() / 4;
    	
    	if ((x > iW4 && x < iW4 * 3)) {
    		if (y > iH20 * 3 && y < iH20 * 7) {
    			if (iMod == 2) {
    				// Clearing Continue makes the next first focus show the title rather than
    				// restore.
    				Preference.write(getContext(), "Continue", "false");
                	iAct = 0;
                    iMod = 1;
        		} else {
        			Preference.write(getContext(), "Continue", "false");
                	iAct = 0;
                    iMod = 1;
                    ReStart();
        		}
        	} else if (y > iH20 * 8 && y < iH20 * 12) {
        		StartUP();
        	} else if (y > iH20 * 13 && y < iH20 * 17) {
        		if (iMod == 2) {//セーヴ
        			// Saves the board, writes end as true, then finishes the activity holding this
        			// view.
        			Activity objActivity = (Activity) getContext();
        			Context objContext = getContext();
        			onSave(objContext);
        		    Preference.write(objContext, "end", "true");
        		    objActivity.finish();
        		} else {
        			iMod = 4;
        			iAct = 0;
        		}
        	}
    	}
    }
    
    /**
     * Seeds 7 slots per ranked mode with "-----" and "0", so parseInt always gets a number. Keys
     * are the slot name plus N (name) or S (score). The stored name is kept to prefill the next
     * ranking dialog.
     */
    public void setPreferences(){
    	Context objContext = getContext();
    	
        //保存
    	int i;
    	String[] sRankN = {"", "NOMAL1", "NOMAL2", "NOMAL3", "NOMAL4", "NOMAL5", "NOMAL6", "NOMAL7"};
    	String[] sRankH = {"", "HARD1", "HARD2", "HARD3", "HARD4", "HARD5", "HARD6", "HARD7"};

        for (i = 1; i < 8; i++) {
        	if (Preference.isContains(objContext, sRankN[i] + "N") == false) {
        	    Preference.write(objContext, sRankN[i] + "N", "-----");
        	    Preference.write(objContext, sRankN[i] + "S", "0");
        	}
        	//ハード
        	if (Preference.isContains(objContext, sRankH[i] + "N") == false) {
        	    Preference.write(objContext, sRankH[i] + "N", "-----");
        	    Preference.write(objContext, sRankH[i] + "S", "0");
        	}
        	
        	// sRank is reloaded from storage each time, so the table matches what was stored.
        	sRank[0][i] = Preference.read(objContext, sRankN[i] + "N");
        	sRank[1][i] = Preference.read(objContext, sRankN[i] + "S");
        	//ハード
        	sRank[2][i] = Preference.read(objContext, sRankH[i] + "N");
        	sRank[3][i] = Preference.read(objContext, sRankH[i] + "S");
        }
        
        //セーヴ解除
        if (Preference.isContains(objContext, "Continue") == false) {
        	// False is read by onWindowFocusChanged as showing the title.
        	Preference.write(objContext, "Continue", "false");
        }
        if (Preference.isContains(objContext, "Name") == false) {
        	Preference.write(objContext, "Name", "");
        }
	}
    

	/**
	 * Only normal and hard are ranked. A score has to beat rank 7 to enter; it then replaces rank
	 * 7 and setRank asks for a name and sorts it in. On easy, or with a score that ties or misses,
	 * iMod stays 3, the game-over menu.
	 */
	public void gameOver() {
		// スコアランキング
		if (iMod2 == 2){
			if (iScor > Integer.parseInt(sRank[1][7])) {
				sRank[1][7] = ("" + iScor);
				setRank();
			}
		} else if (iMod2 == 3) {
			if (iScor > Integer.parseInt(sRank[3][7])) {
				sRank[3][7] = ("" + iScor);
				setRank();
				// Hard also clears Continue when a score is ranked.
				Preference.write(getContext(), "Continue", "false");
			}
		}
    }
	
	
	/**
	 * Opens the ranking screen and a name dialog capped at 10 characters, prefilled with the last
	 * name used; the table is sorted and stored only when OK is pressed.
	 */
	public void setRank() {
		iMod = 4;
		iAct = 0;
		Context objContext = getContext();
		
	    editText = new EditText(objContext);
	    editText.setMaxLines(1);
	    editText.setText(Preference.read(objContext, "Name"), TextView.BufferType.NORMAL);
	    editText.setHint("YourName");
	    
	 // 文字数制限
	    InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(10);
		editText.setFilters(filters);

	    showTextDialog(objContext, "RANKED", editText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
    	        int i;
            	//NOMAL
    	    	if (iMod2 == 2) {
                    sRank[0][7] = editText.getText().toString();
            	    //ランキング更新
            	    for (i = 6; i>0; i--) {
            	        // One pass from rank 6 up moves the new score above each lower one. E.g.
            	        // ranks 500, 400, 300, 200, 100, 50 and the new 350 in slot 7: it passes
            	        // 50, 100, 200 and 300 and stops under 400, giving 500, 400, 350, 300,
            	        // 200, 100, 50. Equal scores do not pass, so the older entry stays higher.
            	        if (iScor > Integer.parseInt(sRank[1][i])) {
            	    	    sRank[1][i+1] = sRank[1][i];
            	    	    sRank[1][i] = "" + iScor;
            	    	    sRank[0][i+1] = sRank[0][i];
            	    	    sRank[0][i] = editText.getText().toString();
            	        } 
            	    }
            	    
            	//ハード
    	    	} else if (iMod2 == 3){
                    sRank[2][7] = editText.getText().toString();
            	    //ランキング更新
            	    for (i = 6; i>0; i--) {
            	        if (iScor > Integer.parseInt(sRank[3][i])) {
            	    	    sRank[3][i+1] = sRank[3][i];
            	    	    sRank[3][i] = "" + iScor;
            	    	    sRank[2][i+1] = sRank[2][i];
            	    	    sRank[2][i] = editText.getText().toString();
            	        }
            	    }
    	    	}

            	String[] sRankN = {"", "NOMAL1", "NOMAL2", "NOMAL3", "NOMAL4", "NOMAL5", "NOMAL6", "NOMAL7"};
            	String[] sRankH = {"", "HARD1", "HARD2", "HARD3", "HARD4", "HARD5", "HARD6", "HARD7"};
            	Context objContext = getContext();
    	    	// All 28 keys of both tables are rewritten, not only the mode that was played.
    	    	for (i = 1; i < 8; i++) {
    	    		Preference.write(objContext, sRankN[i] + "N", sRank[0][i]);
    	    		Preference.write(objContext, sRankN[i] + "S", sRank[1][i]);
    	    		Preference.write(objContext, sRankH[i] + "N", sRank[2][i]);
    	    		Preference.write(objContext, sRankH[i] + "S", sRank[3][i]);
    	    	}
    	    	
    	    	// Kept to prefill the next name dialog.
    	    	Preference.write(objContext, "Name", editText.getText().toString());
            }
	    });
	}
	
	/**
	 * Builds an AlertDialog with the title as its message, the given EditText as its body and one
	 * OK button that runs listener.
	 */
	private static void showTextDialog(
			Context context, String title, EditText editText,
			DialogInterface.OnClickListener listener) {

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		
		ad.setMessage(title);
		ad.setView(editText);
		ad.setPositiveButton("OK", listener);
		ad.show();
	}

	/**
	 * Writes each value as a string under its field name, and each cell as e.g. "iCube[i][j]".
	 * Continue "true" makes the next play screen's first focus restore the game instead of showing
	 * the title screen.
	 */
	public static void onSave(Context dC) {
      	bnawsave = true;
        Preference.write(dC, "Continue", "true");
       
        Preference.write(dC, "iMPointX", iMPointX + "");
        Preference.write(dC, "iMPointY", iMPointY + "");
        Preference.write(dC, "iMag", iMag + "");
        Preference.write(dC, "iScor", iScor + "");

        Preference.write(dC, "iTimeM", iTimeM + "");
        Preference.write(dC, "iTime", iTime + "");
    
        Preference.write(dC, "iMod", iMod + "");
        Preference.write(dC, "iMod2", iMod2 + "");
        Preference.write(dC, "iSel", iSel + "");
        Preference.write(dC, "iMapFix", iMapFix + "");
        Preference.write(dC, "iTimeX2", iTimeX2 + "");
        Preference.write(dC, "iTimeX", iTimeX + "");
        
        for (int i = 0; i < 5; i++){
        	for (int j = 0; j < 5; j++){
		        Preference.write(dC, "iFloor[" + i + "][" + j + "]", iFloor[i][j] + "");
		        Preference.write(dC, "iCube[" + i + "][" + j + "]", iCube[i][j] + "");
		        Preference.write(dC, "iCube2[" + i + "][" + j + "]", iCube2[i][j] + "");
        	}
        }
		
		bnawsave = false;
	}

	/**
	 * Restores each value onSave wrote, parsing every one as an int, and holds the timer with iAct
	 * 4. A save made from the pause menu holds iMod 2, so the game reopens under the pause menu
	 * and resumes from its top button.
	 */
	public static void onRead(Context dC) {
		iMPointX = Integer.parseInt(Preference.read(dC, "iMPointX"));
		iMPointY = Integer.parseInt(Preference.read(dC, "iMPointY"));
		iMag = Integer.parseInt(Preference.read(dC, "iMag"));
		iScor = Integer.parseInt(Preference.read(dC, "iScor"));

		iTimeM = Integer.parseInt(Preference.read(dC, "iTimeM"));
		iTime = Integer.parseInt(Preference.read(dC, "iTime"));
    
		iMod = Integer.parseInt(Preference.read(dC, "iMod"));
		iMod2 = Integer.parseInt(Preference.read(dC, "iMod2"));
		iSel = Integer.parseInt(Preference.read(dC, "iSel"));
		iMapFix = Integer.parseInt(Preference.read(dC, "iMapFix"));
		iTimeX2 = Integer.parseInt(Preference.read(dC, "iTimeX2"));
		iTimeX = Integer.parseInt(Preference.read(dC, "iTimeX"));
		
		// With iMod 2 this routes the next touch to touchMenu instead of the board.
		iAct = 4;
		
		for (int i = 0; i < 5; i++){
			for (int j = 0; j < 5; j++){        
	
			    iFloor[i][j] = Integer.parseInt(Preference.read(dC, "iFloor[" + i + "][" + j + "]"));
			    iCube[i][j] = Integer.parseInt(Preference.read(dC, "iCube[" + i + "][" + j + "]"));
			    iCube2[i][j] = Integer.parseInt(Preference.read(dC, "iCube2[" + i + "][" + j + "]"));
		   	}
		}
	}
}

/*
 * Builds puzzle rounds as GameConfig objects. Each builder starts from a nine-cell grid and picks
 * target positions. It then rewrites cells so that the targets are the ones to find, and fills
 * markerStates, markerCount, targetFound and a prompt in the language chosen by
 * CabinLevelScreen.dialogLanguage. createPuzzle picks the builder and size from the static mode
 * and the level-up flag. drawDigits takes grid values from the static pool and refills it, so pool
 * must be full on each call; the static initializer fills it first.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Builds one puzzle round per call for the character chosen by mode. Grid values sit at indexes
 * 0..8, while position lists such as targetCells hold 1-based positions 1..9, hence the "-1"
 * wherever a position indexes the grid.
 */
public final class PuzzleGenerator {
	public static byte mode;
	/**
	 * Holds nine string entries; drawDigits empties and refills it on each call, so it holds all
	 * nine between calls.
	 */
	public static Vector pool;
	/**
	 * Shared by all builders and pickRandom overloads.
	 */
	public Random random;

	public PuzzleGenerator() {
		this.random = new Random();
	}

	  static {
		  mode = 3;
		  fillPool();
	  }

	private static void fillPool() {
		pool = new Vector();
		pool.addElement("0");
		pool.addElement("2");
		pool.addElement("4");
		pool.addElement("5");
		pool.addElement("6");
		pool.addElement("7");
		pool.addElement("9");
		pool.addElement("10");
		pool.addElement("11");
	}

	/**
	 * Returns the name for mode 0..7 in the current language; any other mode gives null.
	 */
	public static String getLabel() {
		String label = null;
		if (CabinLevelScreen.dialogLanguage == 0) {
			switch (mode) {
			case 0:
				label = "恰恰";
				break;
			case 1:
				label = "長老";
				break;
			case 2:
				label = "捲毛仔";
				break;
			case 3:
				label = "阿餅";
				break;
			case 4:
				label = "小色";
				break;
			case 5:
				label = "肥雪";
				break;
			case 6:
				label = "紅帽仔";
				break;
			case 7:
				label = "無馬王子";
				break;
			}
		} else {
			switch (mode) {
			case 0:
				label = "PIG HEAD";
				break;
			case 1:
				label = "OLD MAN";
				break;
			case 2:
				label = "QQ HAIR";
				break;
			case 3:
				label = "COOKIE";
				break;
			case 4:
				label = "WOLFMAN";
				break;
			case 5:
				label = "SNOW FAT";
				break;
			case 6:
				label = "RED CAP";
				break;
			case 7:
				label = "NO HORSE";
				break;
			}
		}
		return label;
	}

	/**
	 * The image name is mode in decimal, e.g. "3" for the starting mode.
	 */
	public static Image getIcon() {
		return GameView.loadImage(String.valueOf(mode));
	}

	/**
	 * Round type and size depend on mode and on CabinLevelScreen.levelUpIndex == 1 (set at LEVEL
	 * UP); mode 5 ignores it and picks among all five builders. Any exception is printed and null is returned.
	 */
	public final GameConfig createPuzzle() {
		GameConfig gc = null;
		try {
			System.gc();
			switch (mode) {
			case 0:
				if (CabinLevelScreen.levelUpIndex == 1) {
					// Mode 0: one or two correct cells after level up, otherwise one.
					gc = buildCorrectRound(this.random.nextInt(2) + 1);
				} else {
					gc = buildCorrectRound(1);
				}
				break;
			case 1:
				if (CabinLevelScreen.levelUpIndex == 1) {
					int n = this.random.nextInt(3);
					if (n == 0) {
						gc = buildMemoryRound(4);
					} else if (n == 1) {
						gc = buildPairRound(4);
					} else {
						gc = buildMixedRound(4);
					}
				} else if (this.random.nextInt(2) == 0) {
					gc = buildPairRound(4);
				} else {
					gc = buildMixedRound(4);
				}
				break;
			case 2:
				if (CabinLevelScreen.levelUpIndex == 1) {
					int n = this.random.nextInt(3);
					if (n == 0) {
						gc = buildMemoryRound(4);
					} else if (n == 1) {
						gc = buildPairRound(4);
					} else {
						gc = buildSwapRound(4);
					}
				} else if (this.random.nextInt(2) == 0) {
					gc = buildPairRound(4);
				} else {
					gc = buildSwapRound(4);
				}
				break;
			case 3:
				if (CabinLevelScreen.levelUpIndex == 1) {
					// Mode 3: two or three correct cells after level up, otherwise two.
					gc = buildCorrectRound(this.random.nextInt(2) + 2);
				} else {
					gc = buildCorrectRound(2);
				}
				break;
			case 4:
				if (CabinLevelScreen.levelUpIndex == 1) {
					int n = this.random.nextInt(3);
					if (n == 0) {
						gc = buildMemoryRound(2);
					} else if (n == 1) {
						gc = buildPairRound(2);
					} else {
						gc = buildMixedRound(3);
					}
				} else if (this.random.nextInt(2) == 0) {
					gc = buildPairRound(2);
				} else {
					gc = buildMixedRound(3);
				}
				break;
			case 5: {
				// Sizes here: correct 1..3, mixed 1..4, pair 2..4, swap 3..4, memory 2..8.
				int n = this.random.nextInt(5);
				if (n == 0) {
					gc = buildCorrectRound(this.random.nextInt(3) + 1);
				} else if (n == 1) {
					gc = buildMixedRound(this.random.nextInt(4) + 1);
				} else if (n == 2) {
					gc = buildPairRound(this.random.nextInt(3) + 2);
				} else if (n == 3) {
					gc = buildSwapRound(this.random.nextInt(2) + 3);
				} else {
					gc = buildMemoryRound(this.random.nextInt(7) + 2);
				}
				break;
			}
			case 6:
				if (CabinLevelScreen.levelUpIndex == 1) {
					int n = this.random.nextInt(3);
					if (n == 0) {
						gc = buildMemoryRound(3);
					} else if (n == 1) {
						gc = buildPairRound(3);
					} else {
						gc = buildMixedRound(4);
					}
				} else if (this.random.nextInt(2) == 0) {
					gc = buildPairRound(3);
				} else {
					gc = buildMixedRound(4);
				}
				break;
			case 7:
				if (CabinLevelScreen.levelUpIndex == 1) {
					int n = this.random.nextInt(3);
					if (n == 0) {
						gc = buildMemoryRound(4);
					} else if (n == 1) {
						gc = buildPairRound(4);
					} else {
						gc = buildSwapRound(4);
					}
				} else if (this.random.nextInt(2) == 0) {
					gc = buildPairRound(4);
				} else {
					gc = buildSwapRound(4);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A mode outside 0..7 matches no case and returns null without any exception.
		return gc;
	}

	/**
	 * The grid holds nine distinct values. Copying the first target's value into the other targets
	 * makes exactly those n cells share correctValue while the rest stay unique; e.g. n = 2 with
	 * targets 7 and 3 copies grid[6] into grid[2]. n must be 1..9.
	 */
	private GameConfig buildCorrectRound(int n) {
		 byte[] grid=drawDigits();
		 byte[] targetPos=pickRandom(new int[]{1,2,3,4,5,6,7,8,9}, n);
		 byte correctValue=grid[targetPos[0]-1];
		 for(int i=0;i<n;i++){
		 grid[targetPos[i]-1]=correctValue;
		 }
		 GameConfig gConfig=new GameConfig();
		 gConfig.markerCount=1;
		 gConfig.targetCells=targetPos;
		 gConfig.cardStates=grid;
		 gConfig.targetFound=new boolean[n];
		 gConfig.markerStates=new byte[]{correctValue};
		 // Plural prompt when n > 1, singular for one target.
		 if(n>1){
			 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="找出所有對的動作";
			 }else{
				 gConfig.prompt="find out all CORRECT";
			 }
		 }else{
			 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="誰的動作是對的呢?";
			 }else{
				 gConfig.prompt="who acts CORRECT?";
			 }
		 }
		 return gConfig;
	}

	/**
	 * Every non-target cell holds the single marker value common[0], and each target gets a random
	 * value from others, so the targets are the cells that differ. For example, n = 2 with targets
	 * 4 and 9 and others {5, 11} sets grid[3] and grid[8] each to 5 or 11.
	 */
	private GameConfig buildMixedRound(int n) {
		byte[] grid=drawDigits();
		// A local vector of this grid's nine values, separate from the static pool.
		Vector pool= new Vector();
		for(int i=0;i<grid.length;i++){
			pool.addElement(new Integer(grid[i]));
		}
		// pickRandom removes from this vector, so others is drawn from the other eight values and
		// never contains common[0]. Every target cell therefore differs from all other cells, though
		// targets may repeat one another.
		byte[] common=pickRandom(pool, 1);
		byte[] targetPos=pickRandom(new int[]{1,2,3,4,5,6,7,8,9}, n);
		byte[] others=pickRandom(pool, n);
		for(int index=0;index<9;index++){
			boolean repChar=false;
			for(int j=0;j<targetPos.length;j++){
				if(index==targetPos[j]-1){
					repChar=true;
					break;
				}
			}
			if(repChar){
				grid[index]=others[this.random.nextInt(others.length)];
			}else{
				grid[index]=common[0];
			}
		}
		GameConfig gConfig=new GameConfig();
		 gConfig.markerCount=1;
		 gConfig.targetCells=targetPos;
		 gConfig.cardStates=grid;
		 gConfig.targetFound=new boolean[n];
		 gConfig.markerStates=common;
		 if(n>1){
			 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="找出所有錯的動作";
			 }else{
				 gConfig.prompt="find out all WRONG";
			 }
		 }else{
			 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="誰的動作是錯的呢?";
			 }else{
				 gConfig.prompt="who acts WRONG?";
			 }
		 }
		 return gConfig;
	}

	/**
	 * pairPos is chosen among the drawn positions, and grid values are distinct, so the two pair
	 * values differ. Every drawn position is overwritten with one of them, while cells outside
	 * drawPos keep their unique values. n must be at least 2, since nextInt(n - 1) needs a
	 * positive bound; callers pass 2..4.
	 */
	private GameConfig buildPairRound(int n) {
		byte[] grid=drawDigits();
		byte[] drawPos=pickRandom(new int[]{1,2,3,4,5,6,7,8,9},n);
		byte[] pairPos=pickRandom(drawPos,2);
		byte[] pair=new byte[2];
		pair[0]=grid[pairPos[0]-1];
		pair[1]=grid[pairPos[1]-1];
		// boundary is 1..n-1, so each value appears at least once; e.g. n = 4, boundary 3 gives
		// the first three positions pair[0] and the last pair[1].
		int boundary=this.random.nextInt(n-1)+1;
		int assigned=0;
		// Positions are filled in drawPos order, which is already random, so the split between the
		// two values is not tied to grid location.
		for(int assignIdx=0;assignIdx<n;assignIdx++){
			if(assigned<boundary){
			grid[drawPos[assignIdx]-1]=pair[0];
			assigned++;
			}else{
				grid[drawPos[assignIdx]-1]=pair[1];
			}
		}
		GameConfig gConfig=new GameConfig();
		 gConfig.markerCount=2;
		 gConfig.targetCells=drawPos;
		 gConfig.cardStates=grid;
		 gConfig.targetFound=new boolean[n];
		 gConfig.markerStates=pair;
		 if(CabinLevelScreen.dialogLanguage==0){
     gConfig.prompt="找出所有對的動作";
    }else{
    	gConfig.prompt="find out all CORRECT";
    }
		 return gConfig;
	}

	/**
	 * Values here come from 0..8 rather than from pool. Each cell starts as one of the two pair
	 * values by a coin flip, then n distinct target cells are overwritten with values outside the
	 * pair. n must not exceed 7, since others draws from the seven remaining values; callers pass
	 * 3..4.
	 */
	private GameConfig buildSwapRound(int n) {
		int[] batch=new int[]{0,1,2,3,4,5,6,7,8};
		Vector pool=new Vector();
		for(int i=0;i<batch.length;i++){
			pool.addElement(new Integer(batch[i]));
		}
		byte[] pair=pickRandom(pool, 2);
		byte[] grid= new byte[9];
		for(int gIndex=0;gIndex<9;gIndex++){
			grid[gIndex]=this.random.nextInt(2)==0?pair[0]:pair[1];
		}
		// Drawn from the seven values left after pair, so every overwritten cell differs from both
		// expected values.
		byte[] others=pickRandom(pool, n);
		byte[] targetPos=pickRandom(new int[]{1,2,3,4,5,6,7,8,9},n);
		for(int iterPos=0;iterPos<n;iterPos++){
			grid[targetPos[iterPos]-1]=others[iterPos];
		}
		GameConfig gConfig=new GameConfig();
		 gConfig.markerCount=2;
		 gConfig.targetCells=targetPos;
		 gConfig.cardStates=grid;
		 gConfig.targetFound=new boolean[n];
		 gConfig.markerStates=pair;
		 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="找出所有錯的動作";
			 }else{
				 gConfig.prompt="find out all WRONG";
			 }
		 return gConfig;
	}

	/**
	 * markerStates lists the grid values in the order of selectedPos; this is the only builder that
	 * sets mode.
	 */
	private GameConfig buildMemoryRound(int n) {
		byte[] grid=drawDigits();
		byte[] selectedPos=pickRandom(new int[]{1,2,3,4,5,6,7,8,9}, n);
		byte[] sequence=new byte[n];
		// The grid itself is left unchanged; e.g. selectedPos {5, 2} copies grid[4] and then
		// grid[1] into sequence.
		for(int i=0;i<n;i++){
			sequence[i]=grid[selectedPos[i]-1];
		}
		GameConfig gConfig=new GameConfig();
		 gConfig.markerCount=1;
		 gConfig.targetCells=selectedPos;
		 gConfig.targetFound=new boolean[n];
		 gConfig.cardStates=grid;
		 gConfig.markerStates=sequence;
		 gConfig.mode=1;
		 if(CabinLevelScreen.dialogLanguage==0){
			 gConfig.prompt="這次要記住連續動作喔";
			 }else{
				 gConfig.prompt="Remeber what I do";
			 }
		 return gConfig;
	}

	// Draws nine values from the shared pool, then refills the pool.
	private byte[] drawDigits() {
		// Because pool holds exactly nine entries, the nine draws empty it, and buf is a random
		// ordering of all nine values with no repeats.
		byte[] buf = new byte[9];
		for (int i = 0; i < 9; i++) {
			int rand;
			// A single remaining entry is taken directly.
			if (pool.size() == 1) {
				rand = 0;
			} else {
				rand = this.random.nextInt(pool.size());
			}
			buf[i] = (byte) Integer.parseInt((String) pool.elementAt(rand));
			pool.removeElementAt(rand);
		}
		// Refilled so that the next call again starts with all nine entries.
		fillPool();
		return buf;
	}

	/**
	 * Copies into a new Vector so the caller's array is left unchanged; n must not exceed its
	 * length.
	 */
	private byte[] pickRandom(int[] pool, int n) {
		Vector v = new Vector();
		for (int i = 0; i < pool.length; i++) {
			v.addElement(new Integer(pool[i]));
		}
		return pickRandom(v, n);
	}

	/**
	 * Same as the int[] overload; buildPairRound uses it to pick among already chosen positions.
	 */
	private byte[] pickRandom(byte[] pool, int n) {
		Vector v = new Vector();
		for (int i = 0; i < pool.length; i++) {
			v.addElement(new Integer(pool[i]));
		}
		return pickRandom(v, n);
	}

	// Removes n random elements from the vector and returns them as bytes.
	private byte[] pickRandom(Vector pool, int n) {
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			// nextInt throws IllegalArgumentException once the vector is empty, so n must not
			// exceed its starting size. Results come out in draw order, so result[0] is itself
			// random, which buildCorrectRound relies on.
			int rand = this.random.nextInt(pool.size());
			result[i] = ((Integer) pool.elementAt(rand)).byteValue();
			pool.removeElementAt(rand);
		}
		return result;
	}

	// Returns a random id from 0..7 that is not in the excluded list.
	public static int pickExcluded(int[] excluded) {
		// A new Random on each call, separate from any instance's random.
		Random rand = new Random();
		Vector pool = new Vector();
		pool.addElement("0");
		pool.addElement("1");
		pool.addElement("2");
		pool.addElement("3");
		pool.addElement("4");
		pool.addElement("5");
		pool.addElement("6");
		pool.addElement("7");
		// removeElement matches by String equality, so excluded ids outside 0..7, or repeated
		// ones, change nothing; excluding all eight leaves the pool empty and nextInt(0) throws.
		for (int i = 0; i < excluded.length; i++) {
			pool.removeElement(String.valueOf(excluded[i]));
		}
		int result = Integer.parseInt(
				(String) pool.elementAt(rand.nextInt(pool.size())));
		return result;
	}
}

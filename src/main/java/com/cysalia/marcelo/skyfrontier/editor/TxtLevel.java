package com.cysalia.marcelo.skyfrontier.editor;

/**
 * From the editor's buttons to level file codes. The block buttons (0-8) pick a row of TILES and
 * the text buttons pick a code in it, in the order setRightTextures shows their textures; TIPOS
 * says what a block button does on a pad: 5 erase, 1 platform, 4 box, 2 tunnel, 3 finish.
 */
public class TxtLevel {

	private static final String[][] TILES={
		{"0"},											// apaga
		{"1","2","q","5","p","o","i","u"},				// planoa planob planoc danger vidro1-4
		{"3","e","k"},									// box1 box2 fogo_alto (baixos)
		{"9","b","l"},									// box1 box2 fogo_alto (altos)
		{"4","f"},										// tunnel, tunnel de fogo
		{"g"},											// tunnel alto 1
		{"h"},											// tunnel alto 2
		{"r"},											// opentunnel
		{"6"}};											// final
	/**
	 * One tipo per row of TILES, matched by index. A row added to one array needs its entry in the
	 * other.
	 */
	private static final int[] TIPOS={5,1,4,4,2,2,2,2,3};

	public String getTile(int block,int texture){
		// There is no range check: a block outside 0-8, or a texture past its row's length, throws
		// ArrayIndexOutOfBoundsException.
		return TILES[block][texture];
	}

	public int getTipo(int block){
		return TIPOS[block];
	}

	/**
	 * The tipo of the block button whose row holds the code; 0 for a code no button places.
	 */
	public int getTipoTILEBYvalue(String value){
		// A null value matches nothing and gives 0. A code listed in two rows would get the first
		// row's tipo.
		for(int b=0;b<TILES.length;b++)
			for(String t:TILES[b])
				if(t.equals(value)) return TIPOS[b];
		return 0;
	}

}

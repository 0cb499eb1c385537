/*
 * Keeps one editor grid cell's block code, content code and border type, places up to three scene
 * objects (block, content, border) at a world position derived from a row and column, and turns
 * the codes into a save-file string. setBlock and setContent record a code and recompute the
 * position; the set*Obj methods attach an object and call applyT, which pushes position,
 * transparency, visibility and texture onto every attached object. The release methods hide an
 * object, move it to a fixed offset and drop the reference. The shift methods move the tile by one
 * row height.
 */
package com.cysalia.marcelo.skyfrontier.editor;

public class Tile {
	
	private String sblock = "0";
	private String scontent = "0";
	
	private String tipoBorda = null;
	
	private float posx = 0.0f;
	private float posy = 0.0f;
	
	private Obj objeto_atual_bloco;
	private Obj objeto_atual_content;
	private Obj objeto_atual_borda;
	
	public String texturaBorda;
	public String texturaContent;
	public String texturaBloco;
	
	/**
	 * Applied to every attached object by applyT; the release methods and the copy constructor set
	 * it back to -1.
	 */
	private int transp = -1;
	
	public String getBorda() {
		return tipoBorda;
	}
	
	public void setTransp(int t) {
		transp = t;
	}
	
	public void setBorda(String tipo) {
		tipoBorda = tipo;
	}
	
	/**
	 * Updates all three attached objects, not only the one that just changed, so a new
	 * transparency or position reaches every layer. Translation is cleared first, so the objects
	 * land exactly at posx, posy instead of adding to an earlier offset.
	 */
	public void applyT() {
		if (objeto_atual_bloco != null) {
			objeto_atual_bloco.obj.clearTranslation();
			objeto_atual_bloco.obj.translate(posx, posy, 0);
			objeto_atual_bloco.obj.setTransparency(transp);
			objeto_atual_bloco.obj.setVisibility(true);
			if (texturaBloco != null) {
				objeto_atual_bloco.obj.setTexture(texturaBloco);
			}
		}
		if (objeto_atual_content != null) {
			objeto_atual_content.obj.clearTranslation();
			objeto_atual_content.obj.translate(posx, posy, 0);
			objeto_atual_content.obj.setTransparency(transp);
			objeto_atual_content.obj.setVisibility(true);
			if (texturaContent != null) {
				objeto_atual_content.obj.setTexture(texturaContent);
			}
		}
		if (objeto_atual_borda != null) {
			objeto_atual_borda.obj.clearTranslation();
			objeto_atual_borda.obj.translate(posx, posy, 0);
			objeto_atual_borda.obj.setTransparency(transp);
			objeto_atual_borda.obj.setVisibility(true);
			if (texturaBorda != null) {
				objeto_atual_borda.obj.setTexture(texturaBorda);
			}

		}

	}
	
	public float getX() {
		return posx;
	}
	
	public float getY() {
		return posy;
	}
	
	/**
	 * Block code, then content code, then four "0" characters; for example, block "1" and content
	 * "2" give "120000". Code lengths are not checked.
	 */
	public String getStringForFile() {
		return sblock + scontent + "0000";
	}
	
	public String getStringForFile(String content) {
		return sblock + content + "0000";
	}
	
	/**
	 * Unlike releaseBlockObj, this also resets the block code to "0" and releases the border
	 * object and border type along with the block.
	 */
	public void releaseBlock() {
		sblock = "0";
		if (objeto_atual_bloco != null) {
			objeto_atual_bloco.obj.clearTranslation();
			objeto_atual_bloco.obj.translate(-32.5f, -60, 0);
			objeto_atual_bloco.obj.setTransparency(-1);
			objeto_atual_bloco.obj.setVisibility(false);
			objeto_atual_bloco = null;
		}
		if (objeto_atual_borda != null) {
			objeto_atual_borda.obj.clearTranslation();
			objeto_atual_borda.obj.translate(-32.5f, -60, 0);
			objeto_atual_borda.obj.setTransparency(-1);
			objeto_atual_borda.obj.setVisibility(false);
			objeto_atual_borda = null;
		}
		tipoBorda = null;
	}
	
	public void releaseContent() {
		scontent = "0";
		if (objeto_atual_content != null) {
			objeto_atual_content.obj.clearTranslation();
			objeto_atual_content.obj.translate(-32.5f, -60, 0);
			objeto_atual_content.obj.setTransparency(-1);
			objeto_atual_content.obj.setVisibility(false);
			objeto_atual_content = null;
		}
	}
	
	public void setBlock(int l, int c, String sblock) {
		this.sblock = sblock;
		calcPos(l, c);
	}
	
	public void setContent(int l, int c, String scontent) {
		this.scontent = scontent;
		calcPos(l, c);
	}
	
	public Tile() {
		
	}
	
	/**
	 * Copies the codes, border type, textures and position, but no Obj references, and resets
	 * transparency to -1. The copy therefore shows nothing until objects are attached.
	 */
	public Tile(Tile clone) {
		sblock = clone.getBlock();
		scontent = clone.getContent();
		tipoBorda = clone.getBorda();
		texturaBorda = clone.texturaBorda;
		texturaContent = clone.texturaContent;
		texturaBloco = clone.texturaBloco;
		posx = clone.getX();
		posy = clone.getY();
		transp = -1;
	}
	
	/**
	 * The previous object is released first, so it is hidden and moved rather than left visible. A
	 * null obj just detaches the block layer.
	 */
	public void setBlockObj(Obj obj, String text) {
		if (objeto_atual_bloco != null) {
			releaseBlockObj();
		}
		objeto_atual_bloco = obj;
		if (obj != null) {
			obj.obj.setVisibility(true);
		}
		this.texturaBloco = text;
		this.applyT();
	}
	
	
	public void setContentObj(Obj obj, String text) {
		if (objeto_atual_content != null) {
			releaseContentObj();
		}
		objeto_atual_content = obj;
		if (obj != null) {
			obj.obj.setVisibility(true);
		}
		this.texturaContent = text;
		this.applyT();
	}
	
	public void setBordaObj(Obj borda, String text) {
		if (objeto_atual_borda != null) {
			releaseBordaObj();
		}
		objeto_atual_borda = borda;
		if (borda != null) {
			borda.obj.setVisibility(true);
		}
		texturaBorda = text;
		this.applyT();
	}
	
	public void releaseBlockObj() {
	
		if (objeto_atual_bloco != null) {
			objeto_atual_bloco.obj.clearTranslation();
			objeto_atual_bloco.obj.translate(-32.5f, -60, 0);
			objeto_atual_bloco.obj.setTransparency(-1);
			objeto_atual_bloco.obj.setVisibility(false);
			objeto_atual_bloco = null;
		}
		
	}
	
	public void releaseContentObj() {
		if (objeto_atual_content != null) {
			objeto_atual_content.obj.clearTranslation();
			objeto_atual_content.obj.translate(-32.5f, -60, 0);
			objeto_atual_content.obj.setTransparency(-1);
			objeto_atual_content.obj.setVisibility(false);
			objeto_atual_content = null;
		}
	}
	
	public void releaseBordaObj() {
		if (objeto_atual_borda != null) {
			objeto_atual_borda.obj.clearTranslation();
			objeto_atual_borda.obj.translate(-32.5f, -60, 0);
			objeto_atual_borda.obj.setTransparency(-1);
			objeto_atual_borda.obj.setVisibility(false);
			objeto_atual_borda = null;
		}
	}
	
	// world position from line and column: 6.5 units per column, 12 per line
	private void calcPos(int l, int c) {
		
		posx = (c-3)*-1*EditorRecursos.largura_modelos;
		posy = l*EditorRecursos.altura_modelos;
		
	}
	
	public String getContent() {
		return scontent;
	}

	public String getBlock() {
	
		return sblock;	
	
	}
	
	public Obj getObjContent() {
		return objeto_atual_content;
	}
	
	public Obj getObjBlock() {
		return objeto_atual_bloco;
	}
	
	public Obj getObjBorda() {
		return objeto_atual_borda;
	}
	
	/**
	 * Only posy changes, so later save-file codes are unaffected; applyT moves the attached
	 * objects to match.
	 */
	public void shiftForward() {
		posy+=EditorRecursos.altura_modelos;
		applyT();
	}
	
	public void shiftBackward() {
		posy-=EditorRecursos.altura_modelos;
		applyT();
	}
	
	

}
